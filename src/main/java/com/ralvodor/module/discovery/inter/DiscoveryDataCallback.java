/*
 * Receives the discovery page sections as they load; each section call carries a success flag and
 * its bean, the banner call also carries DSP data, and the ad call gets only the parsed bean.
 */
package com.ralvodor.module.discovery.inter;

import com.ralvodor.bean.AdParseBean;
import com.ralvodor.bean.DiscoveryBannerBean;
import com.ralvodor.bean.DiscoverySpecialTopicsBean;
import com.ralvodor.bean.HeadLineListBean;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.other.ad.DspDataBean;

public interface DiscoveryDataCallback {

    void onBannerLoaded(boolean success, DiscoveryBannerBean banner, DspDataBean dspData);

    void onItemsLoaded(boolean success, DiscoveryItemBean data);

    void onSpecialTopicsLoaded(boolean success, DiscoverySpecialTopicsBean data);

    void onHeadLinesLoaded(boolean success, HeadLineListBean data);

    void onAdLoaded(AdParseBean adParseBean);

}
