/*
 * Wraps one loaded vivo template feed ad for the host loader; ExpressAdListenerAdapter builds it
 * in onAdReady from itself, an AdInfoBase filled from its AdInfo2, and the SDK ad object. The host
 * pulls the ad as a View through getExpressAdView, asks for rendering through renderView (which
 * posts a RenderSuccessTask to the main thread), and forwards bidding notices and release to the
 * ad object. The view, release, render and dislike methods first check isDestroyed() and do
 * nothing once the callback is destroyed; the bidding notices have no such check.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;

import com.norrinix.AdLog;
import com.norrinix.AdRenderEvent;
import com.norrinix.Tracker;
import com.norrinix.MainThreadPoster;
import com.norrinix.PriceHelper;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.OnDislikeListener;
import com.vivo.mobilead.unified.e.c_2;

/**
 * vivo 模板信息流广告的回调
 */
public class ExpressAdCallback extends BannerPositionAdCallBack {
    /**
     * SDK ad object: handed out directly as the view, and the target of release, loss and win
     * calls.
     */
    public final c_2 expressAd;
    /**
     * Separate copy of the ad info, filled via setParams in the adapter; getAdInfo and getUUID
     * read from it rather than from adapter.adInfo.
     */
    public final AdInfoBase adInfoBase;
    /**
     * Gives access to the listener, the AdInfo2 used for events, and the requester's wrapper
     * context for tracking.
     */
    public final ExpressAdListenerAdapter adapter;

    public ExpressAdCallback(ExpressAdListenerAdapter adapter, AdInfoBase adInfo,
                             c_2 expressAd) {
        this.adapter = adapter;
        this.adInfoBase = adInfo;
        this.expressAd = expressAd;
    }

    @Override
    public AdInfoBase getAdInfo() {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack.getAdInfo");
        return adInfoBase;
    }

    @Override
    public View getExpressAdView() {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack.getExpressAdView");
        // Callers must handle null here; after destruction no render event is posted either.
        if (isDestroyed()) {
            AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack.getExpressAdView isDestroyed, return null.");
            return null;
        }
        // Posted on every call, so fetching the view twice posts two render events; the event
        // carries adapter.adInfo, not adInfoBase.
        Tracker.getInstance().post(adapter.adRequester.wrapper.context,
                new AdRenderEvent(adapter.adInfo));

        return expressAd;
    }

    @Override
    public String getUUID() {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack.getUUID");
        return adInfoBase.getUuid();
    }

    @Override
    public boolean isAdValidity() {
        // Always reports valid, with no age check, unlike the reward video callback.
        return true;
    }

    @Override
    public void releaseAd() {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack.releaseAd");
        if (isDestroyed()) {
            AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack.releaseAd isDestroyed ignore");
            return;
        }
        expressAd.a();
    }

    @Override
    public void renderView() {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack.renderView");
        if (isDestroyed()) {
            AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack.render isDestroyed ignore");
            return;
        }
        // Without a listener the render-success notice is dropped and only logged with the uuid.
        if (adapter.listener != null) {
            MainThreadPoster.post(new RenderSuccessTask(this, this));
        } else {
            AdLog.d(VIVOSDKWrapper.getTag(), "listener is null, not reaper_callback onRenderSuccess. uuid: "
                    + adapter.adInfo.getUuid());
        }
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd#sendLossNotification price: " + price +
                ", reason: " + reason + ", adnId: " + adnId);
        // The reason is mapped through PriceHelper.mapPlatformCode using the wrapper's SDK name
        // before being passed with the price; adnId is only logged.
        expressAd.a(
                PriceHelper.mapPlatformCode(adapter.adRequester.wrapper.getSdkName(), reason),
                price);
    }

    @Override
    public void sendWinNotification(int price, int secondChargePrice) {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd#sendWinNotification price: " + price +
                ", secondPrice: " + secondChargePrice);
        // A positive second price wins: price 500 with second 450 passes 450; second 0 or below
        // passes 500.
        if (secondChargePrice > 0) {
            expressAd.a(secondChargePrice);
        } else {
            expressAd.a(price);
        }
    }

    @Override
    public void setDislikeContext(Activity activity) {
        // Same as the two-argument form with no dislike listener.
        setDislikeContext(activity, null);
    }

    @Override
    public void setDislikeContext(Activity activity, OnDislikeListener onDislikeListener) {
        AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack#setDislikeContext");
        if (isDestroyed()) {
            AdLog.d(VIVOSDKWrapper.getTag(), "requestExpressFeedAd nativeExpressAdCallBack.setDislikeContext isDestroyed ignore");
            return;
        }

    }


}
