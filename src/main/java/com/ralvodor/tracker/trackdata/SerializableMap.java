/*
 * Wraps a HashMap so a Bundle can carry it. serialVersionUID is fixed at 1, so instances
 * serialized earlier still deserialize after the class changes.
 */
package com.ralvodor.tracker.trackdata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An event's attribute map in a form a Bundle can carry (putSerializable).
 */
public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<String, String> map = new HashMap<>();

    public Map<String, String> getMap() {
        return map;
    }

    /**
     * Copies the argument into a new HashMap, and null becomes an empty map. getMap, by contrast,
     * returns the live map, so edits made through it change this object.
     */
    public void setMap(Map<String, String> map) {
        this.map = map == null ? new HashMap<String, String>() : new HashMap<>(map);
    }
}
