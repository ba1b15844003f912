/* The Reaper ad aggregator's privacy settings the user sets in the app, kept in shared preferences. */
package com.norrinix;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrivacySettings {
    private static final String PREFS = "reaper_privacy_settings";
    private static final String KEY_PERSONAL_RECOMMEND = "personal_recommend";

    private PrivacySettings() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether ads may be personalised for the user; on until the user turns it off. */
    public static boolean isCanPersonalRecommend(Context context) {
        return prefs(context).getBoolean(KEY_PERSONAL_RECOMMEND, true);
    }

    public static void setCanPersonalRecommend(Context context, boolean can) {
        prefs(context).edit().putBoolean(KEY_PERSONAL_RECOMMEND, can).apply();
    }
}
