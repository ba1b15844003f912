/* Stand-in for the Reaper ad aggregator's log helper: debug and error lines to the Android log
 * under the caller's tag. */
package com.norrinix;

import android.util.Log;

public final class AdLog {
    private AdLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Debug logging of the aggregator; on in this build so the log shows the ad flow. */
    public static boolean DEBUG = true;
    /** Test mode of the aggregator (test ad positions); off unless a test switches it on. */
    public static boolean TEST_MODE = false;
    public static boolean debugEnabled = DEBUG;
    public static boolean testEnabled = TEST_MODE;

    public static void debug(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log("Reaper", msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error("Reaper", msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
