package com.norrinix.wrapper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.norrinix.AdClickEvent;
import com.norrinix.AdInfo;
import com.norrinix.AdShowEvent;
import com.norrinix.EventReporter;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.ThreadUtils;

/**
 * Relays interstitial events for one loaded ad to the loader's listener and to event reporting.
 * Each instance is tied to a single AdInfo and its callback.
 */
public class InsertAdEventHolder implements GMInterstitialAdListener {

    public final InsertExpressAdLoader loader;
    public final InteractionExpressAdCallBack callback;
    public final AdInfo adInfo;

    public InsertAdEventHolder(InsertExpressAdLoader insertExpressAdLoader, InteractionExpressAdCallBack interactionExpressAdCallBack, AdInfo adInfo) {
        this.loader = insertExpressAdLoader;
        this.callback = interactionExpressAdCallBack;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdOpened() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onAdOpened");
    }

    @Override
    public void onInterstitialShow() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onInterstitialShow");
        // The app callback is posted through ThreadUtils and skipped when the loader has no
        // listener. The show event below is reported either way.
        if (this.loader.listener != null) {
            ThreadUtils.post(new InsertShowTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress listener is null, not reaper_callback onAdShow. uuid: " + this.adInfo.getUuid());
        }
        // Reported whatever the listener state, so show tracking never depends on the app
        // callback.
        AdShowEvent showEvent = new AdShowEvent();
        showEvent.adInfo = this.adInfo;
        showEvent.status = 1;
        showEvent.prepare();
        EventReporter.getInstance().report(this.loader.adRequester.wrapper.context, showEvent);
    }

    @Override
    public void onInterstitialShowFail(AdError adError) {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onInterstitialShowFail " + adError);
    }

    @Override
    public void onInterstitialClosed() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onInterstitialClosed");
        // Closing only notifies the listener. No event is reported for it.
        if (this.loader.listener != null) {
            ThreadUtils.post(new InsertCloseTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress listener is null, not reaper_callback onAdClose. uuid: " + this.adInfo.getUuid());
        }
    }

    @Override
    public void onAdLeftApplication() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onAdLeftApplication");
    }

    @Override
    public void onInterstitialAdClick() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onInterstitialAdClick");
        if (this.loader.listener != null) {
            ThreadUtils.post(new InsertClickTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress listener is null, not reaper_callback onAdClicked. uuid: " + this.adInfo.getUuid());
        }
        // Like show, the click is reported even when no listener is set.
        AdClickEvent clickEvent = new AdClickEvent();
        clickEvent.adInfo = this.adInfo;
        clickEvent.status = 1;
        EventReporter.getInstance().report(this.loader.adRequester.wrapper.context, clickEvent);
    }
}
