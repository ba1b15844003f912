/*
 * Main-thread task that calls the app's onSplashAdDismiss and logs the uuid. It holds the
 * SplashAdBinder directly, and splashListener must be non-null when it runs.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

public class SplashDismissCallback implements MainThreadPoster.MainThreadTask {
    public final SplashAdBinder splashAdBinder;

    public SplashDismissCallback(SplashAdBinder splashAdBinder) {
        this.splashAdBinder = splashAdBinder;
    }

    @Override
    public void run() {
        splashAdBinder.loadListener.splashListener.onSplashAdDismiss();
        AdLog.info(TanxSDKWrapper.getLogTag(), "reaper_callback onSplashAdDismiss. uuid: " + splashAdBinder.adInfo.getUuid());
    }
}
