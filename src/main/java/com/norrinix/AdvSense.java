/*
 * Holds one ad source of an ad position. It carries the row fields as the server's text,
 * per-source display configs parsed from JSON, package configs, and a few marks set while
 * requesting: the new-user flag, the owning position and the strategy. The static parse methods
 * each read one key of a fastjson object into the matching field, appending to the lists.
 * toContentValues turns the object back into a reaper_adv_sense row.
 */
package com.norrinix;

import android.content.ContentValues;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad source of an ad position in the aggregator's config (a row of reaper_adv_sense): the
 * network, its app and position ids and the source's own show rules.
 */
public class AdvSense {
    /**
     * Private with accessor methods, unlike the other row fields, but written to the pos_id column
     * like them.
     */
    private String posId;
    public String adsName;
    public String adsAppId;
    public String adsAppKey;
    public String adsPosId;
    public String adsenseUniId;
    /**
     * Numbers and switches alike are kept as strings that callers must parse; a missing value
     * stays null.
     */
    public String priority;
    public String adShowDay;
    public String adShowInterval;

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    /** Set by AdvPos.addRequest while the user is within the position's new-user protection days. */
    private boolean newUser;
    private AdvPos advPos;
    private String strategy;

    /**
     * One-way: nothing here clears the flag once it is set.
     */
    public void markNewUser() {
        newUser = true;
    }

    public void setAdvPos(AdvPos advPos) {
        this.advPos = advPos;
    }

    /** The request strategy of the position's policy. */
    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    // The rest of a reaper_adv_sense row, kept as the text the config server sent.
    public String directPkgName;
    public String adsAdvType;
    public String expireTime;
    public String wei;
    public String silentInstall;
    public String silentOpen;
    public String maxAdvNum;
    public String advSizeType;
    public String advRealSize;
    public String jxAdvCategories;
    public String adn;
    public String appDetailPageOpen;
    public String appDetailPageDownload;
    public String autoDownloadShowDay;
    public String autoDownloadShowHour;
    public String autoDownloadShowSecond;
    public String isGua;
    public String csjSiInterval;
    public String adDownload;
    public String basePrice;
    public String supportShake;
    public String adsenseCacheEnable;

    /** The source's own display configs, read from their JSON columns. */
    public List<OpenAdConfig> openConfs = new ArrayList<>();
    public List<InteractAdConfig> insertConfs = new ArrayList<>();
    public List<VideoAdConfig> videoConfs = new ArrayList<>();
    public BannerConfig bannerConf;
    public OpenButtonConfig openBtnConf;
    public InterstitialConfig interstitialConf;

    /** The source's request-cache switch (adsense_cache_enable) is on when the config sends "1". */
    public boolean isEnabled() {
        // Exact match only: null, "0", "true" and " 1" all count as off.
        return "1".equals(adsenseCacheEnable);
    }

    /** Per-package install/open settings of this source (rows of reaper_pkg_config). */
    private List<AdConfigItem> pkgConfigs;

    /**
     * The list is created on the first add, and items are appended without any duplicate check.
     */
    public void addPkgConfig(AdConfigItem item) {
        if (pkgConfigs == null) {
            pkgConfigs = new ArrayList<>();
        }
        pkgConfigs.add(item);
    }

    /**
     * Null until the first addPkgConfig, and after that the live list, so a caller's changes
     * change this source.
     */
    public List<AdConfigItem> getPkgConfigs() {
        return pkgConfigs;
    }

    public static void parseOpenConfs(AdvSense sense, JSONObject conf) {
        // conf must not be null. A missing key gives a null array, which the loop condition treats
        // as empty. Each parsed entry is appended, so parsing the same conf twice doubles the
        // list.
        JSONArray array = conf.getJSONArray(AdvPos.OPEN_CONFS);
        for (int i = 0; array != null && i < array.size(); i++) {
            sense.openConfs.add(OpenAdConfig.parse(array.getJSONObject(i)));
        }
    }

    public static void parseInsertConfs(AdvSense sense, JSONObject conf) {
        // Same pattern as parseOpenConfs with the INSERT_CONFS key; the entries go into
        // insertConfs and are stored later as interact_template_confs.
        JSONArray array = conf.getJSONArray(AdvPos.INSERT_CONFS);
        for (int i = 0; array != null && i < array.size(); i++) {
            sense.insertConfs.add(InteractAdConfig.parse(array.getJSONObject(i)));
        }
    }

