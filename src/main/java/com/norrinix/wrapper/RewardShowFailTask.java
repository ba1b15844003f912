/*
 * Relays a failed rewarded-ad show to the app listener through onVideoError, the same
 * argument-free call RewardVideoErrorTask makes, so the app receives identical calls for both. It
 * is posted only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils.DelayedTask;

public class RewardShowFailTask implements DelayedTask {
    public final RewardedAdListener rewardedAdListener;

    public RewardShowFailTask(RewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    @Override
    public void run() {
        rewardedAdListener.adCallback.loadCallback.listener.onVideoError();
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "reaper_callback onRewardedAdShowFail. uuid: " +
                rewardedAdListener.adCallback.loadCallback.adInfo.getUuid());
    }
}
