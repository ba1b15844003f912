/*
 * Wraps the interact ad config JSON through parse and adds no fields of its own; toString returns
 * that JSON.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** The interact (insert) ad template config of an ad position, as the config service sent it (see JsonConfig). */
public class InteractAdConfig extends JsonConfig {
    private InteractAdConfig(JSONObject json) {
        super(json);
    }

    public static InteractAdConfig parse(JSONObject json) {
        return new InteractAdConfig(json);
    }
}
