/*
 * Holds one ad position's configuration. parse copies string settings out of a fastjson object,
 * then fills the nested open, insert, video, banner, button and interstitial configs and the
 * policy. The raw strings are kept as received, and the getters turn them into numbers, booleans
 * or non-null strings with fallbacks; some of these consult device system properties when AdLog
 * debug or test flags are set. getShakeSensitivity, isDirectReq, isNativeRender and
 * isShowWithSelfActivity also overwrite the field they read, so later output shows the new value.
 * toContentValues and toReaperJson write the state back out, and addRequest stamps loaders with
 * this position's id, new-user state and policy strategy.
 */
package com.norrinix;

import android.content.ContentValues;
import android.text.TextUtils;

import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位初始化对象
 */
public class AdvPos {

    /**
     * 广告位id
     */
    public String posId;
    /**
     * 广告类型
     */
    public String advType;
    /**
     * 视频静音配置
     */
    public String isMute;
    /**
     * 缓存开始配置
     */
    public String adCacheEnable;
    /**
     * 策略
     */
    public String adExposure;
    /**
     * 失败重试次数
     */
    public String cmnCount;
    /**
     * 广告配置请求超时时间
     */
    public String cmTimeout;
    /**
     * 广告请求超时时间
     */
    public String adTimeout;
    /**
     * 新用户保护期
     */
    public String newProtectDay;
    /**
     * 摇一摇灵敏度
     */
    public String shakeSensitivity;
    /**
     * 广告策略id
     */
    public String policyId;
    /**
     * 开屏逻辑版本
     */
    public String openSplashType;
    /**
     * 渲染模式，全局开关
     */
    public String renderSuccessWithLoadImage;

    /**
     * Raw value from skip_btn_pos; getSkipBtnPos hands out "" in place of null or empty, and the
     * same holds for skipBtnSize and showOpenCd.
     */
    public String skipBtnPos;

    public String skipBtnSize;

    public String showOpenCd;

    /**
     * parse reads these three from icon_pos, icon_size and icon_style, but toContentValues writes
     * them under splash_float_icon_ names, while toReaperJson keeps the icon_ keys.
     */
    public String iconPos;
    public String iconSize;
    public String iconStyle;

    /**
     * 广告请求顺序
     */
    public String advReqOrder;

    /**
     * isDirectReq treats null or empty as true; only a non-empty value other than "1" turns it
     * off.
     */
    public String directReq;

    /**
     * Kept as strings. The getShow getters parse them to int, giving 0 for null or non-numeric
     * text, and hasShowLimit is true when any of the three is above 0.
     */
    public String showHours;
    public String showDays;
    public String showInterval;

    /**
     * 是否是新用户
     */
    public String newUserFlag;

    /**
     * Follows the same rule as directReq: in isShowWithSelfActivity, null or empty means true, and
     * otherwise only "1" is true.
     */
    public String showWithSelfActivity;

    /**
     * 开屏、插屏、视频位配置
     */
    public List<OpenAdConfig> openConfs = new ArrayList<>();
    /**
     * Like openConfs, these start empty and are never reassigned in this class, so both output
     * methods call toString on them without a null check; the parse helpers append to them in
     * array order.
     */
    public List<InteractAdConfig> insertConfs = new ArrayList<>();
    public List<VideoAdConfig> videoConfs = new ArrayList<>();

    /**
     * banner位配置
     */
    public BannerConfig bannerConf;
    /**
     * 开屏位按钮配置
     */
    public OpenButtonConfig openBtnConf;
    /**
     * 插屏位全局配置
     */
    public InterstitialConfig interstitialConf;
    /**
     * 广告策略
     */
    public PositionPolicy policy;

    /**
     * Stays null until addRequest gets its first non-null loader, so getLoaders can return null.
     */
    public List<AdvSense> loaders;

