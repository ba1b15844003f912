/*
 * Banner reply with integer width and height, an optional DspDataBean and a list of Serializable
 * BannerBean entries. Each entry has a cover, url, title, its own size, an ad id, an isWlkAd flag
 * and a cm string list.
 */
package com.ralvodor.parseBean;

import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ParentBannersParseBean extends BaseBean{
	
	public int width;
	public int height;

    public DspDataBean dspData;

	public List<BannerBean> banner;

	@Override
	public String toString() {
		// Prints only the banner list, leaving out the sizes and dspData.
		return "ParentBannersParseBean{" +
				"banner=" + banner +
				'}';
	}

	public static class BannerBean implements Serializable{
		public String cover;
		public String url;
		public String title;
        public int width;
        public int height;
        public int ad_id;
        public boolean isWlkAd;
		public List<String> cm;

		@Override
		public String toString() {
			return "BannerBean{" +
					"cover='" + cover + '\'' +
					", url='" + url + '\'' +
					", title='" + title + '\'' +
					", width=" + width +
					", height=" + height +
					", ad_id=" + ad_id +
					", isWlkAd=" + isWlkAd +
					", cm=" + cm +
					'}';
		}
	}
}
