/*
 * Relays a GroMore video error to the app listener's onVideoError, the same call made for a failed
 * show, then logs the uuid. RewardedAdListener posts it only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils.DelayedTask;

public class RewardVideoErrorTask implements DelayedTask {
    public final RewardedAdListener rewardedAdListener;

    public RewardVideoErrorTask(RewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    @Override
    public void run() {
        rewardedAdListener.adCallback.loadCallback.listener.onVideoError();
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "reaper_callback onVideoError. uuid: " +
                rewardedAdListener.adCallback.loadCallback.adInfo.getUuid());
    }
}
