/*
 * Describes an ad bar: AdBarsEntity gives the bar's width and height and a list of AdEntity items,
 * each with image, link, status, weight and source flags. The outer toString prints adBars, which
 * prints each ad in turn.
 */
package com.ralvodor.bean;

import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class DiscoveryBannerBean extends BaseBean {
	public AdBarsEntity adBars;

	@Override
	public String toString() {
		return "DiscoveryBannerBean{" +
				"adBars=" + adBars +
				'}';
	}

	public static class AdBarsEntity {
		public int height;
		public int width;
		public List<AdEntity> ads;

		@Override
		public String toString() {
			return "AdBarsEntity{" +
					"height=" + height +
					", width=" + width +
					", ads=" + ads +
					'}';
		}

		/**
		 * isWlkAd and isBeiyeAd mark the ad's source; beiyeAdBean holds the related
		 * BeiyeAdBean.ImpBean.
		 */
		public static class AdEntity {
			public int id;
			public int width;
			public int height;
			public String pic;
			public String url;
			public int status;
			public int weight;
			public boolean isWlkAd;
			public boolean isBeiyeAd;

			public BeiyeAdBean.ImpBean beiyeAdBean;

			public List<String> cm;

			/**
			 * Prints isWlkAd but not isBeiyeAd or beiyeAdBean.
			 */
			@Override
			public String toString() {
				return "AdEntity{" +
						"id=" + id +
						", width=" + width +
						", height=" + height +
						", pic='" + pic + '\'' +
						", url='" + url + '\'' +
						", status=" + status +
						", weight=" + weight +
						", isWlkAd=" + isWlkAd +
						", cm=" + cm +
						'}';
			}
		}
	}
}
