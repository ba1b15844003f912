/*
 * Extends the parent's request parameters with an app set and a server-condition flag, adding both
 * to the parent's parameter map and writing both as JSON fields.
 */
package com.norrinix;

import com.norrinix.common.ReaperJSONObject;

import java.util.HashMap;

/**
 * 在父类参数基础上增加了 app_set 和 server_condition_allow 参数。
 */
public class BaseRequestParams extends BaseRequestParams2 {
    public BaseRequestParams() {
        super();
    }

    public BaseRequestParams(String appSet, boolean isServerConditionDeny) {
        super();
        this.appSet = appSet;
        // The flag is inverted: true for a deny stores "0", and false stores "1".
        this.serverConditionAllow = isServerConditionDeny ? "0" : "1";
    }

    public String appSet;
    public String serverConditionAllow;

    /**
     * Adds the two keys to the map built by the parent; with the no-argument constructor, both
     * values are null.
     */
    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("app_set", appSet);
        params.put("server_condition_allow", serverConditionAllow);
        return params;
    }

    @Override
    public void fillJson(ReaperJSONObject jsonObject){
        jsonObject.put("app_set", appSet);
        jsonObject.put("server_condition_allow", serverConditionAllow);
    }
}
