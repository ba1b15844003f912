/* The Reaper ad aggregator's list of the permissions a downloadable app asks for, kept on the ad as one JSON string (name, desc per entry). */
package com.norrinix;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import com.norrinix.loader.ReaperPermission;

public class PermissionList {
    private final List<PermissionItem> items = new ArrayList<>();

    public void add(PermissionItem item) {
        items.add(item);
    }

    /** The permissions as a JSON array string, the form the ad keeps under "app_permissions". */
    public String build() {
        JSONArray array = new JSONArray();
        for (PermissionItem item : items) {
            JSONObject obj = new JSONObject();
            obj.put("name", item.name);
            obj.put("desc", item.desc);
            array.add(obj);
        }
        return array.toJSONString();
    }

    public static class PermissionItem {
        public final String name;
        public final String desc;

        public PermissionItem(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
    }

    /** The permissions as entries of an app's info record. */
    public List<ReaperPermission> getPermissions() {
        List<ReaperPermission> list = new ArrayList<>();
        for (PermissionItem item : items) {
            list.add(new ReaperPermission(item.name, item.desc));
        }
        return list;
    }
}
