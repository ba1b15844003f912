/*
 * Records once per process whether the app is built debuggable, by testing FLAG_DEBUGGABLE in its
 * ApplicationInfo. A null context returns early without marking start as done, so a later call can
 * still decide. Until start has run, isDebugEnabled answers false.
 */
package kit.app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Debug switches of the app (environment switch, log panel). They are on only in a debuggable
 * build; start() decides that once per process from the application's own flags.
 */
public class DebugSwitchHelper {

    private static boolean started;
    private static boolean debugEnabled;

    public static synchronized void start(Context context) {
        if (started || context == null) {
            return;
        }
        started = true;
        ApplicationInfo info = context.getApplicationInfo();
        debugEnabled = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static synchronized boolean isDebugEnabled() {
        return debugEnabled;
    }
}
