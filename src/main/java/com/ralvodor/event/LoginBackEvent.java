package com.ralvodor.event;

/**
 * Posted when the user leaves the login screen with back from its default entry; carries no data.
 */
public class LoginBackEvent {
}
