/*
 * Posted for onAdFinish, it reports the natural end of the splash to the app as onSplashAdDismiss.
 * It then logs the uuid and needs splashListener to be non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

public class SplashFinishCallback implements MainThreadPoster.MainThreadTask {
    public final SplashAdListener2 splashAdListener;

    public SplashFinishCallback(SplashAdListener2 splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    @Override
    public void run() {
        splashAdListener.splashAdBinder.loadListener.splashListener.onSplashAdDismiss();
        AdLog.info(TanxSDKWrapper.getLogTag(), "reaper_callback onSplashAdDismiss. uuid: " + splashAdListener.splashAdBinder.adInfo.getUuid());
    }
}
