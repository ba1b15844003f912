/*
 * Forwards a table-screen ad show to the caller's onAdShow with the ad's callback, then logs its
 * uuid; run() has no null check and relies on the poster having checked loadListener.listener.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

public class AdShowCallback implements MainThreadPoster.MainThreadTask {
    public final TableScreenAdListener adListener;

    public AdShowCallback(TableScreenAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void run() {
        adListener.loadListener.listener.onAdShow(adListener.callback);
        AdLog.d(TanxSDKWrapper.getTag(), "reaper_callback onAdShow. uuid: " + adListener.adInfo.getUuid());
    }
}
