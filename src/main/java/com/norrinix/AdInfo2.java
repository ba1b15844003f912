/*
 * Holds one ad's attributes in a single synchronized map keyed by string. Typed getters cast the
 * entries and fill in defaults when a key is absent. Setters write either through putValue, which
 * also stores nulls, or through putIfPresent, which drops nulls and empty keys. toCacheJson and
 * parseCacheJson move the whole map through JSON under one wrapper key, and toReaperJson builds a
 * flat summary for logging and toString. Several display getters prefer a non-empty debug system
 * property over the stored value. getFullScreenType reads a static value that setSplashShowType
 * writes and then clears it.
 */
package com.norrinix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norrinix.common.Device;
import com.norrinix.common.ReaperJSONObject;
import com.norrinix.loader.ReaperSplashManager;
import com.norrinix.loader.listener.AdCallBack;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every attribute except the showing and prepared fields lives in dataMap, so those two fields are
 * the only state that toCacheJson does not carry.
 */
public class AdInfo2 implements CallbackAdDataSource {
    public static final String TAG = "AdInfo";

    /**
     * Holds every attribute by key. The lock of a Collections.synchronizedMap wrapper is the
     * wrapper itself, so the synchronized (dataMap) blocks below take the same lock as the map's
     * own methods. Because the backing map is a HashMap, a key may map to null, and hasKey is then
     * true even though the getters return null or their default.
     */
    public Map<String,Object> dataMap = Collections.synchronizedMap((new HashMap<String,Object>()));


    /**
     * A plain field rather than a map entry, so its value is not written by toCacheJson and starts
     * false again after parseCacheJson.
     */
    public boolean showing = false;

    /**
     * Also kept outside dataMap, so a record restored from cache JSON always starts unprepared.
     */
    public boolean prepared;

    /**
     * Stamps the creation time as adCacheStartTime, so getCacheElapsedTime measures the record's
     * age from construction unless a stored start time replaces it.
     */
    public AdInfo2() {
        setAdCacheStartTime(System.currentTimeMillis());
    }

    public AdInfo2(Map<String,Object> dataMap) {
        this();

        // putAll runs after this(), so an adCacheStartTime in the source map overwrites the fresh
        // stamp. A null map leaves only that stamp.
        putAll(dataMap);
    }

    public String getAdTo() {
        return (String) get2("ad_to");
    }

    public String getClickFrom() {
        return (String) get2("click_from");
    }

    public void setClickFrom(String from) {
        putValue("click_from",from);
    }

    public String getAdDownload() {
        return (String) get2("ad_download");
    }

    public void setAdDownload(String adDownload) {
        putValue("ad_download",adDownload);
    }

    public String getAdType() {
        return (String) get2("adType");
    }

    public String getPolAdsReq() {
        return (String) get2("pol_ads_req");
    }

    public String getOutLockerRequestType() {
        return (String)get2("out_locker_request_type");
    }

    public String getOutLockerStyle() {
        return (String)get2("out_locker_style");
    }

    public String getOutDesktopRequestType() {
        return (String)get2("out_desktop_request_type");
    }

    public String getOutDesktopStyle() {
        return (String)get2("out_desktop_style");
    }

    /**
     * Boolean flags read as false when the key is absent. A stored value of any type other than
     * Boolean makes the cast throw ClassCastException.
     */
    public boolean isBiddingType() {
        Object o = get2("is_bidding_type");
        return o != null && (boolean)o;
    }

    public void setBiddingType(boolean isBidding) {
        putValue("is_bidding_type",isBidding);
    }

    /**
     * Casting an Object to int unboxes only an Integer. An absent key reads as 0.
     */
    public int getBasePrice() {
        Object o = get2("base_price");
        return o == null ? 0:(int)o;
    }

    public void setBasePrice(int basePrice) {
        putValue("base_price",basePrice);
    }

    public int getBiddingPrice() {
        Object o = get2("bidding_price");
        return o == null ? 0:(int)o;
    }

    public void setBiddingPrice(int biddingPrice) {
        putValue("bidding_price",biddingPrice);
    }

    public void setPolAdsReq(String req) {
        putValue("pol_ads_req",req);
    }

    public String getPriority() {
        return (String)get2("priority");
    }

    public void setPriority(String priority) {
        putValue("priority",priority);
    }

    public void setAdsAdvType(String adsAdvType) {
        putValue("ads_adv_type",adsAdvType);
    }

    public void setOutLockerStyle(String style) {
        putValue("out_locker_style",style);
    }

    public void setOutLockerRequestType(String type) {
        putValue("out_locker_request_type",type);
    }

    public String getAdLocalAppId() {
        return (String)get2("adLocalAppId");
    }

    public String getAdLocalPosId() {
        return (String)get2("adLocalPosId");
    }

    /**
     * An absent key reads as 2, and toReaperJson reports that default as well.
     */
    public int getContentType() {
        Object o = get2("contentType");
        return o == null ? 2: (int)o;
    }

    public void setContentType(int contentType) {
        // The int is boxed and is never null, so putIfPresent always stores it.
        putIfPresent("contentType",contentType);
    }

    public void setOutDesktopStyle(String style) {
        putValue("out_desktop_style",style);
    }

    public void setOutDesktopRequestType(String type) {
        putValue("out_desktop_request_type",type);
    }

    public void setActionType(int action) {
        putIfPresent("actionType",action);
    }

    /**
     * An absent key reads as 1.
     */
    public int getActionType() {
        Object o = get2("actionType");
        return o == null ? 1 : (int)o;
    }

    public void setSilentI(boolean silentI) {
        putValue("silent_i",silentI);
    }