    /**
     * These keys are shared by parse, toContentValues and toReaperJson, so renaming one changes
     * both the JSON field read and the key written, except where toContentValues uses its own
     * literal names.
     */
    public static final String POS_ID_KEY = "pos_id";
    public static final String ADV_TYPE_KEY = "adv_type";
    public static final String IS_MUTE_KEY = "is_mute";
    public static final String ADV_CACHE_ENABLE_KEY = "adv_cache_enable";
    public static final String ADV_EXPOSURE_KEY = "adv_exposure";
    public static final String CMN_KEY = "cmn";
    public static final String CM_TO_KEY = "cm_to";
    public static final String AD_TO_KEY = "ad_to";
    public static final String NEW_PROTECT_DAY_KEY = "new_protect_day";
    public static final String POLICY_ID_KEY = "policy_id";
    public static final String OST_KEY = "ost";
    public static final String POL_KEY = "pol";
    public static final String SKIP_BTN_POS_KEY = "skip_btn_pos";
    public static final String SKIP_BTN_SIZE_KEY = "skip_btn_size";
    public static final String SHOW_OPEN_CD_KEY = "show_open_cd";
    public static final String ICON_POS_KEY = "icon_pos";
    public static final String ICON_SIZE_KEY = "icon_size";
    public static final String ICON_STYLE_KEY = "icon_style";
    public static final String ADV_REQ_ORDER_KEY = "adv_req_order";
    public static final String SHOW_HOURS_KEY = "show_hours";
    public static final String SHOW_DAYS_KEY = "show_days";

    public static final String SHOW_INTERVAL_KEY = "show_interval";

    /**
     * Both output methods write this key from newUserFlag, but parse never reads it, so
     * newUserFlag stays null after parse unless it is assigned directly.
     */
    public static final String IS_NEW_USER = "is_new_user";

    public static final String RENDER_SUCCESS_WITH_LOAD_IMAGE = "render_success_with_load_image";

    /**
     * 广告模式
     */
    public static final String DRAW_FEED_EXPRESS = "draw_feed_express";
    public static final String NATIVE_DRAW_FEED = "native_draw_feed";
    /**
     * VALUE_ONE_A is the "1" that isNewUser and isNativeRender compare against; isNativeRender
     * also stores it into the field when that is empty.
     */
    public static final String VALUE_ONE_A = "1";
    public static final String VALUE_TWO_A = "2";

    public static final String FULLSCREEN_VIDEO_AD = "fullscreen_videoAd";
    /**
     * VALUE_ONE_B is the "1" that isDirectReq and isShowWithSelfActivity compare against.
     */
    public static final String VALUE_ONE_B = "1";
    public static final String VALUE_TWO_B = "2";

    public static final String NATIVE_EXPRESS = "native_express";
    public static final String VALUE_ONE_C = "1";
    public static final String VALUE_TWO_C = "2";

    /**
     * 默认值
     */
    public static final String VALUE_ZERO = "0";

    /**
     * 视频播放静音
     */
    public static final String VALUE_ONE_D = "1";

    public static final String VALUE_ONE_E = "1";
    public static final String VALUE_TWO_E = "2";

    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    /**
     * 开屏、插屏
     */
    public static final String OPENAPP_ADV = "openapp_adv";
    public static final String INSERT_ADV = "insert_adv";
    public static final String INTERSTITIAL_CONF = "interstitial_conf";

    /**
     * banner广告
     */
    public static final String BANNER_ADV = "banner_adv";

    /**
     * 视频激励
     */
    public static final String VIDEO_ADV = "video_adv";
    public static final int DEFAULT_COUNT = 8;

    public static final long DEFAULT_ZERO_LONG = 0;

    /**
     * 广告请求顺序
     */
    public static final String ORDER_KEY = "ORDER";
    /**
     * isProbabilityFirst compares getAdRequestOrder with PROBABILITY_KEY and getExposureType with
     * FIRST_KEY; both must match exactly, case included.
     */
    public static final String PROBABILITY_KEY = "PROBABILITY";
    public static final String FIRST_KEY = "first";
    public static final String LOOP_KEY = "loop";


