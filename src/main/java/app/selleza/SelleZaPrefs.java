/*
 * Keeps the hot-launch state in one private SharedPreferences file behind a process-wide
 * singleton: the last background time, the valid and interaction flags, the launch switch and the
 * hot-load flag. Writes use apply, so they return before the value reaches disk, but reads through
 * the same instance see the new value at once.
 */
package app.selleza;

import android.content.Context;
import android.content.SharedPreferences;

public class SelleZaPrefs {
    private final String tag = "SelleZaSP";

    /**
     * Values stored under KEY_HOT_LOAD_FLAG; FLAG_DONE is written after an interstitial closes.
     */
    public static final int FLAG_IDLE = 0;
    public static final int FLAG_DONE = 1;

    /**
     * key-上次进入后台的时间
     */
    public static final String KEY_LAST_HOT_LOAD_TIME = "reaper_last_hot_load_time";

    public static final String KEY_LAST_HOT_LOAD_VALID = "reaper_last_hot_load_valid";

    public static final String KEY_HOT_LAUNCH_SWITCH = "reaper_hot_launch_switch";

    public static final String KEY_HOT_LOAD_FLAG = "reaper_hot_load_flag";

    // 交互展示标记
    public static final String KEY_INTERACTION_LOAD_FLAG = "reaper_interaction_load_flag";
    /**
     * 用于存储热启动相关数据
     */
    private final SharedPreferences prefs;

    private SelleZaPrefs(Context context) {
        prefs = context.getSharedPreferences("calendar_hot_load", Context.MODE_PRIVATE);
    }

    private static SelleZaPrefs instance;

    /**
     * Only the context of the first call is used; later calls return the same instance and ignore
     * their argument.
     */
    public static SelleZaPrefs getInstance(Context context) {
        if (null == instance) {
            synchronized (SelleZaPrefs.class) {
                if (null == instance) {
                    instance = new SelleZaPrefs(context);
                }
            }
        }
        return instance;
    }

    /**
     * putInt数值
     */
    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value).apply();
    }

    /**
     * getInt数值
     */
    public int getInt(String key, int value) {
        // Each getter returns the given default when the key is absent; a key stored with a
        // different type makes the SharedPreferences getter throw ClassCastException.
        return prefs.getInt(key, value);
    }

    /**
     * putLong数值
     */
    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value).apply();
    }

    /**
     * getLong数值
     */
    public long getLong(String key, long value) {
        return prefs.getLong(key, value);
    }

    /**
     * putBoolean数值
     */
    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value).apply();
    }

    /**
     * getBoolean数值
     */
    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }
}