    public void setSilentO(boolean silentO) {
        putValue("silent_o",silentO);
    }

    public boolean isSilentI() {
        Object o = get2("silent_i");
        return o != null && (boolean)o;
    }

    public boolean isSilentO() {
        Object o = get2("silent_o");
        return o != null && (boolean)o;
    }

    public boolean isSilentEffective() {
        Object o = get2("silent_effective");
        return o != null && (boolean)o;
    }

    public void markSilentEffective() {
        putValue("silent_effective",true);
    }

    public boolean isAdSenseEnabled() {
        // Returns false when no AdvSense is stored, because getReaperAdSense then returns null.
        AdvSense advSense = getReaperAdSense();
        return advSense != null && advSense.isEnabled();
    }

    public boolean hasShowLimit() {
        // True when any one of the three limits is positive. For example, hours 0, days 0 and
        // interval 30 give true, and all three at 0 give false.
        return getShowHours() > 0 || getShowDays() > 0 || getShowInterval() > 0;
    }

    public boolean shouldShowOpenCd() {
        String showOpenCd = getShowOpenCd();
        // Only the string "2" yields false; null, "1" and every other value yield true. The value
        // comes from getShowOpenCd, so a debug property takes precedence over the stored one.
        return "1".equals(showOpenCd) || !"2".equals(showOpenCd);
    }

    public String getCmTo() {
        return (String)get2("cm_to");
    }

    public void setCmTo(String cmTo) {
        putValue("cm_to",cmTo);
    }

    public String getRequestActivity() {
        return (String) get2("request_activity");
    }

    public void setRequestActivity(String requestActivity) {
        putIfPresent("request_activity",requestActivity);
    }

    public String getDisplayActivity() {
        return (String) get2("display_activity");
    }

    public void setDisplayActivity(Activity activity) {
        // Stores the activity's toString text, not a reference to the Activity. A null activity
        // becomes the text "null", so the key is always written.
        String activityName = activity == null ? "null":activity.toString();
        AdLog.log(TAG,"setDisplayActivity activity: " + activity);
        putIfPresent("display_activity",activityName);
    }

    public int getDownloadProgress() {
        Object o = get2("download_progress");

        // An absent key reads as -1, which keeps "no progress recorded" apart from a real 0.
        return o != null ? (int)o:-1;
    }

    public void setDownloadProgress(int progress) {
        putIfPresent("download_progress",progress);
    }

    public void setPpto(String ppto) {
        putValue("ppto",ppto);
    }

    public String getPpto() {
        return (String) get2("ppto");
    }

    public String getAdsAdvType() {
        return (String)get2("ads_adv_type");
    }

    public Bitmap getAdSourceBitmap() {
        Object o = get2("adSourceBitmap");
        // Null passes through unchanged. Any non-null value must be a Bitmap, or the cast throws.
        return o == null ? null:(Bitmap) o;
    }

    public void setAdName(String adName) {
        putIfPresent("adName",adName);
    }

    public void setAdLocalPosId(String adLocalPosId) {
        putIfPresent("adLocalPosId",adLocalPosId);
    }

    public void setShowHours(int showHours) {
        putIfPresent("show_hours",showHours);
    }

    public void setShowDays(int showDays) {
        putIfPresent("show_days",showDays);
    }

    public void setShowInterval(int showInterval) {
        putIfPresent("show_interval",showInterval);
    }

    public void setIconPos(String iconPos) {
        putValue("icon_pos",iconPos);
    }

    public void setIconStyle(String style) {
        putValue("icon_style",style);
    }

    public void setAdsShowDays(int days) {
        putIfPresent("ads_show_days",days);
    }

    public void setAdsShowInterval(int interval) {
        putIfPresent("ads_show_interval", interval);
    }

    public void setSkipBtnPos(String pos) {
        putValue("skip_btn_pos",pos);
    }

    public void setSkipBtnSize(String size) {
        putValue("skip_btn_size", size);
    }

    public void setShowOpenCd(String showOpenCd) {
        putValue("show_open_cd", showOpenCd);
    }

    public void setIconSize(String size) {
        putValue("icon_size",size);
    }

    public void setShowWithSelfActivity(boolean self) {
        putIfPresent("show_with_self_activity",self);
    }

    public void setShowing(boolean isShowing) {
        showing = isShowing;
    }

    public void setShakeSensitivity(int s) {
        putIfPresent("shake_sensitivity",s);
    }

    public void setAppName(String appName) {
        putIfPresent("appName", appName);
    }

    public void setAppPackageName(String appPackageName) {
        putIfPresent("appPackageName", appPackageName);
    }

    public void setAppVersionName(String appVersionName) {
        putIfPresent("appVersionName", appVersionName);
    }

    public void setMute(boolean mute) {
        putIfPresent("isMute",mute);
    }

    public void setAppIconUrl(String iconUrl) {
        putIfPresent("appIconUrl", iconUrl);
    }

    public void setTitle(String title) {
        putIfPresent("title",title);
    }

    public void setAppVersionCode(int appVersionCode) {
        putIfPresent("appVersionCode", appVersionCode);
    }

    public void setDesc(String desc) {
        putIfPresent("desc",desc);
    }

    public void setPublisher(String publisher) {
        putIfPresent("Publisher", publisher);
    }

    public void setAppSize(long appSize) {
        putIfPresent("appSize", appSize);
    }

    public void setBtnText(String btnText) {
        putIfPresent("btnText",btnText);
    }

    public String getBtnText() {
        return (String)get2("btnText");
    }

