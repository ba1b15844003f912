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

    /** "1" or "true" reads as true, "0" or "false" as false; anything else (or unset) gives the default. */
    public static boolean getSystemBooleanProperty(String key, boolean defaultValue) {
        String value = getSystemProperty(key, "");
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }
}
