/*
 * Tells the app's reward-video listener, reached through RewardedAdListener's adCallback and load
 * callback, that playback completed, then logs the uuid. RewardedAdListener posts it only when
 * that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils.DelayedTask;

public class RewardVideoCompleteTask implements DelayedTask {
    public final RewardedAdListener rewardedAdListener;

    public RewardVideoCompleteTask(RewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    @Override
    public void run() {
        rewardedAdListener.adCallback.loadCallback.listener.onVideoComplete();
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "reaper_callback onVideoComplete. uuid: " +
                rewardedAdListener.adCallback.loadCallback.adInfo.getUuid());
    }
}
