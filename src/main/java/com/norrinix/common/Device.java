package com.norrinix.common;

import java.lang.reflect.Method;

/**
 * Device facts the aggregator reads. System properties come from the hidden
 * android.os.SystemProperties class through reflection; any failure gives the default.
 */
public final class Device {
    private Device() {
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
