/*
 * Three standalone queries on the Android window, power and build services; they share no state
 * and need no call order.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen size helpers.
 */
public class ScreenUtil {

    /**
     * Height available to the activity's content: the visible window frame once laid out, else
     * the display height.
     */
    public static int getActivityHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // An empty frame, as before the decor view is attached and laid out, has height 0, so the
        // display metrics height is used instead.
        if (frame.height() > 0) {
            return frame.height();
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** True while the screen is on (interactive). */
    public static boolean isScreenOn(android.content.Context context) {
        android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(android.content.Context.POWER_SERVICE);
        // A missing power service counts as screen off.
        return pm != null && pm.isInteractive();
    }

    /** True where the status bar can show dark icons on a light background (Android 6.0 and later). */
    public static boolean supportsLightStatusBar() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }
}
