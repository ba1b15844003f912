/* Stand-in for the Pili (PLDroid) player SDK: the player options a caller sets by name. */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer v = integers.get(key);
        return v == null ? defaultValue : v;
    }

    public boolean containsKey(String key) {
        return integers.containsKey(key);
    }
}
