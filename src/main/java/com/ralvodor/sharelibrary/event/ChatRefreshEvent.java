package com.ralvodor.sharelibrary.event;

/**
 * Posted when chat-side data changed (a notification was acknowledged elsewhere) and chat screens
 * should reload what they show.
 */
public class ChatRefreshEvent {
}
