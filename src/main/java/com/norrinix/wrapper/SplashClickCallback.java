/*
 * Main-thread task that sends a splash click to the app's onSplashAdClick and then logs the ad's
 * uuid. run does not null-check splashListener, so the caller must.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

public class SplashClickCallback implements MainThreadPoster.MainThreadTask {
    public final SplashAdListener2 splashAdListener;

    public SplashClickCallback(SplashAdListener2 splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    @Override
    public void run() {
        splashAdListener.splashAdBinder.loadListener.splashListener.onSplashAdClick();
        AdLog.info(TanxSDKWrapper.getLogTag(), "reaper_callback onSplashAdClick. uuid: " + splashAdListener.splashAdBinder.adInfo.getUuid());
    }
}
