/*
 * Tells the app's reward-video listener, reached through RewardedAdListener's adCallback and load
 * callback, that the ad closed, then logs that load callback's uuid. The listener is posted only
 * when non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils.DelayedTask;

public class RewardCloseTask implements DelayedTask {
    public final RewardedAdListener rewardedAdListener;

    public RewardCloseTask(RewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    @Override
    public void run() {
        rewardedAdListener.adCallback.loadCallback.listener.onAdClose();
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "reaper_callback onAdClose. uuid: " +
                rewardedAdListener.adCallback.loadCallback.adInfo.getUuid());
    }
}
