/*
 * Connects the aggregator to the Tanx network. The wrapper reports its name and version, and
 * createAdRequester builds one TanxAdRequester per request. loadAd picks the policy for the
 * request's ad type, builds a slot from the local position id and a loader on the activity, and
 * passes a type-specific load listener to the matching loader call. That listener carries the
 * shared result builder. The static helpers let listeners wire up template ads: rendering and
 * show, click and close are forwarded to the policy's listener through MainThreadPoster.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd;
import com.alimm.tanx.ui.ad.loader.TanxAdLoader;
import com.norrinix.AdCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.AdLog;
import com.norrinix.AdRequestCallback;
import com.norrinix.AdRequestParams;
import com.norrinix.ClickEvent;
import com.norrinix.EventReportResult;
import com.norrinix.EventReporter;
import com.norrinix.MainThreadPoster;
import com.norrinix.ShowEvent;
import com.norrinix.loader.listener.FeedExpressAdCallBack;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.loader.policy.InteractionExpressPolicy;
import com.norrinix.loader.policy.NativeExpressPolicy;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.policy.RewardeVideoPolicy;
import com.norrinix.loader.policy.SplashPolicy;

import java.util.Map;

/**
 * The aggregator's glue for the Tanx (Alimama) network: the requester that asks the network's loader for each
 * ad type, and the log tag its callback classes share.
 */
public class TanxSDKWrapper extends RequestSDKWrapper {
    /**
     * Both fields are public, static and mutable. logTag is built from sdkVersion once, when the
     * class is initialised, so assigning sdkVersion later does not change logTag.
     */
    public static String sdkVersion = "3.3.1";
    public static String logTag = "TanxSDKWrapper_" + sdkVersion;

    public TanxSDKWrapper(Context context) {
        super(context);
    }

    /**
     * getTag and getLogTag return the same string.
     */
    public static String getTag() {
        return logTag;
    }

    public static String getLogTag() {
        return logTag;
    }

