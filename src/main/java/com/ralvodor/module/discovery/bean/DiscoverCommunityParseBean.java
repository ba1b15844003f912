/*
 * Response shape that TopicListPresenter parses with GsonUtil; once isSuccess() passes, plates and
 * hotTopic are handed to the view separately.
 */
package com.ralvodor.module.discovery.bean;

import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * 发现页面 数据
 */
public class DiscoverCommunityParseBean extends BaseBean {

    public String postDetail;

    /**
     * 热门话题
     */
    public List<DiscoveryItemBean.HotTopicItem> hotTopic;

    /**
     * 版块
     */
    public List<CommunityHomeBean.PlatesBean> plates;

}
