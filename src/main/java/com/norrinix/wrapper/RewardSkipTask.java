/*
 * Tells the app's reward-video listener, reached through RewardedAdListener's adCallback and load
 * callback, that the video was skipped, then logs the uuid. It is posted only when the listener is
 * non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils.DelayedTask;

public class RewardSkipTask implements DelayedTask {
    public final RewardedAdListener rewardedAdListener;

    public RewardSkipTask(RewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    @Override
    public void run() {
        rewardedAdListener.adCallback.loadCallback.listener.onSkippedVideo();
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "reaper_callback onSkippedVideo. uuid: " +
                rewardedAdListener.adCallback.loadCallback.adInfo.getUuid());
    }
}
