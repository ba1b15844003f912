/*
 * Loads the discovery page's banners, headlines, hot posts, experts and combined discover data,
 * plus an ad banner, and reports each result to one DiscoveryListener. Each load method builds a
 * RequestParam with the cache flag and any paging fields, then sends it through
 * ApiClient.getCommunity with its endpoint's string resource id as the request id. All five API
 * loads share one DiscoveryResponseCallback, which switches on that id to choose the bean type and
 * the listener method. The ad banner uses its own StringCallback, which passes the raw response on
 * and only logs errors.
 */
package com.ralvodor.module.discovery.data;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.bean.DiscoveryBannerBean;
import com.ralvodor.bean.DiscoveryDataBean;
import com.ralvodor.bean.DiscoverySpecialTopicsBean;
import com.ralvodor.bean.HeadLineListBean;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.AdRequestUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * description: 发现页数据加载器。
 */
public class DiscoveryDataLoader {

    private DiscoveryListener listener;
    /**
     * Shared by all five API loads and routed by request id alone, so two overlapping calls of the
     * same method cannot be told apart here.
     */
    private EmptyHttpCallback callback;
    /**
     * Kept separate because the ad request goes through AdRequestUtil rather than ApiClient and
     * reports through the StringCallback interface.
     */
    private StringCallback adCallback;

    public DiscoveryDataLoader(DiscoveryListener listener) {
        callback = new DiscoveryResponseCallback();
        adCallback = new AdBannerCallback();
        this.listener = listener;
    }

    /**
     * 获取发现页Banner列表数据。
     *
     * @param loadCache 标记是否加载缓存数据
     */
    public void loadBanners(boolean loadCache) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        // The banner list's id routes the reply to onBanners, whose DSP data argument is null on
        // both success and failure from this loader.
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_banner_list, param, callback);
    }

    public void loadHeadlines(boolean loadCache) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v2_headline_list, param, callback);
    }

    /**
     * 请求万流客广告banner
     *
     * @param context context
     */
    public void loadAdBanner(Context context) {
        String adBannerId = ConfigUtil.getMetaString(context, "AD_WLK_DISCOVERY_BANNER_ID");
        // Only a successful ad reply reaches the listener, as the raw string; on error the failure
        // is only logged and the listener is never called, so a screen must not wait on
        // onAdResponse.
        AdRequestUtil.requestAd(context, adBannerId, adCallback);
    }

    /**
     * 获取发现页热门帖子。
     *
     * @param loadCache 标记是否加载缓存数据
     * @param page      页码
     * @param pageSize  每页大小
     */
    public void loadHotPosts(boolean loadCache, int page, int pageSize) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        // Paging values go as decimal strings: page 2 with pageSize 20 adds page="2" and
        // page_size="20".
        param.addParam("page", "" + page);
        param.addParam("page_size", "" + pageSize);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v1_post_hot_with_ad, param, callback);
    }

    /**
     * 加载专家数据
     *
     * @param loadCache 标记是否加载缓存。
     */
    public void loadExperts(boolean loadCache) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        // The expert endpoint's reply is parsed as DiscoverySpecialTopicsBean and delivered
        // through onSpecialTopics.
        ApiClient.getInstance().getCommunity(R.string.api_parent_v2_baike_expert, param, callback);
    }

    /**
     * 加载发现页数据
     *
     * @param loadCache 标记是否加载缓存
     * @param page      页码
     * @param pageSize  每页大小
     */
    public void loadDiscoverData(boolean loadCache, int page, int pageSize) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.addParam("page", "" + page);
        param.addParam("page_size", "" + pageSize);
        ApiClient.getInstance().getCommunity(R.string.api_parent_v2_community_discover, param, callback);
    }

    private class AdBannerCallback extends StringCallback {

        @Override
        public void onError(Call call, Exception e, int id) {
            AppLog.logDebug("万流客广告请求-->onError=" + e.toString());
        }

        @Override
        public void onResponse(String response, int id) {
            // Passed on unparsed, and the id argument is not checked, unlike in the API callback.
            listener.onAdResponse(response);
        }
    }

    private class DiscoveryResponseCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int requestId, String response) {
            // Each case parses the JSON into the bean for that endpoint and calls the matching
            // listener method with success true; an id that matches no case falls to default and
            // is dropped.
            switch (requestId) {
                case R.string.api_parent_v1_banner_list:
                    DiscoveryBannerBean banner = GsonUtil.fromJson(response, DiscoveryBannerBean.class);
                    // The third argument is the DSP ad data, which this path never supplies.
                    listener.onBanners(true, banner, null);
                    break;
                case R.string.api_parent_v1_post_hot_with_ad:
                    DiscoveryItemBean hotposts = GsonUtil.fromJson(response, DiscoveryItemBean.class);
                    listener.onHotPosts(true, hotposts);
                    break;
                case R.string.api_parent_v2_baike_expert:
                    DiscoverySpecialTopicsBean speicialTopics = GsonUtil.fromJson(response, DiscoverySpecialTopicsBean.class);
                    listener.onSpecialTopics(true, speicialTopics);
                    break;
                case R.string.api_parent_v2_community_discover:
                    DiscoveryDataBean discoverData = GsonUtil.fromJson(response, DiscoveryDataBean.class);
                    listener.onDiscoverData(true, discoverData);
                    break;
                case R.string.api_parent_v2_headline_list:
                    HeadLineListBean headlines = GsonUtil.fromJson(response, HeadLineListBean.class);
                    listener.onHeadlines(true, headlines);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(int requestId, Throwable throwable) {
            // Mirrors onSuccess: each endpoint id maps to the same listener method, called with
            // false and null data; the throwable is not forwarded.
            switch (requestId) {
                case R.string.api_parent_v1_post_hot_with_ad:
                    // The cast only fixes the static type of the null argument; it does not change
                    // which DiscoveryListener method is called.
                    listener.onHotPosts(false, (DiscoveryItemBean) null);
                    break;
                case R.string.api_parent_v1_banner_list:
                    listener.onBanners(false, null, null);
                    break;
                case R.string.api_parent_v2_baike_expert:
                    listener.onSpecialTopics(false, (DiscoverySpecialTopicsBean) null);
                    break;
                case R.string.api_parent_v2_community_discover:
                    listener.onDiscoverData(false, (DiscoveryDataBean) null);
                    break;
                case R.string.api_parent_v2_headline_list:
                    listener.onHeadlines(false, (HeadLineListBean) null);
                    break;
                default:
                    break;
            }
        }
    }
}
