/*
 * Wraps a banner config JSON object and reads its padding array into four ints.
 */
package com.norrinix;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONArray;

/** The banner config of an ad position, as the config service sent it (see JsonConfig). */
public class BannerConfig extends JsonConfig {
    private BannerConfig(JSONObject json) {
        super(json);
    }

    public static BannerConfig parse(JSONObject json) {
        return new BannerConfig(json);
    }

    /**
     * The banner's padding in dp as the config's "padding" array: up, down, left, right. Values
     * the config leaves out are 0.
     */
    public int[] getPadding() {
        int[] padding = new int[4];
        // A null json or a missing key gives all zeros, and entries past the fourth are ignored;
        // e.g. [8, 4] yields {8, 4, 0, 0}.
        JSONArray values = json == null ? null : json.getJSONArray("padding");
        if (values != null) {
            for (int i = 0; i < padding.length && i < values.size(); i++) {
                // fastjson's getIntValue reads a null entry as 0.
                padding[i] = values.getIntValue(i);
            }
        }
        return padding;
    }
}
