/*
 * Data holder pairing a list of RecommendTagBean tags with RecommendBean posts.
 */
package com.ralvodor.module.discovery.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class DiscoverRecommendParseBean extends BaseBean {

	public List<RecommendTagBean> tagList;
	public List<RecommendBean> hotTopic;
}
