/*
 * Handles the vivo SDK's reward video load and playback callbacks as an inner listener bound to
 * its requester. onAdReady settles the load much like the feed adapter: it records the load time
 * and price, builds a RewardVideoCallback, calls show() if the video is already cached, adds the
 * ad to the session and reports the result. show() tells the listener the video is cached through
 * that callback and posts a RewardVideoEvent carrying the load time. Show, click, close and reward
 * events post main-thread tasks when a listener exists; show and click also post tracking events.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLog;
import com.norrinix.AdLossEvent;
import com.norrinix.ClickEvent;
import com.norrinix.Tracker;
import com.norrinix.MainThreadPoster;
import com.norrinix.PriceHelper;
import com.norrinix.RewardVideoEvent;
import com.norrinix.ShowEvent;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;
import com.vivo.mobilead.unified.base.UnifiedAdError;

/**
 * vivo 激励视频广告加载回调的适配
 */
public class RewardVideoAdapter extends VIVOSDKWrapper.VIVOAdRequester.RewardVideoAdListener {

    public final VIVOSDKWrapper.VIVOAdRequester adRequester;
    public final AdInfo2 adInfo;
    public final AdLoadHelper.AdLoadSession loadSession;
    public final Activity activity;
    public final RewardedVideoAdListener listener;
    /**
     * Built in onAdReady; until then show() skips the cached notice.
     */
    public SimpleRewardVideoCallBack rewardVideoCallBack;
    /**
     * Wall-clock milliseconds taken in onAdReady and carried by RewardVideoEvent; stays 0 if
     * show() runs before any load.
     */
    public long loadTime;

    public RewardVideoAdapter(VIVOSDKWrapper.VIVOAdRequester adRequester,
                              AdInfo2 adInfo,
                              AdLoadHelper.AdLoadSession loadSession,
                              Activity context,
                              RewardedVideoAdListener listener) {
        // The qualified super call binds this inner-class instance to the given requester, and
        // must come before any field is assigned.
        adRequester.super();
        this.adRequester = adRequester;
        this.adInfo = adInfo;
        this.loadSession = loadSession;
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public void onAdReady() {
        adRequester.hasResponse = true;
        // Taken first so the time marks the SDK's ready callback, before bidding work.
        loadTime = System.currentTimeMillis();
        boolean bidding = adRequester.isDirectReport();
        if (bidding) {
            adRequester.onDirectReportLoaded();
        }
        // The price is read from the inherited ad object.
        int price = ad.getPrice();
        AdLog.d(VIVOSDKWrapper.getTag(), "requestRewardVideoAd onADLoad. ECPM: " + price +
                ", PriceLevel: " + ad.getPriceLevel());

        // Same rule as the feed adapter: only a positive price is recorded, and in bidding mode it
        // also gets an immediate LEVEL_2 loss notice and an AdLossEvent.
        if (price > 0) {
            adRequester.recordPrice(price);
            adInfo.setBiddingPrice(price);
            if (bidding) {
                AdLog.d(VIVOSDKWrapper.getTag(), "requestRewardVideoAd onADLoad. sendLossNotification ECPM: " + price);
                ad.a(
                        PriceHelper.mapPlatformCode(adRequester.wrapper.getSdkName(), PriceHelper.LEVEL_2),
                        price);
                Tracker.getInstance().post(adRequester.wrapper.context,
                        new AdLossEvent(adInfo, PriceHelper.LEVEL_2));
            }
        }
        // Must exist before show() below, otherwise the cached notice to the listener would be
        // skipped.
        rewardVideoCallBack = new RewardVideoCallback(this);
        rewardVideoCallBack.registerAdInfo(adInfo);

        // If the inherited cached flag is already set, the cached notice and event fire here,
        // before the session is reported.
        if (videoCached) {
            show();
        }

        // Added to the session before either report so the result includes this ad.
        loadSession.addAdInfo(adInfo);
        if (bidding) {
            adRequester.onDirectReportResult(loadSession);
        } else {
            loadSession.setSuccess(true);
            adRequester.callback.onResult(activity, loadSession.getResult());
        }
    }

    @Override
    public void show() {
        // Without a listener only the notice is skipped; the tracking event below is still posted.
        if (listener != null) {
            if (rewardVideoCallBack != null) {
                rewardVideoCallBack.setRewardVideoCached(listener);
            }
        } else {
            AdLog.d(VIVOSDKWrapper.getTag(), "listener is null, not reaper_callback onRewardVideoCached.");
        }
        // 收集动点
        RewardVideoEvent rewardVideoEvent = new RewardVideoEvent(loadTime,adInfo);
        Tracker.getInstance().post(adRequester.wrapper.context, rewardVideoEvent);
    }

    @Override
    public void onAdFailed(UnifiedAdError adError) {
        AdLog.e(VIVOSDKWrapper.getTag(), "requestRewardVideoAd onAdLoadFailed, code : " + adError.code + ", message : "
                + adError.msg);
        adRequester.hasResponse = true;
        // A failure is reported through the direct-report path in bidding mode, otherwise to the
        // requester's failure callback with the SDK code and message.
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
        } else {
            adRequester.onAdLoadFailedCallback(activity, adError.code, adError.msg);
        }
    }

    @Override
    public void onAdShow() {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestRewardVideoAd onAdShow");
        if (listener != null) {
            MainThreadPoster.post(new RewardVideoShowTask(this));
        } else {
            AdLog.d(VIVOSDKWrapper.getTag(), "listener is null, not reaper_callback onAdShow. uuid: "
                    + adInfo.getUuid());
        }

        ShowEvent showEvent = new ShowEvent();
        showEvent.adInfo =adInfo;
        showEvent.eventType = 1;
        showEvent.prepare();
        Tracker.getInstance().post(
                adRequester.wrapper.context, showEvent);
    }

    @Override
    public void onAdClick() {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestRewardVideoAd onAdClick");
        if (listener != null) {
            // A click is reported to the host as a video bar click.
            MainThreadPoster.post(new RewardVideoClickTask(this));
        } else {
            AdLog.d(VIVOSDKWrapper.getTag(), "listener is null, not reaper_callback onAdVideoBarClick. uuid: "
                    + adInfo.getUuid());
        }

        ClickEvent clickEvent = new ClickEvent();
        clickEvent.adInfo =adInfo;
        clickEvent.eventType = 1;
        Tracker.getInstance().post(
                adRequester.wrapper.context, clickEvent);
    }

    @Override
    public void onAdClose() {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestRewardVideoAd onAdClose");
        if (listener != null) {
            MainThreadPoster.post(new RewardVideoCloseTask(this));
        } else {
            AdLog.d(VIVOSDKWrapper.getTag(), "listener is null, not reaper_callback onAdClose. uuid: "
                    + adInfo.getUuid());
        }
    }



    @Override
    public void onRewardVerify() {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestRewardVideoAd onReward");
        if (listener != null) {
            MainThreadPoster.post(new RewardVerifyTask(this));
        } else {
            AdLog.d(VIVOSDKWrapper.getTag(), "listener is null, not reaper_callback onRewardVerify. uuid: "
                    + adInfo.getUuid());
        }
    }
}
