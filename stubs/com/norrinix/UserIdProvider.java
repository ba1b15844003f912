/* The Reaper ad aggregator's id of this app install: a random id made once and kept in the app's preferences. */
package com.norrinix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class UserIdProvider {
    private static volatile UserIdProvider instance;
    private final SharedPreferences prefs;

    private UserIdProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("reaper_user", Context.MODE_PRIVATE);
    }

    public static UserIdProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (UserIdProvider.class) {
                if (instance == null) {
                    instance = new UserIdProvider(context);
                }
            }
        }
        return instance;
    }

    public synchronized String getUserId() {
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }
}
