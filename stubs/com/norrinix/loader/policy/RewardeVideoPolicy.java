/* The Reaper ad aggregator's request policy for reward video ads, policy type 5, with the app's listener. */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.RewardedVideoAdListener;

public class RewardeVideoPolicy extends AdRequestPolicy {
    private final RewardedVideoAdListener listener;

    public RewardeVideoPolicy(RewardedVideoAdListener listener) {
        type = TYPE_REWARD_VIDEO;
        this.listener = listener;
    }

    public RewardedVideoAdListener getListener() {
        return listener;
    }
}
