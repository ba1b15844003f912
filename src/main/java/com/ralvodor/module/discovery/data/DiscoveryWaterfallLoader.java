/*
 * Requests one page of the hot-topic waterfall, either the whole feed or a single tag. It posts a
 * one-module JSON list to the endpoint that tagId selects.
 */
package com.ralvodor.module.discovery.data;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryWaterfallLoader {

    /**
     * 话题圈 全部 分类
     *
     * @param loadCache      标记是否加载缓存
     * @param page           页码
     * @param pageSize       每页大小
     * @param tagId          标签id
     * @param refresh        是否刷新请求参数
     * @param callback 数据回调
     */
    public void loadHotTopicWaterfall(Context context, int page, int pageSize, int tagId,
                                            boolean refresh, boolean loadCache, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);

        Map<String, String> module = new HashMap<>();
        List<Map<String, String>> modules = new ArrayList<>();
        module.put("module", "hotTopic");
        // tagId -1 means the whole feed: no tagId is sent, but a refresh flag of "1" or "0" is. A
        // tag id of 0 or more is sent instead, and refresh is left out.
        if (tagId > -1) {
            module.put("tagId", String.valueOf(tagId));
        }
        module.put("page", String.valueOf(page));
        module.put("page_size", String.valueOf(pageSize));
        if (tagId == -1) {
            module.put("refresh", refresh ? "1" : "0");
        }
        modules.add(module);

        param.addParam("modules", GsonUtil.toJson(modules));
        // The endpoint follows the same test: -1 uses discoverModule_v5 and any other value uses
        // waterfallsFlowTag, so -2 reaches the tag endpoint with no tagId.
        int resId = tagId == -1 ? R.string.api_parent_v2_community_discoverModule_v5 :
                R.string.api_parent_v2_community_waterfallsFlowTag_app;
        ApiClient.getInstance().postCommunity(resId, param, callback);
    }
}
