/*
 * Looks up the app's launcher activity and sends its class name, the package name and the count to
 * the launcher's badge content provider in a single ContentResolver.call. launcherComponent is
 * shared with the broadcast-based helper.
 */
package com.ralvodor.sharelibrary.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Sets the unread number on the app icon of Huawei launchers, through the launcher's badge
 * provider. Launchers without it ignore the call.
 */
class HuaweiBadgeHelper {

    private static final Uri BADGE_URI = Uri.parse("content://com.huawei.android.launcher.settings/badge/");

    static void applyCount(Context context, int count) {
        // An app with no launch intent has no icon to badge, so nothing is sent.
        ComponentName launcher = launcherComponent(context);
        if (launcher == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        // The provider uses the package name and the launcher activity's class name together to
        // find the icon to badge.
        extra.putString("class", launcher.getClassName());
        extra.putInt("badgenumber", count);
        try {
            // Any failure, such as no provider answering this URI, is printed and swallowed, so
            // setting a badge never breaks the caller.
            context.getContentResolver().call(BADGE_URI, "change_badge", null, extra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The activity the launcher starts for this app, or null when there is none. */
    static ComponentName launcherComponent(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity. That
        // null becomes the null result here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return intent == null ? null : intent.getComponent();
    }
}
