/*
 * Static key-value store over a private SharedPreferences file, which init must set up before use.
 * Until then every getter returns its default and every put does nothing. The plain put methods
 * write with commit and wait until the value is on disk, while the Async variants use apply and
 * return at once.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 非跨进程数据存储
 */
public class LocalPrefs {
    private static final String PREFS_NAME = "beiliao";
    /**
     * Null until init runs; each later init call replaces the handle.
     */
    private static SharedPreferences prefs;

    public static String getString(String key, String defValue) {
        if (prefs != null) return prefs.getString(key, defValue);
        return defValue;
    }

    public static int getInt(String key, int value) {
        if (prefs != null) return prefs.getInt(key, value);
        return value;
    }

    public static long getLong(String key, long value) {
        if (prefs != null) return prefs.getLong(key, value);
        return value;
    }

    public static boolean getBoolean(String key, boolean value) {
        if (prefs != null) return prefs.getBoolean(key, value);
        return value;
    }

    /**
     * putString数值（同步）
     */
    public static void putString(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // commit writes on the calling thread, so calling the plain put methods from the main
            // thread blocks it until the disk write is done.
            editor.putString(key, value).commit();
        }
    }

    /**
     * putLong数值（同步）
     */
    public static void putLong(String key, Long value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // The Long is unboxed for putLong, so a null value throws NullPointerException.
            editor.putLong(key, value).commit();
        }
    }


    /**
     * putString数值（异步）
     */
    public static void putStringAsync(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value).apply();
        }
    }

    /**
     * putInt数值（同步）
     */
    public static void putInt(String key, int value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value).commit();
        }
    }

    /**
     * putInt数值（异步）
     */
    public static void putIntAsync(String key, int value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value).apply();
        }
    }

    /**
     * putBoolean数值（同步）
     */
    public static void putBoolean(String key, boolean value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value).commit();
        }
    }

    /**
     * putBoolean数值（异步）
     */
    public static void putBooleanAsync(String key, boolean value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value).apply();
        }
    }

    /**
     * 初始化sp
     */
    public static void init(Context context) {
        // Any context of this app gets the same store for this file name, so calling init again
        // only swaps in an equivalent handle.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
