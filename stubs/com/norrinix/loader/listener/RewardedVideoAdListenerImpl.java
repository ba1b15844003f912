/* Stand-in for the Reaper ad aggregator's rewarded-video listener wrapper: passes each event on to
 * the app's listener until release() drops it. */
package com.norrinix.loader.listener;

public class RewardedVideoAdListenerImpl implements RewardedVideoAdListener, ReleaseListener {

    private RewardedVideoAdListener listener;

    public RewardedVideoAdListenerImpl(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailed(String requestId, String errMsg) {
        if (listener != null) listener.onFailed(requestId, errMsg);
    }

    @Override
    public void onRewardVideoAdLoad(RewardeVideoCallBack callBack) {
        if (listener != null) listener.onRewardVideoAdLoad(callBack);
    }

    @Override
    public void onRewardVideoCached() {
        if (listener != null) listener.onRewardVideoCached();
    }

    @Override
    public void onAdShow() {
        if (listener != null) listener.onAdShow();
    }

    @Override
    public void onAdShowError(String errMsg) {
        if (listener != null) listener.onAdShowError(errMsg);
    }

    @Override
    public void onAdVideoBarClick() {
        if (listener != null) listener.onAdVideoBarClick();
    }

    @Override
    public void onAdClose() {
        if (listener != null) listener.onAdClose();
    }

    @Override
    public void onVideoComplete() {
        if (listener != null) listener.onVideoComplete();
    }

    @Override
    public void onVideoError() {
        if (listener != null) listener.onVideoError();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        if (listener != null) listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
    }

    @Override
    public void onSkippedVideo() {
        if (listener != null) listener.onSkippedVideo();
    }

    @Override
    public void release() {
        listener = null;
    }
}
