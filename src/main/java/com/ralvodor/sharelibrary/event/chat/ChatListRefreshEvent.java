package com.ralvodor.sharelibrary.event.chat;

/**
 * Asks the chat lists to reload (a contact was added, removed or blocked). Carries no data.
 */
public class ChatListRefreshEvent {
}
