/*
 * Wraps a reward video template's JSON in JsonConfig; the private constructor leaves parse as the
 * only way to build one.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** The reward video ad template config of an ad position, as the config service sent it (see JsonConfig). */
public class VideoAdConfig extends JsonConfig {
    private VideoAdConfig(JSONObject json) {
        super(json);
    }

    public static VideoAdConfig parse(JSONObject json) {
        return new VideoAdConfig(json);
    }
}
