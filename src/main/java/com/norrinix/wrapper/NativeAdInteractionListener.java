/*
 * Receives the SDK's show and click notifications for one native ad and fans each one out two
 * ways. The publisher's NativeAdListener is called on the main thread through NativeShowDispatch
 * or NativeClickDispatch. A ShowEvent or ClickEvent is reported through EventReporter, using the
 * wrapper context reached through adCallback. Both dispatch classes read this object's fields
 * directly.
 */
package com.norrinix.wrapper;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.norrinix.AdInfo2;
import com.norrinix.ClickEvent;
import com.norrinix.EventReporter;
import com.norrinix.ShowEvent;
import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.wrapper.GroMoreSDKWrapper.GroMoreAdRequester;

public class NativeAdInteractionListener implements GMNativeAdListener {

    protected final GroMoreNativeAdCallback adCallback;
    protected final GMNativeAd ad;
    protected final NativeAdListener nativeListener;
    /**
     * The handle the publisher listener receives. GroMoreNativeAdCallback passes itself here, so
     * it is the same object as adCallback.
     */
    protected final NativeAdCallBack nativeAdCallBack;
    protected final AdInfo2 adInfo;

    public NativeAdInteractionListener(GroMoreNativeAdCallback adCallback, GMNativeAd ad,
                                       NativeAdListener listener,
                                       NativeAdCallBack nativeAdCallBack, AdInfo2 adInfo) {
        this.adCallback = adCallback;
        this.ad = ad;
        this.nativeListener = listener;
        this.nativeAdCallBack = nativeAdCallBack;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdShow() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "onAdShow");

        // When ad is null, neither the listener call nor the event report happens.
        if (ad != null) {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "onAdShow Title: " + ad.getTitle());
            if (nativeListener != null) {
                // Only the listener call moves to the main thread. The event report below runs
                // synchronously on whatever thread delivered this SDK callback.
                ThreadUtils.runOnMainThread(new NativeShowDispatch(NativeAdInteractionListener.this));
            } else {
                ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "listener is null, not reaper_callback onAdShow. " +
                        "uuid: " + adInfo.getUuid());
            }

            ShowEvent imvEvent = new ShowEvent();
            imvEvent.adInfo = adInfo;
            imvEvent.eventType = 1;
            imvEvent.prepare();
            EventReporter.getInstance().report(adCallback.loadCallback.requester.wrapper.context, imvEvent);
        }
    }

    @Override
    public void onAdClick() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "onAdClick");

        if (ad != null) {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "onAdClicked Title: " + ad.getTitle());
            if (nativeListener != null) {
                ThreadUtils.runOnMainThread(new NativeClickDispatch(NativeAdInteractionListener.this));
            } else {
                ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "listener is null, not reaper_callback onAdClicked. " +
                        "uuid: " + adInfo.getUuid());
            }

            ClickEvent clickEvent = new ClickEvent();
            clickEvent.adInfo = adInfo;
            clickEvent.eventType = 1;
            EventReporter.getInstance().report(adCallback.loadCallback.requester.wrapper.context, clickEvent);
        }

        // Runs on every click, after the listener dispatch and click report, even when ad is null.
        GroMoreAdRequester.checkUnlockKeyguardProxy(adCallback.loadCallback.requester, adInfo);
    }
}
