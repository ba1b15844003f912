/*
 * Adapts the Bullseye native-ad SDK to the RequestSDKWrapper contract. initSdk reads the app
 * credentials and debug system properties, registers device identifiers and starts the SDK, and
 * createAdRequester hands out a NativeAdRequester for each request. The requester resolves the
 * request policy and asks the SDK's native loader for creatives. On success it queues a
 * NativeAdRunnable on mExecutor, which turns each creative into an AdInfo2 stored in the request's
 * load session. Each AdInfo2 carries the native ad and its creative under EVENT_NATIVE_AD_KEY and
 * EVENT_NATIVE_CREATIVE_KEY, which onEvent, requestJumpUrl and requestDownloadUrl later read back;
 * the static TEST_MODE, sdkVersion and logTag are shared by all instances and set by initSdk.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norrinix.AdEvent;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLog;
import com.norrinix.AdCallback;
import com.norrinix.AdReporter;
import com.norrinix.AdRequestCallback;
import com.norrinix.AdRequestParams;
import com.norrinix.DownloadCallback;
import com.norrinix.EventReportResult;
import com.norrinix.PermissionList;
import com.norrinix.ThreadPools;
import com.norrinix.bullseye.BullseyeAd;
import com.norrinix.bullseye.ad.BullseyeNativeAd;
import com.norrinix.bullseye.listener.BullseyeAdLoaderListener;
import com.norrinix.bullseye.loader.BullseyeAdSpace;
import com.norrinix.bullseye.loader.BullseyeDeviceIds;
import com.norrinix.bullseye.proto.BullseyeClient;
import com.norrinix.common.Device;
import com.norrinix.loader.ReaperPermission;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class NewBaXinSDKWrapper extends RequestSDKWrapper {

    /**
     * Holds a default until initSdk overwrites it with the version the SDK reports; getSdkVersion
     * returns whatever value is current at the time of the call.
     */
    public static String sdkVersion = "1.01.0001";
    /**
     * Rebuilt by initSdk as the prefix plus the SDK version, and read through the static
     * getLogTag, including from the inner requester, its listener and the runnable.
     */
    public static String logTag = "NewBaXinSDKWrapper_";

    /**
     * NativeAdRunnable stores the native ad, its creative and, for URL creatives, the jump URL in
     * each AdInfo2 under these keys. onEvent and the URL requests read the same keys back, so both
     * sides must use the same constants.
     */
    public static final String EVENT_NATIVE_AD_KEY = "bxad_event_native_ad";
    public static final String EVENT_NATIVE_CREATIVE_KEY = "bxad_event_native_creative";
    public static final String JUMP_URL_KEY = "bxad_jump_url";

    /**
     * Static, so a value set by any instance's initSdk applies to every instance; when it is true,
     * initSdk swaps the credentials and requestNativeAd swaps the space id.
     */
    public static boolean TEST_MODE = false;

    /**
     * Filled from the config map in initSdk and null before that; a missing map entry is cast to
     * null rather than failing.
     */
    public String appId, appKey;

    public DownloadCallback downloadCallback;
    /**
     * Runs NativeAdRunnable tasks away from the SDK listener; getExecutor exposes it through a
     * static accessor.
     */
    public ExecutorService mExecutor = ThreadPools.getDefaultExecutor();

    public NewBaXinSDKWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean isSdkEnabled() {
        return true;
    }

    @Override
    public String getSdkName() {
        return "baxinnew_sdk";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public boolean isCacheOnly() {
        return false;
    }

    @Override
    public void setDownloadCallback(DownloadCallback downloadCallback) {
        super.setDownloadCallback(downloadCallback);
        this.downloadCallback = downloadCallback;
    }

    @Override
    public boolean isFullScreenOnly() {
        return false;
    }

    @Override
    public void initSdk(Map<String, Object> config) {
        // The property keys are built from getSdkName, so renaming the SDK name also changes which
        // debug properties are read.
        String keyForTestMode = "debug.reaper." + getSdkName() + ".test";
        String keyForTestServer = "debug.reaper." + getSdkName() + ".testserver";

        // TEST_MODE must be read before the branch below, because that branch overrides the
        // credentials just taken from config.
        TEST_MODE = Device.getSystemBooleanProperty(keyForTestMode, false);
        sdkVersion = BullseyeAd.getSdkVersionName();
        logTag = "NewBaXinSDKWrapper_" + sdkVersion;

        appId = (String) config.get("app_id");
        appKey = (String) config.get("app_key");

        if (TEST_MODE) {
            // 开了 TEST_MODE 之后,需要使用测试的 appId 和 appkey
            appId = "YOUR_TEST_APP_ID";
            appKey = "YOUR_TEST_APP_KEY";
        }
        // SDK logging follows AdLog.DEBUG, while the SDK's debug flag follows the separate
        // test-server property.
        BullseyeAd.setLogEnable(AdLog.DEBUG);

        boolean testServer = Device.getSystemBooleanProperty(keyForTestServer, false);
        BullseyeAd.setDebugEnable(testServer);

        // Device identifiers are registered with the SDK before BullseyeAd.init is called with the
        // credentials.
        initDeviceIds();
        BullseyeAd.init(appId, appKey);
        // The app key is logged only as *** or null, never in clear text.
        AdLog.debug(logTag, "init. TEST_MODE: " + TEST_MODE + " , sdkTestServer = "
                + testServer + " , appId = " + appId + ", appkey = " + (appKey == null ? null : "***")
                + ", version = " + sdkVersion + context.getClass());
    }

    /**
     * Adds each identifier to the builder only when Device returns it non-empty, so null or empty
     * values stay unset instead of being passed as empty strings. Each getter is called twice,
     * once for the test and once for the value.
     */
    private void initDeviceIds() {
        BullseyeDeviceIds.Builder builder = new BullseyeDeviceIds.Builder();
        if (!TextUtils.isEmpty(Device.getImei(context))) {
            builder.setImei(Device.getImei(context));
        }
        if (!TextUtils.isEmpty(Device.getOaid())) {
            builder.setOaid(Device.getOaid());
        }
        if (!TextUtils.isEmpty(Device.getImsi(context))) {
            builder.setImsi(Device.getImsi(context));
        }
        if (!TextUtils.isEmpty(Device.getAndroidId(context))) {
            builder.setAndroidId(Device.getAndroidId(context));
        }
        if (!TextUtils.isEmpty(Device.getMac(context))) {
            builder.setMac(Device.getMac(context));
        }
        if (!TextUtils.isEmpty(Device.getSerialNumber())) {
            builder.setSn(Device.getSerialNumber());
        }
        BullseyeAd.setDeviceIds(builder.build());
    }

    @Override
    public AsyncAdRequester createAdRequester(AdRequestParams requestParams,
                                              AdRequestCallback callback) {
        // Each call gets a new requester bound to this wrapper instance, because NativeAdRequester
        // is an inner class.
        return new NativeAdRequester(requestParams, callback);
    }

    @Override
    public void requestJumpUrl(AdInfo2 info, AdCallback ib) throws Exception {
        // NativeAdRunnable stores this URL only for creatives whose interaction type is URL;
        // AdInfo2 built from other creatives never get this key.
        String url = (String) info.getValue(JUMP_URL_KEY);
        ib.onSuccess(url);
    }

    @Override
    public void requestDownloadUrl(AdInfo2 info, AdCallback ib) throws Exception {
        Object mooNativeAd = info.getValue(EVENT_NATIVE_CREATIVE_KEY);
        AdLog.debug(logTag, "[requestDownloadUrl] UUID " + info.getUuid() + " nativeAdObj " +
                mooNativeAd);
        // Without a creative the callback receives onFailed and no URL is returned.
        if (mooNativeAd == null) {
            AdLog.debug(logTag, "[requestDownloadUrl] nativeAdObj is null, return.");
            ib.onFailed("nativeAdObj is null");
            return;
        }

        // The creative is cast only to log its interaction type; the URL returned is the download
        // URL that NativeAdRunnable copied from the creative's app info.
        BullseyeClient.Response.Creative app = (BullseyeClient.Response.Creative) mooNativeAd;
        AdLog.debug(logTag, "[requestDownloadUrl] ad actionType: " + app.getInteractionType());
        ib.onSuccess(info.getDownloadUrl());
    }

    @Override
    public void release() {
    }

    @Override
    public EventReportResult onEvent(int event, AdInfo2 info) throws Exception {
        BullseyeNativeAd mooNativeAd = null;
        BullseyeClient.Response.Creative nativeCreative = null;

        if (info != null) {
            Object nativeAdObj = info.getValue(EVENT_NATIVE_AD_KEY);
            Object nativeCreativeObj = info.getValue(EVENT_NATIVE_CREATIVE_KEY);

            AdLog.debug(logTag, "[onEvent] " + AdEvent.getAdEventDesc(event) +
                    " UUID " + info.getUuid() +
                    " nativeAdObj " + nativeAdObj +
                    " nativeCreativeObj " + nativeCreativeObj);
            // Both objects must be present and of the expected types; otherwise the event is
            // logged and dropped before the switch.
            if (nativeAdObj == null ||
                    nativeCreativeObj == null ||
                    !(nativeAdObj instanceof BullseyeNativeAd) ||
                    !(nativeCreativeObj instanceof BullseyeClient.Response.Creative)) {
                AdLog.debug(logTag, "[onEvent] nativeAdObj is null or not instanceof " +
                        "BullseyeNativeAd, return.");
                return null;
            }
            mooNativeAd = (BullseyeNativeAd) nativeAdObj;
            nativeCreative = (BullseyeClient.Response.Creative) nativeCreativeObj;
        }

        // Event 0 reports the show and then clears the view; 1 reports a click; 109 goes to
        // notifyAppDetail; 110 starts a download only when both objects are set. 112 and 113
        // report download completion with true and false, 116 and 118 report install and open, and
        // any other code is ignored.
        switch (event) {
            case 0:
                notifyAdShow(mooNativeAd, nativeCreative);
                info.clearView();
                break;
            case 1:
                notifyAdClick(mooNativeAd, nativeCreative);
                break;
            case 109:
                notifyAppDetail(info, mooNativeAd, nativeCreative);
                break;
            case 110:
                if (mooNativeAd != null && nativeCreative != null) {
                    mooNativeAd.onAdDownloadStart(nativeCreative);
                } else {
                    AdLog.debug(logTag,
                            "[eventAd_START_DOWNLOAD] the ad is empty, ignore download event.");
                }
                break;
            case 112:
                mooNativeAd.onAdDownloadComplete(nativeCreative, true, null);
                break;
            case 113:
                mooNativeAd.onAdDownloadComplete(nativeCreative, false, null);
                break;
            case 116:
                mooNativeAd.onAppInstalled(nativeCreative);
                break;
            case 118:
                mooNativeAd.onAppOpened(nativeCreative);
                break;
            default:
                break;
        }
        return null;
    }

    private void notifyAdShow(BullseyeNativeAd mooNativeAd,
                              BullseyeClient.Response.Creative creative) {
        AdLog.debug(logTag, "[eventAdShow]");
        mooNativeAd.onAdShow(creative);
    }

    /**
     * Forwards the click only when both the ad and the creative are set; otherwise it only logs.
     */
    private void notifyAdClick(BullseyeNativeAd mooNativeAd,
                               BullseyeClient.Response.Creative creative) {
        if (mooNativeAd != null && creative != null) {
            mooNativeAd.onAdClick(creative);
        } else {
            AdLog.debug(logTag, "[eventAdClick] the param is empty, ignore click event.");
        }
    }

    // 只记录参数为空的情况，不做其他处理
    private void notifyAppDetail(AdInfo2 adInfo, BullseyeNativeAd mooNativeAd,
                                 BullseyeClient.Response.Creative creative) {
        if (mooNativeAd == null || creative == null || adInfo == null) {
            AdLog.debug(logTag, "[eventAppDetail] the param is empty, ignore detail event.");
            return;
        }
    }

    /**
     * Converts the SDK's permission entries into PermissionList items of title and description,
     * keeping the list order; a null list yields an empty PermissionList.
     */
    private PermissionList buildPermissionInfo(
            List<ReaperPermission> permissionsList) {
        PermissionList list = new PermissionList();
        if (permissionsList != null) {
            for (int i = 0; i < permissionsList.size(); i++) {
                ReaperPermission permission = permissionsList.get(i);
                list.add(new PermissionList.PermissionItem(
                        permission.getTitle(), permission.getDesc()));
            }
        }
        return list;
    }

    /**
     * Loads native ads for one request using the requestParams and callback held by
     * AsyncAdRequester, and reads the outer wrapper's context, executor and TEST_MODE.
     */
    public class NativeAdRequester extends AsyncAdRequester {

        public NativeAdRequester(AdRequestParams requestParams,
                                 AdRequestCallback callback) {
            super(requestParams, callback);
        }

        @Override
        public void loadAd(final Activity activity) {
            // resolvePolicy may replace the stored policy and reports its own failures, so a false
            // result simply stops the load here.
            if (!resolvePolicy(activity)) {
                return;
            }

            AdRequestPolicy policy = requestParams.getAdRequestPolicy();
            AdLoadHelper.AdLoadSession session = requestParams.getAdLoadSession();
            String adsAdvType = requestParams.getAdsAdvType();
            AdLog.debug(logTag, "The AdRequestPolicy type is " + policy.getTypeName()
                    + ", adsAdvType = " + adsAdvType);

            if (policy.getType() == 6) {
                AdLog.debug(logTag, "SupperPolicy: " + policy.toString());
            }

            // 根据类型转化广告类型
            switch (requestParams.getAdsAdvType()) {
                case "original_adv":
                    // Only original_adv leads to an SDK request; video_adv, openapp_adv and any
                    // other type are reported as unsupported. A type 3 policy is cast directly to
                    // NativePolicy. A type 6 policy is unwrapped to its type 3 sub-policy, which
                    // replaces the stored policy before the request is made.
                    if (policy.getType() == 3) {
                        requestNativeAd(activity, requestParams.getAdLocalPositionId(),
                                (NativePolicy) policy, session);
                    } else if (policy.getType() == 6) {
                        AdRequestPolicy subPolicy =
                                ((SupperPolicy) policy).getRequestPolicy(3);
                        if (subPolicy instanceof NativePolicy) {
                            requestParams.setAdRequestPolicy(subPolicy);
                            requestNativeAd(activity, requestParams.getAdLocalPositionId(),
                                    (NativePolicy) subPolicy, session);
                        } else {
                            onRequiredPolicyMissing(activity, "POLICY_NATIVE");
                            return;
                        }
                    } else {
                        onUnsupportedPolicy(activity, policy);
                        return;
                    }
                    break;
                case "video_adv":
                    onUnsupportedAdType(activity);
                    break;
                case "openapp_adv":
                default:
                    onUnsupportedAdType(activity);
                    break;
            }
        }

        /**
         * Normalises the request's policy. Types 3 and 1 pass unchanged, and any type other than
         * 3, 1 or 6 is reported as unsupported. A type 6 policy is replaced in requestParams by
         * its type 3 sub-policy or, failing that, its type 1 sub-policy. Example: a SupperPolicy
         * with no type 3 entry but with a type 1 entry leaves requestParams holding the type 1
         * policy and returns true.
         */
        private boolean resolvePolicy(Activity activity) {
            AdRequestPolicy policy = requestParams.getAdRequestPolicy();

            boolean result = true;
            if (policy.getType() == 3
                    || policy.getType() == 1) {
                // OK
            } else if (policy.getType() == 6) {
                SupperPolicy supperPolicy = (SupperPolicy) policy;
                AdRequestPolicy subPolicy = supperPolicy.getRequestPolicy(3);
                if (subPolicy != null) {
                    requestParams.setAdRequestPolicy(subPolicy);
                } else {
                    subPolicy = supperPolicy.getRequestPolicy(1);
                    if (subPolicy != null) {
                        requestParams.setAdRequestPolicy(subPolicy);
                    } else {
                        result = false;
                    }
                }

                // When neither sub-policy exists, both required policy names are reported together
                // in one call.
                if (!result) {
                    onRequiredPoliciesMissing(activity,
                            new String[]{ "POLICY_NATIVE",
                                    "POLICY_NORMAL" });
                }
            } else {
                onUnsupportedPolicy(activity, policy);
                result = false;
            }

            return result;
        }

        /**
         * Builds the ad space from the request's ad count and the local position id, or from the
         * test space id when TEST_MODE is on. It then hands an anonymous listener to the SDK's
         * native loader.
         */
        private void requestNativeAd(final Activity activity, String adLocalPositionId,
                NativePolicy policy, AdLoadHelper.AdLoadSession session) {
            String spaceId = adLocalPositionId;
            if (TEST_MODE) {
                spaceId = "YOUR_TEST_SPACE_ID"; // 测试广告位 id
            }
            BullseyeAdSpace adSpace = new BullseyeAdSpace();
            adSpace.setRequireCount(requestParams.getAdCount());
            adSpace.setSpaceId(spaceId);
            AdLog.debug(getLogTag(), "requestNativeAd adLocalPositionId : " + spaceId);
            BullseyeAd.getNativeAdLoader().getBullseyeAd(context, adSpace, new BullseyeAdLoaderListener() {
                public void onNativeAdLoaded(BullseyeNativeAd bullseyeNativeAd) {
                    // Only a null creative list counts as empty here. A non-null empty list still
                    // goes to NativeAdRunnable, which then writes the no-ads error into the
                    // session's response body.
                    if (bullseyeNativeAd.getAdSpace().getCreativeList() == null) {
                        onAdLoadEmpty(activity);
                        return;
                    }
                    // In direct-report mode the load is also reported here, and NativeAdRunnable
                    // later sends the ads to AdReporter instead of the callback.
                    boolean useDirectReport = isDirectReport();
                    if (useDirectReport) {
                        onDirectReportLoaded();
                    }

                    // 发起广告成功
                    hasResponse = true;
                    AdLog.debug(getLogTag(), "requestNativeAd#onAdLoadSuccess has response " + hasResponse);
                    if (callback != null) {
                        // The runnable is an inner class of the wrapper, so it is created through
                        // getWrapper(), and building the AdInfo2 entries runs on mExecutor.
                        // Nothing is queued when callback is null.
                        mExecutor.execute(getWrapper().new NativeAdRunnable(activity, requestParams, bullseyeNativeAd,
                                bullseyeNativeAd.getAdSpace().getCreativeList(), callback, useDirectReport));
                    }
                }

                @Override
                public void onAdLoadFailed(int err, String msg) {
                    AdLog.debug(getLogTag(), "requestNativeAd#onAdLoadFailed -> errorCode :" + err + "errMsg：" + msg);
                    // A failure also counts as a response. In direct-report mode only
                    // onDirectReportFailed runs, and the normal failure callback is skipped.
                    hasResponse = true;
                    if (isDirectReport()) {
                        onDirectReportFailed();
                    } else {
                        onAdLoadFailedCallback(activity, err, msg);
                    }
                }

                @Override
                public void onAdLoadSuccess(Object o) {
                    // The generic success callback casts its argument to BullseyeNativeAd and
                    // reuses onNativeAdLoaded.
                    onNativeAdLoaded((BullseyeNativeAd) o);
                }
            });
        }

        /**
         * Gives the anonymous listener the enclosing wrapper instance that the qualified
         * inner-class creation needs.
         */
        final NewBaXinSDKWrapper getWrapper() {
            return NewBaXinSDKWrapper.this;
        }
    }

    /**
     * Turns the creatives of one load into AdInfo2 entries in the request's AdLoadSession, then
     * hands the session result to the callback or to AdReporter. run drops the Activity reference
     * on both of its exit paths.
     */
    public class NativeAdRunnable implements Runnable {
        public Activity activity;
        public AdRequestParams requester;
        public BullseyeNativeAd nativeAd;
        public List<BullseyeClient.Response.Creative> creatives;
        public AdRequestCallback callback;
        public boolean useDirectReport; // 是否直接上报

        public NativeAdRunnable(Activity activity, AdRequestParams requester,
                                BullseyeNativeAd nativeAd,
                                List<BullseyeClient.Response.Creative> creatives,
                                AdRequestCallback callback, boolean useDirectReport) {
            this.activity = activity;
            this.requester = requester;
            this.nativeAd = nativeAd;
            this.creatives = creatives;
            this.callback = callback;
            this.useDirectReport = useDirectReport;
        }

        private void clearActivity() {
            activity = null;
        }

        @Override
        public void run() {
            JSONObject jsonObj = new JSONObject();
            // The response body always starts with code 200; the bxAdErr fields are added only
            // when the session ends up without ads.
            jsonObj.put("httpResponseCode", 200);
            AdLoadHelper.AdLoadSession session = requester.getAdLoadSession();
            if (creatives != null && creatives.size() > 0) {
                for (BullseyeClient.Response.Creative creative : creatives) {
                    AdInfo2 info = requester.createAdInfo();
                    info.put(EVENT_NATIVE_AD_KEY, nativeAd);
                    info.put(EVENT_NATIVE_CREATIVE_KEY, creative);
                    // The expiry is copied as a decimal string only when it is positive; zero or a
                    // negative value leaves the AdInfo2 default in place.
                    if (creative.getAppInfo().getExpireTime() > 0) {
                        info.setExpireTime("" + creative.getAppInfo().getExpireTime());
                    }
                    AdLog.debug(getLogTag(), "[BXAdNativeAdRunnable] UUID "
                            + info.getUuid() + " actionType:" + creative.getInteractionType() +
                            " nativeAd " + nativeAd + " nativeAd_creatvie " + creative);

                    String title = nativeAd.getAdSpace().getSpaceTitle();
                    String logoUrl = creative.getAppInfo().getIconUrl();
                    String description = creative.getAppInfo().getShortDesc();
                    String imageUrl = creative.getPic();

                    if (!TextUtils.isEmpty(logoUrl)) {
                        info.setAppIconUrl(logoUrl);
                    }
                    // Content type is 1 when there is no image, 2 when there is an image but
                    // neither a title nor a description, and 3 otherwise. Example: an image with
                    // an empty title and a non-empty description gives 3.
                    if (TextUtils.isEmpty(imageUrl)) {
                        info.setContentType(1);
                    } else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
                        info.setContentType(2);
                    } else {
                        info.setContentType(3);
                    }
                    // URL creatives get action type 1 and store their jump URL under JUMP_URL_KEY
                    // for requestJumpUrl. Every other interaction type gets action type 2, and
                    // JUMP_DETAIL also sets the flag to open the app detail page.
                    if (creative.getInteractionType() == BullseyeClient.Response.InteractionType.URL) {
                        info.setActionType(1);
                        info.put(JUMP_URL_KEY, creative.getJumpUrl());
                    } else {
                        // 应用跳转详情页
                        if (creative.getInteractionType() == BullseyeClient.Response.InteractionType.JUMP_DETAIL) {
                            info.setOpenAppDetailPage(true);
                        }
                        info.setActionType(2);
                    }
                    info.setPublisher(creative.getAppInfo().getAuthor());
                    info.setDownloadUrl(creative.getAppInfo().getDownloadUrl());
                    info.setAppName(creative.getAppInfo().getAppName());
                    info.setAppPackageName(creative.getAppInfo().getPackageName());
                    info.setAppVersionCode(creative.getAppInfo().getVersionCode());
                    info.setAppSize((long) creative.getAppInfo().getSize());
                    info.setAppPrivacyUrl(creative.getAppInfo().getPrivacyUrl());
                    info.fillFromAdList(context);
                    // The brand name repeats the app name from the creative's app info.
                    info.setBrandName(creative.getAppInfo().getAppName());

                    info.setTitle(title);
                    info.setImgUrl(imageUrl);
                    //宽高值
                    info.setImgSize(creative.getPicWidth(), creative.getPicHeight());
                    //广告 描述
                    info.setDesc(description);
                    // Permissions go through the static permissionInfoOf into the outer wrapper's
                    // private buildPermissionInfo.
                    PermissionList permissionInfo = permissionInfoOf(NewBaXinSDKWrapper.this,
                            creative.getAppInfo().getPermissionsList());
                    info.setAppPermissions(permissionInfo.build());
                    session.addAdInfo(info);
                }
                // Success is flagged only if the session holds ads after the loop; otherwise the
                // no-ads error goes into the body instead.
                if (!session.isEmpty()) {
                    session.setSuccess(true);
                } else { // list 不为空，但 session 列表是空的
                    jsonObj.put("bxAdErrCode", 0);
                    jsonObj.put("bxAdErrMsg", "no mAds");
                }
            } else {
                jsonObj.put("bxAdErrCode", 0);
                jsonObj.put("bxAdErrMsg", "no mAds");
            }
            // The body is stored before the callback check, so the session keeps it even when no
            // callback is set.
            session.setResponseBody(jsonObj.toJSONString());
            if (callback == null) {
                clearActivity(); // 清除activity引用，防止内存泄露
                return;
            }
            // Direct-report mode sends the session's ad list to AdReporter with the request's
            // position and request ids, and onResult is not called.
            if (!useDirectReport) {
                callback.onResult(activity, session.getResult());
            } else {
                AdReporter.getInstance().report(context, requester.getPosId(),
                        requester.getRequestId(), session.getResult().getAdInfos());
            }
            clearActivity(); // 清除activity引用，防止内存泄露
        }
    }

    /**
     * Static so the inner classes and the listener read the tag set by the most recent initSdk.
     */
    public static String getLogTag() {
        return logTag;
    }

    /**
     * Static bridge that lets callers outside the wrapper reach the private buildPermissionInfo of
     * a given wrapper instance.
     */
    public static PermissionList permissionInfoOf(NewBaXinSDKWrapper wrapper,
                                                  List<ReaperPermission> list) {
        return wrapper.buildPermissionInfo(list);
    }

    /**
     * Returns the given wrapper's executor, the same one NativeAdRunnable tasks are queued on.
     */
    public static ExecutorService getExecutor(NewBaXinSDKWrapper wrapper) {
        return wrapper.mExecutor;
    }
}
