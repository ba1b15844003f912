/*
 * Static entry points for a debug overlay that show or hide an entry view, a log panel and network
 * info; each body is empty and createWindowManager returns null, so calls have no visible effect.
 */
package com.ralvodor.debugtools;

import android.content.Context;
import android.view.WindowManager;

public class DebugOverlay {

    public static void showEntry(Context appCtx) {

    }

    public static void hideEntry(Context context) {

    }

    public static void showNetworkInfo(Context context) {
    }

    public static WindowManager createWindowManager(Context context) {
        return null;
    }

    public static void dismissEntry(Context context) {

    }

    public static void showLogPanel(Context context) {

    }

    public static void hideLogPanel(Context context) {

    }
}
