/*
 * Holds four base fields that setBaseInfo sets together, and exports them under the same
 * snake_case keys either as a string map or into a ReaperJSONObject.
 */
package com.norrinix;

import com.norrinix.common.ReaperJSONObject;

import java.util.HashMap;

/**
 * Base of the aggregator's request and event parameters: the app's base info (app id, package,
 * version code, channel) that Tracker hands every event through setBaseInfo, given out as a
 * map (getParams) or written into a JSON object (fillJson). Subclasses add their own keys.
 */
public class BaseRequestParams2 {
    public String appId;
    public String packageName;
    public int versionCode;
    public String channel;

    /**
     * All four fields are replaced at once; calling getParams or fillJson before this gives null
     * strings and version code 0.
     */
    public void setBaseInfo(String appId, String packageName, int versionCode, String channel) {
        this.appId = appId;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.channel = channel;
    }

    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        // Null fields are put as null values rather than left out.
        params.put("app_id", appId);
        params.put("package_name", packageName);
        // The version code becomes a string here, e.g. 12 gives "12", while fillJson puts it as a
        // number.
        params.put("version_code", String.valueOf(versionCode));
        params.put("channel", channel);
        return params;
    }

    public void fillJson(ReaperJSONObject jsonObject) {
        jsonObject.put("app_id", appId);
        jsonObject.put("package_name", packageName);
        jsonObject.put("version_code", versionCode);
        jsonObject.put("channel", channel);
    }
}
