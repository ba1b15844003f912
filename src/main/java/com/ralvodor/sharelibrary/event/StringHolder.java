/*
 * Wraps one string value, set once at construction.
 */
package com.ralvodor.sharelibrary.event;

public class StringHolder {
    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    String value;
}
