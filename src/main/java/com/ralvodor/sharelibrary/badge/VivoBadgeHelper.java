/*
 * Finds the launcher activity through the shared launcherComponent lookup, then sends the package
 * name, class name and count as extras of a broadcast to the launcher.
 */
package com.ralvodor.sharelibrary.badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the unread number on the app icon of vivo launchers with the launcher's broadcast.
 */
class VivoBadgeHelper {

    static void applyCount(Context context, int count) {
        // With no launcher activity there is no icon to badge, so no broadcast is sent.
        ComponentName launcher = HuaweiBadgeHelper.launcherComponent(context);
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", launcher.getClassName());
        intent.putExtra("notificationNum", count);
        // A broadcast that no receiver listens for is simply dropped, so no error handling is
        // needed here.
        context.sendBroadcast(intent);
    }
}
