/*
 * Posted for onAdShake, it sends the shake to the app as a plain onSplashAdClick and logs the
 * uuid. splashListener must be non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

public class SplashShakeCallback implements MainThreadPoster.MainThreadTask {
    public final SplashAdListener2 splashAdListener;

    public SplashShakeCallback(SplashAdListener2 splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    @Override
    public void run() {
        splashAdListener.splashAdBinder.loadListener.splashListener.onSplashAdClick();
        AdLog.info(TanxSDKWrapper.getLogTag(), "reaper_callback onSplashAdClick. uuid: " + splashAdListener.splashAdBinder.adInfo.getUuid());
    }
}
