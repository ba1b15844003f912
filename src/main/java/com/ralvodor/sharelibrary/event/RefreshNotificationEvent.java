package com.ralvodor.sharelibrary.event;

/**
 * Asks the notification lists to reload. Carries no data, so the class itself is the signal.
 */
public class RefreshNotificationEvent {
}
