/*
 * Receives GroMore rewarded-video events for one ad and relays each to the app listener held by
 * adCallback.loadCallback, by posting a matching task through ThreadUtils. Every relay checks that
 * listener first, and when it is null it logs the ad's uuid instead of relaying. The ad info, the
 * uuid and the report context are all read through adCallback.loadCallback, not stored here. Only
 * click and show also report a ClickEvent or ShowEvent through EventReporter, and they report even
 * without a listener.
 */
package com.norrinix.wrapper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.norrinix.ClickEvent;
import com.norrinix.ShowEvent;
import com.norrinix.EventReporter;
import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils;

public class RewardedAdListener implements GMRewardedAdListener {
    /**
     * Sole link to the load callback. The posted tasks read the app listener and uuid back through
     * it via their rewardedAdListener field.
     */
    public final RewardVideoAdCallback adCallback;

    public RewardedAdListener(RewardVideoAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void onRewardClick() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestRewardVideoAd onAdVideoBarClick");
        // A GroMore reward click reaches the app as a video-bar click. The click is reported below
        // whether or not it was relayed.
        if (adCallback.loadCallback.listener != null) {
            ThreadUtils.post(new RewardVideoBarClickTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "listener is null, not reaper_callback onAdVideoBarClick. " +
                    "uuid: " + adCallback.loadCallback.adInfo.getUuid());
        }
        ClickEvent data = new ClickEvent();
        // Reports use the load callback's ad info, the same object whose uuid the relay tasks log.
        data.adInfo = adCallback.loadCallback.adInfo;
        data.eventType = 1;
        EventReporter.getInstance().report(adCallback.loadCallback.requester.wrapper.context, data);
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        // rewardItem must be non-null, because the log reads its verify flag, amount and name
        // before the listener check.
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestRewardVideoAd onRewardVerify" +
                "verify:" + rewardItem.rewardVerify() + ", amount:" + rewardItem.getAmount() +
                ", name:" + rewardItem.getRewardName());
        if (adCallback.loadCallback.listener != null) {
            // Unlike the other relays, this task is also handed the reward item from GroMore.
            ThreadUtils.post(new GroMoreRewardVerifyTask(this, rewardItem));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "listener is null, not " +
                    "reaper_callback onRewardVerify. uuid: " + adCallback.loadCallback.adInfo.getUuid());
        }
    }

    @Override
    public void onRewardedAdClosed() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestRewardVideoAd onAdClose");
        if (adCallback.loadCallback.listener != null) {
            // A close is relayed only. No event is reported for it.
            ThreadUtils.post(new RewardCloseTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "listener is null, not reaper_callback onAdClose. " +
                    "uuid: " + adCallback.loadCallback.adInfo.getUuid());
        }
    }

    @Override
    public void onRewardedAdShow() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestRewardVideoAd onAdShow");
        if (adCallback.loadCallback.listener != null) {
            ThreadUtils.post(new RewardShowTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "listener is null, not reaper_callback onAdShow. " +
                    "uuid: " + adCallback.loadCallback.adInfo.getUuid());
        }
        // Exposure is reported on GroMore's show callback, independent of whether the app listener
        // exists.
        ShowEvent data = new ShowEvent();
        data.adInfo = adCallback.loadCallback.adInfo;
        data.eventType = 1;
        data.prepare();
        EventReporter.getInstance().report(adCallback.loadCallback.requester.wrapper.context, data);
    }

    @Override
    public void onRewardedAdShowFail(AdError adError) {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestRewardVideoAd onRewardedAdShowFail:" + adError);
        if (adCallback.loadCallback.listener != null) {
            // A show failure reaches the app as onVideoError. The AdError is only logged and is
            // not passed on.
            ThreadUtils.post(new RewardShowFailTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "listener is null, not reaper_callback onRewardedAdShowFail. " +
                    "uuid: " + adCallback.loadCallback.adInfo.getUuid());
        }
    }

    @Override
    public void onSkippedVideo() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestRewardVideoAd onSkippedVideo");
        if (adCallback.loadCallback.listener != null) {
            // Skip, complete and error relays follow the same pattern: a null check, then a posted
            // task, with no event report.
            ThreadUtils.post(new RewardSkipTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "listener is null, not reaper_callback onSkippedVideo. " +
                    "uuid: " + adCallback.loadCallback.adInfo.getUuid());
        }
    }

    @Override
    public void onVideoComplete() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestRewardVideoAd onVideoComplete");
        if (adCallback.loadCallback.listener != null) {
            ThreadUtils.post(new RewardVideoCompleteTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "listener is null, not reaper_callback onVideoComplete. " +
                    "uuid: " + adCallback.loadCallback.adInfo.getUuid());
        }
    }

    @Override
    public void onVideoError() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestRewardVideoAd onVideoError");
        if (adCallback.loadCallback.listener != null) {
            ThreadUtils.post(new RewardVideoErrorTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "listener is null, not reaper_callback onVideoError. " +
                    "uuid: " + adCallback.loadCallback.adInfo.getUuid());
        }
    }
}
