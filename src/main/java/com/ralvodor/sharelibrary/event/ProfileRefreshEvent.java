package com.ralvodor.sharelibrary.event;

/**
 * The user's profile changed on the server; pages showing it reload it.
 */
public class ProfileRefreshEvent {
}
