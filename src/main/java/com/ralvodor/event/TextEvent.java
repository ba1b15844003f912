/*
 * Carries one text string in a public field set by the constructor.
 */
package com.ralvodor.event;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
