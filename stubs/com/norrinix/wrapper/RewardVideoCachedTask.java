/* Retries a Tanx "video cached" notice that came before the ad's callback existed. */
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
