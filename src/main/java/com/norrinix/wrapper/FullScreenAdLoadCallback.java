/*
 * Handles GroMore's load outcome for one full-screen interstitial request. It routes the outcome
 * either into the requester's direct-report path or straight to the requester's callback. On
 * success it builds an AdInfo2 of type "4", wraps it in an InteractionAdCallback and attaches a
 * FullScreenAdListener to the ad, so later show, click and close events reach the app listener. It
 * then adds the info to the shared load-result builder. Both success and failure set
 * requester.hasResponse before branching.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.listener.InteractionExpressAdListener;

public class FullScreenAdLoadCallback implements GMInterstitialFullAdLoadCallback {
    /**
     * Requester that owns request parameters, the direct-report state and the final result
     * callback.
     */
    public final GroMoreSDKWrapper.GroMoreAdRequester requester;
    public final GMInterstitialFullAd fullAd;
    public final InteractionExpressAdListener listener;
    /**
     * Builder shared with the requester. In the direct-report path it is handed over unbuilt and
     * without success being set here.
     */
    public final AdLoadResult.Builder loadResult;
    public final Activity activity;

    public FullScreenAdLoadCallback(
            GroMoreSDKWrapper.GroMoreAdRequester requester, GMInterstitialFullAd fullAd,
            InteractionExpressAdListener listener,
            AdLoadResult.Builder loadResult, Activity activity) {
        this.requester = requester;
        this.fullAd = fullAd;
        this.listener = listener;
        this.loadResult = loadResult;
        this.activity = activity;
    }

    @Override
    public void onInterstitialFullAdLoad() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onInterstitialFullAdLoad");
        requester.hasResponse = true;
        // Read once and reused at the end, so the direct-report hook before building and the
        // result step after it always take the same branch.
        boolean hasPending = requester.isDirectReport();
        if (hasPending) {
            requester.onDirectReportLoaded();
        }
        AdInfo2 adInfo = requester.requestParams.createAdInfo();
        adInfo.setAdType("4");
        InteractionAdCallback interactionCallback = new InteractionAdCallback(this, adInfo);
        // The same adInfo goes to the handle and the listener, so shown and clicked events carry
        // the ad info that is added to the result.
        fullAd.setAdInterstitialFullListener(new FullScreenAdListener(this, interactionCallback, adInfo));
        interactionCallback.registerAdInfo(adInfo);
        loadResult.addAdInfo(adInfo);
        if (hasPending) {
            requester.onDirectReportResult(loadResult);
        } else {
            // Only the non-direct path marks success and builds the result here, delivering it
            // with the activity captured at request time.
            loadResult.setSuccess(true);
            requester.callback.onResult(activity, loadResult.build());
        }
    }

    @Override
    public void onInterstitialFullCached() {

    }

    @Override
    public void onInterstitialFullLoadFail(AdError adError) {
        ReaperLogger.error(GroMoreSDKWrapper.TAG, "requestInsertFullAds onInterstitialFullLoadFail, " + adError);
        requester.hasResponse = true;
        // Failure follows the same split: the direct-report path gets no error details, while the
        // callback path receives the SDK error code and message.
        if (requester.isDirectReport()) {
            requester.onDirectReportFailed();
        } else {
            requester.onAdLoadFailedCallback(activity, adError.code, adError.message);
        }
    }
}
