package com.ralvodor.sharelibrary.event;

/**
 * Event carrying one public, mutable text value.
 */
public class TextHolder {
    public TextHolder(String text) {
        this.text = text;
    }

    public String text;
}
