/*
 * Event carrying one string that is set once.
 */
package com.ralvodor.sharelibrary.event;

/**
 * Event carrying one string that cannot be changed after construction.
 */
public class RemovedFromGroupEvent {
    public RemovedFromGroupEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private String value;
}
