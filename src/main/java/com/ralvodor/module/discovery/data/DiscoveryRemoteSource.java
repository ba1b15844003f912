/*
 * Remote data source for the community page: plain requests for the community home and hot posts,
 * plus the paged loadPage that CommunityPageLoader requires. Each method builds a RequestParam and
 * sends it through ApiClient.getCommunity to the HttpCallback the caller passes, which receives
 * the raw reply.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.discovery.inter.DiscoverCommunityCallbacks;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryRemoteSource implements DiscoverCommunityCallbacks.CommunityPageLoader {
    /**
     * 加载社区首页数据
     *
     * @param loadCache 标记是否加载缓存数据
     */
    public void loadCommunityHome(boolean loadCache, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_community, param, callback);
    }

    /**
     * 获取发现页热门帖子。
     *
     * @param loadCache   标记是否加载缓存数据
     * @param page        页码
     * @param pageSize    每页大小
     * @param httpCallback 数据回调
     */
    public void loadHotPosts(boolean loadCache, int page, int pageSize, HttpCallback httpCallback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.addParam("page", "" + page);
        param.addParam("page_size", "" + pageSize);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_post_hot_with_ad, param, httpCallback);
    }

    @Override
    public void loadPage(int page, int pageSize, HttpCallback callback) {
        List<Map<String, String>> modules = new ArrayList<>();

        // The plates module is included only on the first page; later pages request hot topics
        // alone.
        if (page == 1) {
            Map<String, String> module = new HashMap<>();
            module.put("module", "plates");
            modules.add(module);
        }
        Map<String, String> module = new HashMap<>();
        module.put("page", String.valueOf(page));
        module.put("page_size", String.valueOf(pageSize));
        module.put("module", "hotTopic");
        modules.add(module);
        // Unlike the other two methods, this one sets no cache flag, so RequestParam's default
        // applies.
        RequestParam param = new RequestParam().addParam("modules", GsonUtil.toJson(modules));
        // Uses the v2 community endpoint, not the v1 endpoint that loadCommunityHome uses.
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_community_v2, param, callback);
    }
}
