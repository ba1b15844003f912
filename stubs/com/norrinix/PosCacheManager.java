/* Stand-in for the Reaper ad aggregator's per-position ad cache: cached ad data kept in shared preferences under the position id; a position's entry is dropped when its config is replaced. */
package com.norrinix;

import android.content.Context;
import android.content.SharedPreferences;

public final class PosCacheManager {
    private static PosCacheManager instance;
    private final SharedPreferences prefs;

    private PosCacheManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("reaper_pos_cache", Context.MODE_PRIVATE);
    }

    public static synchronized PosCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new PosCacheManager(context);
        }
        return instance;
    }

    public boolean contains(String posId) {
        return posId != null && prefs.contains(posId);
    }

    public void remove(String posId) {
        prefs.edit().remove(posId).apply();
    }
}
