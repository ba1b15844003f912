/*
 * Wraps the open button config JSON through parse with no fields of its own; toString returns that
 * JSON.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** The open button config of an ad position, as the config service sent it (see JsonConfig). */
public class OpenButtonConfig extends JsonConfig {
    private OpenButtonConfig(JSONObject json) {
        super(json);
    }

    public static OpenButtonConfig parse(JSONObject json) {
        return new OpenButtonConfig(json);
    }
}
