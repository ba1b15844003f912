/*
 * Posted for onAdClosed, it sends the close to the app's onJumpClicked and logs the uuid. run
 * expects splashListener to be non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

public class SplashJumpCallback implements MainThreadPoster.MainThreadTask {
    public final SplashAdListener2 splashAdListener;

    public SplashJumpCallback(SplashAdListener2 splashAdListener) {
        this.splashAdListener = splashAdListener;
    }

    @Override
    public void run() {
        splashAdListener.splashAdBinder.loadListener.splashListener.onJumpClicked();
        AdLog.info(TanxSDKWrapper.getLogTag(), "reaper_callback onJumpClicked. uuid: " + splashAdListener.splashAdBinder.adInfo.getUuid());
    }
}
