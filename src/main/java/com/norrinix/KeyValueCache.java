/*
 * Process-wide String map whose static accessors synchronize on the class; CACHE is also public,
 * and direct use of it bypasses that lock.
 */
package com.norrinix;

import java.util.HashMap;
import java.util.Map;

public class KeyValueCache {

    public static final Map<String, String> CACHE = new HashMap<>();

    public static final synchronized void put(String key, String value) {
        CACHE.put(key, value);
    }

    public static final synchronized void remove(String key) {
        CACHE.remove(key);
    }

    public static final synchronized String get(String key) {
        return CACHE.get(key);
    }

}
