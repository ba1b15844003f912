package com.ralvodor.sharelibrary.event;

/**
 * Posted when the avatar or name shown in chats changed; open chat screens redraw their rows.
 */
public class ChatInfoChangedEvent {
}
