/*
 * An event with no data; posting it is the whole signal.
 */
package com.ralvodor.sharelibrary.event;

/**
 * Posted when the contacts were synced from the server; it carries no data, the conversation list
 * reloads so its titles and avatars follow the new contacts.
 */
public class ContactSyncEvent {
    /**
     * The only constructor; it sets nothing.
     */
    public ContactSyncEvent() {
    }
}
