/*
 * Worked out from LoginChecker on every call and never stored, so the answer follows sign-in and
 * sign-out at once.
 */
package com.ralvodor.user;

import com.ralvodor.chat2.LoginChecker;

/**
 * The kind of user the app runs for: a signed-in parent, or a visitor who has not signed in.
 */
public enum UserType {
    PARENT, VISITOR;

    public static UserType getCurrent() {
        return LoginChecker.isLoggedIn() ? PARENT : VISITOR;
    }

    public static boolean isParent() {
        return getCurrent() == PARENT;
    }
}
