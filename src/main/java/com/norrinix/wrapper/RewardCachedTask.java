/*
 * Runnable that RewardLoadCallback schedules with a delay once the video is cached; when it runs,
 * it hands the notification to the main thread as a RewardCachedDispatch.
 */
package com.norrinix.wrapper;

import com.norrinix.ThreadUtils;

public class RewardCachedTask implements Runnable {

    protected final RewardLoadCallback loadCallback;

    public RewardCachedTask(RewardLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        ThreadUtils.runOnMainThread(new RewardCachedDispatch(this));
    }
}
