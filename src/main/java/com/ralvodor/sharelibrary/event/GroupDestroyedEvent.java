/*
 * Event carrying one string that is set once.
 */
package com.ralvodor.sharelibrary.event;

/**
 * Event carrying one string that cannot be changed after construction.
 */
public class GroupDestroyedEvent {
    public GroupDestroyedEvent(String value) {
        this.value = value;
    }

    /**
     * Private and has no setter, so the value set in the constructor stays.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
