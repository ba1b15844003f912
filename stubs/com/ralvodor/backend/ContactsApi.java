/*
 * Backend stand-in, chat part: the app's contacts, friendship and chat-group endpoints (paths in
 * res/values/strings_chat.xml). State in memory, shared with ChatApi (groups) and reset with it.
 */
package com.ralvodor.backend;

public final class ContactsApi {

    private ContactsApi() {
    }

    static void install(Backend b) {
    }
}