    /**
     * 摇一摇灵敏度
     */
    public static final String SHAKE_SENSITIVITY = "shake_sensitivity";
    /**
     * 自身activity添加view
     */
    public static final String SHOW_WITH_SELF_ACTIVITY = "show_with_self_activity";
    /**
     * 直接请求广告
     */
    public static final String DIRECT_REQ = "direct_req";
    public static final String ORIGINAL_ADV = "original_adv";
    public static final String TIPS_ADV = "tips_adv";
    /**
     * Each of these keys names the nested JSON that parse reads and is also the key under which
     * both output methods write that config's string form.
     */
    public static final String OPEN_CONFS = "open_confs";
    public static final String BANNER_CONF = "banner_conf";
    public static final String OPEN_BTN_CONF = "open_btn_conf";

    /**
     * 默认灵敏度
     */
    public static final int DEFAULT_SENSITIVITY = 15;

    public static final String MIN_GUARANTEE_POS = "min_guarantee_pos";
    public static final String GUARANTEE_BLACK_POSIDS = "guarantee_black_posids";
    /**
     * parseInsertConfs and parseVideoConfs read these keys and toReaperJson writes them, but
     * toContentValues stores the two lists as interact_template_confs and reward_video_confs
     * instead.
     */
    public static final String INSERT_CONFS = "insert_confs";
    public static final String VIDEO_CONFS = "video_confs";

    /**
     * 解析广告位json
     *
     * @param posConf 广告位配置
     * @return 广告位对象
     */
    public static AdvPos parse(JSONObject posConf) {

        AdvPos pos = new AdvPos();

        // fastjson getString yields null for an absent key, so a missing setting leaves its field
        // null, and the getters below supply the defaults.
        pos.posId = posConf.getString(POS_ID_KEY);
        pos.advType = posConf.getString(ADV_TYPE_KEY);
        pos.isMute = posConf.getString(IS_MUTE_KEY);
        pos.adCacheEnable = posConf.getString(ADV_CACHE_ENABLE_KEY);
        pos.adExposure = posConf.getString(ADV_EXPOSURE_KEY);
        pos.cmnCount = posConf.getString(CMN_KEY);
        pos.cmTimeout = posConf.getString(CM_TO_KEY);
        pos.adTimeout = posConf.getString(AD_TO_KEY);
        pos.newProtectDay = posConf.getString(NEW_PROTECT_DAY_KEY);
        pos.policyId = posConf.getString(POLICY_ID_KEY);
        pos.openSplashType = posConf.getString(OST_KEY);
        // The pol object is passed to PositionPolicy.parse as getJSONObject returns it, which is
        // null when the key is absent.
        pos.policy = PositionPolicy.parse(posConf.getJSONObject(POL_KEY));
        pos.skipBtnPos = posConf.getString(SKIP_BTN_POS_KEY);
        pos.skipBtnSize = posConf.getString(SKIP_BTN_SIZE_KEY);
        pos.showOpenCd = posConf.getString(SHOW_OPEN_CD_KEY);
        pos.iconPos = posConf.getString(ICON_POS_KEY);
        pos.iconSize = posConf.getString(ICON_SIZE_KEY);
        pos.iconStyle = posConf.getString(ICON_STYLE_KEY);
        pos.advReqOrder = posConf.getString(ADV_REQ_ORDER_KEY);
        pos.showHours = posConf.getString(SHOW_HOURS_KEY);
        pos.showDays = posConf.getString(SHOW_DAYS_KEY);
        pos.showInterval = posConf.getString(SHOW_INTERVAL_KEY);
        pos.renderSuccessWithLoadImage = posConf.getString(RENDER_SUCCESS_WITH_LOAD_IMAGE);
        pos.directReq = posConf.getString(DIRECT_REQ);
        pos.showWithSelfActivity = posConf.getString(SHOW_WITH_SELF_ACTIVITY);
        pos.shakeSensitivity = posConf.getString(SHAKE_SENSITIVITY);

        // The nested configs are parsed after the scalars. Each helper sets only its own field,
        // and the list helpers append, so running them twice on one instance duplicates entries.
        parseOpenConfs(pos, posConf);
        parseInsertConfs(pos, posConf);
        parseVideoConfs(pos, posConf);
        parseBannerConf(pos, posConf);
        parseOpenBtnConf(pos, posConf);
        parseInterstitialConf(pos, posConf);

        return pos;
    }

