/*
 * Marker event: its class is its only content.
 */
package com.ralvodor.sharelibrary.event;

/**
 * An empty event type; it carries no data, so only its class identifies it.
 */
public class GroupChatCreatedEvent {
    public GroupChatCreatedEvent() {

    }

}
