package com.norrinix;

import com.alibaba.fastjson.JSONObject;

/** The banner config of an ad position, as the config service sent it (see JsonConfig). */
public class BannerConfig extends JsonConfig {
    private BannerConfig(JSONObject json) {
        super(json);
    }

    public static BannerConfig parse(JSONObject json) {
        return new BannerConfig(json);
    }
}
