/*
 * Eager singleton that passes each getUserDao call on to ChatHelper.createUserDb, so every call
 * asks anew; callers must handle null.
 */
package com.ralvodor.chat2;

import android.content.Context;

import com.ralvodor.chat.db.ChatUserDao;

/**
 * Hands out the contact table of the account that is logged in now; null when there is none to open.
 */
public class ChatDbProvider {

    private static final ChatDbProvider instance = new ChatDbProvider();

    public static ChatDbProvider getInstance() {
        return instance;
    }

    public ChatUserDao getUserDao(Context context) {
        return ChatHelper.createUserDb(context);
    }
}
