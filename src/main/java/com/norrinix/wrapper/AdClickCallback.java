/*
 * Forwards one table-screen ad click to the caller's listener, passing the ad's
 * InteractionExpressAdCallBack, then logs the ad's uuid; TableScreenAdListener posts it through
 * MainThreadPoster.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

public class AdClickCallback implements MainThreadPoster.MainThreadTask {
    public final TableScreenAdListener adListener;

    public AdClickCallback(TableScreenAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void run() {
        adListener.loadListener.listener.onAdClicked(adListener.callback);
        AdLog.d(TanxSDKWrapper.getTag(), "reaper_callback onAdClicked. uuid: " + adListener.adInfo.getUuid());
    }
}
