/*
 * Host-facing handle for a loaded reward video, created by RewardVideoAdapter.onAdReady; it
 * reaches the SDK ad through adapter.ad to send bidding notices and to show the video. Loaded
 * state and server-side verification always report true, and validity is left to the inherited
 * check called with 60.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdLog;
import com.norrinix.AdRenderEvent;
import com.norrinix.Tracker;
import com.norrinix.PriceHelper;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;

/**
 * vivo 激励视频广告的回调
 */

public class RewardVideoCallback extends SimpleRewardVideoCallBack {
    public final RewardVideoAdapter adapter;

    public RewardVideoCallback(RewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isRewardedVideoAdLoaded() {
        return true;
    }

    @Override
    public boolean isSupportServerSideVerification() {
        // We support server side verification
        return true;
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestRewardVideoAd#sendLossNotification price: " + price +
                ", reason: " + reason + ", adnId: " + adnId);
        // The reason is mapped for this SDK's name before being sent with the price; adnId is only
        // logged.
        adapter.ad.a(PriceHelper.mapPlatformCode(adapter.adRequester.wrapper.getSdkName(), reason), price);
    }

    @Override
    public void sendWinNotification(int price, int secondChargePrice) {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestRewardVideoAd#sendWinNotification price: " + price +
                ", secondPrice: " + secondChargePrice);
        // A positive second price is sent instead of the bid: price 800 with second 700 sends 700;
        // second 0 sends 800.
        if (secondChargePrice > 0) {
            adapter.ad.a(secondChargePrice);
        } else {
            adapter.ad.a(price);
        }
    }

    @Override
    public void showRewardedVideoAd(Activity activity) {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestRewardVideoAd showRewardedVideoAd. uuid: "
                + adapter.adInfo.getUuid());
        // There is no destroyed check; each call shows through the SDK ad and posts another render
        // event.
        adapter.ad.a(activity);
        Tracker.getInstance().post(adapter.adRequester.wrapper.context,
                new AdRenderEvent(adapter.adInfo));
    }
}