    /**
     * Leaves bannerConf null when banner_conf is absent, which is why both output methods check it
     * before use.
     */
    public static void parseBannerConf(AdvPos pos, JSONObject posConf) {
        JSONObject bannerConfJson = posConf.getJSONObject(BANNER_CONF);
        if (bannerConfJson != null) {
            pos.bannerConf = BannerConfig.parse(bannerConfJson);
        }
    }

    /**
     * Appends one InteractAdConfig per element, in array order; when insert_confs is absent the
     * list is left unchanged, which means empty on a new instance.
     */
    public static void parseInsertConfs(AdvPos pos, JSONObject posConf) {
        JSONArray insertConfsJson = posConf.getJSONArray(INSERT_CONFS);
        if (insertConfsJson != null) {
            int size = insertConfsJson.size();
            JSONObject confs = null;
            for (int i = 0; i < size; i++) {
                confs = insertConfsJson.getJSONObject(i);
                InteractAdConfig config =  InteractAdConfig.parse(confs);
                pos.insertConfs.add(config);
            }
        }
    }

    /**
     * Uses the same loop as parseInsertConfs, building VideoAdConfig entries from video_confs.
     */
    public static void parseVideoConfs(AdvPos pos, JSONObject posConf) {
        JSONArray videoConfsJson = posConf.getJSONArray(VIDEO_CONFS);
        if (videoConfsJson != null) {
            int size = videoConfsJson.size();
            JSONObject confs = null;
            for (int i = 0; i < size; i++) {
                confs = videoConfsJson.getJSONObject(i);
                VideoAdConfig config =  VideoAdConfig.parse(confs);
                pos.videoConfs.add(config);
            }
        }
    }

    /**
     * Uses the same loop again, building OpenAdConfig entries from open_confs into openConfs.
     */
    public static void parseOpenConfs(AdvPos pos, JSONObject posConf) {
        JSONArray openConfsJson = posConf.getJSONArray(OPEN_CONFS);
        if (openConfsJson != null) {
            int size = openConfsJson.size();
            JSONObject confs = null;
            for (int i = 0; i < size; i++) {
                confs = openConfsJson.getJSONObject(i);
                OpenAdConfig config =  OpenAdConfig.parse(confs);
                pos.openConfs.add(config);
            }
        }
    }

    /**
     * interstitialConf stays null when interstitial_conf is absent.
     */
    public static void parseInterstitialConf(AdvPos pos, JSONObject posConf) {
        JSONObject interstitialConfJson = posConf.getJSONObject(INTERSTITIAL_CONF);
        if (interstitialConfJson != null) {
            pos.interstitialConf = InterstitialConfig.parse(interstitialConfJson);
        }
    }

    /**
     * openBtnConf stays null when open_btn_conf is absent.
     */
    public static void parseOpenBtnConf(AdvPos pos, JSONObject posConf) {
        JSONObject openBtnConfJson = posConf.getJSONObject(OPEN_BTN_CONF);
        if (openBtnConfJson != null) {
            pos.openBtnConf = OpenButtonConfig.parse(openBtnConfJson);
        }
    }

