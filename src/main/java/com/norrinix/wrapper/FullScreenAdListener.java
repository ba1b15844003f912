/*
 * Receives GroMore full-screen interstitial events for one loaded ad. Click, close and show are
 * each relayed to the app's InteractionExpressAdListener, held by the load callback, by posting a
 * task through ThreadUtils. Each relay checks that listener first, and when it is null the event
 * is only logged. Clicks and shows are also reported through EventReporter, whether or not a
 * listener exists. Opened, left-application, show-failure, reward, skip, video-complete and
 * video-error callbacks only log.
 */
package com.norrinix.wrapper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.norrinix.ClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.ShowEvent;
import com.norrinix.EventReporter;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.ThreadUtils;

public class FullScreenAdListener implements GMInterstitialFullAdListener {
    /**
     * Load callback that created this listener. It is read for the app listener at event time, and
     * through requester for the context used in event reports.
     */
    public final FullScreenAdLoadCallback loadCallback;
    /**
     * Ad handle passed to the app listener's click, close and show methods.
     * FullScreenAdLoadCallback builds it over the same adInfo.
     */
    public final InteractionExpressAdCallBack callBack;
    /**
     * Shared with the handle and the load result, so reported events, logged uuids and the
     * delivered result describe the same ad.
     */
    public final AdInfo2 adInfo;

    public FullScreenAdListener(
            FullScreenAdLoadCallback loadCallback,
            InteractionExpressAdCallBack callBack, AdInfo2 adInfo) {
        this.loadCallback = loadCallback;
        this.callBack = callBack;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdLeftApplication() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onAdLeftApplication");
    }

    @Override
    public void onAdOpened() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onAdOpened");
    }

    @Override
    public void onInterstitialFullClick() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onInterstitialFullClick");
        // The listener is looked up when the event fires, not when this object is built. With no
        // listener the relay is skipped, but the click is still reported below.
        if (loadCallback.listener != null) {
            ThreadUtils.post(new AdClickTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds listener is null, " +
                    "not reaper_callback onAdClicked. uuid: " + adInfo.getUuid());
        }
        ClickEvent data = new ClickEvent();
        data.adInfo = adInfo;
        data.eventType = 1;
        // The report context comes from requester.wrapper, not from the activity held by the load
        // callback.
        EventReporter.getInstance().report(loadCallback.requester.wrapper.context, data);
    }

    @Override
    public void onInterstitialFullClosed() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onInterstitialFullClosed");
        // A close is relayed only. Unlike click and show, no event is reported for it.
        if (loadCallback.listener != null) {
            ThreadUtils.post(new AdCloseTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds listener is null, " +
                    "not reaper_callback onAdClose. uuid: " + adInfo.getUuid());
        }
    }

    @Override
    public void onInterstitialFullShow() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onInterstitialFullShow");
        if (loadCallback.listener != null) {
            ThreadUtils.post(new AdShowTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds listener is null, " +
                    "not reaper_callback onAdShow. uuid: " + adInfo.getUuid());
        }
        // A show is reported even when no app listener exists, so exposure tracking does not
        // depend on the app.
        ShowEvent data = new ShowEvent();
        data.adInfo = adInfo;
        data.eventType = 1;
        data.prepare();
        EventReporter.getInstance().report(loadCallback.requester.wrapper.context, data);
    }

    @Override
    public void onInterstitialFullShowFail(AdError adError) {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onInterstitialFullShowFail " + adError);
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onRewardVerify " + rewardItem);
    }

    @Override
    public void onSkippedVideo() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onSkippedVideo");
    }

    @Override
    public void onVideoComplete() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onVideoComplete");
    }

    @Override
    public void onVideoError() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds onVideoError");
    }
}
