/*
 * Wraps one SharedPreferences file that is opened on first use and then reused. Every get and put
 * goes through prefs(), which returns null while no application context is set. Each call
 * therefore checks for null and either falls back to the default or skips the write.
 */
package ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvodor.util.AppContextHolder;

/**
 * A named SharedPreferences file of the ad code (e.g. "activate-popup-prefs"), opened on the
 * application context. Before the context is set, reads give the default and writes do nothing.
 */
public class SharedPrefs {
    private final String name;
    private SharedPreferences prefs;

    public SharedPrefs(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        // Only a successful open is cached; while the context is missing each call tries again, so
        // an instance made early starts working once the context appears.
        if (prefs == null) {
            Context context = AppContextHolder.getAppContext();
            if (context != null) {
                prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    public long get(String key, long defValue) {
        SharedPreferences p = prefs();
        // The key must have been written with the same type, since SharedPreferences throws
        // ClassCastException when, say, an int key is read as long.
        return p == null ? defValue : p.getLong(key, defValue);
    }

    public int get(String key, int defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getInt(key, defValue);
    }

    public String get(String key, String defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getString(key, defValue);
    }

    public void put(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // apply updates memory at once and writes to disk in the background, so a following
            // get sees the new value.
            p.edit().putLong(key, value).apply();
        }
    }

    public void put(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putInt(key, value).apply();
        }
    }

    public void put(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }

    public void clear() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().clear().apply();
        }
    }
}
