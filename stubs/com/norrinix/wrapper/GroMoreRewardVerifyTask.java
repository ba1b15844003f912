/* The GroMore reward-verify task: hands the reward check to the app's reward listener on the main thread. */
package com.norrinix.wrapper;

import com.bytedance.msdk.api.reward.RewardItem;
import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils.DelayedTask;

public class GroMoreRewardVerifyTask implements DelayedTask {
    public final RewardedAdListener rewardedAdListener;
    public final RewardItem rewardItem;

    public GroMoreRewardVerifyTask(RewardedAdListener rewardedAdListener, RewardItem rewardItem) {
        this.rewardedAdListener = rewardedAdListener;
        this.rewardItem = rewardItem;
    }

    @Override
    public void run() {
        rewardedAdListener.adCallback.loadCallback.listener.onRewardVerify(rewardItem.rewardVerify(),
                rewardItem.getAmount(), rewardItem.getRewardName());
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "reaper_callback onRewardVerify. uuid: " +
                rewardedAdListener.adCallback.loadCallback.adInfo.getUuid());
    }
}
