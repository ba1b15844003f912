/* Stand-in for the Reaper ad aggregator's wrapper logger: debug and error lines to the Android log under the caller's tag. */
package com.norrinix;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