    /**
     * Example: showHours "2" with the other two null gives 2, 0 and 0, so the result is true; all
     * three null gives false. A negative value such as "-1" does not count as a limit.
     */
    public boolean hasShowLimit() {
        return getShowHours() > 0 || getShowDays() > 0 || getShowInterval() > 0;
    }

    /**
     * The row is built from the raw strings, not from the defaulted getter values, so null fields
     * go in as null. The banner, button, interstitial and policy entries are left out entirely
     * when null rather than written empty.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(POS_ID_KEY, this.posId);
        cv.put(ADV_TYPE_KEY, this.advType);
        cv.put(IS_MUTE_KEY, this.isMute);
        cv.put(ADV_CACHE_ENABLE_KEY, this.adCacheEnable);
        cv.put(ADV_EXPOSURE_KEY, this.adExposure);
        cv.put(CMN_KEY, this.cmnCount);
        cv.put(CM_TO_KEY, this.cmTimeout);
        cv.put(AD_TO_KEY, this.adTimeout);
        cv.put(NEW_PROTECT_DAY_KEY, this.newProtectDay);
        cv.put(POLICY_ID_KEY, this.policyId);
        cv.put(SKIP_BTN_POS_KEY, this.skipBtnPos);
        cv.put(SKIP_BTN_SIZE_KEY, this.skipBtnSize);
        cv.put(SHOW_OPEN_CD_KEY, this.showOpenCd);
        cv.put(OST_KEY, this.openSplashType);
        // These key names differ from the icon_ keys that parse reads.
        cv.put("splash_float_icon_pos", this.iconPos);
        cv.put("splash_float_icon_size", this.iconSize);
        cv.put("splash_float_icon_style", this.iconStyle);
        cv.put(ADV_REQ_ORDER_KEY, this.advReqOrder);
        cv.put(SHOW_HOURS_KEY, this.showHours);
        cv.put(SHOW_DAYS_KEY, this.showDays);
        cv.put(SHOW_INTERVAL_KEY, this.showInterval);
        cv.put(IS_NEW_USER, this.newUserFlag);
        cv.put(RENDER_SUCCESS_WITH_LOAD_IMAGE, this.renderSuccessWithLoadImage);
        cv.put(DIRECT_REQ, this.directReq);
        cv.put(SHOW_WITH_SELF_ACTIVITY, this.showWithSelfActivity);
        cv.put(SHAKE_SENSITIVITY, this.shakeSensitivity);
        // ArrayList.toString joins each element's toString inside brackets, so an empty list is
        // stored as "[]".
        cv.put(OPEN_CONFS, openConfs.toString());
        cv.put("interact_template_confs", insertConfs.toString());
        cv.put("reward_video_confs", videoConfs.toString());
        if (bannerConf != null) {
            cv.put(BANNER_CONF, bannerConf.toString());
        }
        if (this.openBtnConf != null) {
            cv.put(OPEN_BTN_CONF,
                    this.openBtnConf.toString());
        }

        if (this.interstitialConf != null) {
            cv.put(INTERSTITIAL_CONF,
                    this.interstitialConf.toString());
        }

        if (this.policy != null) {
            // The policy is written with toJsonString, unlike the other nested configs, which use
            // toString.
            cv.put(POL_KEY, this.policy.toJsonString());
        }

        return cv;
    }

    /**
     * Returns the part of adExposure before the first colon, or the whole string when there is no
     * colon. For example, "first:3" gives "first", "loop" gives "loop" and null gives null.
     */
    public String getExposureType() {
        if (adExposure == null) {
            return null;
        }
        int exposure = adExposure.indexOf(':');
        if (exposure == -1) {
            return adExposure;
        }
        return adExposure.substring(0, exposure);
    }

    /**
     * This and the string getters below map null and empty to "", so callers never receive null.
     */
    public String getOst() {
        if (TextUtils.isEmpty(openSplashType)) {
            return "";
        }
        return openSplashType;
    }

    public String getPolicyId() {
        if (TextUtils.isEmpty(policyId)) {
            return "";
        }
        return policyId;
    }

