/*
 * Extends TopicListParseBean with an entrance list; HotTopicPresenter parses each page response
 * into it.
 */
package com.ralvodor.module.discovery.bean;

import com.ralvodor.bean.DiscoverV4Bean;
import com.ralvodor.parseBean.TopicListParseBean;

import java.util.List;

public class DiscoverHotItemParseBean extends TopicListParseBean {

    public List<DiscoverV4Bean.EntranceBean> entrance;
}