    public void setBtnIconUrl(String btnIconUrl) {
        putIfPresent("btnIconUrl",btnIconUrl);
    }

    public String getBtnIconUrl() {
        return (String)get2("btnIconUrl");
    }

    public void setBtnUrl(String btnUrl) {
        putIfPresent("btnurl",btnUrl);
    }

    public String getBtnUrl() {
        return (String)get2("btnurl");
    }

    public void setImgSize(int width,int height) {
        // For example, width 720 and height 1280 store imgWidth 720, imgHeight 1280 and imgSize
        // "720*1280".
        String imgSize = width + "*" + height;
        setImgWidth(width);
        setImgHeight(height);
        putIfPresent("imgSize",imgSize);
    }

    public void setImgUrl(String imgUrl) {
        putIfPresent("imgUrl", imgUrl);
    }

    public void setAdSourceBitmap(Bitmap bitmap) {
        putIfPresent("adSourceBitmap",bitmap);
    }

    public void setImgUrls(List<String> imgUrls) {
        putIfPresent("imgUrls", imgUrls);
    }

    public void setBrandName(String brandName) {
        putIfPresent("brandName", brandName);
    }

    public void setImgWidth(int imgWidth) {
        putIfPresent("imgWidth", imgWidth);
    }

    public void setImgHeight(int imgHeight) {
        putIfPresent("imgHeight", imgHeight);
    }

    public void setImgFile(String fileName) {
        putIfPresent("imgFile", fileName);
    }

    public void setImgFiles(List<File> files) {
        putIfPresent("imgFiles", files);
    }

    public List<File> getImgFiles() {
        return (List<File>) get2("imgFiles");
    }

    public void setAppPermissions(String permissions) {
        putIfPresent("app_permissions", permissions);
    }

    public void setAppPrivacyUrl(String privacyUrl) {
        putIfPresent("app_privacy_url", privacyUrl);
    }

    public void setDownloadUrl(String downloadUrl) {
        putIfPresent("download_url", downloadUrl);
    }

    public void setAppDownloadFile(String appDownloadFile) {
        putIfPresent("appDownloadFile", appDownloadFile);
    }

    public void setSmallImgUrl(String smallImgUrl) {
        putIfPresent("smallImgUrl", smallImgUrl);
    }

    public void setSmallImgFile(String smallFile) {
        putIfPresent("smallImgFile",smallFile);
    }

    public void setPictureTextLayout(int layout) {
        putIfPresent("pictureTextLayout", layout);
    }

    public void setVideoUrl(String videoUrl) {
        putIfPresent("videoUrl",videoUrl);
    }

    public void setVideoDuration(int videoDuration) {
        putIfPresent("videoDuration", videoDuration);
    }

    public void setRenderSuccessWithLoadImage(boolean success) {
        putIfPresent("render_success_with_load_image", success);
    }

    // -999 means no touch coordinate has been recorded
    public int getDownX() {
        Object o = get2("downX");
        return o == null ? -999 : (int)o;
    }

    public int getDownY() {
        Object o = get2("downY");
        return o == null ? -999 : (int)o;
    }

    public int getUpX() {
        Object o = get2("upX");
        return o == null ? -999 : (int)o;
    }

    public int getUpY() {
        Object o = get2("upY");
        return o == null ? -999 : (int)o;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        putIfPresent("deepLinkUrl",deepLinkUrl);
    }

    public void setDeepLink(boolean isDeepLink) {
        putIfPresent("isDeepLink",isDeepLink);
    }

    public void setOpenAppDetailPage(boolean isOpenAppDetailPage) {
        // putValue stores the boxed boolean even when a later read expects a default, so setting
        // false records an explicit false.
        putValue("isOpenAppDetailPage", isOpenAppDetailPage);
    }

    public void setAppDetailPageAutoDownload(boolean autoDownload) {
        putValue("isAppDetailPageAutoDownload", autoDownload);
    }

    public void setComponentName(String pkgName) {
        putValue("ComponentName", pkgName);
    }

    public void setCsjSiInterval(int interval) {
        putValue("csj_si_interval", interval);
    }

    public void setAdLogUrl(String adLogUrl) {
        putIfPresent("adLogUrl", adLogUrl);
    }

    public void setRewardVideo(boolean isRewardVideo) {
        putIfPresent("isRewardVideo",isRewardVideo);
    }

    public boolean isRewardVideo() {
        Object o = get2("isRewardVideo");
        return o != null && (boolean)o;
    }

    public void setHasComponent(boolean hasComponent) {
        putValue("hasComponent", hasComponent);
    }

    public void setNetworkType(int networkType) {
        putValue("network_type",networkType);
    }

    public int getNetworkType() {
        Object o = get2("network_type");
        // An absent key reads as 1.
        return o == null ? 1 : (int)o;
    }

    public void setAdSourceText(String text) {
        putIfPresent("ad_source_text",text);
    }

    public void setAdsenseUniId(String adsenseUniId) {
        putIfPresent("adsense_uni_id",adsenseUniId);
    }

    public void setRequestId(String requestId) {
        putValue("request_id",requestId);
    }

    public void setPolicyId(String policyId) {
        putValue("policy_id",policyId);
    }

    public void setExpireTime(String time) {
        putValue("expire_time",time);
    }

    public void setCachePolicyId(String policyId) {
        putIfPresent("cache_policy_id",policyId);
    }

    public void setCacheAdPosId(String posId) {
        putIfPresent("cache_adPosId",posId);

    }

    public void setCacheRequestId(String requestId) {
        putIfPresent("cache_request_id",requestId);
    }

