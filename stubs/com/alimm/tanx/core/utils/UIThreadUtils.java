/* Stand-in for the Tanx SDK's UI-thread helper: posts a task to the main looper. */
package com.alimm.tanx.core.utils;

import android.os.Handler;
import android.os.Looper;

public final class UIThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UIThreadUtils() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
