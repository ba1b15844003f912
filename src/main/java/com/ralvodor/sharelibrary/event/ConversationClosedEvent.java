/*
 * Event carrying a single text value.
 */
package com.ralvodor.sharelibrary.event;

/**
 * Event carrying one public, mutable text value.
 */
public class ConversationClosedEvent {
    public ConversationClosedEvent(String text) {
        this.text = text;
    }

    /**
     * The field is public and not final, so a subscriber can change it.
     */
    public String text;
}
