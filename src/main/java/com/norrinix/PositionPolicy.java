/*
 * Wraps a position's policy JSON; parse returns null for null input, so callers check for null
 * before calling getStrategy.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/**
 * The request policy ("pol") of an ad position: the JSON the config service sent, with the
 * strategy its ad sources are requested by. parse gives null for a position without one.
 */
public class PositionPolicy {
    public final JSONObject json;

    private PositionPolicy(JSONObject json) {
        this.json = json;
    }

    public static PositionPolicy parse(JSONObject json) {
        return json == null ? null : new PositionPolicy(json);
    }

    public String getStrategy() {
        // Gives null when the JSON has no "strategy" key.
        return json.getString("strategy");
    }

    public String toJsonString() {
        return json.toJSONString();
    }
}
