/*
 * Three names for one dp-to-pixel conversion: dpToPx and dp2px both call dipToPx.
 */
package com.norrinix;

import android.content.Context;

/**
 * Size conversions for ad views: dp to pixels with the screen's density, rounded.
 */
public final class AdUtils {
    private AdUtils() {
    }

    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 3 dp at density
        // 2.625 is 7.875, which gives 8.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }
}
