/*
 * Handle the app holds for a loaded full-screen video. Showing it records the display activity,
 * reports an exposure event and then posts a ShowFullAdTask, which calls showFullAd on the SDK ad.
 * Rendering and release only log, because the SDK caches the video on its own.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.ShowEvent;
import com.norrinix.AdInfo2;
import com.norrinix.EventReporter;
import com.norrinix.Logger;
import com.norrinix.ThreadUtils;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class FullVideoInteractionCallBack extends InteractionExpressAdCallBack {
    final FullVideoLoadCallback loadCallback;
    AdInfo2 adInfo;

    public FullVideoInteractionCallBack(FullVideoLoadCallback loadCallback, AdInfo2 adInfo) {
        this.loadCallback = loadCallback;
        this.adInfo = adInfo;
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#showInteractionAd");
        // A destroyed handle returns false without reporting anything or touching the SDK ad.
        if (isDestroyed()) {
            Logger.debug(GroMoreSDKWrapper.getTag(),
                    "requestFullScreenVideoImpl#onFullScreenVideoAdLoad" +
                            "#showInteractionAd isDestroyed ignore");
            return false;
        }
        adInfo.setDisplayActivity(activity);
        ShowEvent exposureEvent = new ShowEvent(adInfo);
        EventReporter.getInstance().report(loadCallback.adRequester.wrapper.context, exposureEvent);

        // The SDK show call runs later in a posted task, after the exposure report above has
        // already been sent.
        ThreadUtils.Task task = new ShowFullAdTask(this, activity);
        ThreadUtils.post(task);
        return true;
    }

    @Override
    public void renderView() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#renderView auto cached, ignore");
    }

    @Override
    public void releaseAd() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#releaseAd");
    }

    @Override
    public boolean isAdValidity() {
        // Delegates to the base class check with the argument 60.
        return isAdValidity(60);
    }
}
