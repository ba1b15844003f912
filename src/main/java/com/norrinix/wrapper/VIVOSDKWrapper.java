/*
 * Connects the app's ad-request layer to the vivo ad SDK. initSdk builds the SDK configuration,
 * including answers to device and privacy queries, and starts an asynchronous init whose success
 * callback sets the volatile initialized flag. createAdRequester returns an inner VIVOAdRequester
 * whose loadAd waits up to 3 s for that flag, then routes by ad-type string and policy type to a
 * splash, rewarded video, native, express feed or interstitial request; a SupperPolicy is first
 * unwrapped to the concrete policy. Each request attaches a listener adapter that fills AdInfo2
 * and the AdLoadSession, then answers the request callback either directly or through the
 * direct-report bidding path. App-facing listener calls are posted to the main thread, and shows
 * and clicks are sent to Tracker; testMode swaps in fixed position ids.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.AdCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLog;
import com.norrinix.AdLossEvent;
import com.norrinix.ClickEvent;
import com.norrinix.Tracker;
import com.norrinix.PriceHelper;
import com.norrinix.ShowEvent;
import com.norrinix.AdRequestCallback;
import com.norrinix.AdRequestParams;
import com.norrinix.DownloadCallback;
import com.norrinix.ErrorUtils;
import com.norrinix.EventReportResult;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.PermissionList;
import com.norrinix.PrivacySettings;
import com.norrinix.ReflectUtils;
import com.norrinix.common.Device;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.ReaperLocation;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SplashAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SplashPolicy;
import com.norrinix.loader.policy.SupperPolicy;
import com.vivo.ad.model.AppElement;
import com.vivo.ad.model.Permission;
import com.vivo.mobad.a_2;
import com.vivo.mobilead.model.c_2;
import com.vivo.mobilead.model.d_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VIVOSDKWrapper extends RequestSDKWrapper {
    /**
     * Default version string, used until initSdk replaces it with the value readSdkVersion
     * returns; logTag below is built from it at class load, so anything logged before initSdk
     * carries this default in its tag.
     */
    public static String sdkVersion = "5.8.9.1";
    public static String logTag = "VIVOSDKWrapper_" + sdkVersion;

    public static String getTag() {
        return logTag;
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Cleared at the start of initSdk and set only by the SDK's init success callback, while
     * loadAd polls it, possibly from another thread; volatile makes the callback's write visible
     * to that polling loop.
     */
    public volatile boolean initialized; // 是否初始化完成

    /**
     * Static, so one setting covers every wrapper instance; initSdk only ORs into it, so once it
     * is true it stays true for the process.
     */
    public static boolean testMode = false;

    public String appId;

    public DownloadCallback downloadCallback;

    public VIVOSDKWrapper(Context ctx) {
        super(ctx);
    }

    /**
     * This string is the key passed to Device.isTestMode in initSdk and to
     * PriceHelper.mapPlatformCode when an interstitial reports its price.
     */
    @Override
    public String getSdkName() {
        return "oppo_sdk";
    }

    @Override
    public String getSdkVersion() {
        return readSdkVersion();
    }

    @Override
    public boolean isSupportPreload() {
        return false;
    }

    @Override
    public boolean isSupportCache() {
        return false;
    }

    @Override
    public void release() {

    }

    /**
     * Reads the static field VERSION_NAME of the SDK class by reflection, so the null target is
     * correct for a static field; any Throwable, such as a missing field or a non-String value,
     * leaves the default, while a field holding null makes this return null.
     */
    private String readSdkVersion() {
        String verStr = "5.8.9.1";
        try {
            verStr = (String) ReflectUtils.getFieldValue(null, a_2.class, "VERSION_NAME");
        } catch (Throwable throwable) {
        }
        return verStr;
    }


    @Override
    public void initSdk(Map<String, Object> extras) {
        // The version is read before logTag is rebuilt, so every log line from here on is tagged
        // with the version actually loaded.
        sdkVersion = getSdkVersion();
        logTag = "VIVOSDKWrapper_" + sdkVersion;
        // Device.isTestMode is asked with getSdkName() as its key; the result can only turn test
        // mode on, never off.
        testMode |= Device.isTestMode(getSdkName());
        AdLog.debug(logTag,"init. TEST_MODE: "+ testMode);
        // A null extras map throws NullPointerException here, and a non-String value under
        // "app_id" throws ClassCastException; in test mode the value is replaced on the next
        // lines.
        appId = (String) extras.get("app_id");
        if (testMode) {
            appId = "YOUR_VIVO_APP_ID";
        }
        // 重置初始状态
        initialized = false;
        // The anonymous c_2 below answers each device and privacy query at the time it is asked,
        // by calling ReaperCustomController or PrivacySettings instead of storing values, so later
        // changes to those settings are seen.
        com.vivo.mobilead.model.b_2.a_2 builder = new com.vivo.mobilead.model.b_2.a_2().a(AdLog.DEBUG).a(appId).a(new c_2() {
            @Override
            public String getImei() {
                return ReaperCustomController.getDevImei();
            }

            @Override
            public d_2 getLocation() {
                ReaperLocation reaperLocation = ReaperCustomController.getReaperLocation();
                // With no ReaperLocation this returns null; otherwise longitude is passed first
                // and latitude second to the d_2 constructor.
                return (reaperLocation != null) ?
                        new d_2(reaperLocation.getLongitude(),
                                reaperLocation.getLatitude()) : null;
            }

            @Override
            public boolean isCanUseLocation() {
                return ReaperCustomController.isCanUseLocation();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return ReaperCustomController.isCanUsePhoneState();
            }

            @Override
            public boolean isCanUseWifiState() {
                return ReaperCustomController.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return ReaperCustomController.isCanUseWriteExternal();
            }

            @Override
            public boolean isCanPersonalRecommend() {
                return PrivacySettings.isCanPersonalRecommend(context);
            }

            @Override
            public boolean isCanUseApplist() {
                return ReaperCustomController.isCanUseAppList();
            }

            // IMSI use is refused unconditionally, whatever the app's settings say.
            @Override
            public boolean isCanUseImsi() {
                return false;
            }
        });

        // The context must be an Application or the cast throws ClassCastException. Because
        // initialized was cleared just above, requests issued during this init wait in loadAd; on
        // failure the flag stays false and each later loadAd waits its full 3 s before going on.
        com.vivo.mobilead.manager.b_2.a().a((Application) context, builder.a(), new com.vivo.mobilead.manager.a_2() {
            @Override
            public void failed(com.vivo.mobilead.unified.base.UnifiedAdError adError) {
                AdLog.debug(logTag,"init. failed reason: " + adError.toString());
            }

            @Override
            public void suceess() {
                AdLog.debug(logTag,"init. onSuccess");
                // The only place that sets initialized to true, which ends the wait loop in
                // loadAd.
                initialized = true;
            }
        });
    }

    @Override
    public void setDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    @Override
    public void requestJumpUrl(AdInfo2 info, AdCallback callback) throws Exception {
    }

    @Override
    public void requestDownloadUrl(AdInfo2 info, AdCallback callback) throws Exception {
    }


    /**
     * Each call builds a new inner requester bound to this wrapper, so it reads this instance's
     * initialized flag and context together with the shared testMode.
     */
    @Override
    public AsyncAdRequester createAdRequester(AdRequestParams params, AdRequestCallback callback) {
        return new VIVOAdRequester(params, callback);
    }

    @Override
    public EventReportResult onEvent(int type, AdInfo2 info) throws Exception {
        return null;
    }


    /**
     * Per-request loader: loadAd picks the ad form and policy, and the request methods below build
     * an SDK request whose listener adapter reports back through this requester's callback or its
     * direct-report methods.
     */
    public class VIVOAdRequester extends AsyncAdRequester {

        /**
         * Set from requestParams at each loadAd and used there only for logging; the request
         * methods read the position id from requestParams themselves.
         */
        public String mAdLocalPositionId;

        public VIVOAdRequester(AdRequestParams params, AdRequestCallback callback) {
            super(params, callback);
        }


        @Override
        public void loadAd(final Activity activity) {

            // Stays true only when the wait loop ends without seeing initialized; if the SDK is
            // already initialized, the loop is skipped and this stays false.
            boolean hasWaitedEnough = false;
            if (!initialized) {
                AdLog.debug(logTag,"WAIT VIVO SDK init...");
                hasWaitedEnough = true;
                // Polls 60 times with a 50 ms sleep, so the calling thread blocks for at most 60 ×
                // 50 = 3000 ms; an interrupt is printed and the loop keeps going. A timeout is
                // logged but the request still proceeds.
                for (int i = 0; i != 60; ++i) {
                    if (initialized) {
                        hasWaitedEnough = false;
                        break;
                    }

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (hasWaitedEnough) {
                AdLog.error(logTag,"has wait 3s, error maybe happen when init");
            }

            final AdRequestPolicy policy = requestParams.getAdRequestPolicy();

            final AdLoadHelper.AdLoadSession session = requestParams.getAdLoadSession();

            final String adsAdvType = requestParams.getAdsAdvType();
            AdLog.debug(logTag,"The AdRequestPolicy type is " + policy.getTypeName() + ", adsAdvType = " + adsAdvType);

            if (policy.getType() == 6) { // 如果是 超级广告类型
                AdLog.debug(logTag,"SupperPolicy: " + policy.toString());
            }

            mAdLocalPositionId = requestParams.getAdLocalPositionId();
            AdLog.debug(logTag,"requestAd. mAdLocalPositionId:" + mAdLocalPositionId);
            // Java's switch on a String throws NullPointerException if adsAdvType is null; an
            // unmatched value goes to onUnsupportedAdType.
            switch (adsAdvType) {
                case "original_adv": {
                    // Native, splash, express feed and interstitial requests need an activity and
                    // report through onActivityNull without one; the video branch below has no
                    // such check because the reward ad is built on the wrapper's context.
                    if (activity == null) {
                        onActivityNull(null);
                    } else {
                        if (policy.getType() == 3) {

                            requestNativeAd(activity, requestParams.getAdLocalPositionId(), (NativePolicy) policy, session);

                        } else if (policy.getType() == 6) {
                            // Type 6 is cast to SupperPolicy and asked for its type-3 sub-policy;
                            // that sub-policy replaces the policy in requestParams before loading,
                            // so later readers of requestParams see the concrete policy, and a
                            // missing or mismatched one ends in onRequiredPolicyMissing.
                            final AdRequestPolicy newPolicy = ((SupperPolicy) policy).getRequestPolicy(3);
                            if (newPolicy instanceof NativePolicy) {
                                requestParams.setAdRequestPolicy(newPolicy);
                                requestNativeAd(activity, requestParams.getAdLocalPositionId(), (NativePolicy) newPolicy, session);
                            } else {
                                onRequiredPolicyMissing(activity, "POLICY_NATIVE");
                            }
                        } else {
                            onUnsupportedPolicy(activity, policy);
                        }
                    }
                    break;
                }
                case "video_adv":
                    // The same unwrapping pattern as the native branch, with the type-5 sub-policy
                    // and RewardeVideoPolicy.
                    if (policy.getType() == 5) {
                        requestRewardVideoAd(activity, requestParams.getAdLocalPositionId(), (RewardeVideoPolicy) policy, session);
                    } else if (policy.getType() == 6) {
                        final AdRequestPolicy newPolicy = ((SupperPolicy) policy).getRequestPolicy(5);
                        if (newPolicy instanceof RewardeVideoPolicy) {
                            requestParams.setAdRequestPolicy(newPolicy);
                            requestRewardVideoAd(activity, requestParams.getAdLocalPositionId(), (RewardeVideoPolicy) newPolicy, session);
                        } else {
                            onRequiredPolicyMissing(activity, "POLICY_REWARD_VIDEO");
                        }
                    } else {
                        onUnsupportedPolicy(activity, policy);
                    }
                    break;
                case "openapp_adv": {
                    if (activity == null) {
                        onActivityNull(null);
                    } else {
                        if (policy.getType() == 2) {
                            // The splash request is posted to the main thread instead of being run
                            // on the caller's thread, and requestSplashSafely turns any exception
                            // thrown there into a failed-request callback.
                            MainThreadPoster.post(new MainThreadPoster.MainThreadTask() {
                                @Override
                                public void run() {
                                    requestSplashSafely(activity, requestParams.getAdLocalPositionId(), (SplashPolicy) policy, session);
                                }
                            });
                        } else if (policy.getType() == 6) {
                            AdRequestPolicy newPolicy = ((SupperPolicy) policy).getRequestPolicy(2);
                            if (newPolicy instanceof SplashPolicy) {
                                requestParams.setAdRequestPolicy(newPolicy);
                                final SplashPolicy finalNewPolicy = (SplashPolicy) newPolicy;
                                MainThreadPoster.post(new MainThreadPoster.MainThreadTask() {
                                    @Override
                                    public void run() {
                                        requestSplashSafely(activity, requestParams.getAdLocalPositionId(), finalNewPolicy, session);
                                    }
                                });
                            } else {
                                onRequiredPolicyMissing(activity, "POLICY_SPLASH");
                            }
                        } else {
                            onUnsupportedPolicy(activity, policy);
                        }
                    }
                    break;
                }
                case "native_express": {
                    if (activity == null) {
                        onActivityNull(null);
                    } else {
                        if (policy.getType() == 7) {
                            requestExpressFeedAd(activity, requestParams.getAdLocalPositionId(), (NativeExpressPolicy) policy, session);
                        } else if (policy.getType() == 6) {
                            AdRequestPolicy newPolicy = ((SupperPolicy) policy).getRequestPolicy(7);
                            if (newPolicy instanceof NativeExpressPolicy) {
                                requestParams.setAdRequestPolicy(newPolicy);
                                requestExpressFeedAd(activity, requestParams.getAdLocalPositionId(), (NativeExpressPolicy) newPolicy, session);
                            } else {
                                onRequiredPolicyMissing(activity, "POLICY_NATIVE");
                            }
                        } else {
                            onUnsupportedPolicy(activity, policy);
                        }
                    }
                    break;
                }
                case "interaction_image":
                case "interaction_video":{
                    if (activity == null) {
                        onActivityNull(null);
                    } else {
                        if (policy.getType() == 8) {
                            requestInteractionExpressAd(activity, requestParams.getAdLocalPositionId(), (InteractionExpressPolicy) policy, session, adsAdvType);
                        } else if (policy.getType() == 6) {
                            AdRequestPolicy newPolicy = ((SupperPolicy) policy).getRequestPolicy(8);
                            if (newPolicy instanceof InteractionExpressPolicy) {
                                requestParams.setAdRequestPolicy(newPolicy);
                                requestInteractionExpressAd(activity, requestParams.getAdLocalPositionId(), (InteractionExpressPolicy) newPolicy, session, adsAdvType);
                            } else {
                                onRequiredPolicyMissing(activity, "POLICY_NAME_INTERACTION_EXPRESS");
                            }
                        } else {
                            onUnsupportedPolicy(activity, policy);
                        }
                    }
                    break;
                }
                // This value matches a case but calls nothing, so the request callback receives
                // neither a result nor a failure from this method.
                case "interaction_expres":
                    break;
                // Any other ad type, including an unknown string, is reported through
                // onUnsupportedAdType.
                default: {
                    onUnsupportedAdType(activity);
                    break;
                }
            }
        }

        /**
         * Catches any Throwable from building or starting the splash request and reports it as
         * REQUEST_IO_EXCEPTION with code "0" and the message from ErrorUtils, so a crash inside
         * the posted task still answers the request.
         */
        private void requestSplashSafely(final Activity activity, String codeId, final SplashPolicy policy, final AdLoadHelper.AdLoadSession session) {
            try {
                requestSplashAd(activity, codeId, policy, session);
            } catch (Throwable e) {
                e.printStackTrace();
                onAdRequestFailedCallback(activity, "REQUEST_IO_EXCEPTION", "0", ErrorUtils.getErrorMessage(e));
            }
        }
        /**
         * 开屏广告
         */
        private void requestSplashAd(final Activity activity, String codeId, final SplashPolicy policy, final AdLoadHelper.AdLoadSession session) {
            // In test mode the position id passed in is ignored and a fixed one is used.
            if (testMode) {
                codeId = "YOUR_SPLASH_POSITION_ID";
            }
            AdLog.debug(logTag,"requestSplashAd codeId : " + codeId);
            final SplashAdListener listener = policy.getListener();
            final AdInfo2 adInfo = requestParams.createAdInfo();
            final ViewGroup adContainer = policy.getAdContainer();

            // The builder receives requestTimeout cast to int and the request's extra parameters;
            // the SDK splash object is then built with this activity, the SplashListener and the
            // built parameters.
            com.vivo.mobilead.unified.base.a_2.a_3 split = new com.vivo.mobilead.unified.base.a_2.a_3(codeId);
            split.a((int) requestTimeout);
            split.b(1);
            split.g(requestParams.getExtraParam());
            SplashListener splashAdListener = new SplashListener(this,
                    adInfo, listener, activity, adContainer, session);
            com.vivo.mobilead.unified.f.a_2 ad = new com.vivo.mobilead.unified.f.a_2(activity, splashAdListener, split.a());
            ad.a();

        }

        /**
         * 激励视频广告
         */
        private void requestRewardVideoAd(final Activity activity, String codeId, final RewardeVideoPolicy policy, final AdLoadHelper.AdLoadSession session) {
            // In test mode the id comes from the system property debug.reaper.vivo.id_video, with
            // a fixed fallback, so a device can switch ids without a rebuild.
            if (testMode) {
                codeId = Device.getSystemProperty("debug.reaper.vivo.id_video", "YOUR_VIDEO_POSITION_ID");
            }
            AdLog.debug(logTag,"requestRewardVideoAd codeId : " + codeId);
            final RewardedVideoAdListener listener = policy.getListener();
            final AdInfo2 adInfo = requestParams.createAdInfo();
            // The content type is set before any callback runs, so rewarded video ads carry type 4
            // from the start, the same value parseNativeAd sets for video material.
            adInfo.setContentType(4);
            com.vivo.mobilead.unified.base.a_2.a_3 split = new com.vivo.mobilead.unified.base.a_2.a_3(codeId);
            split.g(requestParams.getExtraParam());
            // The adapter receives the SDK ad handle through setAd right after construction, and
            // the video listener below keeps a reference to it for the cache callback.
            final RewardVideoAdListener rewardVideoAdListener = new RewardVideoAdapter(this, adInfo, session, activity, listener);
            com.vivo.mobilead.unified.reward.a_2 ad = new com.vivo.mobilead.unified.reward.a_2(VIVOSDKWrapper.this.context, split.a(), rewardVideoAdListener);
            rewardVideoAdListener.setAd(ad);
            // Only completion and caching act; the other video callbacks only log.
            ad.a(new com.vivo.mobilead.unified.base.b.a_2() {
                @Override
                public void onVideoStart() {
                    AdLog.debug(logTag,"requestRewardVideoAd onVideoStart");
                }

                @Override
                public void onVideoError(com.vivo.mobilead.unified.base.UnifiedAdError adError) {
                    AdLog.debug(logTag,"requestRewardVideoAd onVideoError  vivoAdError: " + adError);
                }

                @Override
                public void onVideoPlay() {
                    AdLog.debug(logTag,"requestRewardVideoAd onVideoPlay");
                }

                @Override
                public void onVideoPause() {
                    AdLog.debug(logTag,"requestRewardVideoAd onVideoPause");
                }

                @Override
                public void onVideoCompletion() {
                    AdLog.debug(logTag,"requestRewardVideoAd onVideoComplete");
                    // Completion is forwarded on the main thread only when the policy has a
                    // listener; otherwise it is just logged with the ad's uuid.
                    if (listener != null) {
                        MainThreadPoster.post(new MainThreadPoster.MainThreadTask() {
                            @Override
                            public void run() {
                                listener.onVideoComplete();
                                AdLog.debug(logTag,"reaper_callback onVideoComplete. uuid: "+ adInfo.getUuid());
                            }
                        });
                    } else {
                        AdLog.debug(logTag,"listener is null, not reaper_callback onVideoComplete. uuid: "+ adInfo.getUuid());
                    }
                }

                @Override
                public void onVideoCached() {
                    AdLog.debug(logTag,"requestRewardVideoAd onVideoCached");
                    // The cached flag is set before show() is called, so the adapter's show logic
                    // can read it.
                    rewardVideoAdListener.setVideoCached(true);
                    rewardVideoAdListener.show();
                }
                
            });


            // Runs last, after the adapter holds the ad handle and the video listener is attached.
            ad.a();
        }

        /**
         * 原生类型广告
         */
        private void requestNativeAd(Activity activity, String codeId, final NativePolicy policy, final AdLoadHelper.AdLoadSession session) {
            if (testMode) {
                codeId = "YOUR_NATIVE_POSITION_ID";
            }
            AdLog.debug(logTag,"requestNativeAd codeId : " + codeId + ", activity: " + activity);

            final NativeAdListener listener = policy.getListener();
            // The builder gets the requested ad count and the extra parameters; the loader gets
            // the activity, the built parameters and an AdLoadListener that carries the policy's
            // listener and the session.
            com.vivo.mobilead.m.a_2.a_3 builder = new com.vivo.mobilead.m.a_2.a_3(codeId)
                    .c(requestParams.getAdCount())
                    .d(requestParams.getExtraParam())
                    .a(false);
            final com.vivo.mobilead.m.b_2 loader = new com.vivo.mobilead.m.b_2(activity, builder.b(),
                    new AdLoadListener(this, activity, policy, listener, session));
            loader.a();
        }

        /**
         * Copies the SDK native response into adInfo: text, ad-mark bitmap and URL, icon, image
         * size, images chosen by material mode, and app disclosure data, which is also copied into
         * miitInfo when one is given.
         */
        void parseNativeAd(final com.vivo.ad.h.b_2 nativeResponse,
                                           final AdInfo2 adInfo, final ReaperAppMiitInfo miitInfo) {
            final String title = nativeResponse.a();
            adInfo.setTitle(title);
            final String description = nativeResponse.b();
            adInfo.setDesc(description);
            Bitmap bitmap =nativeResponse.i();
            adInfo.setAdSourceBitmap(bitmap);
            String adMarkUrl =nativeResponse.k();
            adInfo.setAdSourceUrl(adMarkUrl);
            String adMarkText = nativeResponse.l();
            AdLog.debug(logTag,"parseNativeAd adMarkUrl: " + adMarkUrl +", adMarkText: "+ adMarkText+", adLogo: "+bitmap);
            final String iconUrl = nativeResponse.c();
            adInfo.setAppIconUrl(iconUrl);
            // Only an array of at least two values sets the image size; for example {720, 1280}
            // gives setImgSize(720, 1280), while null or a single value leaves the size unset.
            final int[] imgDimensions = nativeResponse.e();
            if (imgDimensions != null && imgDimensions.length >= 2) {
                int bitmapWidth = imgDimensions[0];
                int bitmapHeight = imgDimensions[1];
                AdLog.debug(logTag,"parseNativeAd bitmapWidth: " + bitmapWidth +", bitmapHeight: "+ bitmapHeight);
                adInfo.setImgSize(bitmapWidth,bitmapHeight);
            } else {
                AdLog.debug(logTag,"parseNativeAd imgDimensions is null or imgDimensions.length < 2: ");
            }
            int materialMode = nativeResponse.f();
            AdLog.debug(logTag,"parseNativeAd materialMode = " + materialMode+
                            " , title = " + title +
                            " , desc = " + description +
                            " , iconUrl = " + iconUrl);
            // 1: 组图, 4 / 5: 视频, 2 / 6 / 3: 单图
            if (materialMode == 1) {
                // Group mode copies every image URL, in order, into a new list and sets content
                // type 5 even when the list is null or empty.
                List<String> imgFiles = nativeResponse.d();
                if (imgFiles != null && !imgFiles.isEmpty()) {
                    List<String> imageUrls = new ArrayList<>();
                    for (String imgFilesUrl : imgFiles) {
                        AdLog.debug(logTag,"parseNativeAd MODE_GROUP imgFiles Url: " + imgFilesUrl);
                        imageUrls.add(imgFilesUrl);
                    }
                    adInfo.setImgUrls(imageUrls);
                } else {
                    AdLog.debug(logTag,"parseNativeAd MODE_GROUP imgFiles is null or empty");
                }
                adInfo.setContentType(5);

            } else if (materialMode == 4 || materialMode == 5) {
                // Video modes 4 and 5 set content type 4 and no image URL.
                AdLog.debug(logTag,"parseNativeAd MODE_VIDEO || MODE_VIDEO_VERTICAL");
                adInfo.setContentType(4);

            } else {

                // Single-image modes 2, 6 and 3 use only the first URL of the list and set content
                // type 3; any material mode not named here leaves both the image and the content
                // type untouched.
                if (materialMode == 2 ||
                        materialMode == 6 ||
                        materialMode == 3) {
                    List<String> imgFiles = nativeResponse.d();
                    if (imgFiles != null && !imgFiles.isEmpty()) {
                        String imgFilesUrl = imgFiles.get(0);
                        AdLog.debug(logTag,"parseNativeAd imgFiles Url: " + imgFilesUrl);
                        adInfo.setImgUrl(imgFilesUrl);
                    }else {
                        AdLog.debug(logTag,"parseNativeAd imgFiles is null or empty");
                    }
                    adInfo.setContentType(3);
                }
            }
            // App disclosure data is copied only when the response carries an AppElement; without
            // it, publisher, version, name, privacy link, size and permissions stay unset.
            AppElement appMiitInfo = nativeResponse.m();
            if (appMiitInfo != null) {

                String AuthorName = appMiitInfo.getDeveloper();//开发者
                String VersionName = appMiitInfo.getVersionName();//版本号
                String appName = appMiitInfo.getName();//app名称
                String privacyPolicyUrl = appMiitInfo.getPrivacyPolicyUrl();//隐私协议链接
                List<Permission> PermissionList = appMiitInfo.getPermissionList();//权限
                long size = appMiitInfo.getSize();//app大小
                adInfo.setPublisher(AuthorName);
                adInfo.setAppVersionName(VersionName);
                adInfo.setAppName(appName);
                adInfo.setAppPrivacyUrl(privacyPolicyUrl);
                adInfo.setAppSize(size);

                AdLog.debug(logTag,"parseNativeAd appMiitInfo" +
                        "  AuthorName = " + AuthorName +
                        " , VersionName = " + VersionName +
                        ", appName = " + appName +
                        ", privacyPolicyUrl = " + privacyPolicyUrl +
                        ", size = " + size);
                // The miitInfo copy and all permission handling sit inside this check, so with a
                // null miitInfo adInfo also gets no permission list.
                if (miitInfo != null) {
                    miitInfo.setAuthorName(AuthorName);
                    miitInfo.setVersionName(VersionName);
                    miitInfo.setAppName(appName);
                    miitInfo.setPrivacyAgreement(privacyPolicyUrl);
                    miitInfo.setAppSize(size);
                    // Each SDK permission becomes a PermissionItem holding its title and
                    // description, while its permission type is only logged; the same built list
                    // feeds both miitInfo and adInfo.
                    if (PermissionList != null) {
                        PermissionList permissions = new PermissionList();
                        for (Permission permission : PermissionList) {
                            AdLog.debug(logTag,"parseNativeAd Permission" +
                                    "  Title = " + permission.getTitle() +
                                    " , Describe = " + permission.getDescribe() +
                                    ", PermissionType = " + permission.getPermissionType());

                            permissions.add(new PermissionList.PermissionItem(permission.getTitle(), permission.getDescribe()));
                        }
                        miitInfo.setPermissions(permissions.getPermissions());
                        adInfo.setAppPermissions(permissions.build());
                    }
                }
            }
        }

        /**
         * 信息流广告
         */
        private void requestExpressFeedAd(final Activity activity,
                                          String codeId,
                                          final NativeExpressPolicy policy,
                                          final AdLoadHelper.AdLoadSession session) {
            // In test mode the id comes from the system property debug.reaper.vivo.id_feed, with a
            // fixed fallback.
            if (testMode) {
                codeId = Device.getSystemProperty("debug.reaper.vivo.id_feed",
                        "YOUR_FEED_POSITION_ID");
            }
            final NativeExpressAdListener listener = policy.getListener();
            int widthPx = policy.getViewWidth();
            // The height is only logged here; only the width is passed to the request builder
            // below.
            int heightPx = policy.getViewHeight();
            AdLog.debug(logTag,"requestExpressFeedAd codeId : " + codeId+", viewWidth: "+widthPx
                    +", viewHeight: "+heightPx);
            // The builder receives 1, the extra parameters and the view width in pixels; the
            // adInfo created next is the one the adapter fills and adds to the session.
            com.vivo.mobilead.unified.base.a_2.a_3 split = new com.vivo.mobilead.unified.base.a_2.a_3(codeId);
            split.d(1);
            split.g(requestParams.getExtraParam());
            split.e(widthPx);
            final AdInfo2 adInfo = requestParams.createAdInfo();

            ExpressAdListenerAdapter feedAdListener =
                    new ExpressAdListenerAdapter(this, adInfo, listener, session, activity);
            com.vivo.mobilead.unified.e.a_2 ad = new com.vivo.mobilead.unified.e.a_2(activity, split.a(), feedAdListener);
            ad.a();
        }

        /**
         * 插屏广告
         */
        private void requestInteractionExpressAd(final Activity activity,
                                                 String codeId,
                                                 final InteractionExpressPolicy policy,
                                                 final AdLoadHelper.AdLoadSession session,
                                                 final String adsAdvType) {
            // The same adsAdvType comparison picks both the test-mode fallback id here and,
            // further down, which SDK call starts the request.
            if (testMode) {
                codeId = Device.getSystemProperty("debug.reaper.vivo.id_inter",
                        TextUtils.equals(adsAdvType, "interaction_image") ?
                                "YOUR_INTERSTITIAL_IMAGE_POSITION_ID" : "YOUR_INTERSTITIAL_VIDEO_POSITION_ID");
            }
            final InteractionExpressAdListener listener = policy.getListener();
            final AdInfo2 adInfo = requestParams.createAdInfo();
            AdLog.debug(logTag,"requestInteractionExpressAd codeId : " + codeId + " adInfo: " + adInfo);
            com.vivo.mobilead.unified.base.a_2.a_3 builder = new com.vivo.mobilead.unified.base.a_2.a_3(codeId);
            builder.g(requestParams.getExtraParam());
            // setAd runs before any method is called on the ad, so the adapter's onAdReady and its
            // show callback can use the handle.
            InteractionAdListener adListener = new InteractionAdAdapter(this, adInfo, adsAdvType, session, activity, listener);
            com.vivo.mobilead.unified.interstitial.a_2 ad = new com.vivo.mobilead.unified.interstitial.a_2(activity, builder.a(), adListener);
            adListener.setAd(ad);
            // Every callback of this video listener only logs; interstitial state changes come
            // through InteractionAdAdapter.
            ad.a(new com.vivo.mobilead.unified.base.b.a_2() {
                @Override
                public void onVideoStart() {
                    AdLog.debug(logTag,"requestInteractionExpressAd onVideoStart");
                }

                @Override
                public void onVideoPlay() {
                    AdLog.debug(logTag,"requestInteractionExpressAd onVideoPlay");
                }

                @Override
                public void onVideoPause() {
                    AdLog.debug(logTag,"requestInteractionExpressAd onVideoPause");
                }

                @Override
                public void onVideoCompletion() {
                    AdLog.debug(logTag,"requestInteractionExpressAd onVideoCompletion");
                }

                @Override
                public void onVideoError(com.vivo.mobilead.unified.base.UnifiedAdError adError) {
                    AdLog.debug(logTag,"requestInteractionExpressAd onVideoError vivoAdError: " + adError);
                }

                @Override
                public void onVideoCached() {
                    AdLog.debug(logTag,"requestInteractionExpressAd onVideoCached");
                }
            });

            // interaction_image starts the request with a(), and interaction_video, the only other
            // value loadAd routes here, with c().
            if (TextUtils.equals(adsAdvType, "interaction_image")) {
                ad.a();
            } else {
                ad.c();
            }
        }

        /**
         * Splash load listener: a ready splash goes into the policy's container and the ad is answered; show,
         * click, skip and the count-down's end go to the app's splash listener on the main thread, shows and
         * clicks are also reported.
         */
        public class SplashListener extends FeedAdListener {
            /**
             * The constructor stores all of these and nothing reassigns them; the callbacks read
             * them to reach the requester, the session and the app's splash listener.
             */
            public final VIVOAdRequester adRequester;
            public final AdInfo2 adInfo;
            public final SplashAdListener listener;
            public final Activity activity;
            public final ViewGroup adContainer;
            public final AdLoadHelper.AdLoadSession session;

            public SplashListener(VIVOAdRequester adRequester, AdInfo2 adInfo, SplashAdListener listener,
                                  Activity activity, ViewGroup adContainer, AdLoadHelper.AdLoadSession session) {
                this.adRequester = adRequester;
                this.adInfo = adInfo;
                this.listener = listener;
                this.activity = activity;
                this.adContainer = adContainer;
                this.session = session;
            }

            @Override
            public void onAdReady(View adView) {
                // Marks that the SDK answered. In bidding mode onDirectReportLoaded runs first,
                // and onDirectReportResult runs only after adInfo is in the session.
                adRequester.hasResponse = true;
                boolean bidding = adRequester.isDirectReport();
                if (bidding) {
                    adRequester.onDirectReportLoaded();
                }
                AdLog.debug(logTag, "requestSplashAd onAdReady");
                // Clearing the container first leaves only the new splash view in it; with no
                // container or no view the ad is still answered below.
                if (adContainer != null && adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
                session.addAdInfo(adInfo);
                if (bidding) {
                    adRequester.onDirectReportResult(session);
                } else {
                    // Without bidding, the session is marked successful before its result is
                    // handed to the request callback.
                    session.setSuccess(true);
                    adRequester.callback.onResult(activity, session.getResult());
                }
            }

            @Override
            public void onAdFailed(com.vivo.mobilead.unified.base.UnifiedAdError adError) {
                AdLog.error(logTag, "requestSplashAd onAdFailed, " + adError);
                // The SDK error's code and message go unchanged to the requester's onLoadFailed.
                adRequester.onLoadFailed(activity, adError.code, adError.msg);
            }

            @Override
            public void onAdShow() {
                AdLog.debug(logTag, "requestSplashAd onAdShow adInfo: " + adInfo);
                if (listener != null) {
                    // The listener call is posted to the main thread, while the show event below
                    // is reported whether or not a listener exists.
                    MainThreadPoster.post(() -> listener.onSplashAdShow());
                }
                ShowEvent showEvent = new ShowEvent();
                showEvent.adInfo = adInfo;
                showEvent.eventType = 1;
                // Only the show event is prepared before posting; the click event below is posted
                // without this step.
                showEvent.prepare();
                Tracker.getInstance().post(adRequester.wrapper.context, showEvent);
            }

            @Override
            public void onAdClick() {
                AdLog.debug(logTag, "requestSplashAd onAdClick adInfo: " + adInfo);
                if (listener != null) {
                    MainThreadPoster.post(() -> listener.onSplashAdClick());
                }
                ClickEvent clickEvent = new ClickEvent();
                clickEvent.adInfo = adInfo;
                clickEvent.eventType = 1;
                Tracker.getInstance().post(adRequester.wrapper.context, clickEvent);
            }

            @Override
            public void onAdSkip() {
                AdLog.debug(logTag, "requestSplashAd onAdSkip");
                if (listener != null) {
                    // A skip is reported to the app as onJumpClicked.
                    MainThreadPoster.post(() -> listener.onJumpClicked());
                }
            }

            @Override
            public void onAdTimeOver() {
                AdLog.debug(logTag, "requestSplashAd onAdTimeOver");
                if (listener != null) {
                    // The end of the count-down is reported to the app as onSplashAdDismiss.
                    MainThreadPoster.post(() -> listener.onSplashAdDismiss());
                }
            }
        }

        /**
         * Interstitial load listener: a ready ad is answered with its handle, which shows it (an image one, or a
         * video one on the activity); show, click and close go to the app's interstitial listener on the main
         * thread, shows and clicks are also reported.
         */
        public class InteractionAdAdapter extends InteractionAdListener {
            public final VIVOAdRequester adRequester;
            public final AdInfo2 adInfo;
            public final String adsAdvType;
            public final AdLoadHelper.AdLoadSession session;
            public final Activity activity;
            public final InteractionExpressAdListener listener;
            /** Null until onAdReady; the show, click and close callbacks hand it to the listener. */
            public InteractionExpressAdCallBack interactionCallBack;

            public InteractionAdAdapter(VIVOAdRequester adRequester, AdInfo2 adInfo, String adsAdvType,
                                        AdLoadHelper.AdLoadSession session, Activity activity,
                                        InteractionExpressAdListener listener) {
                this.adRequester = adRequester;
                this.adInfo = adInfo;
                this.adsAdvType = adsAdvType;
                this.session = session;
                this.activity = activity;
                this.listener = listener;
            }

            @Override
            public void onAdReady() {
                // Follows the same response, bidding and session order as
                // SplashListener.onAdReady, with a price step and the creation of the show handle
                // in between.
                adRequester.hasResponse = true;
                boolean bidding = adRequester.isDirectReport();
                if (bidding) {
                    adRequester.onDirectReportLoaded();
                }
                int price = ad.getPrice();
                AdLog.debug(logTag, "requestInteractionExpressAd onAdReady. ECPM: " + price + ", PriceLevel: " + ad.getPriceLevel());
                // Only a positive eCPM is recorded and stored as the bidding price; a price of 0
                // or less skips both this and the bidding report.
                if (price > 0) {
                    adRequester.recordPrice(price);
                    adInfo.setBiddingPrice(price);
                    if (bidding) {
                        // In bidding mode the price is also passed to the SDK ad with the platform
                        // code mapped from getSdkName and PriceHelper.LEVEL_2, and an AdLossEvent
                        // with that level is sent to Tracker.
                        ad.a(PriceHelper.mapPlatformCode(adRequester.wrapper.getSdkName(), PriceHelper.LEVEL_2), price);
                        Tracker.getInstance().post(adRequester.wrapper.context, new AdLossEvent(adInfo, PriceHelper.LEVEL_2));
                    }
                }
                interactionCallBack = new InteractionExpressAdCallBack() {
                    @Override
                    public boolean isAdValidity() {
                        // Validity is decided by the inherited isAdValidity with the argument 60.
                        return isAdValidity(60);
                    }

                    @Override
                    public void renderView() {
                        // Rendering only notifies the listener, and only when the handle is not
                        // destroyed and a listener is set.
                        if (!isDestroyed() && listener != null) {
                            listener.onRenderSuccess(this);
                        }
                    }

                    @Override
                    public void releaseAd() {
                    }

                    @Override
                    public boolean showInteractionAd(Activity showOn) {
                        // The display activity is recorded on adInfo before showing; image
                        // interstitials call b(), video ones call a() with the activity.
                        adInfo.setDisplayActivity(showOn);
                        if (TextUtils.equals(adsAdvType, "interaction_image")) {
                            ad.b();
                        } else {
                            ad.a(showOn);
                        }
                        // Returns true once the SDK call has been made, without a result from the
                        // ad.
                        return true;
                    }
                };
                // The handle is registered with adInfo before adInfo joins the session and the
                // request is answered.
                interactionCallBack.registerAdInfo(adInfo);
                session.addAdInfo(adInfo);
                if (bidding) {
                    adRequester.onDirectReportResult(session);
                } else {
                    session.setSuccess(true);
                    adRequester.callback.onResult(activity, session.getResult());
                }
            }

            @Override
            public void onAdFailed(com.vivo.mobilead.unified.base.UnifiedAdError adError) {
                AdLog.error(logTag, "requestInteractionExpressAd " + adsAdvType + " onAdFailed, " + adError);
                // The SDK error's code and message go to onLoadFailed; the log line names the
                // interstitial type.
                adRequester.onLoadFailed(activity, adError.code, adError.msg);
            }

            @Override
            public void onAdShow() {
                AdLog.debug(logTag, "requestInteractionExpressAd onAdShow adInfo: " + adInfo);
                if (listener != null) {
                    // The handle built in onAdReady is passed to the listener on the main thread;
                    // the show event is reported even without a listener.
                    MainThreadPoster.post(() -> listener.onAdShow(interactionCallBack));
                }
                ShowEvent showEvent = new ShowEvent();
                showEvent.adInfo = adInfo;
                showEvent.eventType = 1;
                showEvent.prepare();
                Tracker.getInstance().post(adRequester.wrapper.context, showEvent);
            }

            @Override
            public void onAdClick() {
                AdLog.debug(logTag, "requestInteractionExpressAd onAdClick adInfo: " + adInfo);
                if (listener != null) {
                    MainThreadPoster.post(() -> listener.onAdClicked(interactionCallBack));
                }
                ClickEvent clickEvent = new ClickEvent();
                clickEvent.adInfo = adInfo;
                clickEvent.eventType = 1;
                Tracker.getInstance().post(adRequester.wrapper.context, clickEvent);
            }

            @Override
            public void onAdClose() {
                AdLog.debug(logTag, "requestInteractionExpressAd onAdClose adInfo: " + adInfo);
                if (listener != null) {
                    // Closing only notifies the listener on the main thread; no event is sent to
                    // Tracker.
                    MainThreadPoster.post(() -> listener.onAdClosed(interactionCallBack));
                }
            }
        }

        /**
         * Base for splash listeners: implements the SDK splash listener interface and holds the ad
         * handle set through setAd.
         */
        public abstract class FeedAdListener implements com.vivo.mobilead.unified.f.b_2 {
            public com.vivo.mobilead.unified.f.a_2 ad;

            public void setAd(com.vivo.mobilead.unified.f.a_2 ad) {
                this.ad = ad;
            }
        }

        /**
         * Base for rewarded video listeners: holds the ad handle set in requestRewardVideoAd and
         * leaves show() to the subclass.
         */
        public abstract class RewardVideoAdListener implements com.vivo.mobilead.unified.reward.b_2 {
            public com.vivo.mobilead.unified.reward.a_2 ad;
            /**
             * Set to true by onVideoCached just before show() is called.
             */
            public boolean videoCached;

            public void setAd(com.vivo.mobilead.unified.reward.a_2 ad) {
                this.ad = ad;
            }

            public void setVideoCached(boolean cached) {
                this.videoCached = cached;
            }

            public abstract void show();
        }

        /**
         * Base for interstitial listeners: InteractionAdAdapter reads the ad field in onAdReady
         * and in its show callback, so setAd must run before the request starts.
         */
        public abstract class InteractionAdListener implements com.vivo.mobilead.unified.interstitial.b_2 {
            public com.vivo.mobilead.unified.interstitial.a_2 ad;

            public boolean videoCached;

            public void setAd(com.vivo.mobilead.unified.interstitial.a_2 ad) {
                this.ad = ad;
            }
        }

    }
}
