/* Stand-in for the Reaper ad aggregator's display statistics behind click rates: how many times ads of each position were displayed, kept in shared preferences. */
package com.norrinix;

import android.content.Context;
import android.content.SharedPreferences;

public final class ClickStats {
    private ClickStats() {
    }

    public static void onAdDisplayed(Context context, AdInfo2 adInfo) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("reaper_click_stats", Context.MODE_PRIVATE);
        String key = "display_" + adInfo.getAdPosId();
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