    public static void parseVideoConfs(AdvSense sense, JSONObject conf) {
        // Same pattern with VIDEO_CONFS into videoConfs, stored later as reward_video_confs.
        JSONArray array = conf.getJSONArray(AdvPos.VIDEO_CONFS);
        for (int i = 0; array != null && i < array.size(); i++) {
            sense.videoConfs.add(VideoAdConfig.parse(array.getJSONObject(i)));
        }
    }

    public static void parseBannerConf(AdvSense sense, JSONObject conf) {
        JSONObject json = conf.getJSONObject(AdvPos.BANNER_CONF);
        // An absent key leaves the current bannerConf as it was rather than clearing it.
        if (json != null) {
            sense.bannerConf = BannerConfig.parse(json);
        }
    }

    public static void parseOpenBtnConf(AdvSense sense, JSONObject conf) {
        // As with the banner config, an absent key keeps any earlier value.
        JSONObject json = conf.getJSONObject(AdvPos.OPEN_BTN_CONF);
        if (json != null) {
            sense.openBtnConf = OpenButtonConfig.parse(json);
        }
    }

    public static void parseInterstitialConf(AdvSense sense, JSONObject conf) {
        // As with the banner config, an absent key keeps any earlier value.
        JSONObject json = conf.getJSONObject(AdvPos.INTERSTITIAL_CONF);
        if (json != null) {
            sense.interstitialConf = InterstitialConfig.parse(json);
        }
    }

    /** The reaper_adv_sense row; the config lists are stored as JSON text under their column names. */
    public ContentValues toContentValues() {
        // newUser, advPos, strategy and pkgConfigs are not columns of this row and are left out.
        ContentValues cv = new ContentValues();
        // String fields are put as they are, so a null field becomes a NULL column value.
        cv.put("pos_id", posId);
        cv.put("adsense_uni_id", adsenseUniId);
        cv.put("ads_name", adsName);
        cv.put("direct_pkg_name", directPkgName);
        cv.put("ads_adv_type", adsAdvType);
        cv.put("expire_time", expireTime);
        cv.put("priority", priority);
        cv.put("wei", wei);
        cv.put("silent_install", silentInstall);
        cv.put("silent_open", silentOpen);
        cv.put("ads_appid", adsAppId);
        cv.put("ads_app_key", adsAppKey);
        cv.put("ads_posid", adsPosId);
        cv.put("max_adv_num", maxAdvNum);
        cv.put("adv_size_type", advSizeType);
        cv.put("adv_real_size", advRealSize);
        cv.put("jx_adv_categories", jxAdvCategories);
        cv.put("adn", adn);
        cv.put("ad_show_day", adShowDay);
        cv.put("ad_show_interval", adShowInterval);
        cv.put("app_detail_page_open", appDetailPageOpen);
        cv.put("app_detail_page_download", appDetailPageDownload);
        cv.put("auto_download_show_day", autoDownloadShowDay);
        cv.put("auto_download_show_hour", autoDownloadShowHour);
        cv.put("auto_download_show_second", autoDownloadShowSecond);
        cv.put("is_gua", isGua);
        cv.put("csj_si_interval", csjSiInterval);
        cv.put("ad_download", adDownload);
        cv.put("base_price", basePrice);
        cv.put("support_shake", supportShake);
        cv.put("adsense_cache_enable", adsenseCacheEnable);
        // Each list is written with ArrayList.toString, which puts its elements' toString values
        // in brackets separated by ", "; an empty list gives "[]".
        cv.put("open_confs", openConfs.toString());
        cv.put("interact_template_confs", insertConfs.toString());
        cv.put("reward_video_confs", videoConfs.toString());
        // A missing single config leaves its key out instead of putting null. An update through
        // these values then keeps the stored column unchanged, and an insert gets the column's
        // default.
        if (bannerConf != null) {
            cv.put("banner_conf", bannerConf.toString());
        }
        if (openBtnConf != null) {
            cv.put("open_btn_conf", openBtnConf.toString());
        }
        if (interstitialConf != null) {
            cv.put("interstitial_conf", interstitialConf.toString());
        }
        return cv;
    }
}
