/*
 * Builds module-list requests for the discovery page and posts them to the discoverModule
 * endpoint. Each method puts one map per module into a list, serializes the list with GsonUtil
 * into a single modules parameter, and posts it through ApiClient.postCommunity to the caller's
 * HttpCallback. loadDiscoverModules requests all five modules for the first page. The other two
 * methods fetch pages of one module each, and hot topics also add the entrance module on page 1.
 */
package com.ralvodor.module.discovery.data;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.beiye.BeiyeAdLoader;
import com.ralvodor.other.beiye.BeiyeId;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryModuleLoader {

    /**
     * Page size used for both paged modules in loadDiscoverModules.
     */
    public static final int PAGE_SIZE_DEFAULT = 20;

    /**
     * 发现页多模块数据接口
     *
     * @param httpCallback 数据回调
     */
    public void loadDiscoverModules(Context context, HttpCallback httpCallback) {
        // List order becomes the order of objects in the JSON array, starting with the object for
        // "tab", then "adbar", and so on.
        List<Map<String, String>> modules = new ArrayList<>();

        Map<String, String> module = new HashMap<>();
        module.put("module", "tab");
        modules.add(module);

        Map<String, String> module_adbar = new HashMap<>();
        module_adbar.put("module", "adbar");
        modules.add(module_adbar);

        Map<String, String> module_entrance = new HashMap<>();
        module_entrance.put("module", "entrance");
        modules.add(module_entrance);

        Map<String, String> module_hot_topic = new HashMap<>();
        module_hot_topic.put("module", "hotTopic");
        // Paged modules always start at page 1 here; later pages go through loadHotTopicModules or
        // loadExltPlateModules.
        module_hot_topic.put("page", String.valueOf(1));
        module_hot_topic.put("page_size", String.valueOf(PAGE_SIZE_DEFAULT));
        modules.add(module_hot_topic);

        Map<String, String> module_exltPlate = new HashMap<>();
        module_exltPlate.put("module", "exltPlate");
        module_exltPlate.put("page", String.valueOf(1));
        module_exltPlate.put("page_size", String.valueOf(PAGE_SIZE_DEFAULT));
        modules.add(module_exltPlate);
        String json = GsonUtil.toJson(modules);

        // The constructor flag is true here; the other two methods pass true only when page is 1.
        RequestParam param = new RequestParam(true).addParam("modules", json);
        // requestAds is added only when the teach-child banner switch is on for this key; its
        // value is what BeiyeAdLoader computes for the banner ad id, converted to a string.
        if (DspAdSwitch.isTeachChildBannerEnabled("beiliao")) {
            param.addParam("requestAds", String.valueOf(new BeiyeAdLoader(context).getRequestAds(BeiyeId.teachChildBannerAdId)));
        }
        ApiClient.getInstance().postCommunity(R.string.api_parent_v2_community_discoverModule, param, httpCallback);
    }

    /**
     * 发现页热点话题模块
     *
     * @param httpCallback 数据回调
     */
    public void loadHotTopicModules(Context context, int page, int pageSize, HttpCallback httpCallback) {
        List<Map<String, String>> modules = new ArrayList<>();

        // Entrance is fetched only with the first page; page 3 with size 20 sends only the
        // hotTopic map, with page "3" and page_size "20".
        if (page == 1) {
            Map<String, String> module = new HashMap<>();
            module.put("module", "entrance");
            modules.add(module);
        }

        Map<String, String> module_hot_topic = new HashMap<>();
        module_hot_topic.put("module", "hotTopic");
        module_hot_topic.put("page", String.valueOf(page));
        module_hot_topic.put("page_size", String.valueOf(pageSize));
        modules.add(module_hot_topic);

        String json = GsonUtil.toJson(modules);

        RequestParam param = new RequestParam(page == 1).addParam("modules", json);
        // Ads are requested only with the first page, the same condition under which the entrance
        // module is included.
        if (page == 1 && DspAdSwitch.isTeachChildBannerEnabled("beiliao")) {
            param.addParam("requestAds", String.valueOf(new BeiyeAdLoader(context).getRequestAds(BeiyeId.teachChildBannerAdId)));
        }
        ApiClient.getInstance().postCommunity(R.string.api_parent_v2_community_discoverModule, param, httpCallback);
    }

    /**
     * 精选类目频道
     *
     * @param httpCallback 数据回调
     */
    public void loadExltPlateModules(int page, int pageSize, HttpCallback httpCallback) {
        // Sends only the exltPlate module and never requests ads, whatever the page.
        List<Map<String, String>> modules = new ArrayList<>();

        Map<String, String> module_exltPlate = new HashMap<>();
        module_exltPlate.put("module", "exltPlate");
        module_exltPlate.put("page", String.valueOf(page));
        module_exltPlate.put("page_size", String.valueOf(pageSize));
        modules.add(module_exltPlate);
        String json = GsonUtil.toJson(modules);

        RequestParam param = new RequestParam(page == 1).addParam("modules", json);
        ApiClient.getInstance().postCommunity(R.string.api_parent_v2_community_discoverModule, param, httpCallback);
    }
}
