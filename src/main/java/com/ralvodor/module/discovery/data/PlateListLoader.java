/*
 * Loads one page of a plate's post list for the hot-topic screen by posting the modules JSON, a
 * plate id and the page number to the plate-list endpoint.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.discovery.inter.HotTopicCallbacks;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlateListLoader implements HotTopicCallbacks.HotTopicPageLoader {

    @Override
    public void loadPage(int page, int pageSize, HttpCallback callback) {
        List<Map<String, String>> modules = new ArrayList<>();
        // The entrance module is requested only on page 1; later pages send an empty modules
        // array.
        if (page == 1) {
            Map<String, String> module = new HashMap<>();
            module.put("module", "entrance");
            modules.add(module);
        }

        RequestParam param = new RequestParam();
        String plateId;
        // The plate id depends on ApiClient's last result code: 0 and 1 each pick a fixed id, and
        // any other code falls back to the third.
        switch (ApiClient.getInstance().getLastResultCode()) {
            case 0:
                plateId = "00DA0001";
                break;
            case 1:
                plateId = "00Ef0001";
                break;
            default:
                plateId = "00IY0001";
                break;
        }
        String json = GsonUtil.toJson(modules);
        param.addParam("modules", json).addParam("plate_id", plateId).addParam("page", page);
        ApiClient.getInstance().postCommunity(R.string.api_parent_plate_list_revision_v2, param, callback);
    }
}
