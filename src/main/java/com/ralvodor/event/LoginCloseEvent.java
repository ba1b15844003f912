package com.ralvodor.event;

/**
 * Asks an open login screen to close itself; carries no data.
 */
public class LoginCloseEvent {
}
