/*
 * Keeps string values in one private preferences file behind a lazily created singleton. Every
 * write goes through apply, which updates the in-memory values at once and writes the file in the
 * background.
 */
package com.ralvodor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small persistent key/value store of strings (a private SharedPreferences file), which ApiClient
 * keeps as its response cache: bodies stored under each request's cache key.
 */
public class ConfigStore {

    private static final String FILE_NAME = "config_store";
    private static volatile ConfigStore instance;

    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static ConfigStore getInstance(Context context) {
        // Double-checked locking on the volatile field creates exactly one instance. The context
        // is used only on the first call, and only its application context is kept, so no activity
        // is held.
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore(context);
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The stored value, or null when there is none. */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
