package com.ralvodor.notification;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ralvodor.util.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide set of keys that carry a red dot, persisted as JSON in AppPrefs.
 */
public class NotificationKeeper {

    private static final String TAG = "NotificationKeeper";

    static NotificationKeeper instance;
    private Set<String> dotKeys = new HashSet<>();

    /**
     * Double-checked lazy init. The field is not volatile.
     */
    public static NotificationKeeper getInstance() {
        if (instance == null) {
            synchronized (NotificationKeeper.class) {
                if (instance == null) {
                    instance = new NotificationKeeper();
                }
            }
        }
        return instance;
    }

    private NotificationKeeper() {
        super();
        // Unreadable or empty stored JSON leaves an empty set rather than failing.
        final String key = prefs.LocalPrefs.getString("SHARED_NOTICATION_DOT", "");
        if (!TextUtils.isEmpty(key)) {
            try {
                dotKeys = (Set<String>) GsonUtil.fromJson(key, new TypeToken<HashSet<String>>() {
                }.getType());
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        // fromJson may yield null, for example for a "null" payload.
        if (dotKeys == null) {
            dotKeys = new HashSet<>();
        }
    }

    public boolean isDot(String key) {
        return dotKeys.contains(key);
    }

    public void addDot(String key) {
        // Off the main thread this only logs. The call still proceeds.
        checkMainThread();
        // Prefs are written only when the set changes, so repeated adds cost nothing.
        if (!dotKeys.contains(key)) {
            dotKeys.add(key);
            prefs.LocalPrefs.putString("SHARED_NOTICATION_DOT", GsonUtil.toJson(dotKeys));
        }
    }

    /**
     * Returns true only when the key was present and has now been removed and persisted.
     */
    public boolean removeDot(String key) {
        checkMainThread();
        if (dotKeys.contains(key)) {
            dotKeys.remove(key);
            prefs.LocalPrefs.putString("SHARED_NOTICATION_DOT", GsonUtil.toJson(dotKeys));
            return true;
        }
        return false;
    }

    public int getDotCount() {
        return dotKeys.size();
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.e(TAG, "You must call this method on the main thread");
        }
    }
}
