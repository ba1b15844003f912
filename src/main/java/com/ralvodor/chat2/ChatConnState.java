/*
 * Static facade over UserDbHelper: the three state constants alias its values, and getState reads
 * the login state again on each call, so nothing is cached here.
 */
package com.ralvodor.chat2;

import com.ralvodor.chat.db.UserDbHelper;

/**
 * The account state the chat parts go by: NONE while the stored login can't be read, LOCAL_ONLY when
 * no account is logged in (only local data), ACTIVE when one is. The mode is LIMITED unless an
 * account is logged in.
 */
public class ChatConnState {

    public static final int NONE = UserDbHelper.STATE_UNKNOWN;
    public static final int LOCAL_ONLY = UserDbHelper.STATE_NOT_LOGGED_IN;
    public static final int ACTIVE = UserDbHelper.STATE_LOGGED_IN;

    public static final int MODE_FULL = 0;
    public static final int MODE_LIMITED = 1;

    public static int getState() {
        return UserDbHelper.getLoginState();
    }

    /**
     * Both NONE and LOCAL_ONLY give MODE_LIMITED.
     */
    public static int getMode() {
        return getState() == ACTIVE ? MODE_FULL : MODE_LIMITED;
    }
}
