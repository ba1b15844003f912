/*
 * Forwards the ad SDK's interstitial callbacks for one loaded ad to the loader's listener and to
 * event reporting. On show, close and click, it posts a task built from this holder through
 * ThreadUtils when the loader has a listener, and otherwise logs the ad's uuid. Show and click
 * also report a ShowEvent or ClickEvent with eventType 1, using the context reached through the
 * loader's requester, whether or not a listener exists. The other callbacks only log.
 */
package com.norrinix.wrapper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.norrinix.ClickEvent;
import com.norrinix.AdInfo2;
import com.norrinix.ShowEvent;
import com.norrinix.EventReporter;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.ThreadUtils;

/**
 * Relays interstitial events for one loaded ad to the loader's listener and to event reporting.
 * Each instance is tied to a single AdInfo2 and its callback.
 */
public class InsertAdEventHolder implements GMInterstitialAdListener {

    /**
     * The loader supplies the listener checked before each relay, and the requester whose wrapper
     * context is used for reporting.
     */
    public final InsertExpressAdLoader loader;
    /**
     * The callback created by the loader for this same adInfo, kept here with the loader and the
     * ad info.
     */
    public final InteractionExpressAdCallBack callBack;
    public final AdInfo2 adInfo;

    public InsertAdEventHolder(InsertExpressAdLoader insertExpressAdLoader, InteractionExpressAdCallBack interactionExpressAdCallBack, AdInfo2 adInfo) {
        this.loader = insertExpressAdLoader;
        this.callBack = interactionExpressAdCallBack;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdOpened() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onAdOpened");
    }

    @Override
    public void onInterstitialShow() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress onInterstitialShow");
        // The listener is a final field of the loader, so this check gives the same answer for
        // every event of this ad.
        if (this.loader.listener != null) {
            ThreadUtils.post(new InsertShowTask(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress listener is null, not reaper_callback onAdShow. uuid: " + this.adInfo.getUuid());
        }
        // Reporting sits outside the listener check, so the show is counted even when no task is
        // posted.
        ShowEvent showEvent = new ShowEvent();
        showEvent.adInfo = this.adInfo;
        showEvent.eventType = 1;
        // The show event is prepared before reporting.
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
        if (this.loader.listener != null) {
            // Closing posts a task when there is a listener but reports no event.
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
        // Uses the same reporting path as the show event, with eventType 1.
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.adInfo = this.adInfo;
        clickEvent.eventType = 1;
        EventReporter.getInstance().report(this.loader.adRequester.wrapper.context, clickEvent);
    }
}