    public String getExpireTime() {
        Object o = get2("expire_time");
        // An absent key reads as "0". A non-String value is converted with toString, so a number
        // stored directly still parses in isExpired.
        return o == null ? "0" : o.toString();
    }

    public boolean isExpired(long now) {

        // Treats expire_time as seconds and compares it in milliseconds. For example, "100"
        // becomes 100,000 ms, so now = 100,001 is expired. The default "0" makes every positive
        // now expired. A non-numeric value makes Long.parseLong throw NumberFormatException.
        return now > Long.parseLong(getExpireTime()) * 1000;
    }

    public void setAdStatus(String adStatus) {
        putValue("ad_status", adStatus);
    }

    public void setAdTo(String adTo) {
        putValue("ad_to",adTo);
    }

    public String getAdSourceText() {
        return  (String)get2("ad_source_text");
    }

    public String getAdDesc() {
        return (String)get2("desc");
    }

    public String getTitle() {
        return  (String)get2("title");
    }

    public String getAdsenseUniId() {
        return (String)get2("adsense_uni_id");
    }

    public long getAdCacheStartTime() {
        Object o = get2("adCacheStartTime");

        // The cast needs a Long. The constructor's own stamp is a boxed long, so it satisfies
        // this.
        return  o == null ? 0 : (long) o;
    }

    public int getPictureTextLayout() {
        Object o = get2("pictureTextLayout");
        // An absent key reads as -1, meaning no layout was set.
        return o == null ? -1 : (int)o;
    }

    public Map<String,Object> getDataMap() {
        // Returns the live map, not a copy. Writes made through it skip putIfPresent's null filter
        // and become visible in this record at once.
        return dataMap;
    }

    public AdCallBack getAdCallback() {
        // An ad restored by parseCacheJson holds only the callback's JSON: it has no live callback.
        Object o = get2("ad_callback");
        return o instanceof AdCallBack ? (AdCallBack) o : null;
    }

    public AdvSense getReaperAdSense() {
        Object o = get2("reaper_ad_sense");
        // parseCacheJson restores the ad sense as a JSON map; it is read back into an AdvSense.
        if (o instanceof com.alibaba.fastjson.JSONObject) {
            return ((com.alibaba.fastjson.JSONObject) o).toJavaObject(AdvSense.class);
        }
        // Any other non-null value must already be an AdvSense, or the cast throws.
        return o != null ? (AdvSense)o:null;
    }

    public AdRequestPolicy getAdRequestPolicy() {
        // Like the callback, a policy (with its listener) does not survive parseCacheJson.
        Object o = get2("AdRequestPolicy");
        return o instanceof AdRequestPolicy ? (AdRequestPolicy) o : null;
    }

    public String getDownloadUrl() {
        return (String)get2("download_url");
    }

    public String getVideoUrl() {
        return (String)get2("videoUrl");
    }

    public int getVideoDuration() {
        Object o = get2("videoDuration");
        return o != null ? (int)o:0;
    }

    public String getDeepLinkUrl() {
        return (String)get2("deepLinkUrl");
    }

    public boolean isDeepLink() {
        Object o = get2("isDeepLink");
        return o != null && (boolean)o;
    }

    public boolean isOpenAppDetailPage() {
        Object o = get2("isOpenAppDetailPage");
        return o != null && (boolean)o;
    }

    public boolean isAppDetailPageAutoDownload() {
        Object o = get2("isAppDetailPageAutoDownload");
        return o != null && (boolean)o;
    }

    public String getPublisher() {
        return (String)get2("Publisher");
    }

    public boolean isRenderSuccessWithLoadImage() {
        Object o = get2("render_success_with_load_image");
        return o != null && (boolean)o;
    }

    public boolean isRenderComponent() {
        Object o = get2("isRenderComponent");
        return o != null && (boolean)o;
    }

    public String getAdLogUrl() {
        return (String)get2("adLogUrl");
    }

    public int getCsjSiInterval() {
        Object o = get2("csj_si_interval");
        return o != null ? (int)o : 0;
    }

    public boolean hasComponent() {
        Object o = get2("hasComponent");
        return o != null && (boolean)o;
    }

    public String getComponentName() {
        return (String)get2("ComponentName");
    }

    public String getAdPosId() {
        return  (String)get2("adPosId");
    }

    public String getRequestId() {
        return (String)get2("request_id");
    }

    public String getPolicyId() {
        return (String)get2("policy_id");
    }

    public boolean isMute() {
        Object o = get2("isMute");
        return o != null && (boolean)o;
    }

    public String getAdName() {
        return (String)get2("adName");
    }

    public String getUuid() {
        return (String)get2("uuid");
    }

    public String getBrandName() {
        return  (String)get2("brandName");
    }

    public String getAdStatus() {
        return  (String)get2("ad_status");
    }

    public String getShowOpenCd() {
        // getSystemProperty is called with an empty default. Any non-empty debug value wins over
        // the ad's stored value, and the other icon, skip and show-type getters below follow the
        // same pattern.
        String showOpenCd =  Device.getSystemProperty("debug.reaper.skip_show_count", "");
        if (!TextUtils.isEmpty(showOpenCd)) {
            return showOpenCd;
        }
        return (String)get2("show_open_cd");
    }

    public String getIconPos() {
        String iconPos =  Device.getSystemProperty("debug.reaper.splash.float_icon_pos", "");
        if (!TextUtils.isEmpty(iconPos)) {
            return iconPos;
        }
        return  (String)get2("icon_pos");
    }

