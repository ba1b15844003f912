/*
 * Relays an interstitial close to the app listener, passing the ad handle, then logs the ad's
 * uuid. It does no null check, so FullScreenAdListener posts it only when that listener is set.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils.DelayedTask;

public class AdCloseTask implements DelayedTask {
    public final FullScreenAdListener listener;

    public AdCloseTask(FullScreenAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadCallback.listener.onAdClosed(listener.callBack);
        ReaperLogger.debug(GroMoreSDKWrapper.TAG, "requestInsertFullAds reaper_callback onAdClose. " +
                "uuid: " + listener.adInfo.getUuid());
    }
}
