/*
 * Combines sections typed by other beans: AdBarsEntity ads, DiscoverySpecialTopicsBean baike
 * items, hot topic items, a HeadLineListBean.DataBean headline block and postDetail.
 */
package com.ralvodor.bean;

import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class DiscoveryDataBean extends BaseBean {

    public DiscoveryBannerBean.AdBarsEntity adBars;

    public List<DiscoverySpecialTopicsBean.BaikeBean> baike;

    public List<DiscoveryItemBean.HotTopicItem> communityAndTrial;

    public HeadLineListBean.DataBean headline;

    public String postDetail;

}