    public String getIconStyle() {
        String iconStyle =  Device.getSystemProperty("debug.reaper.splash.float_icon_style", "");
        if (!TextUtils.isEmpty(iconStyle)) {
            return iconStyle;
        }
        return  (String)get2("icon_style");
    }

    public String getIconSize() {
        String iconSize =  Device.getSystemProperty("debug.reaper.splash.float_icon_size", "");
        if (!TextUtils.isEmpty(iconSize)) {
            return iconSize;
        }
        return  (String)get2("icon_size");
    }

    public String getAppPermissions() {
        return (String)get2("app_permissions");
    }

    public String getAppPrivacyUrl() {
        return (String)get2("app_privacy_url");
    }

    public String getAppDownloadFile() {
        return (String)get2("appDownloadFile");
    }

    public String getAppIconUrl() {
        return (String)get2("appIconUrl");
    }

    public int getImgHeight() {
        // getInt returns 0 for an absent key, so an unset image size reads as 0 by 0.
        return getInt("imgHeight");
    }

    public int getImgWidth() {
        return getInt("imgWidth");
    }

    public String getSmallImgUrl() {
        return (String)get2("smallImgUrl");
    }

    public String getImgSize() {
        return (String)get2("imgSize");
    }

    public List<String> getImgUrls() {
        return  (List<String>) get2("imgUrls");
    }

    public long getAppSize() {
        // A value read back from JSON can be boxed as either Integer or Long. Both are widened
        // here, for example Integer 5000 becomes 5000L. Any other type, or an absent key, gives 0.
        if (hasKey("appSize")) {
            Object o = get2("appSize");
            if (o instanceof Integer) {
                return ((Integer)o).longValue();
            }
            if (o instanceof Long) {
                return (long)o;
            }
        }
        return 0;
    }

    public String getImgUrl() {
        return (String)get2("imgUrl");
    }

    public int getShowInterval() {
        return  getInt("show_interval");
    }

    public String getAppName() {
        return (String)get2("appName");
    }

    public String getAppPackageName() {
        return (String)get2("appPackageName");
    }

    public int getAppVersionCode() {
        Object o = get2("appVersionCode");
        return o == null ? 0 : (int)o;
    }

    public String getAppVersionName() {
        return (String)get2("appVersionName");
    }

    public Object get2(String key) {
        // Takes the same lock as putValue, removeKey and putAllData, so a read never interleaves
        // with a write made through them.
        synchronized (dataMap) {
            return dataMap.get(key);
        }
    }
    public int getShowDays() {
        return getInt("show_days");
    }

    public int getShowHours() {
        return getInt("show_hours");
    }

    public int getAdsShowDays() {
        return getInt("ads_show_days");
    }

    public int getAdsShowInterval() {
        return getInt("ads_show_interval");
    }

    public String getSkipBtnPos() {
        String skipPos = Device.getSystemProperty("debug.reaper.skip.pos", "");
        if (!TextUtils.isEmpty(skipPos)) {
            return skipPos;
        }
        return (String) get2("skip_btn_pos");
    }

    public String getSkipBtnSize() {
        String skipSize = Device.getSystemProperty("debug.reaper.skip.size", "");
        if (!TextUtils.isEmpty(skipSize)) {
            return skipSize;
        }
        return (String) get2("skip_btn_size");
    }

    /**
     * An absent key reads as true, so a record counts as available until setAvail(false) is
     * called.
     */
    public boolean isAvail() {
        Object o = get2("isAvail");
        if (o == null) {
            return true;
        }
        return (boolean)o;
    }

    public void setAvail(boolean isAvail) {
        putIfPresent("isAvail",isAvail);
    }

    public boolean isComponentClicked() {
        Object o = get2("isComponentClicked");
        return o != null && (boolean)o;
    }

    public File getSmallImgFile() {
        // Only a path string is stored. A File is returned only if that path exists now, so a
        // deleted or never-downloaded image gives null.
        String path = (String)get2("smallImgFile");
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }

