/*
 * Carries four optional string fields and writes them under fixed out_p keys, both into the base
 * request parameter map and into a JSON event object.
 */
package com.norrinix;

import com.norrinix.common.ReaperJSONObject;

import java.util.HashMap;

public class ExtendOuterPullEvent extends BaseRequestParams {
    public String description;
    public String relation;
    public String type;
    public String value;

    @Override
    public HashMap<String, String> getParams() {
        // Null fields get defaults instead of being left out: an empty relation, -1 for value and
        // type, and 0 for description.
        HashMap<String, String> map = super.getParams();
        String relation = this.relation;
        map.put("out_p_rel", relation == null ? "" : relation);
        String value = this.value;
        map.put("out_p_v", value == null ? "-1" : value);
        String type = this.type;
        map.put("out_p_t", type == null ? "-1" : type);
        String description = this.description;
        map.put("out_p_desc", description == null ? "0" : description);
        return map;
    }

    @Override
    public void fillJson(ReaperJSONObject eventData) {
        String relation = this.relation;
        eventData.put("out_p_rel", relation == null ? "" : relation);
        String value = this.value;
        eventData.put("out_p_v", value == null ? "-1" : value);
        String type = this.type;
        eventData.put("out_p_t", type == null ? "-1" : type);
        String description = this.description;
        eventData.put("out_p_desc", description == null ? "0" : description);
    }
}
