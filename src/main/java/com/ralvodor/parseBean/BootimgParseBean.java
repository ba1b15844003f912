/*
 * Launch-screen response holding a list of boot images or videos with size and countdown, logo and
 * bottom image URLs, and a third-party ad block. The ad block's tracking URLs are grouped by
 * integer key. Separate fields hold a single ad's id, jump URL and DSP data.
 */
package com.ralvodor.parseBean;

import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 启动页 bean
 */
public class BootimgParseBean extends BaseBean {
	public List<Bootimg> bootimg;
	public String bootLogoUrl;
	public String bootBottomUrl;
	public Inmobi inmobi;					// 第三方广告

    // 自同一条广告
    public String bootId;                   // 开机图编号
    public String bootJumpUrl;              // 跳转地址
    public DspDataBean dspData;             // DSP 数据

	@Override
	public String toString() {
		// The printout covers only the image list and the two URLs; inmobi, bootId, bootJumpUrl
		// and dspData are left out.
		return "BootimgParseBean{" +
				"bootimg=" + bootimg +
				", bootLogoUrl='" + bootLogoUrl + '\'' +
				", bootBottomUrl='" + bootBottomUrl + '\'' +
				'}';
	}

	public static class Bootimg implements Serializable {
		public String cover;// 图片链接
		public String title;// 标题
		public String url;// 跳转链接
		public String ad_id;// 广告id
		public int    height;
		public int    width;
        public int    countdown;// 倒计时时间
        public int    media_type;// 0：图片，1：视频

		@Override
		public String toString() {
			return "Bootimg{" +
					"cover='" + cover + '\'' +
					", title='" + title + '\'' +
					", url='" + url + '\'' +
					", ad_id='" + ad_id + '\'' +
					", height=" + height +
					", width=" + width +
					", countdown=" + countdown +
					", media_type=" + media_type +
					'}';
		}
	}

	public static class Inmobi implements Serializable{
		public String url;
		/**
		 * Each integer key maps to its own list of tracking URLs, so one key can carry several
		 * URLs.
		 */
		public HashMap<Integer,InmobiUrlBean> eventTracking;
		public String width;
		public String height;
		public String landingPage;
		public boolean openExternal;
	}

	public static class InmobiUrlBean implements Serializable{
		public List<String> urls;
	}
}
