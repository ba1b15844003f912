/*
 * Connects one ad network to the RequestSDKWrapper framework. HuaYiRequestTask builds an encrypted
 * JSON POST from app, user, device, network and ad-space data. The adapter then decrypts the
 * reply, reports one fill event per DSP entry and turns each returned ad into an AdInfo2, storing
 * tracking URL lists, click links and sizes under the KEY_* strings. Later calls read those values
 * back: onEvent picks a URL list by event code, fills macros and sends each URL, while
 * requestJumpUrl and requestDownloadUrl fill click macros and may resolve a real download address
 * over HTTP. initSdk must run first, because it fills the user agent and app fields that requests
 * read.
 */
package com.norrinix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.norrinix.common.Device;
import com.norrinix.common.SplashAdSize;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.reaper.BumpVersion;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrinix.wrapper.AdOkHttpClient;
import com.norrinix.wrapper.RequestSDKWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 互易广告桥接类
 */
public class HuaYiAdapter extends RequestSDKWrapper {
    /**
     * Tag passed to every AdLog call in this file, so all adapter logs can be filtered together.
     * Its version suffix matches SDK_VERSION_NAME and the api_version literal in buildRequestJson,
     * and no code ties the three together.
     */
    public static final String SDK_TAG = "QKHuaYiSDKWrapper_1.41";
    /**
     * CODE_1 and CODE_2 are the action types set in parseAdInfo: 1 when an interaction object
     * exists, 2 once a download URL is present. CODE_2 also marks the splash space type in
     * buildAdspaces. CODE_2, CODE_3 and CODE_4 reappear in the interaction-type and asset lists
     * sent with each ad space.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;

    /**
     * Codes substituted for __EVENTTYPE__ when parseAdInfo expands a multi-event tracking URL. The
     * same strings are compared with the event_type of single-event URLs, so each value must match
     * what the server sends for that event.
     */
    public static final String EVENT_CODE_9 = "9";
    public static final String EVENT_CODE_10 = "10";
    public static final String EVENT_CODE_11 = "11";
    public static final String EVENT_CODE_12 = "12";
    public static final String EVENT_CODE_13 = "13";
    public static final String EVENT_CODE_14 = "14";
    public static final String EVENT_CODE_15 = "15";
    public static final String EVENT_CODE_16 = "16";
    public static final String EVENT_CODE_17 = "17";
    public static final String EVENT_CODE_18 = "18";
    public static final String EVENT_CODE_19 = "19";
    public static final String EVENT_CODE_20 = "20";
    public static final String EVENT_CODE_21 = "21";
    public static final String EVENT_CODE_22 = "22";
    public static final String EVENT_CODE_23 = "23";

    /**
     * Keys under which parseAdInfo stores each tracking URL list in the AdInfo2. collectEventUrls
     * reads the same keys back, so renaming a key means changing both the writer and the reader.
     */
    public static final String KEY_SHOW_URLS = "huayi_show_urls";
    public static final String KEY_CLICK_URLS = "huayi_click_urls";
    public static final String KEY_CLOSE_URLS = "huayi_close_urls";
    public static final String KEY_START_DOWNLOAD_URLS = "huayi_start_download_urls";
    public static final String KEY_START_INSTALLED_URLS = "huayi_start_installed_urls";
    public static final String KEY_DOWNLOADED_URLS = "huayi_downloaded_urls";
    public static final String KEY_INSTALLED_URLS = "huayi_installed_urls";
    public static final String KEY_OPEN_URLS = "huayi_open_urls";
    public static final String KEY_OPEN_DEEPLINK_URLS = "huayi_open_deeplink_urls";
    public static final String KEY_USER_SKIP_URLS = "huayi_user_skip_urls";
    public static final String KEY_ACTIVE_URLS = "huayi_active_urls";
    public static final String KEY_OPEN_WEBVIEW_URLS = "huayi_open_webview_urls";

    // 视频
    public static final String KEY_VIDEO_LOAD_URLS = "huayi_video_load_urls";
    public static final String KEY_VIDEO_START_URLS = "huayi_video_start_urls";
    public static final String KEY_VIDEO_MIDDLE_URLS = "huayi_video_middle_urls";
    public static final String KEY_VIDEO_COMPLETE_URLS = "huayi_video_complete_urls";
    public static final String KEY_VIDEO_PAUSE_URLS = "huayi_video_pause_urls";
    public static final String KEY_VIDEO_RESUME_URLS = "huayi_video_resume_urls";
    public static final String KEY_VIDEO_ERROR_URLS = "huayi_video_error_urls";
    public static final String KEY_VIDEO_REWARD_URLS = "huayi_video_reward_urls";

    // 竞价
    public static final String KEY_BIDDING_WIN_URLS = "huayi_bidding_win_urls";
    public static final String KEY_BIDDING_LOSS_URLS = "huayi_bidding_loss_urls";

    // 监测平台
    public static final String PLAT_MIAOZHEN = "MIAOZHEN";
    public static final String PLAT_ADMASTER = "ADMASTER";

    /**
     * Placeholder in an event_type "0" URL. parseAdInfo copies such a URL once per event and
     * replaces this macro with that event's code; for example a URL ending in t=__EVENTTYPE__ is
     * stored as t=1 in the show list and t=2 in the click list.
     */
    public static final String EVENT_TYPE_MACRO = "__EVENTTYPE__";

    /**
     * Event-type codes used in both directions in parseAdInfo: matched against event_type, and
     * substituted into __EVENTTYPE__. Code "5" fills the list stored under KEY_INSTALLED_URLS, and
     * "6" fills the one under KEY_ACTIVE_URLS.
     */
    public static final String EVENT_SHOW = "1";// 展示
    public static final String EVENT_CLICK = "2";// 点击
    public static final String EVENT_START_DOWNLOAD = "3";// 开始下载
    public static final String EVENT_DOWNLOADED = "4";// 下载完成
    public static final String EVENT_START_INSTALLED = "8";// 开始安装
    public static final String EVENT_START_INSTALLED_ALT = "8";
    public static final String EVENT_INSTALLED = "5";// 安装完成
    public static final String EVENT_ACTIVE = "6";// 激活
    public static final String EVENT_DEEPLINK = "7";
    public static final String EVENT_DEEPLINK_ALT = "7";

    /**
     * ONE_VALUE is the value of the ver query parameter in the pull URL. THREE_VALUE is compared
     * with the creative's interaction_type string; a match, like an action type of CODE_2, makes a
     * multi-event URL also fill the download, install and open lists.
     */
    public static final String ONE_VALUE = "1";
    public static final String THREE_VALUE = "3";

    /**
     * OPTION_1 to OPTION_3 are reused for several protocol fields: ad-space types in
     * getAdspaceType, the asset list, os_type and device_type (both 2), screen orientation (1
     * portrait, 2 landscape), and image types in parseAdInfo.
     */
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_1_ALT = 1;

    /**
     * Replaces the __OS__ macro in every tracking URL inside replaceCommonMacros.
     */
    public static final String ZERO_VALUE = "0";

    /**
     * Query parameter names of the pull URL, added by buildRequestUrl in this order after the
     * path.
     */
    public static final String VER_KEY = "ver";

    public static final String APP_ID_KEY = "appId";

    public static final String ONE_VALUE_ALT = "1";

    public static final String TWO_VALUE_ALT = "2";

    public static final String ZERO_VALUE_ALT = "0";

    // 执行环境
    public static String testHost = "staging.adserver.example";

    /**
     * buildRequestUrl uses testHost while the static testMode is true and this host otherwise.
     * Both hosts are mutable statics, so changing one affects every adapter instance in the
     * process.
     */
    public static String prodHost = "adserver.example";

    /**
     * Scheme and the two path segments of the pull URL, added in this order by buildRequestUrl.
     */
    public static final String HTTP_SCHEME = "https";

    public static final String API_PATH = "api";

    public static final String PULL_ADS_PATH = "sdkPullAds.do";

    /**
     * Sent both as the content-type header and as the media type of the request body. The body it
     * labels is the encrypted text produced from the request JSON.
     */
    public static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * AdInfo2 keys for click targets and download extras. requestClickUrl reads the scan or
     * download URL depending on action type, url_type and down_type decide whether a detail
     * request is made, and the download id holds the clickid from that request for the
     * __CLICK_ID__ macro. parseAdInfo writes some of these with string literals equal to the
     * constants.
     */
    public static final String KEY_AD_SCAN_URL = "huayi_ad_scan_url";
    public static final String KEY_AD_DOWN_URL = "huayi_ad_down_url";
    public static final String KEY_APP_DOWNLOAD_ID = "huayi_app_download_id";
    public static final String KEY_URL_TYPE = "url_type";
    public static final String KEY_DOWN_TYPE = "down_type";
    public static final String KEY_INTRO_URL = "intro_url";

    /**
     * The request size saved by parseAdInfo fills the __REQ_WIDTH__ and __WIDTH__ style macros in
     * the click link. The click size is taken from the ad view when one is attached and cached
     * under these keys, so later clicks or events without a view still get it.
     */
    public static final String KEY_REQUEST_WIDTH = "huayi_request_width";
    public static final String KEY_REQUEST_HEIGHT = "huayi_request_height";
    public static final String KEY_CLICK_WIDTH = "huayi_click_width";
    public static final String KEY_CLICK_HEIGHT = "huayi_click_height";

    /**
     * LEVEL_2 and LEVEL_3 are the network_type codes for 2G and 3G. LEVEL_2 also marks a url_type
     * that needs conversion in parseAdInfo, and LEVEL_0 is the image type given to a main image.
     */
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;

    /**
     * Values sent as carrier_id. getCarrierId maps an IMSI prefix to one of them, and 0 is sent
     * when there is no IMSI or the prefix is not listed.
     */
    public static final int CARRIER_MOBILE = 70120;// 移动
    public static final int CARRIER_UNICOM = 70123;// 联通
    public static final int CARRIER_TELECOM = 70121;// 电信

    /**
     * Sent as sdk_type and sdk_version_code in the request JSON. SDK_VERSION_NAME is what
     * getSdkVersion reports.
     */
    public static final String SDK_TYPE = "reaper";
    public static final String SDK_VERSION_NAME = "1.41";
    public static final String SDK_VERSION_CODE = "47";

    /**
     * Shared client used for tracking pings and detail-URL lookups. Both paths call execute(),
     * which blocks the calling thread until the reply arrives.
     */
    public OkHttpClient httpClient = AdOkHttpClient.INSTANCE.getOkHttpClient();
    /**
     * App metadata filled once by loadPackageInfo during initSdk. It stays null until then, or for
     * good if the package lookup fails.
     */
    public PackageManager packageManager;
    public String appName;
    public String packageName;
    public String appVersion;
    public String versionCode;
    /**
     * Sent as ua and browser_ua in the request JSON, and as the User-Agent header of ad pulls and
     * tracking requests.
     */
    public String userAgent;
    /**
     * Static and set in initSdk, so the adapter initialized last decides the host for every
     * instance.
     */
    public static boolean testMode;

