/*
 * Adapts one ad network's SDK to the aggregator's RequestSDKWrapper: the wrapper reports its name
 * and version, creates a GroMoreAdRequester for each request, and refuses jump and download url
 * requests. The requester's loadAd maps the request's ad type to a policy taken for the activity
 * and to a network loader, whose load callback receives the requester, the policy or its listener,
 * and a fresh result builder. Static helpers on the requester copy a loaded native ad into an
 * AdInfo2 and a ReaperAppMiitInfo, and log download binding and clicks on a locked screen. Every
 * log line uses getTag, so the mutable sdkVersion shows in each tag.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdAppInfo;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.norrinix.AdCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.AdRequestCallback;
import com.norrinix.AdRequestParams;
import com.norrinix.EventReportResult;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.loader.listener.InteractionExpressAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The aggregator's glue for the GroMore (bytedance msdk) network: the requester that asks the network's loaders
 * for each ad type, and the log tag its callback classes share.
 */
public class GroMoreSDKWrapper extends RequestSDKWrapper {
    /**
     * Not final, so changing it changes both getSdkVersion and every tag getTag builds from then
     * on.
     */
    public static String sdkVersion = "3.9.0";
    public static final String TAG = "GroMoreSDKWrapper";

    public GroMoreSDKWrapper(Context context) {
        super(context);
    }

    public static String getTag() {
        // Built on each call; with the values shown it gives "GroMoreSDKWrapper_3.9.0".
        return TAG + "_" + sdkVersion;
    }

