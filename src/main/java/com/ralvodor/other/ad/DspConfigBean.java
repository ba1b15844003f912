/*
 * Data holder for the ad configuration read by DspAdSwitch. The has* ints act as switches, and
 * DspAdSwitch treats only 1 as on. It also carries timings, a list of supported ad companies and
 * popup ad data. A nested bean holds the app credentials, request settings and per-slot ad ids for
 * one ad provider.
 */
package com.ralvodor.other.ad;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.List;

public class DspConfigBean extends BaseBean {
    public int hasAdStartUp;//是否有启动页广告
    /**
     * Both start-ad durations default to 3000 ms and keep that value when nothing overwrites them.
     */
    public int maxLoadStartAdMillis = 3000; //启动广告最大加载时长
    public int showStartAdMillis = 3000; //启动广告最小显示时长
    public int hasAdTeachChildBanner;//儿童列表是否有banner广告
    public int hasAdTeachChildList;//儿童列表是否有信息流广告
    public int hasAdMyPageBanner;//我的页面是否有banner广告
    public int hasAdFeedBanner;//推荐页是否有banner广告
    public int hasAdFeedList;//推荐页是否有信息流广告
    public int hasAdArticleSmallPhoto;//文章是否有小图广告
    public int hasAdArticleBigPhoto;//文章是否有大图广告
    public int hotStartAdIntervalTime;//热启动广告间隔时间
    public List<String> supportAdCompanyName;//支持的广告公司列表
    public String feedListAdIcon; //信息流广告icon
    public String feedListAdUserName; //信息流广告Name
    public String defaultTab; //默认tab
    public PopupAdBean popupAd; //弹广告配置
    public BayescomConfigBean bayescomConfig;

    public static class PopupAdBean implements Serializable {
        public int adId;
        public String adImg;
        public String adUrl;
    }

    public static class BayescomConfigBean implements Serializable {
        public String appId;
        public String appKey;
        public String beiyescomRequestUrl;
        /**
         * The timeout is a string, so callers must convert it before using it as a number.
         */
        public String beiyescomRequestTimeoutMillis;
        public String startUpAdId;
        public String teachChildBannerAdId;
        public String teachChildListAdId;
        public String myPageBannerAdId;
        public String feedBannerAdId;
        public String feedListAdId;
        public String articleSmallPhotoAdId;
        public String articleBigPhotoAdId;
    }
}
