/*
 * Handles display events from a Tanx splash express ad for one SplashAdBinder. Show, click, close,
 * shake and finish are forwarded to the app's splashListener by posting tasks to the main thread.
 * Show, click and shake also report tracking events for the binder's ad info. A null
 * splashListener only skips the forwarding, and the tracking events are still reported. Show
 * errors follow the same routing as load failures.
 */
package com.norrinix.wrapper;

import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.splash.ITanxSplashExpressAd;
import com.norrinix.EventReporter;
import com.norrinix.AdLog;
import com.norrinix.ClickEvent;
import com.norrinix.MainThreadPoster;
import com.norrinix.ShowEvent;

public class SplashAdListener2 implements ITanxSplashExpressAd.OnSplashAdListener {
    public final SplashAdBinder splashAdBinder;

    public SplashAdListener2(SplashAdBinder splashAdBinder) {
        this.splashAdBinder = splashAdBinder;
    }

    @Override
    public void onAdRender(ITanxSplashExpressAd iTanxSplashExpressAd) {
        AdLog.info(TanxSDKWrapper.getLogTag(), "onAdRender");
    }

    @Override
    public void onAdShow() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "onAdShow");
        // Checked here because the posted task calls splashListener without checking it.
        if (splashAdBinder.loadListener.splashListener != null) {
            MainThreadPoster.post(new SplashShowCallback(this));
        }
        ShowEvent showEvent = new ShowEvent();
        showEvent.adInfo = splashAdBinder.adInfo;
        showEvent.eventType = 1;
        // Only the show event is prepared before it is reported; the click events are sent as
        // built.
        showEvent.prepare();
        EventReporter.getInstance().report(splashAdBinder.loadListener.adRequester.wrapper.context, showEvent);
    }

    @Override
    public void onAdClicked() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "onAdClicked");
        if (splashAdBinder.loadListener.splashListener != null) {
            MainThreadPoster.post(new SplashClickCallback(this));
        }
        ClickEvent ce = new ClickEvent();
        ce.adInfo = splashAdBinder.adInfo;
        ce.eventType = 1;
        EventReporter.getInstance().report(splashAdBinder.loadListener.adRequester.wrapper.context, ce);
    }

    @Override
    public void onAdClosed() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "onAdClosed");
        if (splashAdBinder.loadListener.splashListener != null) {
            // A close reaches the app as onJumpClicked.
            MainThreadPoster.post(new SplashJumpCallback(this));
        }
    }

    @Override
    public void onAdShake() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "onAdShake");
        if (splashAdBinder.loadListener.splashListener != null) {
            MainThreadPoster.post(new SplashShakeCallback(this));
        }
        // A shake is reported as a click with shakeClick set to "true", and the app is told of it
        // as a click.
        ClickEvent ce = new ClickEvent();
        ce.adInfo = splashAdBinder.adInfo;
        ce.shakeClick = "true";
        ce.eventType = 1;
        EventReporter.getInstance().report(splashAdBinder.loadListener.adRequester.wrapper.context, ce);
    }

    @Override
    public void onAdFinish() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "onAdFinish");
        if (splashAdBinder.loadListener.splashListener != null) {
            // A natural finish reaches the app as onSplashAdDismiss.
            MainThreadPoster.post(new SplashFinishCallback(this));
        }
    }

    @Override
    public void onShowError(TanxError tanxError) {
        AdLog.info(TanxSDKWrapper.getLogTag(), "onShowError：" + tanxError.toString());
        // A show error is treated like a load failure, either through direct report or through the
        // failed-request callback.
        splashAdBinder.loadListener.adRequester.hasResponse = true;
        if (splashAdBinder.loadListener.adRequester.isDirectReport()) {
            splashAdBinder.loadListener.adRequester.onDirectReportFailed();
        } else {
            splashAdBinder.loadListener.adRequester.onAdRequestFailedCallback(splashAdBinder.loadListener.activity, "AD_LOAD_FAILED_ON_TIME", tanxError.getReqId(), tanxError.getMessage());
        }
    }

}
