/* Stand-in for the GroMore (bytedance msdk) SDK: the reward a played video grants, as the reward listeners receive it. */
package com.bytedance.msdk.api.reward;

public interface RewardItem {
    boolean rewardVerify();

    int getAmount();

    String getRewardName();
}
