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
}