    /**
     * Starts at 15 and replaces it with the parsed field. A null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException, which is caught, so 15 is kept.
     */
    public int getShakeSensitivity() {
        int sensitivity = DEFAULT_SENSITIVITY;
        // In debug mode the property overwrites the stored field itself, so toString and both
        // output methods show the overridden value afterwards.
        if (AdLog.debugEnabled) {
            shakeSensitivity = Device.getSystemProperty("debug.reaper.show.sensitivity", String.valueOf(DEFAULT_SENSITIVITY));
        }
        try {
            sensitivity = Integer.parseInt(shakeSensitivity);
        } catch (NumberFormatException nfe) {
            // 解析失败时使用默认灵敏度
        }
        return sensitivity;
    }

    /**
     * A configured value is used as is; only when it is empty and test mode is on does the
     * debug.reaper.show.days property supply it, with "0" passed as the fallback. "3" gives 3,
     * while null or "abc" gives 0.
     */
    public int getShowDays() {
        String days = showDays;
        if (AdLog.testEnabled && TextUtils.isEmpty(days)) {
            days = Device.getSystemProperty("debug.reaper.show.days", "0");
        }
        int daysInt = 0;
        try {
            daysInt = Integer.parseInt(days);
        } catch (NumberFormatException nfe) {
            // 解析失败时返回0
        }
        return daysInt;
    }

    /**
     * Takes the same steps as getShowDays, using the hours field and property.
     */
    public int getShowHours() {
        String hours = showHours;
        if (AdLog.testEnabled && TextUtils.isEmpty(hours)) {
            hours = Device.getSystemProperty("debug.reaper.show.hours", "0");
        }
        int hoursInt = 0;
        try {
            hoursInt = Integer.parseInt(hours);
        } catch (NumberFormatException nfe) {
            // 解析失败时返回0
        }
        return hoursInt;
    }

    /**
     * Takes the same steps as getShowDays, using the interval field and property.
     */
    public int getShowInterval() {
        String interval = showInterval;
        if (AdLog.testEnabled && TextUtils.isEmpty(interval)) {
            interval = Device.getSystemProperty("debug.reaper.show.interval", "0");
        }
        int intervalInt = 0;
        try {
            intervalInt = Integer.parseInt(interval);
        } catch (NumberFormatException nfe) {
            // 解析失败时返回0
        }
        return intervalInt;
    }

    public String getSkipBtnPos() {
        if (TextUtils.isEmpty(skipBtnPos)) {
            return "";
        }
        return skipBtnPos;
    }

    public String getSkipBtnSize() {
        if (TextUtils.isEmpty(skipBtnSize)) {
            return "";
        }
        return skipBtnSize;
    }

    public String getShowOpenCd() {
        if (TextUtils.isEmpty(showOpenCd)) {
            return "";
        }
        return showOpenCd;
    }

    public String getIconPos() {
        if (TextUtils.isEmpty(iconPos)) {
            return "";
        }
        return iconPos;
    }

    public String getIconSize() {
        if (TextUtils.isEmpty(iconSize)) {
            return "";
        }
        return iconSize;
    }

    public String getIconStyle() {
        if (TextUtils.isEmpty(iconStyle)) {
            return "";
        }
        return iconStyle;
    }

    /**
     * True whenever getCmTimeout yields 0, which covers a value that is missing, empty,
     * unparseable or an explicit "0".
     */
    public boolean hasNoCmTimeout() {
        return getCmTimeout() == 0;
    }

    /**
     * Delegates to toReaperJson, so the text uses its keys and its "" placeholders for null nested
     * configs.
     */
    @Override
    public String toString() {
        return toReaperJson().toString();
    }

