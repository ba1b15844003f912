/* Stand-in for the Reaper ad aggregator's rewarded-video listener: what a rewarded-video request
 * reports to the app. */
package com.norrinix.loader.listener;

public interface RewardedVideoAdListener {
    void onFailed(String requestId, String errMsg);

    void onRewardVideoAdLoad(RewardeVideoCallBack callBack);

    void onRewardVideoCached();

    void onAdShow();

    void onAdShowError(String errMsg);

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onSkippedVideo();
}
