/*
 * Last step of the rewarded-video cached notification, run on the main thread after
 * RewardCachedTask reposts it. It calls the publisher's onRewardVideoCached, relying on
 * RewardLoadCallback having checked that the listener is not null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils;

public class RewardCachedDispatch implements ThreadUtils.DelayedTask {

    private final RewardCachedTask task;

    public RewardCachedDispatch(RewardCachedTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final RewardLoadCallback loadCallback = task.loadCallback;
        loadCallback.listener.onRewardVideoCached();
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "reaper_callback onRewardVideoCached.");
    }
}
