/*
 * Fetches, persists and answers questions about the remote ad configuration. saveConfig parses the
 * JSON into a DspConfigBean kept in a static cache and writes the raw text to LocalPrefs.
 * getConfig serves the cache or rebuilds it from LocalPrefs. Each is...Enabled check first
 * requires the "beiliao" channel and then a flag equal to 1 in the config. The loading, showing,
 * ready and paused flags are plain static booleans with no logic of their own here.
 */
package com.ralvodor.other.ad;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.GsonUtil;

import prefs.LocalPrefs;

public class DspAdSwitch {

    private static String configKey = "com.ralvodor.other.ad.DspAdConfig";//广告配置key
    private static DspConfigBean configCache;//广告配置缓存
    private static boolean loadingFlag;//加载标志
    private static boolean showingFlag;//展示标志
    private static boolean readyFlag;//准备数据标志
    private static boolean pausedFlag;//暂停标志
    private static String lastRawConfig;

    /**
     * 请求广告配置
     */
    public static void requestConfig(HttpCallback callback) {
        // The response goes only to the caller's callback and nothing here stores it; the checks
        // below read only what saveConfig has stored.
        RequestParam param = new RequestParam();
        param.setHandleResult(false);//不做一些全局消息处理(错误退出等)
        //超时
        param.setTimeout(5000L);
        ApiClient.getInstance().postApi3(R.string.coldboot_adConfig, param, callback);
    }

    /**
     * 保存广告配置
     */
    public static void saveConfig(String json) {
        // The cache is replaced first, even by a null parse result, while the raw text is still
        // written. A null cache makes the next getConfig parse the stored text again.
        configCache = GsonUtil.fromJson(json, DspConfigBean.class);
        LocalPrefs.putString(configKey, json);

    }

    public static DspConfigBean getConfig() {
        if (configCache != null) {
            return configCache;
        }
        // Before any saveConfig there is only the empty default to parse. A null result is not
        // cached, so later calls read LocalPrefs again, and meanwhile the checks below answer
        // false.
        String json = LocalPrefs.getString(configKey, "");
        configCache = GsonUtil.fromJson(json, DspConfigBean.class);
        return configCache;
    }

    private static boolean isSelfChannel(String from) {
        // The comparison ignores case, and a null channel gives false, so every ad check is off
        // outside this channel.
        return "beiliao".equalsIgnoreCase(from);
    }

    /**
     * 推荐页是否有广告banner
     */
    public static boolean isFeedBannerEnabled(String from) {
        if (!isSelfChannel(from)) {
            return false;
        }
        DspConfigBean config = getConfig();
        // The flags are ints: only exactly 1 turns a slot on, and a missing config counts as off.
        return config != null && config.hasAdFeedBanner == 1;
    }


    public static boolean isLoadingFlag() {
        return loadingFlag;
    }

    public static void setLoadingFlag(boolean loadingFlag) {
        DspAdSwitch.loadingFlag = loadingFlag;
    }

    public static boolean isFeedListEnabled(String from) {
        if (!isSelfChannel(from)) {
            return false;
        }
        DspConfigBean config = getConfig();
        return config != null && config.hasAdFeedList == 1;
    }

    public static boolean isShowingFlag() {
        return showingFlag;
    }

    public static void setShowingFlag(boolean showingFlag) {
        DspAdSwitch.showingFlag = showingFlag;
    }

    /**
     * 儿童页是否显示banner广告
     */
    public static boolean isTeachChildBannerEnabled(String from) {
        if (!isSelfChannel(from)) {
            return false;
        }
        DspConfigBean config = getConfig();
        return config != null && config.hasAdTeachChildBanner == 1;
    }

    /**
     * 儿童页是否显示信息流广告
     */
    public static boolean isTeachChildListEnabled(String from) {
        if (!isSelfChannel(from)) {
            return false;
        }
        DspConfigBean config = getConfig();
        return config != null && config.hasAdTeachChildList == 1;
    }

    public static boolean isPausedFlag() {
        return pausedFlag;
    }

    public static void setPausedFlag(boolean pausedFlag) {
        DspAdSwitch.pausedFlag = pausedFlag;
    }

    /**
     * 我的页面是否显示banner广告
     */
    public static boolean isMyPageBannerEnabled(String from) {
        if (!isSelfChannel(from)) {
            return false;
        }
        DspConfigBean config = getConfig();
        return config != null && config.hasAdMyPageBanner == 1;
    }

    /**
     * 是否准备好数据
     */
    public static boolean isReadyFlag() {
        return readyFlag;
    }

    public static void setReadyFlag(boolean readyFlag) {
        DspAdSwitch.readyFlag = readyFlag;
    }

    /**
     * 是否有启动页广告
     */
    public static boolean isStartUpEnabled(String from) {
        if (!isSelfChannel(from)) {
            return false;
        }
        DspConfigBean config = getConfig();
        return config != null && config.hasAdStartUp == 1;
    }

    public static boolean isArticleSmallPhotoEnabled(String from) {
        if (!isSelfChannel(from)) {
            return false;
        }
        DspConfigBean config = getConfig();
        return config != null && config.hasAdArticleSmallPhoto == 1;
    }

    public static boolean isArticleBigPhotoEnabled(String from) {
        if (!isSelfChannel(from)) {
            return false;
        }
        DspConfigBean config = getConfig();
        return config != null && config.hasAdArticleBigPhoto == 1;
    }
}
