/*
 * Tells the app's reward-video listener, reached through RewardedAdListener's adCallback and load
 * callback, that the ad was shown, then logs the uuid. RewardedAdListener posts it only when the
 * listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils.DelayedTask;

public class RewardShowTask implements DelayedTask {
    public final RewardedAdListener rewardedAdListener;

    public RewardShowTask(RewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    @Override
    public void run() {
        rewardedAdListener.adCallback.loadCallback.listener.onAdShow();
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "reaper_callback onAdShow. uuid: " +
                rewardedAdListener.adCallback.loadCallback.adInfo.getUuid());
    }
}