    public File getImgFile() {
        String path = (String)get2("imgFile");
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                return f;
            }
        }
        return null;
    }

    public String getAdSourceUrl() {
        return  (String)get2("adSourceUrl");
    }

    /**
     * Stores null values too. A null therefore leaves the key present, with getters returning null
     * or their default, unlike putIfPresent, which keeps the old value.
     */
    private void putValue(String key,Object val) {
        synchronized (dataMap) {
            dataMap.put(key,val);
        }
    }

    private void removeKey(String key) {
        synchronized (dataMap) {
            dataMap.remove(key);
        }
    }

    private void putIfPresent(String key,Object val) {
        // Skips an empty key or a null value and leaves any earlier value in place. For example,
        // setTitle(null) keeps the previous title.
        if (!TextUtils.isEmpty(key) && val != null) {
            putValue(key,val);
        }
    }

    public boolean hasKey(String key) {
        synchronized (dataMap) {
            return dataMap.containsKey(key);
        }
    }

    public int getInt(String key) {
        Object o = get2(key);
         // An absent key reads as 0. A stored Long makes the cast throw.
         return o != null ? (int)o:0;
    }

    public boolean isShowing() {
        return showing;
    }

    private void putAllData(Map<String,Object> map) {
        synchronized (dataMap) {
            dataMap.putAll(map);
        }
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public String getCacheRequestId() {
        return (String) get2("cache_request_id");
    }

    public String getCacheAdPosId() {

        return  (String)get2("cache_adPosId");
    }

    public String getCachePolicyId() {
        return (String)get2("cache_policy_id");
    }

    public boolean canCache() {
        Object o = get2("canCache");

        return o != null && (boolean)o;
    }

    public long getCacheElapsedTime() {
        // Milliseconds since the cache start. For example, a record stamped 1,500 ms ago gives
        // 1500.
        return System.currentTimeMillis() - getAdCacheStartTime();
    }
    public void setAdRequestPolicy(AdRequestPolicy policy) {
        // putValue stores the policy object itself. getAdRequestPolicy returns it only while it is
        // still an AdRequestPolicy.
        putValue("AdRequestPolicy", policy);
    }

    public void setCanCache(boolean canCache) {
        putIfPresent("canCache",canCache);
    }


    public void setAdCallback(AdCallBack callback) {
        putValue("ad_callback",callback);
    }

    public void put(String key,Object value) {
        // The public entry point goes through putIfPresent, so callers cannot store a null value
        // this way.
        putIfPresent(key,value);
    }

    public void putAll(Map<String,Object> map) {
        if (map == null) {
            return;
        }

        // Locks the source map first and then dataMap inside putAllData, so a synchronized source
        // cannot change while it is copied. HashMap.putAll copies null values as they are, unlike
        // put.
        synchronized (map) {
            putAllData(map);
        }
    }

    public void setReaperAdSense(AdvSense advSense) {
        putValue("reaper_ad_sense", advSense);
    }


    public void setAdCacheStartTime(long startTime) {
        // A boxed long is never null, so the stamp is always written.
        putIfPresent("adCacheStartTime",startTime);

    }
    public void ensureUuid() {
        // Generates a random UUID only when no uuid key exists, so repeated calls keep the first
        // value. A uuid key present with a null value also blocks generation.
        if (!hasKey("uuid")) {
            putIfPresent("uuid", java.util.UUID.randomUUID().toString());
        }
    }

    public void setAdLocalAppId(String adLocalAppId) {
        putIfPresent("adLocalAppId", adLocalAppId);
    }

    public void setAdPosId(String adPosId) {
        putIfPresent("adPosId", adPosId);
    }

    public void setAdSourceUrl(String adSourceUrl) {
        putIfPresent("adSourceUrl", adSourceUrl);
    }

    public void clearActivity() {
        if (hasKey("activity")) {
            removeKey("activity");
        }
    }

    public void clearView() {
        if (hasKey("view")) {
            removeKey("view");
        }
    }

    private int getRetryTimes() {
        // retry_times starts at 0 when absent and only grows through incrementRetryTimes.
        Object o = get2("retry_times");

        return o == null ? 0:(int)o;
    }

    public void incrementRetryTimes() {
        putValue("retry_times",getRetryTimes() + 1);
    }

    public boolean hasRetryTimes() {
        return getRetryTimes() > 0;
    }

    public boolean canRetry() {
        // True after 0, 1 or 2 increments and false from the third on.
        return getRetryTimes() < 3;
    }

    public Object getValue(String key) {
        return get2(key);
    }

    public void changeRequestParam(String requestId,String posId,String policyId) {
        // The current ids are read before they are overwritten, so the cache_* keys keep the
        // values this ad was first requested with.
        String cacheRequestId = getRequestId();
        String cachePosId = getAdPosId();
        String cachePolicyId = getPolicyId();

        setRequestId(requestId);
        // setAdPosId skips a null posId and keeps the old one. setRequestId and setPolicyId store
        // a null as given.
        setAdPosId(posId);
        setPolicyId(policyId);

        // The cache_* setters skip nulls, so a previous id that was never set leaves any earlier
        // cache_* value unchanged.
        setCacheRequestId(cacheRequestId);
        setCacheAdPosId(cachePosId);
        setCachePolicyId(cachePolicyId);

        AdLog.log(TAG,"changeRequestParam cacheRequestId: " + cacheRequestId
                + ", cachePosId: " + cachePosId + ", cachePolicyId: " + cachePolicyId
                + ", requestId: " + requestId
                + ", posId: " + posId + ", policyId: " + policyId);
    }

    public void deleteAppDownloadFile() {
        // Deletes only the file on disk. The path stays in the map, so getAppDownloadFile still
        // returns it afterwards.
        String downloadFile = getAppDownloadFile();
        if (!TextUtils.isEmpty(downloadFile)) {
            File f = new File(downloadFile);
            if (f.exists()) {
                boolean deleted = f.delete();
                if (deleted) {
                    AdLog.log("delete app download file success. uuid:" + getUuid() + " path:" + downloadFile);
                } else {
                    AdLog.log("delete app download file failed. uuid:" + getUuid() + " path:" + downloadFile);
                }
            }
        }
    }

    public void setAdType(String adType) {
        putIfPresent("adType",adType);
    }

    public void setOst(String ost) {
        putValue("ost",ost);
    }

    public void setSplashShowType(String splashShowType) {
        // ReaperSplashManager.REAPER_SPLASH_SHOW_TYPE is a static shared by all records.
        // getFullScreenType falls back to it and then clears it.
        ReaperSplashManager.REAPER_SPLASH_SHOW_TYPE = splashShowType;
        putValue("type_splash_full_screen", splashShowType);
    }

    public String getFullScreenType() {
        String fullScreenType =  Device.getSystemProperty("debug.reaper.splash.fullscreen", "");
        // The literal text "null" is ignored like an empty property, so the stored value is used
        // instead.
        if (!TextUtils.isEmpty(fullScreenType) && !"null".equals(fullScreenType)) {
            return fullScreenType;
        }
        String type = (String)get2("type_splash_full_screen");
        // An empty or absent stored type falls back to the shared static value.
        if (TextUtils.isEmpty(type)) {
            type = ReaperSplashManager.REAPER_SPLASH_SHOW_TYPE;
        }
        // Clears the shared value on every call that reaches this line. For example, after
        // setSplashShowType("x") the map keeps "x", but a record with no key of its own gets "x"
        // once and then "".
        ReaperSplashManager.REAPER_SPLASH_SHOW_TYPE = "";
        return type;
    }

    public String getShowType() {
        String showType =  Device.getSystemProperty("debug.reaper.splash.show_type", "");
        if (!TextUtils.isEmpty(showType)) {
            return showType;
        }
        return (String)get2("ost");
    }

    public ReaperJSONObject toReaperJson() {
        // Each field is read through its getter, so absent attributes appear with the getter
        // defaults, such as ContentType 2, ActionType 1 and VideoDuration 0.
        ReaperJSONObject adInfo = new ReaperJSONObject();

        adInfo.put("Uuid", getUuid());
        adInfo.put("RequestId", getRequestId());
        adInfo.put("AdSource", getAdName());
        adInfo.put("AdPosId", getAdPosId());
        adInfo.put("AdStatus", getAdStatus());
        adInfo.put("Title", getTitle());
        adInfo.put("Desc", getAdDesc());
        adInfo.put("BtnText", getBtnText());
        adInfo.put("AdLocalAppId", getAdLocalAppId());
        adInfo.put("AdLocalPosId", getAdLocalPosId());
        adInfo.put("ContentType", getContentType());
        adInfo.put("ActionType", getActionType());
        adInfo.put("ExpireTime", getExpireTime());
        adInfo.put("SilentI", isSilentI());
        adInfo.put("SilentO", isSilentO());
        adInfo.put("CanCache", canCache());
        adInfo.put("Priority", getPriority());

        // image
        adInfo.put("ImgUrl", getImgUrl());
        adInfo.put("ImgSize", getImgSize());
        // getImgFile yields a File only when the stored path exists. Otherwise null is put.
        adInfo.put("ImgFile", getImgFile());
        adInfo.put("ImgUrls", getImgUrls());

        adInfo.put("VideoUrl", getVideoUrl());
        adInfo.put("VideoDuration", getVideoDuration());

        adInfo.put("AdSourceLogoUrl", getAdSourceUrl());
        adInfo.put("AdSourceText", getAdSourceText());

        adInfo.put("BtnUrl", getBtnUrl());
        adInfo.put("BrandName", getBrandName());

        adInfo.put("AppIconUrl", getAppIconUrl());
        adInfo.put("AppName", getAppName());
        adInfo.put("AppPackageName", getAppPackageName());
        adInfo.put("AppVersionCode", getAppVersionCode());
        adInfo.put("AppSize", getAppSize());
        adInfo.put("NetworkType", getNetworkType());
        adInfo.put("IsDeepLink", isDeepLink());
        adInfo.put("DeepLinkUrl", getDeepLinkUrl());
        adInfo.put("OpenAppDetailPage", isOpenAppDetailPage());
        adInfo.put("AppDetailPageAutoDownload", isAppDetailPageAutoDownload());

        adInfo.put("ClickFrom", getClickFrom());
        adInfo.put("HasComponent", hasComponent());
        adInfo.put("ComponentName", getComponentName());
        adInfo.put("CmTo", getCmTo());
        adInfo.put("AdTo", getAdTo());
        adInfo.put("AdsAdvType", getAdsAdvType());
        adInfo.put("BasePrice", getBasePrice());
        adInfo.put("ShowDays", getShowDays());
        adInfo.put("ShowHours", getShowHours());
        adInfo.put("ShowInterval", getShowInterval());
        adInfo.put("AdsShowHours", getAdsShowDays());
        adInfo.put("AdsShowInterval", getAdsShowInterval());

        ReaperJSONObject context = new ReaperJSONObject();
        // The flat object is nested under "AdInfo", giving {"AdInfo":{...}}.
        context.put("AdInfo", adInfo);

        return context;
    }

    public void fillFromAdList(Context context) {
        String pkgName = getAppPackageName();
        // With no package name there is nothing to match, so the silent flags stay as they were.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // Looks up the config items for this ad's position and adsense id. A null list leaves the
        // flags unchanged.
        List<AdConfigItem> adInfoList = AdvPosCache.getInstance().getConfigItems(getAdPosId(), getAdsenseUniId());
        if (adInfoList == null) {
            return;
        }
        for (AdConfigItem item : adInfoList) {
            // Only the first item whose package matches is used. "1" sets a flag to true, and any
            // other value, including null, sets it to false.
            if (pkgName.equals(item.pkgName)) {
                AdInfo2.this.setSilentI("1".equals(item.silentInstall));
                AdInfo2.this.setSilentO("1".equals(item.silentOpen));
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Builds a new JSON summary on every call, so its output reflects the current map
        // contents.
        return toReaperJson().toString();
    }



    public void addImage(ImageItem image) {
        // The list is stored once and then changed in place, so later images are added without
        // another put.
        List list = (List) get2("imageList");
        if (null == list) {
            list = new ArrayList();
            putIfPresent("imageList", list);
        }
        // Stores the map form from buildMap, not the ImageItem, so the list holds only plain map
        // entries that pass through toCacheJson.
        list.add(ImageItem.toMap(image));
    }
    public void setImageFile(String url, File file) {
        // A null url matches nothing and returns at once.
        if (url == null) {
            return;
        }
        List list = (List) get2("imageList");
        if (null != list) {
            for (Object o : list) {
                Map map = (Map) o;
                // Stops at the first entry with this url. A later entry with the same url keeps no
                // file.
                if (url.equals(map.get(ImageItem.KEY_URL))) {
                    // A null file leaves the entry unchanged, because putFile skips nulls.
                    AdInfo2.ImageItem.attachFile(map, file);
                    break;
                }
            }
        }
    }

    // Plain data a network wrapper stores on the ad record (added for the HuaYi wrapper).
    public void setOpenUrl(String openUrl) {
        putIfPresent("open_url", openUrl);
    }

    public void setAdEventCode(int adEventCode) {
        putValue("ad_event_code", adEventCode);
    }

    public void setNonStandardAd(boolean nonStandardAd) {
        putValue("non_standard_ad", nonStandardAd);
    }

    public void setVideoWidth(int videoWidth) {
        putValue("video_width", videoWidth);
    }

    public void setVideoHeight(int videoHeight) {
        putValue("video_height", videoHeight);
    }

    public void setSplashImageUrl(String splashImageUrl) {
        putIfPresent("splash_image_url", splashImageUrl);
    }

    /** Notes on the record whether the ad's app is installed on the device already. */
    public boolean checkInstalled(Context context) {
        boolean installed = false;
        // An empty package name gives false, which is still recorded under app_installed.
        String pkgName = getAppPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                // PackageManager throws NameNotFoundException for a package that is not installed.
                // The catch turns that into false.
                context.getPackageManager().getPackageInfo(pkgName, 0);
                installed = true;
            } catch (Exception e) {
                // not installed
            }
        }
        // Written with putValue on every call, so the entry always holds the latest check,
        // including false.
        putValue("app_installed", installed);
        return installed;
    }

    public boolean isWebviewOpened() {
        // An absent key or any non-Boolean value gives false.
        return Boolean.TRUE.equals(get2("webview_opened"));
    }

    /**
     * A mutable image description that is held in the ad map only in the map form built by
     * buildMap.
     */
    public static class ImageItem {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_ANIMATED = 1;
        public static final int TYPE_VIDEO = 2;

        public ImageItem(String url) {
            this.url = url;

        }

        public ImageItem(String url, int type) {
            this.url = url;
            this.type = type;
        }

        public ImageItem(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String url;
        public int width = 0;
        public int height = 0;
        /**
         * Unless a constructor or setType changes it, an image is TYPE_NORMAL.
         */
        public int type = TYPE_NORMAL;
        public String md5;
        public File file;

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public static void putFile(Map<String, Object> map, File file) {
            // A null file leaves the map untouched.
            if (file != null) {
                map.put("file", file);
            }
        }

        /**
         * Null strings and files and zero sizes are left out. For example, new ImageItem("u", 640,
         * 360) gives {url=u, width=640, height=360, type=0}.
         */
        public static Map<String, Object> buildMap(ImageItem image) {
            Map<String, Object> map = new HashMap<>();
            if (null != image.url) {
                map.put(KEY_URL, image.url);
            }
            if (null != image.md5) {
                map.put(KEY_MD5, image.md5);
            }
            if (null != image.file) {
                map.put(KEY_FILE, image.file);
            }
            if (0 != image.width) {
                map.put(KEY_WIDTH, image.width);
            }
            if (0 != image.height) {
                map.put(KEY_HEIGHT, image.height);
            }
            // type is always written, so every image map has at least this key.
            map.put(KEY_TYPE, image.type);
            return map;
        }

        public static Map toMap(ImageItem image) {
            // Delegates to buildMap; attachFile below delegates to putFile in the same way.
            return buildMap(image);
        }

        public static void attachFile(Map map, File file) {
            ImageItem.putFile(map, file);
        }

        protected static final String KEY_URL = "url";
        protected static final String KEY_WIDTH = "width";
        protected static final String KEY_HEIGHT = "height";
        protected static final String KEY_MD5 = "md5";
        protected static final String KEY_TYPE = "type";
        protected static final String KEY_FILE = "file";
    }

    public static AdInfo2 parseCacheJson(String cacheJson) {
        // Stays null when parsing fails or the wrapper key is missing, so callers must handle
        // null.
        AdInfo2 adInfo = null;
        try {
            com.alibaba.fastjson.JSONObject json =
                    com.alibaba.fastjson.JSON.parseObject(cacheJson);
            // Expects the "_CACHE_KEY_" entry written by toCacheJson. fastjson yields a JSONObject
            // there, which is a Map, so the cast holds.
            Map<String,Object> dataMap = (Map<String, Object>) json.get("_CACHE_KEY_");
            if (dataMap != null) {
                // The constructor stamps the current time, and putAll then replaces it with the
                // stored adCacheStartTime, so the cache age continues from the original stamp.
                adInfo = new AdInfo2();
                adInfo.putAll(dataMap);
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON, is printed and leads to a null return.
            e.printStackTrace();
        }
        return adInfo;
    }

    public static String toCacheJson(AdInfo2 adInfo) {
        // canCache is false when the key is absent, so nothing is serialized unless
        // setCanCache(true) ran first.
        if (!adInfo.canCache()) {
            return null;
        }
        com.alibaba.fastjson.JSONObject json = null;
        try {
            json = new com.alibaba.fastjson.JSONObject();
            // The live map is placed in the JSON object, so its contents are read when toString
            // serializes it.
            Map<String,Object> dataMap = adInfo.getDataMap();

            json.put("_CACHE_KEY_", dataMap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The result has the shape {"_CACHE_KEY_":{...}}, which is what parseCacheJson reads back.
        return json.toString();
    }

    /** The config of this ad's position, from the last saved positions; null when it is unknown. */
    public AdvPos getPositionConfig() {
        return AdvPosCache.getInstance().getPosition(getAdPosId());
    }
}