    public HuaYiAdapter(Context context) {
        super(context);
    }

    /**
     * Each ad load gets a new HuaYiRequestTask bound to this adapter. The task builds the HTTP
     * request from the adapter's fields and hands the response back to parseResponse here.
     */
    @Override
    public AsyncAdRequester createAdRequester(AdRequestParams requestParams, AdRequestCallback callback) {
        return new HuaYiRequestTask(this, context, requestParams, callback);

    }

    /**
     * 解密并解析拉取广告的响应
     */
    private AdLoadResult parseResponse(AdRequestParams requestParams, Response response) throws IOException {
        // The builder collects AdInfo2 objects. If it is still empty after parsing, the error_code
        // of the reply decides the failure result.
        AdLoadResult.Builder builder = requestParams.createResultBuilder();
        // The whole body is read into memory as text. It is ciphertext and is decrypted with the
        // CryptoUtil cipher type and the key and IV registered for that type, the same ones used
        // by buildRequestBody.
        String result = new String(response.body().bytes());
        AdLog.debug(SDK_TAG, "resBody:" + result);

        String decrypt = CryptoUtil.decrypt(result, CryptoUtil.CIPHER_TYPE, CryptoUtil.KEY_MAP.get(CryptoUtil.CIPHER_TYPE), CryptoUtil.IV_MAP.get(CryptoUtil.CIPHER_TYPE));
        // A decrypt failure (null) ends the load with a decode error, before any fill event is
        // reported.
        if (decrypt == null) return buildDecodeErrorResult(builder);
        AdLog.debug(SDK_TAG, "resBody after decode:" + decrypt);

        JSONObject resJson = JSON.parseObject(decrypt);
        // A null parse result gives a parse error result and skips both fill reporting and ad
        // parsing.
        if (resJson == null) return buildParseErrorResult(builder);

        // fill_info has one entry per DSP the server tried. Each entry becomes an AdFillEvent that
        // is reported right away, whether or not any ad comes back. fill 1 marks the event filled;
        // any other value, including a missing field read as 0, marks it failed.
        JSONArray fillInfosJson = resJson.getJSONArray("fill_info");
        AdLog.debug(SDK_TAG, "convertResponse fillInfos: " + fillInfosJson);
        if (fillInfosJson != null && !fillInfosJson.isEmpty()) {
            JSONObject fillInfoJson;
            for (int i = 0; i < fillInfosJson.size(); i++) {
                fillInfoJson = (JSONObject) fillInfosJson.get(i);
                String adspaceId = fillInfoJson.getString("adSpaceId");// 请求的广告位id
                int dspId = fillInfoJson.getIntValue("dspId");
                String dspAppId = fillInfoJson.getString("dspAppId");
                String dspSpaceId = fillInfoJson.getString("dspSpaceId");
                int isFill = fillInfoJson.getIntValue("fill");// 1 为填充

                // A fresh AdInfo2 is made only to carry the DSP identifiers for the event. It is
                // never added to the result builder.
                AdInfo2 adInfo2 = requestParams.createAdInfo();
                adInfo2.put("huayi_ad_src", String.valueOf(dspId));
                adInfo2.put("huayi_dsp_app_id", dspAppId);
                adInfo2.put("huayi_dsp_space_id", dspSpaceId);
                AdFillEvent event = new AdFillEvent();
                event.adInfo = adInfo2;
                if (isFill == 1) {
                    event.markFilled();
                } else {
                    event.markFailed("fill failed");
                }
                EventReporter.getInstance().report(context, event);
            }
        }

        // Each ads entry is parsed on its own. Entries that parseAdInfo rejects, such as those
        // with no creative or with only a deeplink that cannot be resolved, are dropped without
        // failing the whole load.
        JSONArray adsJson = resJson.getJSONArray("ads");
        if (adsJson != null && !adsJson.isEmpty()) {
            JSONObject adJson;
            for (int i = 0; i < adsJson.size(); i++) {
                adJson = (JSONObject) adsJson.get(i);
                if (adJson == null) {
                    continue;
                }
                AdInfo2 adInfo = parseAdInfo(requestParams, adJson);
                if (adInfo != null) {
                    AdLog.debug(SDK_TAG, "adInfo = " + adInfo.toString());
                    builder.addAdInfo(adInfo);
                }
            }
        }
        // Success needs at least one parsed ad; fill events alone do not count.
        if (builder.isEmpty()) {
            // 无广告时按返回的错误码处理
            int code = resJson.getIntValue("error_code");
            String msg = resJson.getString("error_msg");
           // buildNoAdResult sets the failure and error on this same builder. The final
           // builder.build() therefore returns that no-ad result.
           buildNoAdResult(builder, getPosId(requestParams), code, msg);

        } else {
            builder.setSuccess(true);//有广告。
        }
        return builder.build();
    }

    @Override
    public boolean isSupportCache() {
        return false;
    }

    public boolean isBidding() {
        return false;
    }

    @Override
    public String getSdkName() {
        return "huayi";
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION_NAME;
    }

    /**
     * 初始化测试模式、应用信息和已安装应用列表
     */
    @Override
    public void initSdk(Map<String, Object> config) {
        // Test mode comes only from a system property; for example, setting
        // debug.reaper.huayi.test to true sends all later pulls to testHost.
        testMode = Device.getSystemBooleanProperty("debug.reaper." + getSdkName() + ".test", false);
        AdLog.debug(SDK_TAG, "init TEST_MODE: " + testMode);
        // Must run before any request, so that userAgent and the app fields used in the request
        // JSON and headers are set.
        loadPackageInfo();
        // The installed-app provider is prepared here; buildAdspaces reads its list for every
        // request.
        InstalledAppsProvider.getInstance().init(context);
    }


    @Override
    public void release() {

    }


    /**
     * Resolves the app id in three steps. It starts from the request params, is replaced by a
     * fixed debug id when AdLog.DEBUG is on and the video-test property is true, and is finally
     * replaced by a non-empty debug.reaper.hy.appid value in AdLog.TEST_MODE, which wins over
     * both.
     */
    private String getAppId(AdRequestParams requestParams) {
        String appId = requestParams.getAppId();
        if (AdLog.DEBUG && TextUtils.equals("true", Device.getSystemProperty("debug.reaper.video.test", ""))) {
            appId = "1036";

        }
        if (AdLog.TEST_MODE) {
            String campaignFromSp = Device.getSystemProperty("debug.reaper.hy.appid", "");
            if (!TextUtils.isEmpty(campaignFromSp)) {
                appId = campaignFromSp;
            }

        }
        return appId;
    }

    /**
     * Same override order as getAppId, using debug.reaper.hy.posid. buildAdspaces sends this
     * value, and parseResponse and the error path pass it to buildNoAdResult.
     */
    private String getPosId(AdRequestParams requestParams) {
        String posId = requestParams.getPosId();

        if (AdLog.DEBUG && TextUtils.equals("true", Device.getSystemProperty("debug.reaper.video.test", ""))) {
            posId = "100003143";
        }
        if (AdLog.TEST_MODE) {
            String campaignFromSp = Device.getSystemProperty("debug.reaper.hy.posid", "");
            if (!TextUtils.isEmpty(campaignFromSp)) {
                posId = campaignFromSp;
            }
        }
        return posId;
    }

