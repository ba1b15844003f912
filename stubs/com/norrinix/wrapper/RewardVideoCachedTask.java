/* Retries a Tanx "video cached" notice that came before the ad's callback existed (no first-commit
 * file; written from RewardVideoLoadListener.handleRewardCached, which does not use the ad). */
package com.norrinix.wrapper;

public class RewardVideoCachedTask implements Runnable {
    public final RewardVideoLoadListener loadListener;

    public RewardVideoCachedTask(RewardVideoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        loadListener.handleRewardCached(null);
    }
}
