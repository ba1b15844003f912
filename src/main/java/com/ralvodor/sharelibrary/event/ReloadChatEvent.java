package com.ralvodor.sharelibrary.event;

/**
 * Posted when the messages of the open chat changed outside the chat screen; the chat screen
 * reloads them from the database.
 */
public class ReloadChatEvent {
}