    /**
     * app_version carries the numeric versionCode, not the versionName. channel_id, category and
     * app_keywords are always sent empty.
     */
    private JSONObject buildAppInfo(AdRequestParams requestParams){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_id", getAppId(requestParams));
        jsonObject.put("app_name", appName);
        jsonObject.put("package_name", packageName);
        jsonObject.put("app_version", versionCode);
        jsonObject.put("channel_id", ""); //渠道ID
        jsonObject.put("category", "");
        jsonObject.put("app_keywords", "");
        return jsonObject;
    }
    /**
     * user_id from UserIdProvider is the only user field sent.
     */
    private JSONObject buildUserInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", UserIdProvider.getInstance(context).getUserId());
        return jsonObject;
    }

    /**
     * Builds the device_id array and, as a side effect, writes bid into the passed top-level
     * request object. Every non-empty id is appended to one string in a fixed order,
     * System.nanoTime() is added, and the md5 of that string becomes bid, so two requests from the
     * same device get different bids.
     */
    private JSONArray buildDeviceIds(JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        String bid = "";//辅助生成bid
        String deviceId = Device.getDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            HashedDeviceId deviceIdEntry = new HashedDeviceId();
            deviceIdEntry.deviceId = deviceId;
            deviceIdEntry.deviceIdType = HashedDeviceId.ID_TYPE_3;
            deviceIdEntry.hashType = HashedDeviceId.HASH_TYPE_0;
            bid += deviceIdEntry.deviceId;
            jsonArray.add(deviceIdEntry.toJson());
        }

        // Every id is added only when non-empty. The array can therefore be empty, and bid then
        // hashes nothing but the clock value. The IMSI read here is read again in
        // buildNetworkInfo.
        String qid = Device.getImsi(context);
        if (!TextUtils.isEmpty(qid)) {
            HashedDeviceId qidId = new HashedDeviceId();
            qidId.deviceId = qid;
            qidId.deviceIdType = HashedDeviceId.ID_TYPE_8;
            qidId.hashType = HashedDeviceId.HASH_TYPE_0;
            bid += qidId.deviceId;
            jsonArray.add(qidId.toJson());
        }
        String androidId = Device.getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            HashedDeviceId androidIdEntry = new HashedDeviceId();
            androidIdEntry.deviceId = androidId;
            androidIdEntry.deviceIdType = HashedDeviceId.ID_TYPE_4;
            androidIdEntry.hashType = HashedDeviceId.HASH_TYPE_0;
            bid += androidIdEntry.deviceId;
            jsonArray.add(androidIdEntry.toJson());
        }

        // The IMEI is sent twice, as lowercase md5 and as lowercase sha1, each only when the hash
        // call returns non-null. The raw IMEI is never added to the array.
        String imei = Device.getImei(context);
        AdLog.debug(SDK_TAG, "m1 = " + imei);
        if (!TextUtils.isEmpty(imei)) {
            String imeiMd5 = CryptoUtil.md5(imei);
            if (imeiMd5 != null) {
                String imeiMd5Lower = imeiMd5.toLowerCase();
                HashedDeviceId imeiMd5Id = new HashedDeviceId();
                imeiMd5Id.deviceId = imeiMd5Lower;
                imeiMd5Id.deviceIdType = HashedDeviceId.ID_TYPE_1;
                imeiMd5Id.hashType = HashedDeviceId.HASH_TYPE_0;
                bid += imeiMd5Id.deviceId;
                jsonArray.add(imeiMd5Id.toJson());
            }
        }

        if (!TextUtils.isEmpty(imei)) {
            String imeiEncStr = CryptoUtil.sha1(imei);
            if (imeiEncStr != null) {
                String imeiEncStrLower = imeiEncStr.toLowerCase();
                HashedDeviceId encId = new HashedDeviceId();
                encId.deviceId = imeiEncStrLower;
                encId.deviceIdType = HashedDeviceId.ID_TYPE_9;
                encId.hashType = HashedDeviceId.HASH_TYPE_0;
                bid += encId.deviceId;
                jsonArray.add(encId.toJson());
            }
        }

        String oaid = Device.getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            HashedDeviceId oaidHy = new HashedDeviceId();
            oaidHy.deviceId = oaid;
            oaidHy.deviceIdType = HashedDeviceId.ID_TYPE_10;
            oaidHy.hashType = HashedDeviceId.HASH_TYPE_0;
            bid += oaidHy.deviceId;
            jsonArray.add(oaidHy.toJson());
        }

        // Appending the nanosecond clock makes bid differ on every call; for example, ids "ab" and
        // "cd" with a clock of 123 give md5("abcd123").
        bid += System.nanoTime();
        jsonObject.put("bid", CryptoUtil.md5(bid));
        return jsonArray;
    }

    /**
     * Collects ip, network type, abroad flag and carrier data. Each value is read fresh from
     * Device on every request.
     */
    private JSONObject buildNetworkInfo() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ip", Device.getIpAddress(context));
        jsonObject.put("network_type", getNetworkType());
        // is_abroad comes from a system property that defaults to "0". A non-numeric value falls
        // back to 0 instead of failing the request.
        String isabroad = Device.getSystemProperty("persist.qiku.operators.isabroad", "0");
        try {
            jsonObject.put("is_abroad", Integer.parseInt(isabroad));
        } catch (Exception e) {
            jsonObject.put("is_abroad", 0);
        }
        // Without an IMSI, carrier_id is 0 and real_carrier_id is empty. Otherwise the raw IMSI is
        // sent as real_carrier_id and its prefix picks carrier_id.
        String imsi = Device.getImsi(context);
        if (TextUtils.isEmpty(imsi)) {
            jsonObject.put("carrier_id", 0);
            jsonObject.put("real_carrier_id", "");
        } else {
            int carrier_id = getCarrierId(imsi);

            jsonObject.put("carrier_id", carrier_id);
            jsonObject.put("real_carrier_id", imsi);

        }

        return jsonObject;
    }

    private int getNetworkType() {
        // 1 wifi，2 2G，3 3G，4 4G，其他为 0
        int network_type = 0;
        // LEVEL_2 and LEVEL_3 give the 2G and 3G codes, while WIFI and 4G use literals. Changing
        // the LEVEL constants would change what the server receives.
        switch (Device.getNetworkType(context)) {
            case NETWORK_2G:
                network_type = LEVEL_2;
                break;
            case NETWORK_3G:
                network_type = LEVEL_3;
                break;
            case NETWORK_WIFI:
                network_type = 1;
                break;
            case NETWORK_4G:
                network_type = 4;
                break;
            default:
                network_type = 0;
                break;
        }
        return network_type;
    }

    /**
     * The top-level request object is passed in only so that buildDeviceIds can write bid into it;
     * the device fields go into a new object.
     */
    private JSONObject buildDeviceInfo(JSONObject jsonObject) {
        JSONObject deviceInfo = new JSONObject();

        deviceInfo.put("device_id", buildDeviceIds(jsonObject));
        // os_type and device_type are always sent as 2.
        deviceInfo.put("os_type", OPTION_2);
        deviceInfo.put("os_version", Device.getOsVersion());

        deviceInfo.put("os_api_level", Device.getApiLevel());
        deviceInfo.put("brand", Device.getBrand());
        deviceInfo.put("model", Device.getModel());

        deviceInfo.put("channel", Device.getChannel());
        deviceInfo.put("device_type", OPTION_2);
        deviceInfo.put("language", Device.getLanguage());
        deviceInfo.put("screen_width", Device.getScreenWidth(context));
        deviceInfo.put("screen_height", Device.getScreenHeight(context));

        // Screen density is truncated to int; for example, 2.75 is sent as 2.
        deviceInfo.put("screen_density", (int) Device.getScreenDensity(context));
        // Orientation is sent as 1 in portrait and 2 in landscape.
        deviceInfo.put("screen_orientation", !Device.isLandscape(context) ? OPTION_1 : OPTION_2);
        deviceInfo.put("jailbreaked", false);
        deviceInfo.put("webv_ua", Device.getUserAgent(context));

        deviceInfo.put("oaid ", Device.getOaid());
        deviceInfo.put("mem_total", Device.getTotalMemory());
        deviceInfo.put("disk_total", Device.getTotalDiskSize());
        deviceInfo.put("update_mark", Device.getUpdateMark());
        deviceInfo.put("boot_mark", Device.getBootMark());
        return deviceInfo;
    }


    /**
     * Maps the framework's ad type string to the server's space type: banner_adv 1, openapp_adv 2
     * (handled as splash in buildAdspaces), insert_adv 3, original_adv 4. Any other string gives
     * -1, which is still sent as adspace_type.
     */
    private int getAdspaceType(AdRequestParams requestParams) {
        String type = requestParams.getAdsAdvType();
        if ("banner_adv".equals(type)) {
            return OPTION_1;
        } else if ("openapp_adv".equals(type)) {
            return OPTION_2;
        } else if ("insert_adv".equals(type)) {
            return OPTION_3;
        } else if ("original_adv".equals(type)) {
            return CODE_4;
        }
        return -1;
    }

    /**
     * Turns the adm style into the AdInfo2 event code. Styles 12 and 21 both give 7, style 1 gives
     * 5, and any unlisted style gives -1.
     */
    private int getAdEventCode(int adType) {
        switch (adType) {
            case 11:
                return 6;
            case 12:
                return 7;
            case 13:
                return 1;
            case 14:
                return 2;
            case 15:
                return 3;
            case 16:
                return 4;
            case 21:
                return 7;
            case 1:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Turns the adm style into a content type: style 1 gives 2, style 12 gives 5, the other listed
     * styles give 3, and anything else gives -1. parseAdInfo later overrides this with 4 when the
     * ad has a video block.
     */
    private int getAdInfoType(int adType) {
        AdLog.debug(SDK_TAG, "getAdInfoType. adType:" + adType);
        switch (adType) {
            case 1:
                return 2;
            case 12:
                return 5;
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 21:
            case 31:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Download and jump share requestClickUrl. The resolved link becomes the open URL and is
     * passed to onSuccess even when it is empty, so callers must handle an empty string. The call
     * blocks while a detail request runs.
     */
    @Override
    public void requestDownloadUrl(AdInfo2 adInfo2, AdCallback adCallback) throws Exception {
        // 跳转页面获取实际打开链接
        String clickLink = requestClickUrl(adInfo2);
        adInfo2.setOpenUrl(clickLink);
        adCallback.onSuccess(clickLink);
    }

    /**
     * Same flow as requestDownloadUrl. requestClickUrl itself chooses the download or scan link by
     * action type, so the two entry points differ only in which framework path calls them.
     */
    @Override
    public void requestJumpUrl(AdInfo2 adInfo, AdCallback adCallback) throws Exception {
        // 跳转页面获取实际打开链接
        String clickLink = requestClickUrl(adInfo);
        adInfo.setOpenUrl(clickLink);
        adCallback.onSuccess(clickLink);
    }

    /**
     * Returns null when the event has no URLs to send, so callers must accept a null result.
     */
    @Override
    public EventReportResult onEvent(int adEvent, AdInfo2 adInfo) {
        AdLog.debug(SDK_TAG, "adEvent " + AdEventUtil.getAdEventDesc(adEvent) + " adInfo " + adInfo);

        return collectEventUrls(adEvent, adInfo);
    }


    /**
     * One timestamp is taken here and used for both the click macros and the common macros, so
     * every URL of one report carries the same time. Events not listed in the switch, and events
     * whose stored list is missing or empty, return null without any network call.
     */
    private EventReportResult collectEventUrls(int adEvent, AdInfo2 adInfo) {
        List<String> eventUrls = null;
        long currentTimeMillis = System.currentTimeMillis();
        switch (adEvent) {
            case 0:
                eventUrls = (List<String>) adInfo.get2(KEY_SHOW_URLS);
                break;
            case 1:
                // Clicks get coordinate, size and timing macros before the common ones are
                // applied.
                eventUrls = replaceClickMacros(adInfo, (List<String>) adInfo.get2(KEY_CLICK_URLS),
                        currentTimeMillis);
                break;
            case 2:
                eventUrls = (List<String>) adInfo.get2(KEY_CLOSE_URLS);
                break;
            // Webview-open reports fill __RESULTCODE__ from whether the webview actually opened.
            case 5:
                eventUrls = replaceOpenMacros(adInfo, (List<String>) adInfo.get2(KEY_OPEN_WEBVIEW_URLS),
                        adInfo.isWebviewOpened());
                break;
            case 6:
                eventUrls = (List<String>) adInfo.get2(KEY_USER_SKIP_URLS);
                break;
            case 7:
                eventUrls = (List<String>) adInfo.get2(KEY_BIDDING_WIN_URLS);
                break;
            case 8:
                eventUrls = (List<String>) adInfo.get2(KEY_BIDDING_LOSS_URLS);
                break;
            case 21:
                eventUrls = (List<String>) adInfo.get2(KEY_VIDEO_START_URLS);
                break;
            case 22:
                eventUrls = (List<String>) adInfo.get2(KEY_VIDEO_PAUSE_URLS);
                break;
            case 23:
                eventUrls = (List<String>) adInfo.get2(KEY_VIDEO_RESUME_URLS);
                break;
            case 24:
                eventUrls = (List<String>) adInfo.get2(KEY_VIDEO_MIDDLE_URLS);
                break;
            case 25:
                eventUrls = (List<String>) adInfo.get2(KEY_VIDEO_COMPLETE_URLS);
                break;
            case 28:
                eventUrls = (List<String>) adInfo.get2(KEY_VIDEO_LOAD_URLS);
                break;
            case 29:
                eventUrls = (List<String>) adInfo.get2(KEY_VIDEO_ERROR_URLS);
                break;
            case 30:
                eventUrls = (List<String>) adInfo.get2(KEY_VIDEO_REWARD_URLS);
                break;
            case 110:
                // Download start, download finish and install finish fill __ACTION_ID__ and
                // __CLICK_ID__ through replaceAppEventMacros.
                eventUrls = replaceAppEventMacros(adInfo, adEvent, (List<String>) adInfo.get2(KEY_START_DOWNLOAD_URLS));
                break;
            case 112:
                eventUrls = replaceAppEventMacros(adInfo, adEvent, (List<String>) adInfo.get2(KEY_DOWNLOADED_URLS));
                break;
            case 115:
                //不需要宏替换
                eventUrls = (List<String>) adInfo.get2(KEY_START_INSTALLED_URLS);
                break;
            case 116:
                eventUrls = replaceAppEventMacros(adInfo, adEvent, (List<String>) adInfo.get2(KEY_INSTALLED_URLS));
                break;
            case 118:
                // Active, open and deeplink-open reports always pass success, so their
                // __RESULTCODE__ becomes 0.
                eventUrls = replaceOpenMacros(adInfo, (List<String>) adInfo.get2(KEY_ACTIVE_URLS), true);
                break;
            case 119:
                eventUrls = replaceOpenMacros(adInfo, (List<String>) adInfo.get2(KEY_OPEN_URLS), true);
                break;
            case 120:
                eventUrls = replaceOpenMacros(adInfo, (List<String>) adInfo.get2(KEY_OPEN_DEEPLINK_URLS), true);
                break;
            default:
                break;
        }
        if (eventUrls == null || eventUrls.size() == 0) {
            AdLog.debug(SDK_TAG, "ignore event type " + AdEventUtil.getAdEventDesc(adEvent));
            return null;
        }
        // Common macros run last, on new strings in a new list. The lists stored in adInfo keep
        // their macros, so the same event can be reported again with a new time.
        List<String> trackUrls = replaceCommonMacros(adInfo, eventUrls, currentTimeMillis);
        EventReportResult eventReportResult = reportEventUrls(trackUrls, adEvent);
        AdLog.debug(SDK_TAG, "adInfo " + adInfo.getUuid() + " report event " + AdEventUtil.getAdEventDesc(adEvent) + " report succeed " + eventReportResult);
        return eventReportResult;
    }

    /**
     * Empty or null URLs are skipped. Each other URL is sent at most twice: a failed first attempt
     * is retried once right away, and only the second result is kept, so fail then succeed counts
     * as success.
     */
    private EventReportResult reportEventUrls(List<String> trackUrls, int adEvent) {
        if (trackUrls == null) {
            return null;
        }
        EventReportResult.Builder builder = new EventReportResult.Builder();
        for (String trackUrl : trackUrls) {
            if (TextUtils.isEmpty(trackUrl)) {

                continue;
            }

            // 失败时重试一次
            EventReportResult eventReportResult = sendTrackUrl(trackUrl, adEvent);
            if (!eventReportResult.isSuccess()) {
                eventReportResult = sendTrackUrl(trackUrl, adEvent);
            }
            builder.add(eventReportResult);
        }
        return builder.build();
    }

    private EventReportResult sendTrackUrl(String trackUrl, int adEvent) {
        // Starts as failed, so every exit without an explicit success, including the IOException
        // path, reports failure.
        EventReportResult.Builder builder = new EventReportResult.Builder(trackUrl);
        builder.setSuccess(false);
        // X-Forwarded-For carries the device IP from Device.getIpAddress, and User-Agent is the
        // one cached in loadPackageInfo.
        Request httpRequest = new Request.Builder()
                .url(trackUrl)
                .addHeader("User-Agent", userAgent)
                .addHeader("X-Forwarded-For", Device.getIpAddress(context))
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(httpRequest).execute();
            JSONObject adEventResp;
            int retCode;
            String msg;
            // For this one tracking host, success is decided by the ret field of the JSON body (0
            // means success), whatever the HTTP status. For every other host, a 2xx status is
            // enough.
            if (TextUtils.equals(httpRequest.url().host(), "t.gdt.qq.com")) {
                adEventResp = JSON.parseObject(response.body().string());
                retCode = adEventResp.getIntValue("ret");
                msg = adEventResp.getString("msg");
                builder.setCode(String.valueOf(retCode)).setMessage(msg);
                if (retCode == 0) {
                    builder.setSuccess(true);
                    AdLog.debug(SDK_TAG, "Event report requestTrackUrl succeed adEvent is " + AdEventUtil.getAdEventDesc(adEvent) + ", trackUrl: " + trackUrl);
                } else {
                    builder.setMessage(msg).setCode(String.valueOf(retCode));
                    AdLog.debug(SDK_TAG, "Event report requestTrackUrl failed adEvent is " + AdEventUtil.getAdEventDesc(adEvent));
                }
            } else if (response.isSuccessful()) {
                AdLog.debug(SDK_TAG, "Event report requestTrackUrl succeed adEvent is " + AdEventUtil.getAdEventDesc(adEvent) + ", trackUrl: " + trackUrl);
                builder.setSuccess(true);
            } else {
                AdLog.debug(SDK_TAG, "Event report requestTrackUrl failed adEvent is " + AdEventUtil.getAdEventDesc(adEvent));
                builder.setMessage(response.message()).setCode(String.valueOf(response.code()));

            }

        } catch (IOException e) {
            // Network failures are coded -1 with the message no net, and the exception text is
            // kept as the detail.
            AdLog.error(SDK_TAG, "report event failed " + e.toString());
            builder.setCode("-1").setMessage("no net").
                    setErrorDetail(e.toString());
            e.printStackTrace();
        } finally {
            // The response is closed on every path, including when reading the body fails.
            StreamCloser.closeQuietly(response);
        }
        return builder.build();
    }

    // ====================== util ===================================
    private List<String> replaceCommonMacros(AdInfo2 adInfo2, List<String> eventUrls, long currentTimeMillis) {
        // Replaces both time macros with the same epoch milliseconds and __OS__ with 0. The
        // install package macro is replaced only when the ad has a package name; otherwise it
        // stays in the URL as is.
        AdLog.debug(SDK_TAG, "replaceHuaYiPublicMacro currentTimeMillis: " + currentTimeMillis);
        List<String> urls = new ArrayList<>();
        String url;
        for (String eventUrl : eventUrls) {
            AdLog.debug(SDK_TAG, "replaceHuaYiPublicMacro originalUrl: " + eventUrl);
            url = eventUrl.replace("__TIMESTAMP__", String.valueOf(currentTimeMillis))
                    .replace("%%EVENT_TIME%%", String.valueOf(currentTimeMillis))
                    .replace("__OS__", ZERO_VALUE);
            String installPkgName = adInfo2.getAppPackageName();
            // 替换安装包名宏
            if (!TextUtils.isEmpty(installPkgName)) {
                url = url.replace("__INSTALL_PKGNAME__", installPkgName);
            }
            AdLog.debug(SDK_TAG, "replaceHuaYiPublicMacro url: " + url);
            urls.add(url);
        }
        return urls;
    }

    /**
     * Maps the framework event to __ACTION_ID__: 110 gives 5, 112 gives 7, 116 gives 6, and
     * anything else gives -1. __CLICK_ID__ is filled only after requestDetailUrl has stored a
     * clickid; until then the macro stays in the URL.
     */
    private List<String> replaceAppEventMacros(AdInfo2 adInfo, int adEvent, List<String> eventUrls) {
        String clickId = (String) adInfo.get2(KEY_APP_DOWNLOAD_ID);
        int actionType = -1;
        switch (adEvent) {
            case 110:
                actionType = 5;
                break;
            case 112:
                actionType = 7;
                break;
            case 116:
                actionType = 6;
                break;
            default:
                break;
        }
        AdLog.debug(SDK_TAG, "replaceHuaYiAppEventUrls clickId: " + clickId + ", actionId: " + actionType);
        List<String> urls = new ArrayList<>();
        String url;
        for (String eventUrl : eventUrls) {
            AdLog.debug(SDK_TAG, "replaceHuaYiAppEventUrls original url:" + eventUrl);
            url = eventUrl.replace("__ACTION_ID__", String.valueOf(actionType));
            if (!TextUtils.isEmpty(clickId)) {
                url = url.replace("__CLICK_ID__", clickId);
            }
            AdLog.debug(SDK_TAG, "replaceHuaYiAppEventUrls url:" + url);
            urls.add(url);
        }
        return urls;
    }

    /**
     * Replaces __RESULTCODE__ in each URL and returns new strings, leaving the stored list
     * unchanged.
     */
    private List<String> replaceOpenMacros(AdInfo2 adInfo, List<String> eventUrls, boolean isOpenSuccess) {
        AdLog.debug(SDK_TAG, "replaceHuaYiOpenSuccessUrls isOpenSuccess: " + isOpenSuccess);
        List<String> urls = new ArrayList<>();
        String url;
        for (String eventUrl : eventUrls) {
            AdLog.debug(SDK_TAG, "replaceHuaYiOpenSuccessUrls originalUrl: " + eventUrl);
            //0 跳转成功  1 跳转失败
            url = eventUrl.replace("__RESULTCODE__", isOpenSuccess ? "0" : "1");
            AdLog.debug(SDK_TAG, "replaceHuaYiOpenSuccessUrls url: " + url);
            urls.add(url);
        }
        return urls;
    }

    /**
     * Coordinates missing from adInfo are sent as -999. Width and height come from the attached ad
     * view and are then cached under the click keys. Without a view, the cached values are used,
     * or 0 when none were cached.
     */
    private List<String> replaceClickMacros(AdInfo2 adInfo, List<String> eventUrls, long currentTimeMillis) {
        int downX = -999;
        int downY = -999;
        int upX = -999;
        int upY = -999;
        if (adInfo.hasKey("downX")) {
            downX = (int) adInfo.getValue("downX");
        }
        if (adInfo.hasKey("downY")) {
            downY = (int) adInfo.getValue("downY");
        }
        if (adInfo.hasKey("upX")) {
            upX = (int) adInfo.getValue("upX");
        }
        if (adInfo.hasKey("upY")) {
            upY = (int) adInfo.getValue("upY");
        }
        int width = 0;
        int height = 0;
        View adView = (View) adInfo.getValue("view");
        if (adView != null) {
            width = adView.getWidth();
            height = adView.getHeight();
            adInfo.put(KEY_CLICK_WIDTH, width);
            adInfo.put(KEY_CLICK_HEIGHT, height);
        } else {
            Object cWidthObj = adInfo.get2(KEY_CLICK_WIDTH);
            if (cWidthObj != null) {
                width = (int) cWidthObj;
            }
            Object cHeightObj = adInfo.get2(KEY_CLICK_HEIGHT);
            if (cHeightObj != null) {
                height = (int) cHeightObj;
            }
        }
        // The press start is set 40 to 159 ms before the event time: nextInt(120) gives 0 to 119
        // and 40 is added. For example, a draw of 75 gives start = now - 115 and end = now.
        int minus = new Random().nextInt(120);
        minus = 40 + minus;
        long startTime = currentTimeMillis - minus;
        long endTime = currentTimeMillis;
        AdLog.debug(SDK_TAG, "replaceHuaYiClickUrls width: " + width + " height: " + height + " startTime: " + startTime + " intervalTime: " + minus + " endTime: "
                + endTime);
        List<String> urls = new ArrayList<>();
        String url;
        // Both the %%NAME%% and __NAME__ spellings of the coordinate macros are filled, so either
        // style of tracking URL works.
        for (String eventUrl : eventUrls) {
            AdLog.debug(SDK_TAG, "replaceHuaYiClickUrls original url:" + eventUrl);
            //替换点击事件点位坐标
            url = eventUrl.replace("%%DOWNX%%", String.valueOf(downX))
                    .replace("%%DOWNY%%", String.valueOf(downY))
                    .replace("%%UPX%%", String.valueOf(upX))
                    .replace("%%UPY%%", String.valueOf(upY))
                    .replace("__DOWN_X__", String.valueOf(downX))
                    .replace("__DOWN_Y__", String.valueOf(downY))
                    .replace("__UP_X__", String.valueOf(upX))
                    .replace("__UP_Y__", String.valueOf(upY))
                    .replace("%%WIDTH%%", String.valueOf(width))
                    .replace("%%HEIGHT%%", String.valueOf(height))
                    .replace("%%EVENT_TIME_START%%", String.valueOf(startTime))
                    .replace("%%EVENT_TIME_END%%", String.valueOf(endTime));
            AdLog.debug(SDK_TAG, "replaceHuaYiClickUrls replaced url:" + url);
            urls.add(url);
        }
        return urls;
    }

    /**
     * Chooses the download link for action type 2 and the scan link otherwise. It fills
     * request-size, click-size, coordinate and time macros, and for download ads with url_type 1
     * or 2 or down_type 1 it resolves the final address over the network. An empty link returns ""
     * before any macro work.
     */
    private String requestClickUrl(AdInfo2 adInfo) {
        String clickLink = "";
        if (adInfo.getActionType() == 2) { //下载
            clickLink = (String) adInfo.get2(KEY_AD_DOWN_URL);
        } else {//浏览器+deepLink
            clickLink = (String) adInfo.get2(KEY_AD_SCAN_URL);
        }

        if (TextUtils.isEmpty(clickLink)) {
            AdLog.error(SDK_TAG, "[requestUrlInner] click_link is null");
            return "";
        }
        AdLog.debug(SDK_TAG, "requestUrlInner original click_link:" + clickLink);
        // Request-size macros use String.valueOf on the stored object, so a missing size is
        // written as the text null.
        clickLink = clickLink.replace("__REQ_WIDTH__",
                String.valueOf(adInfo.get2(KEY_REQUEST_WIDTH)))
                .replace("__REQ_HEIGHT__",
                        String.valueOf(adInfo.get2(KEY_REQUEST_HEIGHT)))
                .replace("__WIDTH__",
                        String.valueOf(adInfo.get2(KEY_REQUEST_WIDTH)))
                .replace("__HEIGHT__",
                        String.valueOf(adInfo.get2(KEY_REQUEST_HEIGHT)));

        int width = 0;
        int height = 0;
        View adView = (View) adInfo.getValue("view");
        if (adView != null) {
            width = adView.getWidth();
            height = adView.getHeight();
            adInfo.put(KEY_CLICK_WIDTH, width);
            adInfo.put(KEY_CLICK_HEIGHT, height);
        } else {
            Object cWidthObj = adInfo.get2(KEY_CLICK_WIDTH);
            if (cWidthObj != null) {
                width = (int) cWidthObj;
            }
            Object cHeightObj = adInfo.get2(KEY_CLICK_HEIGHT);
            if (cHeightObj != null) {
                height = (int) cHeightObj;
            }
        }
        // Takes its own timestamp and its own random 40 to 159 ms press window, separate from the
        // ones used for click tracking, so the two can differ.
        long currentTimeMillis = System.currentTimeMillis();
        int minus = new Random().nextInt(120);
        minus = 40 + minus;
        long startTime = currentTimeMillis - minus;
        long endTime = currentTimeMillis;
        AdLog.debug(SDK_TAG, "onAdClicked width: " + width + " height: " + height + " startTime: " + startTime + " intervalTime: " + minus + " endTime: "
                + endTime);
        int downX = -999;
        int downY = -999;
        int upX = -999;
        int upY = -999;
        if (adInfo.hasKey("downX")) {
            downX = (int) adInfo.getValue("downX");
        }
        if (adInfo.hasKey("downY")) {
            downY = (int) adInfo.getValue("downY");
        }
        if (adInfo.hasKey("upX")) {
            upX = (int) adInfo.getValue("upX");
        }
        if (adInfo.hasKey("upY")) {
            upY = (int) adInfo.getValue("upY");
        }

        clickLink = clickLink.replace("%%DOWNX%%", String.valueOf(downX))
                .replace("%%DOWNY%%", String.valueOf(downY))
                .replace("%%UPX%%", String.valueOf(upX))
                .replace("%%UPY%%", String.valueOf(upY))
                .replace("__DOWN_X__", String.valueOf(downX))
                .replace("__DOWN_Y__", String.valueOf(downY))
                .replace("__UP_X__", String.valueOf(upX))
                .replace("__UP_Y__", String.valueOf(upY))
                .replace("%%WIDTH%%", String.valueOf(width))
                .replace("%%HEIGHT%%", String.valueOf(height))
                .replace("%%EVENT_TIME_START%%", String.valueOf(startTime))
                .replace("%%EVENT_TIME_END%%", String.valueOf(endTime))
                .replace("%%EVENT_TIME%%", String.valueOf(currentTimeMillis));
        AdLog.debug(SDK_TAG, "requestUrlInner " + clickLink);

        // url_type and down_type count only when stored as Integer; any other stored value is
        // treated as 0.
        int url_type = 0;
        int down_type = 0;
        Object urlType = adInfo.get2(KEY_URL_TYPE);
        if (urlType instanceof Integer) {
            url_type = (int) urlType;
        }
        Object downType = adInfo.get2(KEY_DOWN_TYPE);
        if (downType instanceof Integer) {
            down_type = (int) downType;
        }
        AdLog.debug(SDK_TAG, "requestUrlInner url_type = " + urlType + " , downType = " + down_type);
        if (adInfo.getActionType() == 2 && (url_type == 1 || url_type == 2 ||
                down_type == 1)) {// 下载广告需要请求获取真实下载地址
            return requestDetailUrl(clickLink, adInfo);
        }
        return clickLink;
    }

    /**
     * Fetches the click link synchronously and derives the real target from the reply. For a
     * download ad answered with 200, a declared body over 10000 bytes means the final request URL
     * is the download address. A smaller or unknown length (-1) is read as JSON: data.dstlink
     * becomes the download URL and data.clickid the id later used for __CLICK_ID__.
     */
    private String requestDetailUrl(String ahchat_url, AdInfo2 adInfo2) {
        AdLog.debug(SDK_TAG, "requestAdDetailUrl " + ahchat_url);
        String url_result = "";
        Request httpRequest = new Request.Builder()
                .url(ahchat_url)
                .build();
        Response response = null;
        try {
            response = httpClient.newCall(httpRequest).execute();
            if (response != null && response.isSuccessful()) {
                boolean redirected = response.isRedirect();
                // response.request() is the last request after any redirects OkHttp followed, so
                // its URL is the final address.
                HttpUrl downLoadHttpUrl = response.request().url();
                String downLoadUrl = downLoadHttpUrl.toString();
                AdLog.debug(SDK_TAG, "adInfo requestAdDetailUrl response success code " + response.code() + ", isRedirect:" + redirected);
                AdLog.debug(SDK_TAG, "adInfo requestAdDetailUrl requestUrl: " + downLoadUrl);
                int status = response.code();
                ResponseBody httpResponseBody = response.body();
                // 浏览器广告
                if (adInfo2.getActionType() == 1 && status == 302) {
                    AdLog.debug(SDK_TAG, "adInfo get action type is browser and code is 302");
                    url_result = httpResponseBody.string();
                    AdLog.debug(SDK_TAG, "browser url " + url_result);
                }
                // 下载
                else if (adInfo2.getActionType() == 2 && status == 200) {
                    AdLog.debug(SDK_TAG, "adInfo get action type is download and code is 200");
                    // contentLength is -1 when the server does not declare a length, and that case
                    // also goes to the JSON branch.
                    long reponseSize = httpResponseBody.contentLength();
                    AdLog.debug(SDK_TAG, "adInfo requestAdDetailUrl. contentLength: " + reponseSize);
                    // 响应体较大时直接使用请求地址
                    if (reponseSize > 10000) {
                        url_result = downLoadUrl;
                    } else {
                        String responseStr = httpResponseBody.string();
                        if (!TextUtils.isEmpty(responseStr)) {
                            JSONObject appResponse = JSON.parseObject(responseStr);
                            if (appResponse != null) {
                                appResponse.getIntValue("ret");
                                JSONObject data = appResponse.getJSONObject("data");
                                url_result = data.getString("dstlink");
                                if (!TextUtils.isEmpty(url_result)) {
                                    adInfo2.setDownloadUrl(url_result);
                                }
                                String clickId = data.getString("clickid");
                                if (!TextUtils.isEmpty(clickId)) {
                                    adInfo2.put(KEY_APP_DOWNLOAD_ID, clickId);
                                }
                            } else {
                                AdLog.debug(SDK_TAG, "adInfo requestAdDetailUrl. appResponse is null.");
                            }
                        } else {
                            AdLog.debug(SDK_TAG, "adInfo requestAdDetailUrl. result is empty.");
                            // An empty body returns "" at once. Other failures fall through and
                            // return url_result, which stays "" unless dstlink was read.
                            return "";
                        }
                    }
                }
            } else {
                if (response != null) {
                    AdLog.error(SDK_TAG, "requestAdDetailUrl fail response get code "
                            + response.code() + " msg " + response.message());
                }
            }
        } catch (IOException e) {
            AdLog.error(SDK_TAG, "requestAdDetailUrl error. exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            StreamCloser.closeQuietly(response);
        }
        AdLog.debug(SDK_TAG, "adInfo requestAdDetailUrl. url_result: " + url_result);
        return url_result;
    }

    /**
     * 预加载 PackageInfo 降低耗时
     */
    private void loadPackageInfo() {
        // If the app's own package cannot be found, the method returns early and every field it
        // sets, userAgent included, stays null.
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi == null) {
            return;
        }

        appVersion = pi.versionName;
        versionCode = String.valueOf(pi.versionCode);

        packageManager = context.getPackageManager();
        try {
            // A failure to load the label is ignored, leaving appName null while the other fields
            // are still set.
            appName = (String) context.getApplicationInfo().loadLabel(packageManager);
        } catch (Exception e) {
        }
        packageName = context.getPackageName();
        // The user agent is read once here and reused by every later pull and tracking request.
        userAgent = Device.getUserAgent(context);
    }


    /**
     * Builds a one-element array describing the single position being requested.
     */
    private JSONArray buildAdspaces(AdRequestParams requestParams) {
        JSONArray adspaces = new JSONArray();
        JSONObject adspace = new JSONObject();
        adspace.put("adspace_id", getPosId(requestParams));
        adspace.put("base_price", requestParams.getBasePrice());

        int adspaceType = getAdspaceType(requestParams);
        adspace.put("adspace_type", adspaceType);
        adspace.put("allowed_html", false);
        if (adspaceType == CODE_2) {// 开屏使用屏幕或视图尺寸
            int width = Device.getScreenWidth(context);
            int height = Device.getScreenHeight(context);
            AdRequestPolicy p = requestParams.getAdRequestPolicy();
            if(p instanceof SplashPolicy){
                SplashPolicy policy = (SplashPolicy) p;
                int viewWidth  = policy.getViewWidth();
                int  viewHeight = policy.getViewHeight();
                // The splash view size is used only when its height is positive; SplashAdSize then
                // picks a size for that view. Otherwise the full screen size is sent.
                if(viewHeight > 0){
                        SplashAdSize splashAdSize = SplashAdSize.getOptimalSplashAdSize(context, viewWidth, viewHeight);
                        width = splashAdSize.getWidth();
                        height = splashAdSize.getHeight();
                }
            }

            adspace.put("width", width);
            adspace.put("height", height);
        } else {
            adspace.put("width", requestParams.getWidth());
            adspace.put("height", requestParams.getHeight());
        }

        // One impression per request. Interaction types 2, 3 and 7 and all four asset types are
        // always offered, whatever the ad type.
        adspace.put("impression_num", 1);

        adspace.put("open_type", 0);

        ArrayList<Integer> interactionTypeArr = new ArrayList<>();
        interactionTypeArr.add(CODE_2);
        interactionTypeArr.add(CODE_3);
        interactionTypeArr.add(7);
        adspace.put("interaction_type", interactionTypeArr);

        adspace.put("asset", buildAssetTypes());
        adspace.put("adspace_position", 0);
        adspace.put("keywords", "");
        adspace.put("page_id", "");
        adspace.put("session_data", "");
        adspace.put("impression_time", 8);

        // The installed-app list from the provider prepared in initSdk goes with every request.
        adspace.put("installed_apps", InstalledAppsProvider.getInstance().getInstalledApps(context));
        adspaces.add(adspace);
        return adspaces;
    }

    private ArrayList<Integer> buildAssetTypes() {
        ArrayList<Integer> res = new ArrayList<>();
        res.add(OPTION_1);
        res.add(OPTION_2);
        res.add(OPTION_3);
        res.add(CODE_4);
        return res;
    }

    /**
     * Field order matters only for bid, which buildDeviceInfo writes into this object while
     * building the device ids. sdk_version comes from BumpVersion, separate from the fixed
     * api_version.
     */
    private JSONObject buildRequestJson(AdRequestParams requestParams) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sdk_type", SDK_TYPE);
        jsonObject.put("api_version", "1.41");
        jsonObject.put("ua", userAgent);
        jsonObject.put("browser_ua", userAgent);
        jsonObject.put("sdk_version_code", SDK_VERSION_CODE);
        jsonObject.put("sdk_version", BumpVersion.value());
        jsonObject.put("app", buildAppInfo(requestParams));
        jsonObject.put("user", buildUserInfo());
        jsonObject.put("device", buildDeviceInfo(jsonObject));
        jsonObject.put("network", buildNetworkInfo());
        jsonObject.put("adspaces", buildAdspaces(requestParams));
        jsonObject.put("is_debug", false);
        return jsonObject;
    }

    /**
     * Serializes the request JSON and encrypts it with the same CryptoUtil cipher type, key and IV
     * that parseResponse uses to decrypt replies. When encryption returns null, the method returns
     * null.
     */
    private  RequestBody buildRequestBody(AdRequestParams requestParams) {
        String reqStr = null;
        JSONObject reqObj = buildRequestJson(requestParams);

        if (reqObj != null) {
            AdLog.debug(SDK_TAG, "spliceRequestAdBody , params = " + reqObj.toString());
            String encpydata = reqObj.toString();
            encpydata = CryptoUtil.encrypt(encpydata,CryptoUtil.CIPHER_TYPE,CryptoUtil.KEY_MAP.get(CryptoUtil.CIPHER_TYPE),CryptoUtil.IV_MAP.get(CryptoUtil.CIPHER_TYPE));
            AdLog.debug(SDK_TAG, "spliceRequestAdBody , encpydata = " + encpydata);
            reqStr = encpydata;
        }

        if (reqStr == null) {
            buildRequestBodyErrorResult(requestParams.createResultBuilder());

            return null;
        }
        return RequestBody.create(MediaType.parse(CONTENT_TYPE_JSON), reqStr.getBytes());
    }

    /**
     * The host follows testMode. ver is always 1, and appId goes through the same override chain
     * as the body's app_id, so the two always agree.
     */
    private  HttpUrl buildRequestUrl(AdRequestParams requestParams) {
        HttpUrl.Builder urlBuilder = new HttpUrl.Builder()
                .scheme(HTTP_SCHEME)
                .host(testMode ? testHost : prodHost)
                .addPathSegment(API_PATH)
                .addPathSegment(PULL_ADS_PATH)
                .addQueryParameter(VER_KEY, ONE_VALUE)
                .addQueryParameter(APP_ID_KEY, getAppId(requestParams));

        AdLog.debug(SDK_TAG, "url = " + urlBuilder.toString());
        return urlBuilder.build();
    }


    /**
     * Builds one AdInfo2 from an ads entry, reading only its first creative. Action type becomes 1
     * when there is an interaction object and 2 once a download URL is found, so the download link
     * wins as the open URL. An ad with neither a scan nor a download URL is kept only if its
     * deeplink resolves on this device. Display content and event_track lists are read after that.
     */
    private AdInfo2 parseAdInfo(AdRequestParams requestParams, JSONObject adJson) {
        if (adJson == null) {
            return null;
        }
        AdInfo2 adInfo = requestParams.createAdInfo();
        // Stored for the request-size macros of the click link; image sizes also fall back to
        // these values.
        adInfo.put("huayi_request_width", requestParams.getWidth());
        adInfo.put("huayi_request_height", requestParams.getHeight());

        JSONArray creative = adJson.getJSONArray("creative");
        if (creative == null || creative.size() == 0) {
            return null;
        }
        JSONObject creativeObj = creative.getJSONObject(0);//只解析一条广告
        String adSrc = creativeObj.getString("adSrc");
        int price = creativeObj.getIntValue("price");//ecpm
        String dspAppId = creativeObj.getString("dspAppId");
        String dspSpaceId = creativeObj.getString("dspSpaceId");
        int adm_type = creativeObj.getIntValue("adm_type");
        AdLog.debug(SDK_TAG, "parseAdInfo adSrc: " + adSrc + ", dspAppId: " + dspAppId + ", dspSpaceId: " + dspSpaceId + ", price: " + price + ", admType: " + adm_type);
        // A price of 0 or a missing price leaves the bidding price unset.
        if (price > 0) adInfo.setBiddingPrice(price);
        adInfo.put("huayi_ad_src", adSrc);
        adInfo.put("huayi_dsp_app_id", dspAppId);
        adInfo.put("huayi_dsp_space_id", dspSpaceId);

        String interactionType = creativeObj.getString("interaction_type");

        String scanUrl = null;
        String deepLink = null;
        String appName;
        String packageName;
        String appVersion;
        String author;
        long size;
        String downloadUrl = null;
        String permissionUrl;
        String privacyUrl;
        JSONArray permissions;
        JSONObject interactionObj = creativeObj.getJSONObject("interaction_object");
        if (interactionObj != null) {
            adInfo.setActionType(CODE_1);

            scanUrl = interactionObj.getString("url");
            int urlType = interactionObj.getIntValue("url_type");
            adInfo.put(KEY_URL_TYPE, urlType);
            String introUrl = interactionObj.getString("intro_url");
            adInfo.put(KEY_INTRO_URL, introUrl);
            AdLog.debug(SDK_TAG, "parseAdInfo url_type = " + urlType + " , intro_url = " + introUrl);
            // Landing URLs with url_type 2 are rewritten by UrlMacroUtil before being stored.
            if (!TextUtils.isEmpty(scanUrl) && urlType == LEVEL_2) {
                scanUrl = UrlMacroUtil.convertLandingUrl(scanUrl);
            }
            if (!TextUtils.isEmpty(scanUrl)) {
                adInfo.put("huayi_ad_scan_url", scanUrl);
                adInfo.setOpenUrl(scanUrl);
            }

            deepLink = interactionObj.getString("deeplink");
            if (!TextUtils.isEmpty(deepLink)) {
                adInfo.setDeepLinkUrl(deepLink);
                adInfo.setDeepLink(true);
            }
        }

        JSONObject downloadObj = creativeObj.getJSONObject("download_object");
        // A download object without a url leaves the ad at action type 1 with only its scan link.
        if (downloadObj != null) {
            downloadUrl = downloadObj.getString("url");
            if (!TextUtils.isEmpty(downloadUrl)) {
                adInfo.setActionType(CODE_2);//2下载
                adInfo.put("huayi_ad_down_url", downloadUrl);
                adInfo.setDownloadUrl(downloadUrl);
                adInfo.setOpenUrl(downloadUrl);
                adInfo.setSilentO(downloadObj.getBooleanValue("open_silence"));
                adInfo.put("down_type", downloadObj.getIntValue("down_type"));
                adInfo.setSilentI(downloadObj.getBooleanValue("install_silence"));// 静默安装
                packageName = downloadObj.getString("package_name");
                if (!TextUtils.isEmpty(packageName)) {
                    adInfo.setAppPackageName(packageName);
                    adInfo.checkInstalled(context);
                }
                size = downloadObj.getIntValue("size");
                appName = downloadObj.getString("app_name");
                appVersion = downloadObj.getString("app_version");
                author = downloadObj.getString("author");
                permissionUrl = downloadObj.getString("permission_url");
                permissions = downloadObj.getJSONArray("app_permissions");
                privacyUrl = downloadObj.getString("privacy_url");

                AdLog.debug(SDK_TAG, "parseAdInfo app_name: " + appName + ", size: " + size + ", app_version: " +
                        appVersion + ", author: " + author + ", permission_url: " + permissionUrl + ", app_permissions: " +
                        permissions + ", privacy_url: " + privacyUrl);
                adInfo.setAppSize(size);
                if (!TextUtils.isEmpty(author)) {
                    adInfo.setPublisher(author);
                }
                if (!TextUtils.isEmpty(appVersion)) {
                    adInfo.setAppVersionName(appVersion);
                }
                if (!TextUtils.isEmpty(appName)) {
                    adInfo.setAppName(appName);
                    adInfo.setBrandName(appName);
                }

                if (!TextUtils.isEmpty(privacyUrl)) {
                    adInfo.setAppPrivacyUrl(privacyUrl);
                }

                // Each permission entry's name and desc become one PermissionItem, kept in the
                // order received.
                if (permissions != null) {
                    JSONObject permission;
                    PermissionList permissionList = new PermissionList();
                    for (int i = 0; i < permissions.size(); i++) {
                        permission = (JSONObject) permissions.get(i);
                        PermissionList.PermissionItem ite = new PermissionList.PermissionItem(permission.getString("name"), permission.getString("desc"));
                        permissionList.add(ite);
                    }
                    adInfo.setAppPermissions(permissionList.build());
                }
            }
        }
        boolean checkExist = true;
        if (TextUtils.isEmpty(scanUrl) && TextUtils.isEmpty(downloadUrl)) {
            // 只有 deeplink 时需要能被解析才保留
            String deeplinkUrl = adInfo.getDeepLinkUrl();
            checkExist = false;
            if(!TextUtils.isEmpty(deeplinkUrl)){
                boolean isDeeplink = DeepLinkResolver.canResolve(context, deeplinkUrl);
                if(isDeeplink) checkExist = true;
            }
            if(!checkExist){
                AdLog.error(SDK_TAG, "parseAdInfo only deepLinkUrl,but not resolveAction");
                return null;
            }
        }

        JSONObject adm = creativeObj.getJSONObject("adm");
        if (null != adm) {
            // adm_type 4 marks a non-standard ad and skips the style mapping, so its content type
            // and event code stay unset unless a video block later sets content type 4.
            if (adm_type == 4){
                adInfo.setNonStandardAd(true);
            }else{
                int style = adm.getIntValue("style");
                adInfo.setContentType(this.getAdInfoType(style));
                adInfo.setAdEventCode(this.getAdEventCode(style));
            }
            JSONObject nativeObj = adm.getJSONObject("nativ");
            if (nativeObj != null) {

                JSONObject title_ = nativeObj.getJSONObject("title");
                if (title_ != null) {
                    String title = title_.getString("text");
                    adInfo.setTitle(title);
                }

                String desc = nativeObj.getString("desc");
                if (!TextUtils.isEmpty(desc)) {
                    adInfo.setDesc(desc);
                }

                String avatarSource = nativeObj.getString("source");
                if (!TextUtils.isEmpty(avatarSource)) {
                    adInfo.setAdSourceText(avatarSource);
                }

                String button = nativeObj.getString("buttonTxt");
                if (!TextUtils.isEmpty(button)) {
                    adInfo.setBtnText(button);
                }
                // Type 1 images go to the main image list and set the image size; type 2 becomes
                // the icon and type 3 the splash image. Every image with a url is added to adInfo
                // whatever its type. A missing or non-positive size falls back to the request
                // size.
                JSONArray imgList = nativeObj.getJSONArray("imgList");
                if (imgList != null && imgList.size() > 0) {
                    List<String> imgs = new ArrayList<>();
                    for (Object o : imgList) {
                        if (o instanceof JSONObject) {
                            JSONObject imageObj = (JSONObject) o;
                            String imgUrl = imageObj.getString("url");
                            if (!TextUtils.isEmpty(imgUrl)) {
                                int startImgWidth = imageObj.getIntValue("width");
                                if (startImgWidth <= 0) {
                                    startImgWidth = requestParams.getWidth();
                                }
                                int startImgHeight = imageObj.getIntValue("height");
                                if (startImgHeight <= 0) {
                                    startImgHeight = requestParams.getHeight();
                                }
                                int imgType = imageObj.getIntValue("type");
                                String startImgMd5 = imageObj.getString("md5");

                                AdInfo2.ImageItem img = new AdInfo2.ImageItem(imgUrl, startImgWidth, startImgHeight);
                                if (!TextUtils.isEmpty(startImgMd5)) {
                                    img.setMd5(startImgMd5);
                                }

                                switch(imgType){
                                    case OPTION_1:
                                        imgs.add(imgUrl);
                                        adInfo.setImgSize(startImgWidth, startImgHeight);
                                        img.setType(LEVEL_0);
                                        break;
                                    case 2:
                                        adInfo.setAppIconUrl(imgUrl);
                                        img.setType(OPTION_1);
                                        break;
                                    case OPTION_3:
                                        adInfo.setSplashImageUrl(imgUrl);
                                        img.setType(OPTION_2);
                                }
                                adInfo.addImage(img);
                            }
                        }
                    }
                    // A single main image sets one URL; zero or several set the list, so an ad
                    // with only an icon gets an empty list.
                    if (imgs.size() == 1) {
                        adInfo.setImgUrl(imgs.get(0));
                    } else {
                        adInfo.setImgUrls(imgs);
                    }

                }

                // A vid block forces content type 4 and replaces the image URL with the video
                // cover. Because this runs before event_track is read, it is what lets multi-event
                // URLs fill the video lists below.
                JSONObject captionObj = nativeObj.getJSONObject("vid");
                if (captionObj != null) {
                    adInfo.setContentType(4);//视频

                    String vidUrl = captionObj.getString("url");
                    int videoWidth = captionObj.getIntValue("width");
                    int videoHeight = captionObj.getIntValue("height");
                    String videoImageUrl = captionObj.getString("imgSrc");
                    int duration = captionObj.getIntValue("duration");

                    AdLog.debug(SDK_TAG, "parseAdInfo vidUrl: " + vidUrl + ", width: " + videoWidth + ", height: " + videoHeight + ", imgSrc: " + videoImageUrl + ", duration: " + duration);

                    adInfo.setVideoUrl(vidUrl);
                    adInfo.setImgUrl(videoImageUrl);
                    adInfo.setVideoWidth(videoWidth);
                    adInfo.setVideoHeight(videoHeight);
                    adInfo.setVideoDuration(duration);
                }
            }
        }

        // Lists are stored only when event_track is non-empty. Otherwise no KEY_* list exists and
        // collectEventUrls finds nothing to send for any event.
        JSONArray eventTrack = creativeObj.getJSONArray("event_track");
        if (eventTrack != null && eventTrack.size() > 0) {
            List<String> eventShowUrls = new ArrayList<>();
            List<String> eventClickUrls = new ArrayList<>();
            List<String> startDownloadUrls = new ArrayList<>();

            List<String> downloadedUrls = new ArrayList<>();
            List<String> activatedUrls = new ArrayList<>();
            List<String> activeUrls = new ArrayList<>();

            List<String> startInstalledUrls = new ArrayList<>();
            List<String> openDeepLinkUrls = new ArrayList<>();
            List<String> openUrls = new ArrayList<>();
            List<String> userSkipUrls = new ArrayList<>();
            List<String> openWebviewUrls = new ArrayList<>();
            List<String> videoLoadUrls = new ArrayList<>();
            List<String> videoStartUrls = new ArrayList<>();
            List<String> videoMiddleUrls = new ArrayList<>();
            List<String> videoCompleteUrls = new ArrayList<>();
            List<String> videoPauseUrls = new ArrayList<>();
            List<String> videoResumeUrls = new ArrayList<>();
            List<String> videoErrorUrls = new ArrayList<>();
            List<String> videoRewardUrls = new ArrayList<>();
            List<String> eventCloseUrls = new ArrayList<>();
            List<String> biddingWinUrls = new ArrayList<>();
            List<String> biddingLossUrls = new ArrayList<>();
            for (Object o : eventTrack) {
                if (o instanceof JSONObject) {
                    String eventUrl;
                    JSONObject event = (JSONObject) o;
                    String eventTypeCode = event.getString("event_type");
                    int urlType = event.getIntValue("url_type");
                    eventUrl = event.getString("notify_url");
                    String vendor = event.getString("plat");
                    // 监测平台宏处理
                    if (PLAT_ADMASTER.equals(vendor)) {
                        eventUrl = UrlMacroUtil.applyAdMasterMacros(context, eventUrl);
                    } else if (PLAT_MIAOZHEN.equals(vendor)) {
                        eventUrl = UrlMacroUtil.applyMiaozhenMacros(context, eventUrl);
                    }
                    // The url_type 2 conversion runs after the platform macros, on the URL they
                    // have already filled.
                    if (urlType == LEVEL_2) {
                        eventUrl = UrlMacroUtil.convertTrackUrl(eventUrl);
                    }
                    if ("0".equals(eventTypeCode)) { // 事件类型 0 为多事件，需自行替换 EVENT_TYPE 宏
                        if (!TextUtils.isEmpty(eventUrl)) {
                            eventShowUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_SHOW));
                            eventClickUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CLICK));
                            // Download, install and open lists get copies only for download ads or
                            // interaction_type 3, and the reward list only for reward videos. The
                            // close, skip, webview and bidding lists always get a copy.
                            if (adInfo.getActionType() == CODE_2 || THREE_VALUE.equals(interactionType)) {
                                startDownloadUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_START_DOWNLOAD));
                                downloadedUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_DOWNLOADED));
                                activatedUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_INSTALLED));
                                activeUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_ACTIVE));
                                startInstalledUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_START_INSTALLED));
                                openDeepLinkUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_9));
                                openUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_10));
                            }


                            if (adInfo.getContentType() == 4) {
                                videoLoadUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_13));// 视频加载
                                videoStartUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_14));// 视频开始播放
                                videoMiddleUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_15));// 视频播放中间
                                videoCompleteUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_16));// 视频播放结束
                                videoPauseUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_17));// 视频暂停
                                videoResumeUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_18));// 视频恢复
                                videoErrorUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_20));// 视频播放异常
                            }
                            if (adInfo.isRewardVideo()) {
                                videoRewardUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_21));// 激励
                            }

                            eventCloseUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_19));// 广告关闭
                            userSkipUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_11));
                            openWebviewUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_12));
                            biddingWinUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_22));
                            biddingLossUrls.add(eventUrl.replace(EVENT_TYPE_MACRO, EVENT_CODE_23));
                        }
                    } else if (EVENT_SHOW.equals(eventTypeCode)) { // 事件类型 1 展示
                        eventShowUrls.add(eventUrl);
                    } else if (EVENT_CLICK.equals(eventTypeCode)) { // 事件类型 2 点击
                        eventClickUrls.add(eventUrl);
                    } else if (EVENT_START_DOWNLOAD.equals(eventTypeCode)) { // 事件类型 3 开始下载
                        startDownloadUrls.add(eventUrl);
                    } else if (EVENT_DOWNLOADED.equals(eventTypeCode)) { // 事件类型 4 下载完成
                        downloadedUrls.add(eventUrl);
                    } else if (EVENT_INSTALLED.equals(eventTypeCode)) { // 事件类型 5 安装完成
                        activatedUrls.add(eventUrl);
                    } else if (EVENT_ACTIVE.equals(eventTypeCode)) { // 事件类型 6
                        activeUrls.add(eventUrl);
                    } else if (EVENT_START_INSTALLED.equals(eventTypeCode)) {// 事件类型 8 开始安装
                        startInstalledUrls.add(eventUrl);
                    } else if (EVENT_CODE_9.equals(eventTypeCode)) { // 事件类型 9
                        openDeepLinkUrls.add(eventUrl);
                    } else if (EVENT_CODE_10.equals(eventTypeCode)) {// 事件类型 10
                        openUrls.add(eventUrl);
                    } else if (EVENT_CODE_12.equals(eventTypeCode)) {// 事件类型 12
                        openWebviewUrls.add(eventUrl);
                    } else if (EVENT_CODE_13.equals(eventTypeCode)) {// 事件类型 13
                        videoLoadUrls.add(eventUrl);
                    } else if (EVENT_CODE_14.equals(eventTypeCode)) {// 事件类型 14
                        videoStartUrls.add(eventUrl);
                    } else if (EVENT_CODE_15.equals(eventTypeCode)) {// 事件类型 15
                        videoMiddleUrls.add(eventUrl);
                    } else if (EVENT_CODE_16.equals(eventTypeCode)) {// 事件类型 16
                        videoCompleteUrls.add(eventUrl);
                    } else if (EVENT_CODE_17.equals(eventTypeCode)) {// 事件类型 17
                        videoPauseUrls.add(eventUrl);
                    } else if (EVENT_CODE_18.equals(eventTypeCode)) {// 事件类型 18
                        videoResumeUrls.add(eventUrl);
                    } else if (EVENT_CODE_20.equals(eventTypeCode)) {// 事件类型 20
                        videoErrorUrls.add(eventUrl);
                    } else if (EVENT_CODE_21.equals(eventTypeCode)) {// 事件类型 21
                        videoRewardUrls.add(eventUrl);
                    } else if (EVENT_CODE_19.equals(eventTypeCode)) { // 事件类型 19 广告关闭
                        eventCloseUrls.add(eventUrl);
                    } else if (EVENT_CODE_22.equals(eventTypeCode)) { // 事件类型 22 竞价成功
                        biddingWinUrls.add(eventUrl);
                    } else if (EVENT_CODE_23.equals(eventTypeCode)) { // 事件类型 23 竞价失败
                        biddingLossUrls.add(eventUrl);
                    }
                }
            }
            // Every list is stored even when empty; an empty list makes collectEventUrls skip that
            // event.
            adInfo.put(KEY_SHOW_URLS, eventShowUrls);
            adInfo.put(KEY_CLICK_URLS, eventClickUrls);
            adInfo.put(KEY_START_DOWNLOAD_URLS, startDownloadUrls);
            adInfo.put(KEY_DOWNLOADED_URLS, downloadedUrls);
            adInfo.put(KEY_START_INSTALLED_URLS, startInstalledUrls);
            adInfo.put(KEY_INSTALLED_URLS, activatedUrls);
            adInfo.put(KEY_OPEN_URLS, openUrls);
            adInfo.put(KEY_OPEN_DEEPLINK_URLS, openDeepLinkUrls);
            adInfo.put(KEY_USER_SKIP_URLS, userSkipUrls);
            adInfo.put(KEY_ACTIVE_URLS, activeUrls);
            adInfo.put(KEY_OPEN_WEBVIEW_URLS, openWebviewUrls);

            // 视频事件
            adInfo.put(KEY_VIDEO_LOAD_URLS, videoLoadUrls);
            adInfo.put(KEY_VIDEO_START_URLS, videoStartUrls);
            adInfo.put(KEY_VIDEO_MIDDLE_URLS, videoMiddleUrls);
            adInfo.put(KEY_VIDEO_COMPLETE_URLS, videoCompleteUrls);
            adInfo.put(KEY_VIDEO_PAUSE_URLS, videoPauseUrls);
            adInfo.put(KEY_VIDEO_RESUME_URLS, videoResumeUrls);
            adInfo.put(KEY_CLOSE_URLS, eventCloseUrls);
            adInfo.put(KEY_VIDEO_ERROR_URLS, videoErrorUrls);
            adInfo.put(KEY_VIDEO_REWARD_URLS, videoRewardUrls);
            // 竞价事件
            adInfo.put(KEY_BIDDING_WIN_URLS, biddingWinUrls);
            adInfo.put(KEY_BIDDING_LOSS_URLS, biddingLossUrls);
        }

        return adInfo;


    }

    /**
     * 按返回的错误码构建无广告结果
     */
    public AdLoadResult buildNoAdResult(AdLoadResult.Builder builder, String posId, int code, String msg) {
        // Maps the server error code to a message name; unknown codes get an empty message. The
        // numeric code is kept as the error code string, and the result is also left on the
        // builder passed in, which parseResponse relies on.
        AdLog.error(SDK_TAG, "onLoadSuccessNoAd : code: " + code + " , msg : " + msg);
        String errorCode = String.valueOf(code);
        String errorMsg = "";
        switch (code) {
            case 1:
                errorMsg = "Protocol error";
                break;
            case 2:
                errorMsg = "APPLICATION_ERROR";
                break;
            case 3:
                errorMsg = "NO_RESULT";
                break;
            case 4:
                errorMsg = "BLACKLIST_ERROR";
                break;
            case 5:
                errorMsg = "SPACE_UNEXIST";
                break;
            case 6:
                errorMsg = "SPACE_UNMATCH";
                break;
            case 7:
                errorMsg = "SPACE_STATUS";
                break;
            case 8:
                errorMsg = "SPACE_FLOWDAYLIMIT";
                break;
            case 80:
                errorMsg = "MEDIAID_UNEXIST";
                break;
            case 81:
                errorMsg = "Key error";
                break;
            case 82:
                errorMsg = "Decryption failure";
                break;
            default:
                break;
        }
        // None of the messages has a format specifier, so the extra arguments leave them
        // unchanged. Adding %s to a message would pull in posId, the code and the server's msg, in
        // that order.
        errorMsg = String.format(errorMsg, posId, String.valueOf(code), msg);
        return builder.setSuccess(false).setError("AD_LOAD_SUCCESS_NO_AD", errorCode, errorMsg).build();
    }

    /**
     * One entry of the device_id array, written under the keys device_id, device_id_type and
     * hash_type. buildDeviceIds always uses hash type 0, even for the md5 and sha1 IMEI values.
     */
    public static class HashedDeviceId {
        public static final int ID_TYPE_0 = 0;
        public static final int ID_TYPE_1 = 1;
        public static final int ID_TYPE_2 = 2;
        public static final int ID_TYPE_3 = 3;
        public static final int ID_TYPE_4 = 4;
        public static final int ID_TYPE_5 = 5;
        public static final int ID_TYPE_6 = 6;
        public static final int ID_TYPE_7 = 7;
        public static final int ID_TYPE_8 = 8;
        public static final int ID_TYPE_9 = 9;
        public static final int ID_TYPE_10 = 10;


        public static final int HASH_TYPE_0 = 0;
        public static final int HASH_TYPE_1 = 1;
        public static final int HASH_TYPE_2 = 2;
        public static final int HASH_TYPE_3 = 3;

        public int deviceIdType;
        public String deviceId;
        public int hashType;

        /**
         * Each field is read in its own try block, so one bad field leaves the others set. A
         * missing int field reads as 0.
         */
        public void fromJson(JSONObject object) {
            try {
                deviceId = object.getString("device_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                deviceIdType = object.getIntValue("device_id_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                hashType = object.getIntValue("hash_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                // A null id is sent as an empty string, so the key is always present.
                object.put("device_id", deviceId == null ? "" : deviceId);
                object.put("device_id_type", deviceIdType);
                object.put("hash_type", hashType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return object;
        }
    }


    /**
     * Compares the start of the IMSI with fixed prefix groups, one group per carrier constant.
     * Null, or a prefix not in any group, gives 0.
     */
    public static int getCarrierId(String substring){
        if (substring != null) {
            if (substring.startsWith("46000") || substring.startsWith("46002")
                    || substring.startsWith("46007")) {

                return CARRIER_MOBILE;
            }
            if (substring.startsWith("46001") || substring.startsWith("46006")) {

                return CARRIER_UNICOM;

            }
            if (substring.startsWith("46003") || substring.startsWith("46005")) {

                return CARRIER_TELECOM;
            }

        }
        return 0;
    }

    /**
     * Per-request task bound to one adapter. It builds the request from the adapter's fields,
     * flags status 400 as an error reply, and parses either kind of reply by delegating to the
     * adapter.
     */
    public static class HuaYiRequestTask extends RequestSDKWrapper.HttpAdRequester {

        private final HuaYiAdapter adapter;

        public HuaYiRequestTask(HuaYiAdapter adapter, Context context, AdRequestParams requestParams, AdRequestCallback callback) {
            // A qualified superclass constructor call, required because HttpAdRequester is an
            // inner class of RequestSDKWrapper; it ties the task to this adapter instance as its
            // enclosing wrapper.
            adapter.super(requestParams, callback);
            this.adapter = adapter;
        }

        /**
         * URL and body are built at call time, so device data and bid are fresh for each request.
         * Content-Encrypt tells the server the body is encrypted.
         */
        @Override
        public Request buildRequest() {
            return new Request.Builder()
                    .addHeader("content-type", CONTENT_TYPE_JSON)
                    .addHeader("Content-Encrypt", "AES")
                    .addHeader( "User-Agent", adapter.userAgent)
                    .url(adapter.buildRequestUrl(requestParams))
                    .post(adapter.buildRequestBody(requestParams))
                    .build();
        }

        @Override
        public boolean isErrorResponse(Response response) {
            // Only status 400 is flagged here; every other status returns false.
            boolean fail = false;
            if(response.code() == 400) fail = true;
            return fail;
        }

        // 状态码为 400 时从响应体中读取错误码
        @Override
        public AdLoadResult parseErrorResponse(AdRequestParams requestParams, Response response) {
            AdLoadResult.Builder builder = requestParams.createResultBuilder();

            try {
                byte[] bytes = response.body().bytes();
                // Unlike a normal reply, the 400 body is parsed as plain JSON, without decryption.
                String result = new String(bytes);
                AdLog.debug(SDK_TAG, "resBody:" + result);
                JSONObject jo1 = JSON.parseObject(result);
                int code = jo1.getIntValue("error_code");
                String msg = jo1.getString("error_msg");
                return adapter.buildNoAdResult(builder, adapter.getPosId(requestParams), code, msg);
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure becomes an IO error result instead of propagating.
                return adapter.buildIoErrorResult(requestParams, e);
            }
        }

        @Override
        public AdLoadResult parseResponse(AdRequestParams requestParams, Response response) throws IOException {
            // Decryption and ad parsing live in the adapter, so they use its context and cached
            // state.
            return adapter.parseResponse(requestParams, response);
        }
    }
}
