package com.ralvodor.sharelibrary.event;

/**
 * Event carrying one string that cannot be changed after construction.
 */
public class ValueHolder {
    public ValueHolder(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