    /**
     * In debug mode the property, with the current value passed as its fallback, overwrites
     * directReq. The result is true when the value is null or empty, and otherwise only when it
     * equals "1": "1" gives true and "0" gives false.
     */
    public boolean isDirectReq() {
        if (AdLog.debugEnabled) {
            directReq = Device.getSystemProperty("debug.reaper.direct.req", directReq);
        }
        if (!TextUtils.isEmpty(directReq)) {
            return TextUtils.equals(directReq, VALUE_ONE_B);
        }

        return true;
    }

    /**
     * True only when isMute is exactly "1". In test mode the boolean property, given that result
     * as its fallback, can replace it.
     */
    public boolean isVideoMute() {
        boolean result = VALUE_ONE_D.equals(isMute);

        if (AdLog.testEnabled) {
            result = Device.getSystemBooleanProperty("debug.reaper.video.mute", result);
        }

        return result;
    }

    /**
     * parse does not set newUserFlag, so a freshly parsed position returns false here until the
     * flag is assigned "1".
     */
    public boolean isNewUser() {
        return VALUE_ONE_A.equals(newUserFlag);
    }

    /**
     * Example: advReqOrder "PROBABILITY" with adExposure "first:2" gives true. An empty
     * advReqOrder falls back through getAdRequestOrder to the property, with "ORDER" as its
     * fallback, which does not match.
     */
    public boolean isProbabilityFirst() {
        return TextUtils.equals(PROBABILITY_KEY, getAdRequestOrder())
                && TextUtils.equals(FIRST_KEY, getExposureType());
    }

    /**
     * An empty field is first replaced with "1", so the default is true and the stored field
     * changes, which then appears in both output methods.
     */
    public boolean isNativeRender() {
        if (TextUtils.isEmpty(renderSuccessWithLoadImage)) {
            renderSuccessWithLoadImage = VALUE_ONE_A;
        }
        boolean result = VALUE_ONE_A.equals(renderSuccessWithLoadImage);

        if (AdLog.testEnabled) {
            result = Device.getSystemBooleanProperty("debug.reaper.native.render", result);
        }

        return result;
    }

    /**
     * Applies the same rule and debug override as isDirectReq to showWithSelfActivity.
     */
    public boolean isShowWithSelfActivity() {
        if (AdLog.debugEnabled) {
            showWithSelfActivity = Device.getSystemProperty("debug.reaper.show.self.ac", showWithSelfActivity);
        }
        if (!TextUtils.isEmpty(showWithSelfActivity)) {
            return TextUtils.equals(showWithSelfActivity, VALUE_ONE_B);
        }
        return true;
    }

    /**
     * Unlike the other getters, this one consults the property whenever advReqOrder is empty,
     * without checking an AdLog flag; "ORDER" is passed as the fallback.
     */
    public String getAdRequestOrder() {
        if (TextUtils.isEmpty(advReqOrder)) {
            return Device.getSystemProperty("debug.reaper.req.order", ORDER_KEY);
        }
        return advReqOrder;
    }

