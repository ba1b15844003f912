/* Stand-in for the Reaper ad aggregator's loaded rewarded video: a bidding ad callback that also
 * knows when the network has cached the video and tells the app's listener. */
package com.norrinix.loader.listener;

public abstract class SimpleRewardVideoCallBack extends BiddingAdCallBack implements RewardeVideoCallBack {
    /** Set once the network reports the video cached (it can then play without loading). */
    public volatile boolean videoCached;

    /** Whether the network checks the reward on its server; off unless a network says so. */
    public boolean isSupportServerSideVerification() {
        return false;
    }

    public void setRewardVideoCached(RewardedVideoAdListener listener) {
        videoCached = true;
        if (listener != null) {
            listener.onRewardVideoCached();
        }
    }
}
