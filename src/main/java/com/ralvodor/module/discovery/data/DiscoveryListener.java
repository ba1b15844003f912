/*
 * Receives each result that DiscoveryDataLoader produces: one method per request kind, each with a
 * success flag and the parsed bean, or null on failure.
 */
package com.ralvodor.module.discovery.data;

import com.ralvodor.bean.DiscoveryBannerBean;
import com.ralvodor.bean.DiscoveryDataBean;
import com.ralvodor.bean.DiscoverySpecialTopicsBean;
import com.ralvodor.bean.HeadLineListBean;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.other.ad.DspDataBean;

/**
 * description: 发现页数据加载监听器。
 */

public interface DiscoveryListener {

    /**
     * dspData carries DSP ad data; DiscoveryDataLoader always passes null.
     */
    void onBanners(boolean success, DiscoveryBannerBean data, DspDataBean dspData);

    /**
     * 热门帖子数据加载回调
     *
     * @param success 加载结果
     * @param data    帖子数据
     */
    void onHotPosts(boolean success, DiscoveryItemBean data);

    void onSpecialTopics(boolean success, DiscoverySpecialTopicsBean data);

    void onDiscoverData(boolean success, DiscoveryDataBean data);

    /**
     * Receives the raw ad response string and is called only when the ad request succeeds.
     */
    void onAdResponse(String date);

    void onHeadlines(boolean success, HeadLineListBean data);
}
