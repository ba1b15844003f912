/*
 * Wraps the splash ad config JSON through parse with no fields of its own; toString returns that
 * JSON.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** The splash (open) ad template config of an ad position, as the config service sent it (see JsonConfig). */
public class OpenAdConfig extends JsonConfig {
    private OpenAdConfig(JSONObject json) {
        super(json);
    }

    public static OpenAdConfig parse(JSONObject json) {
        return new OpenAdConfig(json);
    }
}
