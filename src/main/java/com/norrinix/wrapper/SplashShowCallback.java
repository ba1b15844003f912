/*
 * Posted for onAdShow, it calls the app's onSplashAdShow and then logs the uuid. run does not
 * null-check splashListener.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

public class SplashShowCallback implements MainThreadPoster.MainThreadTask {
    public final SplashAdListener2 splashAdListener;

    public SplashShowCallback(SplashAdListener2 splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    @Override
    public void run() {
        splashAdListener.splashAdBinder.loadListener.splashListener.onSplashAdShow();
        AdLog.info(TanxSDKWrapper.getLogTag(), "reaper_callback onSplashAdShow. uuid: " + splashAdListener.splashAdBinder.adInfo.getUuid());
    }
}
