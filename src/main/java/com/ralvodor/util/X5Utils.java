/*
 * Starts the X5 web core at most once per process and records, from the SDK's callback, which web
 * core ended up in use. initX5() sets the started flag before calling the SDK, and the callback
 * later writes the volatile result that isX5Inited() reads.
 */
package com.ralvodor.util;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Starts the Tencent X5 web core once per process. isX5Inited() is true only after the SDK has
 * reported that its X5 core (not the system WebView fallback) is ready.
 */
public class X5Utils {

    /**
     * Guarded by the class lock; once it is true, later calls return at once, even if the start
     * failed.
     */
    private static boolean started;
    /**
     * volatile, so a write from the SDK callback is seen by readers on any thread.
     */
    private static volatile boolean x5Inited;

    public static synchronized void initX5(Context context) {
        if (started || context == null) {
            return;
        }
        // Set before the SDK call, so a throw below still counts as started and is not retried.
        started = true;
        try {
            QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    // false when the SDK fell back to the system WebView; the value stays false
                    // until this callback runs.
                    x5Inited = isX5Core;
                    AppLog.logInfo("x5 view init finished, x5 core=" + isX5Core);
                }
            });
        } catch (Throwable e) {
            // The X5 core is native code; where it cannot load the system WebView is used.
            x5Inited = false;
            AppLog.logInfo("x5 init failed: " + e);
        }
    }

    public static boolean isX5Inited() {
        return x5Inited;
    }
}
