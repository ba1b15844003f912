package com.ralvodor.sharelibrary.event;

/**
 * Asks every open contacts page to close (posted after a contact was picked or added).
 */
public class ContactsFinishEvent {
}
