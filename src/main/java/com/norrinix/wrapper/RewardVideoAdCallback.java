/*
 * Publisher-facing handle for a loaded rewarded video, created by RewardLoadCallback. Readiness
 * and showing both go to the GMRewardAd held in that load callback, and showing also reports an
 * impression.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.EventReporter;
import com.norrinix.ReaperLogger;
import com.norrinix.ShowEvent;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;

@SuppressWarnings("WeakerAccess")
public class RewardVideoAdCallback extends SimpleRewardVideoCallBack {

    final RewardLoadCallback loadCallback;

    public RewardVideoAdCallback(RewardLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public boolean isAdValidity() {
        return super.isAdValidity(60);
    }

    @Override
    public boolean isSupportServerSideVerification() {
        return true;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return loadCallback.ad.isReady();
    }

    @Override
    public void showRewardedVideoAd(Activity activity) {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestRewardVideoAd showRewardedVideoAd. uuid: " +
                loadCallback.adInfo.getUuid());

        // A new RewardedAdListener bound to this callback is installed on every show, before
        // showRewardAd, so playback callbacks from that show reach it.
        loadCallback.ad.setRewardAdListener(new RewardedAdListener(this));
        loadCallback.ad.showRewardAd(activity);

        // The show event is reported as soon as showRewardAd returns, not when the SDK confirms
        // the impression.
        EventReporter.getInstance().report(loadCallback.requester.wrapper.context,
                new ShowEvent(loadCallback.adInfo));
    }
}
