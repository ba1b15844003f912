/* The aggregator's handle for one loaded GroMore full-screen interstitial: shows the ad and reports its exposure. */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.EventReporter;
import com.norrinix.ReaperLogger;
import com.norrinix.ShowEvent;
import com.norrinix.ThreadUtils;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class InteractionAdCallback extends InteractionExpressAdCallBack {
    public final FullScreenAdLoadCallback loadCallback;
    public final AdInfo2 adInfo;

    public InteractionAdCallback(FullScreenAdLoadCallback loadCallback, AdInfo2 adInfo) {
        this.loadCallback = loadCallback;
        this.adInfo = adInfo;
    }

    @Override
    public boolean showInteractionAd(final Activity activity) {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds showInteractionAd. uuid: " + adInfo.getUuid());
        if (isDestroyed()) {
            return false;
        }
        EventReporter.getInstance().report(loadCallback.requester.wrapper.context, new ShowEvent(adInfo));
        ThreadUtils.runOnMainThread(() -> loadCallback.fullAd.showAd(activity));
        return true;
    }

    @Override
    public void renderView() {
        if (loadCallback.listener != null) {
            ThreadUtils.post(() -> loadCallback.listener.onRenderSuccess(this));
        } else {
            ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds listener is null, not reaper_callback onRenderSuccess.");
        }
    }

    @Override
    public void releaseAd() {
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds releaseAd");
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }
}
