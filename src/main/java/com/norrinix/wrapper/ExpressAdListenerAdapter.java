/*
 * Receives the vivo SDK's load and interaction callbacks for a template feed ad and turns them
 * into host results and events. onAdReady and onAdFailed settle the load: both mark the requester
 * as answered, then report either through the direct-report (bidding) path or through the
 * requester's normal callback. onAdReady also stores an ExpressAdCallback in expressAdCallBack;
 * the click, close and show tasks later hand that object to the listener on the main thread, and
 * click and show also post tracking events.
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
import com.norrinix.ShowEvent;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.FeedExpressAdCallBack;
import com.norrinix.loader.listener.NativeExpressAdListener;
import com.vivo.mobilead.unified.e.b_2;
import com.vivo.mobilead.unified.e.c_2;

/**
 * vivo 模板信息流广告加载回调的适配
 */
public class ExpressAdListenerAdapter implements b_2 {
    public final VIVOSDKWrapper.VIVOAdRequester adRequester;
    public final AdInfo2 adInfo;
    /**
     * May be null; then each interaction is only logged, while tracking events are still posted.
     */
    public final NativeExpressAdListener listener;
    public final AdLoadHelper.AdLoadSession loadSession;
    public final Activity activity;
    /**
     * Set in onAdReady; the main-thread tasks read it when they run, not when they are posted.
     */
    public FeedExpressAdCallBack expressAdCallBack;

    public ExpressAdListenerAdapter(VIVOSDKWrapper.VIVOAdRequester adRequester,
                                    AdInfo2 adInfo,
                                    NativeExpressAdListener listener,
                                    AdLoadHelper.AdLoadSession loadSession,
                                    Activity context) {
        this.adRequester = adRequester;
        this.adInfo = adInfo;
        this.listener = listener;
        this.loadSession = loadSession;
        this.activity = context;
    }

    @Override
    public void onAdClick(c_2 adData) {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd onAdClick adInfo: " + adInfo);
        if (listener != null) {
            // Posted to the main thread only when a listener exists, so the task itself does not
            // check for null.
            MainThreadPoster.post(new ExpressClickTask(this));
        } else {
            AdLog.d(VIVOSDKWrapper.getTag(), "listener is null, not reaper_callback onAdClicked. uuid: "
                    + adInfo.getUuid());
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.adInfo =adInfo;
        clickEvent.eventType = 1;
        Tracker.getInstance().post(
                adRequester.wrapper.context, clickEvent);
    }

    @Override
    public void onAdClose(c_2 adData) {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd onAdClose adInfo: " + adInfo);
        if (listener != null) {
            // A close from the SDK is reported to the host listener as a dislike.
            MainThreadPoster.post(new ExpressDislikeTask(this));
        } else {
            AdLog.d(VIVOSDKWrapper.getTag(), "listener is null, not reaper_callback onDislike. uuid: "
                    + adInfo.getUuid());
        }
    }

    @Override
    public void onAdFailed(com.vivo.mobilead.unified.base.UnifiedAdError adError) {
        AdLog.e(VIVOSDKWrapper.getTag(), "requestExpressFeedAd onAdFailed, code : " + adError.code + " ,message : " + adError.msg);
        // Set before branching so both failure paths see the request as answered.
        adRequester.hasResponse = true;
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
        } else {
            adRequester.onAdLoadFailedCallback(activity, adError.code, adError.msg);
        }
    }

    @Override
    public void onAdReady(c_2 adData) {
        adRequester.hasResponse = true;
        // Read once and reused below, so the loaded, loss and result steps all follow the same
        // path.
        boolean bidding = adRequester.isDirectReport();
        if (bidding) {
            adRequester.onDirectReportLoaded();
        }
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd onAdReady");
        AdInfoBase adInfoBase = new AdInfoBase();
        // Copies the request info into a new AdInfoBase that the callback will return from
        // getAdInfo and getUUID.
        adInfoBase.setParams(adInfo);

        int price = adData.getPrice();
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd onADLoaded. ECPM: " + price +
                ", PriceLevel: " + adData.getPriceLevel());
        // A price of zero or below is neither recorded nor set as bidding price, and no loss
        // notice is sent.
        if (price > 0) {
            adRequester.recordPrice(price);
            adInfo.setBiddingPrice(price);
            // In bidding mode a positive price triggers an immediate loss notice with reason
            // PriceHelper.LEVEL_2 mapped for this SDK, plus an AdLossEvent; for price 300:
            // recordPrice(300), setBiddingPrice(300), then the notice with 300.
            if (bidding) {
                AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd onADLoaded. sendLossNotification ECPM: " + price);
                adData.a(
                        PriceHelper.mapPlatformCode(adRequester.wrapper.getSdkName(), PriceHelper.LEVEL_2),
                        price);

                Tracker.getInstance().post(adRequester.wrapper.context,
                        new AdLossEvent(adInfo, PriceHelper.LEVEL_2));
            }
        }

        expressAdCallBack = new ExpressAdCallback(
                this, adInfoBase, adData);
        expressAdCallBack.registerAdInfo(adInfo);
        // The ad info must be in the session before either report so getResult and
        // onDirectReportResult include it.
        loadSession.addAdInfo(adInfo);
        if (bidding) {
            adRequester.onDirectReportResult(loadSession);
        } else {
            // Success is flagged before getResult is read, so the result handed to the callback
            // reflects it.
            loadSession.setSuccess(true);
            adRequester.callback.onResult(activity, loadSession.getResult());
        }
    }

    @Override
    public void onAdShow(c_2 adData) {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd onAdShow adInfo: " + adInfo);
        if (listener != null) {
            MainThreadPoster.post(new ExpressShowTask(this));
        } else {
            AdLog.d(VIVOSDKWrapper.getTag(), "listener is null, not reaper_callback onAdShow. uuid: "
                    + adInfo.getUuid());
        }

        ShowEvent showEvent = new ShowEvent();
        showEvent.adInfo = adInfo;
        showEvent.eventType = 1;
        // The event is prepared before posting.
        showEvent.prepare();
        Tracker.getInstance().post(
                adRequester.wrapper.context, showEvent);
    }
}
