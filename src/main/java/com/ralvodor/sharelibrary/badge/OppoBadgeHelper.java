/*
 * Sends only the count to the launcher's badge content provider in a single ContentResolver.call.
 * Unlike the other helpers, no package or class name is passed.
 */
package com.ralvodor.sharelibrary.badge;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sets the unread number on the app icon of OPPO launchers, through the launcher's badge
 * provider. Launchers without it ignore the call.
 */
class OppoBadgeHelper {

    private static final Uri BADGE_URI = Uri.parse("content://com.android.badge/badge");

    static void applyCount(Context context, int count) {
        Bundle extra = new Bundle();
        extra.putInt("app_badge_count", count);
        try {
            // Any failure, such as a missing provider, is printed and swallowed, so the caller is
            // never interrupted.
            context.getContentResolver().call(BADGE_URI, "setAppBadgeCount", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
