/*
 * Receives Tanx native feed ads, as opposed to express ones, and builds an AdInfo2 session and a
 * NativeFeedCallBack for each, gathering them in the shared AdLoadResult.Builder. Unlike the
 * express listener, it fills each session from the ad through fillAdInfo, and every callback also
 * gets the whole ad list. hasResponse is set on every outcome, including an empty load.
 * Direct-report mode sends the outcome to the onDirectReport methods; otherwise failures go to the
 * failure callbacks and success to callback.onResult. Binding a video view is exposed through the
 * static attachVideoView, which runs the private bindVideoView on a given listener.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxVideoView;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;
import com.norrinix.EventReporter;
import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.AdLossEvent;
import com.norrinix.AdLoadResult;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.view.NativeAdViewHolder;

import java.util.List;

public class NativeFeedLoadListener implements ITanxRequestLoader.ITanxRequestListener<ITanxFeedAd> {
    public final TanxSDKWrapper.TanxAdRequester adRequester;
    public final Activity activity;
    public final NativePolicy policy;
    public final ITanxAdLoader loader;
    public final AdLoadResult.Builder loadSession;

    public NativeFeedLoadListener(TanxSDKWrapper.TanxAdRequester adRequester, Activity activity,
                                  NativePolicy policy, ITanxAdLoader loader, AdLoadResult.Builder loadSession) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.policy = policy;
        this.loader = loader;
        this.loadSession = loadSession;
    }

    // Lets other callbacks bind the video view through this listener
    public static void attachVideoView(NativeFeedLoadListener listener, Context context, ITanxFeedAd ad,
                                       AdInfo2 adInfo, NativeAdViewHolder viewHolder) {
        listener.bindVideoView(context, ad, adInfo, viewHolder);
    }

    @Override
    public void onError(TanxError tanxError) {
        // The error's toString text serves both the log and the failure message.
        String message = tanxError.toString();
        AdLog.error(TanxSDKWrapper.getLogTag(), "requestNativeAd onError, message : " + message);
        adRequester.hasResponse = true;
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
        } else {
            // Load errors use onAdLoadFailedCallback with code "0", while timeouts use
            // onAdRequestFailedCallback.
            adRequester.onAdLoadFailedCallback(activity, "0", message);
        }
    }

    @Override
    public void onSuccess(List<ITanxFeedAd> tanxFeedAds) {
        // Set before the empty check, so an empty result also counts as a response.
        adRequester.hasResponse = true;
        if (tanxFeedAds == null || tanxFeedAds.isEmpty() || tanxFeedAds.get(0) == null) {
            adRequester.onAdLoadEmpty(activity);
        } else {
            // Read once, so every ad in the batch follows the same bidding route.
            boolean eligibleForBidding = adRequester.isDirectReport();
            if (eligibleForBidding) {
                adRequester.onDirectReportLoaded();
            }
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd onNativeAdLoad adSize : " + tanxFeedAds.size());
            for (ITanxFeedAd tanxFeedAd : tanxFeedAds) {
                AdInfo2 adInfo = adRequester.requestParams.createAdInfo();
                // The session is filled from the ad before its price is read and stored.
                TanxSDKWrapper.TanxAdRequester.fillAdInfo(adRequester, tanxFeedAd, adInfo);
                int ecpm = (int) tanxFeedAd.getBiddingInfo().getAdPrice();
                AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd onNativeAdLoad. ECPM: " + ecpm);
                // Only a positive int price is recorded; for example a price of 0 leaves the
                // session without a bidding price.
                if (ecpm > 0) {
                    adRequester.recordPrice(ecpm);
                    adInfo.setBiddingPrice(ecpm);
                    // Each priced ad gets an immediate loss result and an AdLossEvent with code
                    // 101.
                    if (eligibleForBidding) {
                        AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd onNativeAdLoad. sendLossNotification ECPM: " + ecpm);
                        TanxBiddingInfo lossInfo = new TanxBiddingInfo();
                        lossInfo.setBidResult(false);
                        tanxFeedAd.setBiddingResult(lossInfo);
                        EventReporter.getInstance().report(adRequester.wrapper.context,
                                new AdLossEvent(adInfo, 101));
                    }
                }
                // The callback is registered with the session, and it receives the full list as
                // well as its own ad.
                new NativeFeedCallBack(this, adInfo, tanxFeedAd, tanxFeedAds)
                        .registerAdInfo(adInfo);
                loadSession.addAdInfo(adInfo);
            }
            // Direct report receives the unbuilt builder; otherwise success is marked and the
            // built result is delivered.
            if (eligibleForBidding) {
                adRequester.onDirectReportResult(loadSession);
            } else {
                loadSession.setSuccess(true);
                adRequester.callback.onResult(activity, loadSession.build());
            }
        }
    }

    @Override
    public void onTimeOut() {
        AdLog.error(TanxSDKWrapper.getLogTag(), "requestNativeAd onError, onTimeOut");
        adRequester.hasResponse = true;
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
        } else {
            // Timeouts report fixed codes because the SDK gives no error object here.
            adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                    "AD_LOAD_FAILED_TIMEOUT", "ad request failed, and has expired");
        }
    }

    /**
     * Asks the ad for its video wrapper. If the wrapper or the view it returns is null, the holder
     * is left unchanged.
     */
    private void bindVideoView(Context context, ITanxFeedAd ad, AdInfo2 adInfo, NativeAdViewHolder viewHolder) {
        View videoView = null;
        ITanxVideoView iTanxVideoView = ad.getITanxVideoView(context);
        if (iTanxVideoView != null) {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#setMediaView iTanxVideoView != null adInfo：" + adInfo);
            // The VideoAdViewListener is tied to this listener, the session and the wrapper that
            // produced the view.
            videoView = iTanxVideoView.getVideoAdView(new VideoAdViewListener(this, adInfo, iTanxVideoView));
        } else {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#setMediaView iTanxVideoView is null adInfo：" + adInfo);
        }
        if (videoView != null) {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#setMediaView videoView != null adInfo：" + adInfo);
            viewHolder.setVideoView(videoView);
        } else {
            AdLog.info(TanxSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#setMediaView videoView is null adInfo：" + adInfo);
        }

    }

}
