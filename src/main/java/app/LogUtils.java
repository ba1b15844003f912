/*
 * Sends an error message to the Android log under the given tag, with the throwable whose stack
 * trace Log.e appends.
 */
package app;

import android.util.Log;

/**
 * Log helper of the app-launch code: errors with their exception to the Android log.
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