    @Override
    public String getSdkName() {
        return "GroMore";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    /** The stand-in network needs no set-up. */
    @Override
    public void initSdk(Map<String, Object> config) {
        // Only logs the config map; nothing is stored, so later calls do not depend on it.
        ReaperLogger.debug(getTag(), "initSdk " + config);
    }

    @Override
    public AsyncAdRequester createAdRequester(AdRequestParams requestParams, AdRequestCallback callback) {
        // A new requester for each request, bound to this wrapper through its outer-instance
        // reference.
        return new GroMoreAdRequester(requestParams, callback);
    }

    /** GroMore ads open their own pages; the network hands out no urls. */
    @Override
    public void requestJumpUrl(AdInfo2 info, AdCallback callback) {
        // The callback fails at once, on the caller's thread, before this method returns.
        callback.onFailed("GroMore ads open by themselves");
    }

    @Override
    public void requestDownloadUrl(AdInfo2 info, AdCallback callback) {
        callback.onFailed("GroMore ads download by themselves");
    }

    @Override
    public void release() {
    }

    /** The network counts its own shows and clicks; nothing is reported to it. */
    @Override
    public EventReportResult onEvent(int event, AdInfo2 info) {
        // Callers get null rather than an EventReportResult and must allow for it.
        return null;
    }

    /** Views of an ad are built on the activity when there is one, else on the wrapper's context. */
    public Context getContext(Activity activity) {
        // A null activity falls back to the wrapper's own context.
        return activity != null ? activity : context;
    }

    /** Image modes 5 and 15 are video ads (content type 4); every other mode is an image ad with text (3). */
    static void applyNativeImageMode(GroMoreSDKWrapper wrapper, int imageMode, AdInfo2 adInfo) {
        // Overwrites any content type already set on adInfo.
        adInfo.setContentType(imageMode == 5 || imageMode == 15 ? 4 : 3);
    }

    /**
     * One request to the network: each ad type is asked of the network's loader for it, whose answer goes
     * through the type's load callback back to this requester.
     */
    public class GroMoreAdRequester extends AsyncAdRequester {
        /**
         * Exposes the outer wrapper so the static helpers below, which take only a requester, can
         * reach its context.
         */
        public final GroMoreSDKWrapper wrapper = GroMoreSDKWrapper.this;

        public GroMoreAdRequester(AdRequestParams requestParams, AdRequestCallback callback) {
            super(requestParams, callback);
        }

        @Override
        public void loadAd(final Activity activity) {
            // String.valueOf turns a null type into the text "null", which the switch sends to
            // default instead of throwing.
            final String adsAdvType = String.valueOf(requestParams.getAdsAdvType());
            final String codeId = requestParams.getAdLocalPositionId();
            ReaperLogger.debug(getTag(), "loadAd " + adsAdvType + ", codeId: " + codeId);
            // every ad type of the network loads on an activity
            if (activity == null) {
                // Checked before the result builder is made, so a request without an activity
                // starts no loader.
                onActivityNull(null);
                return;
            }
            // One builder per call, handed to whichever load callback is created below.
            final AdLoadResult.Builder loadResult = requestParams.createResultBuilder();
            switch (adsAdvType) {
                case "original_adv": {
                    // Only a non-null policy starts a load; with none, the case just breaks and
                    // loadAd returns.
                    NativePolicy policy = (NativePolicy) takePolicy(activity, AdRequestPolicy.TYPE_NATIVE);
                    if (policy != null) {
                        // Native ads hand the whole policy to their callback, while the express
                        // case below passes only its listener.
                        new GMUnifiedNativeAd(activity, codeId).loadAd(
                                new NativeLoadCallback(this, activity, policy, loadResult));
                    }
                    break;
                }
                case "native_express": {
                    NativeExpressPolicy policy = (NativeExpressPolicy) takePolicy(activity, AdRequestPolicy.TYPE_NATIVE_EXPRESS);
                    if (policy != null) {
                        new GMUnifiedNativeAd(activity, codeId).loadAd(
                                new NativeExpressLoadCallback(this, activity, policy.getListener(), loadResult));
                    }
                    break;
                }
                case "video_adv": {
                    RewardeVideoPolicy policy = (RewardeVideoPolicy) takePolicy(activity, AdRequestPolicy.TYPE_REWARD_VIDEO);
                    if (policy != null) {
                        // The reward ad object is kept and given to its own callback, together
                        // with a new ad info, so the loaded ad can be reached from there.
                        GMRewardAd ad = new GMRewardAd(activity, codeId);
                        ad.loadAd(new RewardLoadCallback(this, activity, ad, requestParams.createAdInfo(),
                                policy.getListener(), loadResult));
                    }
                    break;
                }
                case "interaction_image":
                case "interaction_video":
                case "insert_adv": {
                    // an image interstitial, a full-screen video or a full-screen interstitial
                    InteractionExpressPolicy policy = (InteractionExpressPolicy) takePolicy(activity,
                            AdRequestPolicy.TYPE_INTERACTION_EXPRESS);
                    if (policy == null) {
                        break;
                    }
                    InteractionExpressAdListener listener = policy.getListener();
                    // The case labels allow only three values, so the final else is reached by
                    // insert_adv alone.
                    if ("interaction_image".equals(adsAdvType)) {
                        GMInterstitialAd ad = new GMInterstitialAd(activity, codeId);
                        ad.loadAd(new InsertExpressAdLoader(this, ad, listener, loadResult, activity));
                    } else if ("interaction_video".equals(adsAdvType)) {
                        GMFullVideoAd ad = new GMFullVideoAd(activity, codeId);
                        ad.loadAd(new FullVideoLoadCallback(this, ad, listener, loadResult, activity));
                    } else {
                        GMInterstitialFullAd ad = new GMInterstitialFullAd(activity, codeId);
                        ad.loadAd(new FullScreenAdLoadCallback(this, ad, listener, loadResult, activity));
                    }
                    break;
                }
                default:
                    // Any other type, including "null", ends here.
                    onUnsupportedAdType(activity);
                    break;
            }
        }

        /** Copies what the network tells about one native ad into its ad record, and its app's facts into appInfo when there is one. */
        static void parseNativeAdProxy(GroMoreAdRequester requester, GMNativeAd ad, AdInfo2 adInfo,
                                       ReaperAppMiitInfo appInfo) {
            // Logs the network's platform id, rit id and pre-ecpm with the request id, so a filled
            // record can be traced back to its request.
            ReaperLogger.debug(getTag(), "parseNativeAd adNetworkPlatformId: " + ad.getAdNetworkPlatformId()
                    + "   adNetworkRitId：" + ad.getAdNetworkRitId() + "   preEcpm: " + ad.getPreEcpm()
                    + ", request " + requester.requestParams.getRequestId());
            // Title, description and icon are copied as returned, null included, and replace
            // earlier values.
            adInfo.setTitle(ad.getTitle());
            adInfo.setDesc(ad.getDescription());
            adInfo.setAppIconUrl(ad.getIconUrl());
            List<String> images = ad.getImageList();
            // A non-empty image list is copied into a new list and its first entry becomes the
            // main image; a null or empty list falls back to getImageUrl and leaves the list field
            // as it was.
            if (images != null && !images.isEmpty()) {
                adInfo.setImgUrls(new ArrayList<>(images));
                adInfo.setImgUrl(images.get(0));
            } else {
                adInfo.setImgUrl(ad.getImageUrl());
            }
            applyNativeImageMode(requester.wrapper, ad.getAdImageMode(), adInfo);
            // interaction type 4 is a download ad
            if (ad.getInteractionType() == 4) {
                // Other interaction types leave the action type untouched.
                adInfo.setActionType(2);
            }
            GMNativeAdAppInfo app = ad.getNativeAdAppInfo();
            // Without app info, both records keep their app fields; with it, adInfo is always
            // filled, and appInfo only when one is given.
            if (app != null) {
                adInfo.setAppName(app.getAppName());
                adInfo.setPublisher(app.getAuthorName());
                adInfo.setAppVersionName(app.getVersionName());
                adInfo.setAppPrivacyUrl(app.getPrivacyAgreement());
                adInfo.setAppSize(app.getPackageSizeBytes());
                if (appInfo != null) {
                    appInfo.setAppName(app.getAppName());
                    appInfo.setAuthorName(app.getAuthorName());
                    appInfo.setVersionName(app.getVersionName());
                    appInfo.setPrivacyAgreement(app.getPrivacyAgreement());
                    appInfo.setAppSize(app.getPackageSizeBytes());
                }
            }
        }

        /** A download ad's progress would be followed here; the stand-in network never serves one, so it is only logged. */
        static void bindDownloadListenerProxy(GroMoreAdRequester requester, AdInfo2 adInfo, GMNativeAd ad) {
            // Takes the uuid from the ad info and the title from the network ad, so the log line
            // links the two.
            ReaperLogger.debug(getTag(), "download ad bound. uuid: " + adInfo.getUuid() + ", title: " + ad.getTitle());
        }

        /** A click may come while the screen is locked; it is logged so the ad flow shows why nothing opens. */
        static void checkUnlockKeyguardProxy(GroMoreAdRequester requester, AdInfo2 adInfo) {
            // Uses the wrapper's context, not an activity; a null KeyguardManager just skips the
            // check.
            KeyguardManager keyguard = (KeyguardManager) requester.wrapper.context
                    .getSystemService(Context.KEYGUARD_SERVICE);
            // Nothing is done to the keyguard itself; only a debug line is written when it is
            // locked.
            if (keyguard != null && keyguard.isKeyguardLocked()) {
                ReaperLogger.debug(getTag(), "ad clicked while locked. uuid: " + adInfo.getUuid());
            }
        }
    }
}
