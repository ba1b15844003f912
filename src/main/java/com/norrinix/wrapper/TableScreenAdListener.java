/*
 * Receives show, close and click notices from one table-screen ad and relays them.
 * TableScreenLoadListener attaches one per ad, sharing itself, the ad's InteractionAdCallBack and
 * its AdInfo2. Caller notices use small MainThreadTask classes, created only when the caller
 * listener is non-null, because those tasks call it without a check. Show and click also build
 * events with type 1 and report them through EventReporter under the wrapper's context, whether or
 * not a caller listener exists.
 */
package com.norrinix.wrapper;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.table.screen.ITanxTableScreenExpressAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.ClickEvent;
import com.norrinix.EventReporter;
import com.norrinix.MainThreadPoster;
import com.norrinix.ShowEvent;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

/**
 * Relays one table-screen ad's interaction callbacks. Caller notifications are posted to the main
 * thread, while tracking events are posted to the Tracker directly.
 */
public class TableScreenAdListener implements ITanxTableScreenExpressAd.OnTableScreenAdListener {
    /**
     * Gives access to the caller listener and, through adRequester.wrapper, to the context used
     * for event reporting.
     */
    public final TableScreenLoadListener loadListener;
    public final InteractionExpressAdCallBack callback;
    public final AdInfo2 adInfo;

    public TableScreenAdListener(TableScreenLoadListener loadListener,
                                 InteractionExpressAdCallBack callback,
                                 AdInfo2 adInfo) {
        this.loadListener = loadListener;
        this.callback = callback;
        this.adInfo = adInfo;
    }

    @Override
    public void onError(TanxError error) {

    }

    @Override
    public void onAdShow(ITanxAd iTanxAd) {
        AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd onAdShow");

        if (loadListener.listener != null) {
            MainThreadPoster.post(new AdShowCallback(this));
        } else {
            AdLog.d(TanxSDKWrapper.getTag(), "listener is null, not reaper_callback onAdShow. uuid: " +
                    adInfo.getUuid());
        }

        // The ShowEvent is built and reported even when no caller listener exists, and it is
        // prepared before reporting.
        ShowEvent showEvent = new ShowEvent();
        showEvent.adInfo = adInfo;
        showEvent.eventType = 1;
        showEvent.prepare();
        EventReporter.getInstance().report(loadListener.adRequester.wrapper.context, showEvent);
    }

    @Override
    public void onAdClose() {
        AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd onAdClose");

        if (loadListener.listener != null) {
            // Close has no matching Tracker event. Only the caller is notified.
            MainThreadPoster.post(new AdCloseCallback(this));
        } else {
            AdLog.d(TanxSDKWrapper.getTag(), "listener is null, not reaper_callback onAdClose. uuid: " +
                    adInfo.getUuid());
        }
    }

    @Override
    public void onAdClicked(TanxAdView tanxAdView, ITanxAd iTanxAd) {
        AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd onAdClicked");

        if (loadListener.listener != null) {
            MainThreadPoster.post(new AdClickCallback(this));
        } else {
            AdLog.d(TanxSDKWrapper.getTag(), "listener is null, not reaper_callback onAdClicked. uuid: " +
                    adInfo.getUuid());
        }

        // Like the show event, the click is reported regardless of the caller listener and is
        // tagged with the same AdInfo2.
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.adInfo = adInfo;
        clickEvent.eventType = 1;
        EventReporter.getInstance().report(loadListener.adRequester.wrapper.context, clickEvent);
    }
}
