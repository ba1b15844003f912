/* Stand-in for the JD ad SDK's logger: lines to the Android log under one tag. */
package com.jd.ad.sdk.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "JADSDK";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
