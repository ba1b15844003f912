/*
 * Keeps the JSON object a config bean was built from and serialises it back with toString.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/**
 * Base of the aggregator's per-position config beans (open, interact, video, banner, open-button,
 * interstitial confs of an AdvPos): each keeps the JSON object the config service sent for it, and
 * toString gives that JSON back, which is how AdvPos stores the beans in its database columns and
 * in its own JSON form.
 */
public class JsonConfig {
    public final JSONObject json;

    protected JsonConfig(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        // Needs a non-null json, since the subclasses' parse methods pass their argument through
        // unchecked.
        return json.toJSONString();
    }
}
