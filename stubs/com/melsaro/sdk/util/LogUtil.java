/* Stand-in for the Mercury ad SDK's log helper: lines to the Android log under one tag. */
package com.melsaro.sdk.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "Mercury";

    private LogUtil() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
