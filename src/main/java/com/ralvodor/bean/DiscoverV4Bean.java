/*
 * Aggregates a discover screen: tabs, an ad bar, entrance tiles, league posts, hot topics,
 * DspDataBean ad data and a postDetail string. The ad bar reuses DiscoveryBannerBean.AdBarsEntity,
 * here under the name adbar rather than adBars.
 */
package com.ralvodor.bean;

import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class DiscoverV4Bean extends BaseBean {

	public List<TabBean> tab;
	public DiscoveryBannerBean.AdBarsEntity adbar;
	public List<EntranceBean> entrance;
	public List<LeagueBean> exltPlate;
	public List<DiscoveryItemBean.HotTopicItem> hotTopic;
	public DspDataBean dspData;
	public String postDetail;
	public static class TabBean {
		public int id;
		public String name;
	}

	public static class EntranceBean {

		public int id;
		public String name;
		public String icon;
		public String large_icon;
		public String desc;
		public String url;
	}

	/**
	 * Keeps post and plate ids as strings while counts and times such as reply_date and
	 * createdatetime are ints; coverPics, cover and thumbnail are three separate string lists.
	 */
	public static class LeagueBean {
		public String plate_id;
		public String post_id;
		public int memberid;
		public String title;
		public String nick;
		public String photo;
		public int pv;
		public int likeCount;
		public int replys;
		public int recommend;
		public int reply_date;
		public int createdatetime;
		public int pic_count;
		public List<String> coverPics;
		public List<String> cover;
		public List<String> thumbnail;
		public String exltPlateUrl;
	}
}
