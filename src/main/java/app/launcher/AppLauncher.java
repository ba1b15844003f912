/*
 * Starts an installed app through its package's launch intent and returns true only when
 * startActivity was called without throwing.
 */
package app.launcher;

import app.LogUtils;

import android.content.Context;
import android.content.Intent;

public final class AppLauncher {
    public static boolean launchApp(Context context, String packageName) {
        boolean launchApp = false;

        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // A null intent means the package has no launchable activity, so false is returned
            // without trying.
            if (launchIntent != null) {
                context.startActivity(launchIntent);
                launchApp = true;
            }
        } catch (Exception e) {
            // Any exception, such as one from startActivity, is logged, and the method returns
            // false.
            LogUtils.error("AndroidUtils", "startAppWithPackageName exception", e);
        }
        return launchApp;
    }
}
