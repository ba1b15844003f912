/*
 * Sends the parent home screen's requests: feed pages, class lists, fee info, a baby's class,
 * leaving a class, bind info, banner ads, ad clicks, banner closing, a combined home payload,
 * plates and a need-baby check. Most methods first ask LoginChecker; when logged out they log the
 * stored openid and return without touching the callback. Ad-related calls consult DspAdSwitch
 * flags and attach a Beiye ad-request payload when the beiliao source is enabled.
 */
package com.ralvodor.v3.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.beiye.BeiyeAdLoader;
import com.ralvodor.other.beiye.BeiyeId;
import com.ralvodor.util.AdRequestUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;

import prefs.LocalPrefs;

public class ParentHomeApi {

    public void getFeed(boolean loadCache, String kid, String checkinid, String babyid,
                        int page, int pageSize, String lasttime, HttpCallback callback) {
        // When logged out this returns before any request, so the caller's callback never fires;
        // the methods below that repeat this check behave the same way.
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        RequestParam rp = new RequestParam();
        rp.setLoadCache(loadCache);
        rp.addParam("kid", kid);
        rp.addParam("checkinid", checkinid);
        rp.addParam("babyid", babyid);
        // Page and page size are sent as strings, so page 2 becomes "2"; lasttime is passed
        // through as given.
        rp.addParam("page", String.valueOf(page));
        rp.addParam("pagesize", String.valueOf(pageSize));
        rp.addParam("lasttime", lasttime);
        ApiClient.getInstance().getApi3(R.string.parent_timeline_feed, rp, callback);
    }

    public void getClassList(boolean loadCache, boolean isShowDialog, Activity act, HttpCallback callback) {
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        RequestParam rp = new RequestParam();
        rp.setLoadCache(loadCache);
        // isShowDialog is passed on together with the activity.
        rp.setActivity(act, isShowDialog);
        ApiClient.getInstance().getApi3(R.string.parent_class_list, rp, callback);
    }

    /**
     * 收费列表。
     *
     * @param loadCache 是否加载缓存
     * @param callback  The callback
     */
    public void getBabyFeesInfo(boolean loadCache, String babyid, String classid,
                                HttpCallback callback) {
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        // Both ids are logged at warn level, even when the check below then drops the request.
        AppLog.logWarn("babyId == " + babyid + " classid == " + classid);
        // Both ids must be non-empty. Otherwise nothing is sent and the callback never fires, just
        // as when logged out.
        if (!TextUtils.isEmpty(babyid) && !TextUtils.isEmpty(classid)) {
            // Here the constructor argument is the caller's loadCache flag, which other methods
            // set through setLoadCache instead.
            RequestParam rp = new RequestParam(loadCache);
            rp.addParam("babyId", babyid);
            rp.addParam("classId", classid);
            ApiClient.getInstance().getApi3(R.string.parent_fees_getBabyFeesInfo, rp, callback);
        }
    }

    public void getBabyClass(boolean loadCache, String kid, String classid, HttpCallback callback) {
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        RequestParam rp = new RequestParam(loadCache);
        rp.addParam("kid", kid);
        rp.addParam("classid", classid);
        ApiClient.getInstance().getApi3(R.string.parent_class_baby, rp, callback);
    }

    public void exitClass(String checkinid, HttpCallback callback) {
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        RequestParam rp = new RequestParam();
        rp.addParam("checkinid", checkinid);
        ApiClient.getInstance().getApi3(R.string.parent_class_exit, rp, callback);
    }

    public void getBindInfo(HttpCallback callback) {
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        RequestParam rp = new RequestParam();
        rp.setLoadCache(true);
        // Unlike the rest of this class, this call uses getApi2 with the enroll bind-info endpoint
        // and caching on.
        ApiClient.getInstance().getApi2(R.string.enroll_bind_info, rp, callback);
    }

    public void getBannerAds(Context context, HttpCallback callback) {
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        // While DspAdSwitch reports its loading flag, the whole banner request is skipped and the
        // callback never fires.
        if (DspAdSwitch.isLoadingFlag()) {
            return;
        }
        RequestParam rp = new RequestParam(true);
        // 添加adsdata
        if (DspAdSwitch.isFeedBannerEnabled("beiliao")) {
            // The Beiye loader's request payload for the feed-banner slot is turned into text with
            // String.valueOf.
            rp.addParam("requestAds", String.valueOf(new BeiyeAdLoader(context).getRequestAds(BeiyeId.feedBannerAdId)));
        }
        ApiClient.getInstance().getApi3(R.string.parent_activityad_banners, rp, callback);
    }

    public void loadBannerAd(Context context, com.zhy.http.okhttp.callback.StringCallback callback) {
        // The slot id is read through ConfigUtil.getMetaString. The request goes through
        // AdRequestUtil with an OkHttp StringCallback rather than ApiClient, and no login check is
        // made.
        String adId = ConfigUtil.getMetaString(context, "AD_WLK_KINDER_BANNER_ID");
        AdRequestUtil.requestAd(context, adId, callback);
    }


    public void clickAd(String adId) {
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        // An empty ad id sends nothing. The click is reported with a null callback, so its reply
        // is not handled here.
        if (!TextUtils.isEmpty(adId)) {
            RequestParam param = new RequestParam(false);
            param.addParam("ad_id", adId);
            ApiClient.getInstance().getApi3(R.string.parent_activityad_click, param, null);
        }
    }

    public void closeBanner() {
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        RequestParam param = new RequestParam(false);
        // Sent with no parameters and a null callback, so the reply is not observed.
        ApiClient.getInstance().getApi3(R.string.parent_activityad_closebanner, param, null);
    }

    public void getCombinedHome(Context context, HttpCallback callback) {
        // No login check is made here, unlike the separate feed and banner calls.
        RequestParam param = new RequestParam(true);
        // v3接口合并newhome , feed和广告bannner
        // 添加adsdata
        if (!DspAdSwitch.isShowingFlag() && DspAdSwitch.isFeedListEnabled("beiliao")) {
            param.addParam("feedRequestAds", String.valueOf(new BeiyeAdLoader(context).getRequestAds(BeiyeId.feedListAdId)));
        }
        if (!DspAdSwitch.isLoadingFlag() && DspAdSwitch.isFeedBannerEnabled("beiliao")) {
            param.addParam("bannerRequestAds", String.valueOf(new BeiyeAdLoader(context).getRequestAds(BeiyeId.feedBannerAdId)));
        }
        //需要下发给端上的功能
        param.addParam("availableToolbar", "notify,habit,attendance,parentchild,cookbook");
        // Five comma-separated feature names go in one string, and columnNum is sent as the string
        // "5".
        param.addParam("columnNum","5");
        ApiClient.getInstance().getApi3(R.string.combine_parent_v3, param, callback);
    }

    public void getPlateList(String kid, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.addParam("kid", kid);
        ApiClient.getInstance().getApi3(R.string.parent_plate_list, param, callback);
    }

    public void checkNeedBaby(int kid, int classid, HttpCallback callback) {
        RequestParam param = new RequestParam();
        // Result handling and caching are both turned off, kid and classid go as ints, and unlike
        // the other calls this uses postApi3.
        param.setHandleResult(false);
        param.setLoadCache(false);
        param.addParam("kid", kid);
        param.addParam("classid", classid);
        ApiClient.getInstance().postApi3(R.string.parent_family_checkNeedBaby, param, callback);
    }
}
