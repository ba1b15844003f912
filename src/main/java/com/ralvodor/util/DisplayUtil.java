package com.ralvodor.util;

import java.lang.reflect.Method;

/**
 * Display-related helpers. getProperty reads a system property (used for debug switches set with
 * "adb shell setprop"); unset or unreadable gives the default.
 */
public class DisplayUtil {

    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : value.toString();
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