    @Override
    public String getSdkName() {
        return "Tanx";
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    /** The stand-in network needs no set-up. */
    @Override
    public void initSdk(Map<String, Object> config) {
        // The config map is logged through string concatenation, so a null map prints as "null"
        // and does not throw here.
        AdLog.debug(logTag, "initSdk " + config);
    }

    @Override
    public AsyncAdRequester createAdRequester(AdRequestParams requestParams, AdRequestCallback callback) {
        // Each call returns a new requester. Because it is an inner class, it holds a reference to
        // this wrapper instance.
        return new TanxAdRequester(requestParams, callback);
    }

    /** Tanx ads open their own pages; the network hands out no urls. */
    @Override
    public void requestJumpUrl(AdInfo2 info, AdCallback callback) {
        // The failure is delivered at once, on the caller's thread, without any call to the
        // network.
        callback.onFailed("Tanx ads open by themselves");
    }

    @Override
    public void requestDownloadUrl(AdInfo2 info, AdCallback callback) {
        callback.onFailed("Tanx ads download by themselves");
    }

    @Override
    public void release() {
    }

    /** The network counts its own shows and clicks; nothing is reported to it. */
    @Override
    public EventReportResult onEvent(int event, AdInfo2 info) {
        return null;
    }

    /**
     * One request to the Tanx network. A load listener marks it answered, then hands the ads or the
     * failure to the caller; an answer after the time-out (a bidding request) is direct reported instead.
     */
    public class TanxAdRequester extends AsyncAdRequester {

        public TanxAdRequester(AdRequestParams requestParams, AdRequestCallback callback) {
            super(requestParams, callback);
        }

        /** Asks the network's loader for the request's ad type; its answer comes back through the type's load listener. */
        @Override
        public void loadAd(final Activity activity) {
            // The ad type becomes a string so the switch can match the type names below. Any value
            // not listed goes to the default branch.
            final String adsAdvType = String.valueOf(requestParams.getAdsAdvType());
            AdLog.debug(logTag, "loadAd " + adsAdvType + ", codeId: " + requestParams.getAdLocalPositionId());
            // every ad type of the network loads on an activity
            if (activity == null) {
                // This returns before a slot, a loader or a result builder is created.
                onActivityNull(null);
                return;
            }
            // One slot, one loader and one result builder are made per request, and every branch
            // shares them. The builder is handed to the listener, which fills it when the answer
            // arrives.
            final TanxAdSlot slot = new TanxAdSlot(requestParams.getAdLocalPositionId());
            final TanxAdLoader loader = new TanxAdLoader(activity);
            final AdLoadResult.Builder loadResult = requestParams.createResultBuilder();
            switch (adsAdvType) {
                case "openapp_adv": {
                    // When takePolicy returns null, no loader call is made and the branch just
                    // ends.
                    SplashPolicy policy = (SplashPolicy) takePolicy(activity, AdRequestPolicy.TYPE_SPLASH);
                    if (policy != null) {
                        // Only the splash load passes requestTimeout to the loader; the other ad
                        // types are requested without a time-out argument.
                        loader.loadSplashAd(slot, new SplashLoadListener(this, activity, policy.getListener(), loadResult),
                                requestTimeout);
                    }
                    break;
                }
                case "original_adv": {
                    NativePolicy policy = (NativePolicy) takePolicy(activity, AdRequestPolicy.TYPE_NATIVE);
                    if (policy != null) {
                        // The native and template feed listeners receive the whole policy and the
                        // loader, not just the policy's listener.
                        loader.request(slot, new NativeFeedLoadListener(this, activity, policy, loader, loadResult));
                    }
                    break;
                }
                case "native_express": {
                    NativeExpressPolicy policy = (NativeExpressPolicy) takePolicy(activity, AdRequestPolicy.TYPE_NATIVE_EXPRESS);
                    if (policy != null) {
                        loader.loadFeedAd(slot, new ExpressFeedLoadListener(this, activity, policy, loader, loadResult));
                    }
                    break;
                }
                case "video_adv": {
                    RewardeVideoPolicy policy = (RewardeVideoPolicy) takePolicy(activity, AdRequestPolicy.TYPE_REWARD_VIDEO);
                    if (policy != null) {
                        // The reward listener also gets a fresh AdInfo2 made from the request
                        // parameters.
                        loader.loadRewardAd(slot, new RewardVideoLoadListener(this, activity, requestParams.createAdInfo(),
                                policy.getListener(), loadResult));
                    }
                    break;
                }
                // Both interaction type names share the single branch below.
                case "interaction_image":
                case "interaction_video": {
                    // Tanx's interstitial is its table-screen ad
                    InteractionExpressPolicy policy = (InteractionExpressPolicy) takePolicy(activity,
                            AdRequestPolicy.TYPE_INTERACTION_EXPRESS);
                    if (policy != null) {
                        loader.loadTableScreenAd(slot, new TableScreenLoadListener(this, activity, policy.getListener(), loadResult));
                    }
                    break;
                }
                default:
                    // Any ad type name not listed above ends here.
                    onUnsupportedAdType(activity);
                    break;
            }
        }

        /** Tanx hands its failures over with the request id as the code. */
        public void onAdLoadFailedCallback(Activity activity, String code, String message) {
            // The first argument is always the fixed string "AD_LOAD_FAILED"; the code and message
            // are passed through unchanged.
            onAdRequestFailedCallback(activity, "AD_LOAD_FAILED", code, message);
        }

        /** A Tanx template ad comes rendered: rendering only tells the app, on the main thread. */
        public static void renderExpressAd(TanxAdRequester requester, final FeedExpressAdCallBack callBack,
                                           final NativeExpressAdListener listener, AdInfo2 adInfo) {
            AdLog.info(logTag, "requestExpressFeedAd render. uuid: " + adInfo.getUuid());
            // With no listener, only the log line above happens.
            if (listener != null) {
                // Posting makes the listener run on the main thread, whichever thread the render
                // call comes from.
                MainThreadPoster.post(() -> listener.onRenderSuccess(callBack));
            }
        }

        /** Routes the template ad's show, click and close to the tracker and the policy's listener. */
        public static void bindExpressAd(final TanxAdRequester requester, final AdInfo2 adInfo, ITanxFeedExpressAd feedAd,
                                         NativeExpressPolicy policy, final FeedExpressAdCallBack callBack) {
            // The listener is read once, at bind time. If it is null, shows and clicks are still
            // reported to EventReporter.
            final NativeExpressAdListener listener = policy.getListener();
            feedAd.setOnFeedAdListener(new ITanxFeedExpressAd.OnFeedAdListener() {
                @Override
                public void onAdShow(ITanxFeedAd ad) {
                    // The show event is prepared before it is reported; the click event below is
                    // reported without that step.
                    ShowEvent showEvent = new ShowEvent(adInfo);
                    showEvent.prepare();
                    EventReporter.getInstance().report(requester.wrapper.context, showEvent);
                    if (listener != null) {
                        MainThreadPoster.post(() -> listener.onAdShow(callBack));
                    }
                }

                @Override
                public void onClick(ITanxFeedAd ad) {
                    EventReporter.getInstance().report(requester.wrapper.context, new ClickEvent(adInfo));
                    if (listener != null) {
                        MainThreadPoster.post(() -> listener.onAdClicked(callBack));
                    }
                }

                @Override
                public void onAdClose(ITanxAd ad) {
                    // A close from the network reaches the app as a dislike with an empty reason,
                    // and no event is reported for it.
                    if (listener != null) {
                        MainThreadPoster.post(() -> listener.onDislike(callBack, ""));
                    }
                }
            });
        }

        /** Marks the ad record's content: a video ad (4) when Tanx gives the feed ad a video view, else one image (3). */
        public static void fillAdInfo(TanxAdRequester requester, ITanxFeedAd feedAd, AdInfo2 adInfo) {
            // The video view is requested only to test it for null, and the returned view is not
            // kept. Each call asks the network for it again.
            boolean video = feedAd.getITanxVideoView(requester.wrapper.context) != null;
            adInfo.setContentType(video ? 4 : 3);
        }
    }
}
