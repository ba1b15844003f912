/*
 * Relays a GroMore reward click to the app listener as onAdVideoBarClick, reached through
 * RewardedAdListener's adCallback and load callback, then logs the uuid. It is posted only when
 * the listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils.DelayedTask;

public class RewardVideoBarClickTask implements DelayedTask {
    public final RewardedAdListener rewardedAdListener;

    public RewardVideoBarClickTask(RewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    @Override
    public void run() {
        rewardedAdListener.adCallback.loadCallback.listener.onAdVideoBarClick();
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "reaper_callback onAdVideoBarClick. uuid: " +
                rewardedAdListener.adCallback.loadCallback.adInfo.getUuid());
    }
}
