/*
 * Static accessors over one private SharedPreferences file, always opened through the application
 * context, storing string values by key.
 */
package com.norrinix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The aggregator's own preferences file (config bookkeeping such as the last successful config fetch).
 */
public final class PreferenceStore {
    public static final String PREFS_NAME = "reaper_preferences";

    private PreferenceStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void remove(Context context, String key) {
        // Only remove tolerates a null context; getString and putString use it directly.
        if (context == null) {
            return;
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a getString right after sees the new state.
        prefs(context).edit().remove(key).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
