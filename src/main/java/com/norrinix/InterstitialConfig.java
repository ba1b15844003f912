/*
 * Wraps the interstitial config JSON through parse with no fields of its own; toString returns
 * that JSON.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** The interstitial config of an ad position, as the config service sent it (see JsonConfig). */
public class InterstitialConfig extends JsonConfig {
    private InterstitialConfig(JSONObject json) {
        super(json);
    }

    public static InterstitialConfig parse(JSONObject json) {
        return new InterstitialConfig(json);
    }
}
