/*
 * Forwards a table-screen ad close to the caller's listener with the ad's callback object and logs
 * the uuid; TableScreenAdListener posts it only when that listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

public class AdCloseCallback implements MainThreadPoster.MainThreadTask {
    public final TableScreenAdListener adListener;

    public AdCloseCallback(TableScreenAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void run() {
        adListener.loadListener.listener.onAdClosed(adListener.callback);
        AdLog.d(TanxSDKWrapper.getTag(), "reaper_callback onAdClose. uuid: " + adListener.adInfo.getUuid());
    }
}
