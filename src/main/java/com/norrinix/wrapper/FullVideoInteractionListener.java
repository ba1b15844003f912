/*
 * Receives the GroMore SDK's playback events for one full-screen video and turns them into calls
 * on the app's listener and into reported events. Click, show and close each post a task
 * (FullVideoClickTask, FullVideoShowTask or FullVideoCloseTask), but only when the load callback's
 * listener is non-null. Click and show also report a ClickEvent or ShowEvent for the shared
 * AdInfo2 through EventReporter, using the requester's context. Show failure, completion, video
 * error, skip and reward verification are only logged.
 */
package com.norrinix.wrapper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.norrinix.ClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.ShowEvent;
import com.norrinix.EventReporter;
import com.norrinix.Logger;
import com.norrinix.ThreadUtils;

public class FullVideoInteractionListener implements GMFullVideoAdListener {
    FullVideoLoadCallback loadCallback;
    AdInfo2 adInfo;

    public FullVideoInteractionListener(FullVideoLoadCallback loadCallback, AdInfo2 adInfo) {
        this.loadCallback = loadCallback;
        this.adInfo = adInfo;
    }

    @Override
    public void onFullVideoAdClick() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdVideoBarClick");
        // The null check only decides whether the task is posted. The click report below runs
        // either way.
        if (loadCallback.listener != null) {
            ThreadUtils.post(new FullVideoClickTask(this));
        } else {
            Logger.debug(GroMoreSDKWrapper.getTag(),
                    "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdVideoBarClick " +
                            "listener is null, not reaper_callback onAdClicked. " +
                            "uuid: " + adInfo.getUuid());
        }

        ClickEvent event = new ClickEvent();
        event.adInfo = adInfo;
        // Event type 1 is used for both the click event and the show event that this listener
        // reports.
        event.eventType = 1;
        EventReporter.getInstance().report(loadCallback.adRequester.wrapper.context, event);
    }

    @Override
    public void onFullVideoAdShow() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onFullVideoAdShow");
        if (loadCallback.listener != null) {
            ThreadUtils.post(new FullVideoShowTask(this));
        } else {
            Logger.debug(GroMoreSDKWrapper.getTag(),
                    "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onFullVideoAdShow " +
                            "listener is null, not reaper_callback onAdShow. " +
                            "uuid: " + adInfo.getUuid());
        }

        // This ShowEvent is built with the no-argument constructor and prepare() before it is
        // reported. The exposure event in FullVideoInteractionCallBack is instead built from the
        // AdInfo2 when the app calls show.
        ShowEvent event = new ShowEvent();
        event.adInfo = adInfo;
        event.eventType = 1;
        event.prepare();
        EventReporter.getInstance().report(loadCallback.adRequester.wrapper.context, event);
    }

    @Override
    public void onFullVideoAdShowFail(AdError adError) {
        // Show failure is not passed to the listener or reported; it is only logged.
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onFullVideoAdShowFail " + adError);
    }

    @Override
    public void onFullVideoAdClosed() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onFullVideoAdClosed");
        // Close is passed to the listener, but unlike click and show it reports no event.
        if (loadCallback.listener != null) {
            ThreadUtils.post(new FullVideoCloseTask(this));
        } else {
            Logger.debug(GroMoreSDKWrapper.getTag(),
                    "requestFullScreenVideoImpl#onFullScreenVideoAdLoad" +
                            "#onFullVideoAdClosed listener is null, not reaper_callback onAdClosed. " +
                            "uuid: " + adInfo.getUuid());
        }
    }

    /**
     * Completion, video error, skip and reward verification below only log and have no effect on
     * the listener.
     */
    @Override
    public void onVideoComplete() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onVideoComplete");
    }

    @Override
    public void onVideoError() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onVideoError");
    }

    @Override
    public void onSkippedVideo() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onSkippedVideo");
    }

    @Override
    public void onRewardVerify(RewardItem rewardItem) {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onRewardVerify");
    }
}
