/*
 * Receives load, cache and failure events for one rewarded video ad. onRewardVideoAdLoad records
 * the load time and, outside direct-report mode, tags adInfo, creates the RewardVideoAdCallback
 * the publisher uses and delivers the success result. onRewardVideoCached notifies the publisher
 * listener after a delay and reports a RewardVideoEvent that carries the load time. Failures go to
 * the requester.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.RewardVideoEvent;
import com.norrinix.EventReporter;
import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.wrapper.GroMoreSDKWrapper.GroMoreAdRequester;

public class RewardLoadCallback implements GMRewardedAdLoadCallback {

    protected final GroMoreAdRequester requester;
    protected final Activity activity;
    protected final GMRewardAd ad;
    protected final AdInfo2 adInfo;
    protected final RewardedVideoAdListener listener;
    protected final AdLoadResult.Builder loadResult;

    /**
     * 0 until onRewardVideoAdLoad runs, and then used as the load time in the cached event.
     */
    protected long loadTimeMillis;

    public RewardLoadCallback(GroMoreAdRequester requester, Activity activity, GMRewardAd ad, AdInfo2 adInfo,
                              RewardedVideoAdListener listener,
                              AdLoadResult.Builder loadResult) {
        this.requester = requester;
        this.activity = activity;
        this.ad = ad;
        this.adInfo = adInfo;
        this.listener = listener;
        this.loadResult = loadResult;
    }

    @Override
    public void onRewardVideoAdLoad() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestRewardVideoAd onRewardVideoAdLoad");

        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "parseNativeAd adNetworkPlatformId: " +
                ad.getAdNetworkPlatformId() + "   adNetworkRitId：" + ad.getAdNetworkRitId() +
                "   preEcpm: " + ad.getPreEcpm());

        // Recorded before the direct-report check, so the cached event has a load time in both
        // modes.
        loadTimeMillis = System.currentTimeMillis();

        requester.hasResponse = true;

        if (requester.isDirectReport()) {
            requester.onDirectReportLoaded();
            return;
        }

        adInfo.setAdType("4");
        // The callback keeps a reference to this object and reads ad, adInfo and requester through
        // it when showing.
        RewardVideoAdCallback adCallback = new RewardVideoAdCallback(RewardLoadCallback.this);
        adCallback.registerAdInfo(adInfo);

        loadResult.addAdInfo(adInfo).setSuccess(true);
        requester.callback.onResult(activity, loadResult.build());
    }

    @Override
    public void onRewardVideoCached() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestRewardVideoAd onRewardVideoCached");

        if (listener != null) {
            // The cached notice first waits on ThreadUtils.postDelayed and then moves to the main
            // thread: RewardCachedTask posts a RewardCachedDispatch, which calls the listener.
            ThreadUtils.postDelayed(new RewardCachedTask(this), 1000L);
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "listener is null, not reaper_callback onRewardVideoCached.");
        }

        // Reported whether or not a listener exists and whether or not the request is in
        // direct-report mode.
        RewardVideoEvent loadEvent = new RewardVideoEvent(loadTimeMillis, adInfo);
        loadEvent.prepare();
        EventReporter.getInstance().report(requester.wrapper.context, loadEvent);
    }

    @Override
    public void onRewardVideoLoadFail(AdError adError) {
        ReaperLogger.error(GroMoreSDKWrapper.getTag(), "requestRewardVideoAd onError, " + adError);
        // Mirrors the load path: a response is recorded first, then direct report or the normal
        // failure callback.
        requester.hasResponse = true;
        if (requester.isDirectReport()) {
            requester.onDirectReportFailed();
            return;
        }

        requester.onAdLoadFailedCallback(activity, adError.code, adError.message);
    }
}
