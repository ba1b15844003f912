/*
 * Main-thread task that forwards a splash ad click to the publisher's splash listener and logs the
 * ad uuid. It reaches the listener through the interaction listener's adCallback and that
 * callback's load callback, so all three links must be non-null when it runs.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils;

public class SplashClickDispatch implements ThreadUtils.DelayedTask {

    private final SplashAdInteractionListener splashAdListener;

    public SplashClickDispatch(SplashAdInteractionListener splashAdListener) {
        this.splashAdListener = splashAdListener;
    }


    @Override
    public void run() {
        splashAdListener.adCallback.splashLoadCallback.splashListener.onSplashAdClick();
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "reaper_callback onSplashAdClick. " +
                "uuid: " + splashAdListener.adCallback.adInfo.getUuid());
    }
}