    /**
     * 广告配置请求超时时间
     */
    public long getCmTimeout() {
        // Defaults to 0 when cmTimeout is null, empty or not a long; a parse failure prints the
        // stack trace and keeps 0.
        long defaultTimeout = 0l;
        if (!TextUtils.isEmpty(cmTimeout)) {
            try {
                defaultTimeout = Long.parseLong(cmTimeout);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return defaultTimeout;
    }

    /**
     * 广告请求超时时间
     */
    public long getAdTimeout() {
        // 8 * 1000 gives 8000, which is used when adTimeout is null, empty or unparseable; "3000"
        // gives 3000.
        long defaultTimeout = 8 * 1000;
        if (!TextUtils.isEmpty(adTimeout)) {
            try {
                defaultTimeout = Long.parseLong(adTimeout);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return defaultTimeout;
    }

    /**
     * 失败重试次数
     */
    public int getCmnCount() {
        // Defaults to 1 for null or empty. There is no catch here, so non-numeric text such as "x"
        // throws NumberFormatException to the caller.
        int cmnCountInt = 1;
        if (!TextUtils.isEmpty(cmnCount)) {
            cmnCountInt = Integer.parseInt(cmnCount);
        }

        return cmnCountInt;
    }

    /**
     * Mirrors toContentValues but keeps parse's key names for the icons and the nested lists. It
     * writes "" for a null policy, banner, interstitial or button config instead of leaving the
     * key out.
     */
    public ReaperJSONObject toReaperJson() {
        ReaperJSONObject orgData = new ReaperJSONObject();

        orgData.put(POS_ID_KEY, posId);
        orgData.put(ADV_TYPE_KEY, advType);
        orgData.put(IS_MUTE_KEY, isMute);
        orgData.put(ADV_CACHE_ENABLE_KEY, adCacheEnable);
        orgData.put(ADV_EXPOSURE_KEY, adExposure);
        orgData.put(CMN_KEY, cmnCount);
        orgData.put(CM_TO_KEY, cmTimeout);
        orgData.put(AD_TO_KEY, adTimeout);
        orgData.put(NEW_PROTECT_DAY_KEY, newProtectDay);
        orgData.put(POLICY_ID_KEY, policyId);
        orgData.put(OST_KEY, openSplashType);
        orgData.put(POL_KEY, policy == null ? "" : policy.toJsonString());
        orgData.put(SKIP_BTN_POS_KEY, skipBtnPos);
        orgData.put(SKIP_BTN_SIZE_KEY, skipBtnSize);
        orgData.put(SHOW_OPEN_CD_KEY, showOpenCd);
        orgData.put(ICON_POS_KEY, iconPos);
        orgData.put(ICON_SIZE_KEY, iconSize);
        orgData.put(ICON_STYLE_KEY, iconStyle);
        orgData.put(ADV_REQ_ORDER_KEY, advReqOrder);
        orgData.put(SHOW_HOURS_KEY, showHours);
        orgData.put(SHOW_DAYS_KEY, showDays);
        orgData.put(SHOW_INTERVAL_KEY, showInterval);
        orgData.put(IS_NEW_USER, newUserFlag);
        orgData.put(RENDER_SUCCESS_WITH_LOAD_IMAGE, renderSuccessWithLoadImage);
        orgData.put(DIRECT_REQ, directReq);
        orgData.put(SHOW_WITH_SELF_ACTIVITY, showWithSelfActivity);
        orgData.put(SHAKE_SENSITIVITY, shakeSensitivity);
        orgData.put(OPEN_CONFS, openConfs.toString());
        orgData.put(BANNER_CONF, bannerConf == null ? "" : bannerConf.toString());
        orgData.put(INSERT_CONFS, insertConfs.toString());
        orgData.put(VIDEO_CONFS, videoConfs.toString());
        orgData.put(INTERSTITIAL_CONF, interstitialConf == null ? "" : interstitialConf.toString());
        orgData.put(OPEN_BTN_CONF, openBtnConf == null ? "" : openBtnConf.toString());

        return orgData;
    }

    /**
     * Null loaders are ignored. Each loader gets this position's id; for a new user it is also
     * marked and given this AdvPos, and a non-null policy passes its strategy on. The loader is
     * then appended without a duplicate check, so adding it twice lists it twice.
     */
    public void addRequest(AdvSense loader) {
        if (loader == null) {
            return;
        }

        if (loaders == null) {
            loaders = new ArrayList<>();
        }

        loader.setPosId(posId);

        if (isNewUser()) {
            loader.markNewUser();
            loader.setAdvPos(this);
        }

        if (policy != null) {
            loader.setStrategy(policy.getStrategy());
        }

        loaders.add(loader);
    }

    /**
     * Returns the live list itself, or null before any loader has been added.
     */
    public List<AdvSense> getLoaders() {
        return loaders;
    }

    public BannerConfig getBannerConfig() {
        return bannerConf;
    }
}
