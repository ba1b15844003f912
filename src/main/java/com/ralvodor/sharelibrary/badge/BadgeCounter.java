/*
 * Keeps two unread counts in a singleton created on first use. Setting either count adds the two,
 * clamps a negative sum to zero and pushes the result to BadgeManager for the launcher badge.
 */
package com.ralvodor.sharelibrary.badge;

import android.content.Context;

/**
 * 未读消息数量，两类未读数之和用于更新桌面角标
 */
public class BadgeCounter {

    private int primaryCount = 0;
    private int secondaryCount = 0;
    private static BadgeCounter instance;

    private BadgeCounter() {
    }

    public static BadgeCounter getInstance() {
        if (instance == null) {
            instance = new BadgeCounter();
        }
        return instance;
    }

    public void setPrimaryCount(Context context, int unread) {
        primaryCount = unread;
        refreshBadge(context);
    }

    public void setSecondaryCount(Context context, int unread) {
        secondaryCount = unread;
        refreshBadge(context);
    }

    private void refreshBadge(Context context) {
        int count = primaryCount + secondaryCount;
        // Example: 3 and -5 give -2, which is sent as 0.
        if (count < 0) {
            count = 0;
        }
        BadgeManager.create(context).updateCount(count);
    }
}
