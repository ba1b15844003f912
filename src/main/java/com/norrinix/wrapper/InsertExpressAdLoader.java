/*
 * Receives the load outcome of one interstitial request and turns it into a delivered result. On
 * success it marks the requester as answered, builds an AdInfo2 of ad type "4" and attaches an
 * InsertExpressCallBack and an InsertAdEventHolder to the ad. It then adds the info to the result
 * builder, which it either hands to onDirectReportResult or marks successful, builds and passes to
 * the requester's callback. On failure it marks the requester as answered and routes the error to
 * onDirectReportFailed or to onAdLoadFailedCallback. The path is chosen by isDirectReport(), read
 * once per outcome.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.listener.InteractionExpressAdListener;

/**
 * Load callback for one interstitial request. On success it binds the event holder and delivers
 * the AdLoadResult on the async or the direct path.
 */
public class InsertExpressAdLoader implements GMInterstitialAdLoadCallback {

    public final GroMoreSDKWrapper.GroMoreAdRequester adRequester;
    public final GMInterstitialAd insertAd;
    public final InteractionExpressAdListener listener;
    /**
     * Builder that collects the ad infos; the requester's own callback receives what it builds.
     */
    public final AdLoadResult.Builder callback;
    /**
     * Passed on to the requester's result and failure callbacks.
     */
    public final Activity activity;

    public InsertExpressAdLoader(GroMoreSDKWrapper.GroMoreAdRequester groMoreAdRequester, GMInterstitialAd gMInterstitialAd, InteractionExpressAdListener interactionExpressAdListener, AdLoadResult.Builder callback, Activity activity) {
        this.adRequester = groMoreAdRequester;
        this.insertAd = gMInterstitialAd;
        this.listener = interactionExpressAdListener;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onInterstitialLoad() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onFullScreenVideoAdLoad");
        RequestSDKWrapper.AsyncAdRequester requester = this.adRequester;
        // Set before either path, so the requester is marked as answered whichever route the
        // result takes.
        requester.hasResponse = true;
        boolean asyncRequest = requester.isDirectReport();
        if (asyncRequest) {
            // On this path the requester hears about the load before the ad info is created.
            this.adRequester.onDirectReportLoaded();
        }
        AdInfo2 adInfo = this.adRequester.requestParams.createAdInfo();
        adInfo.setAdType("4");
        InsertExpressCallBack insertExpressCallBack = new InsertExpressCallBack(this, adInfo);
        // The event listener is attached before the result leaves this method, so a caller that
        // shows the ad from the result already has its events relayed.
        this.insertAd.setAdInterstitialListener(new InsertAdEventHolder(this, insertExpressCallBack, adInfo));
        insertExpressCallBack.registerAdInfo(adInfo);
        this.callback.addAdInfo(adInfo);
        if (asyncRequest) {
            // This path hands over the builder without setSuccess or build; the requester finishes
            // it.
            this.adRequester.onDirectReportResult(this.callback);
            return;
        }
        this.callback.setSuccess(true);
        // Only the non-direct path marks success and builds the result here.
        this.adRequester.callback.onResult(this.activity, this.callback.build());
    }

    @Override
    public void onInterstitialLoadFail(AdError adError) {
        ReaperLogger.error(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onInterstitialLoadFail, " + adError);
        RequestSDKWrapper.AsyncAdRequester requester = this.adRequester;
        requester.hasResponse = true;
        if (requester.isDirectReport()) {
            this.adRequester.onDirectReportFailed();
            return;
        }
        // The SDK error's code and message are passed through unchanged.
        this.adRequester.onAdLoadFailedCallback(this.activity, adError.code, adError.message);
    }
}
