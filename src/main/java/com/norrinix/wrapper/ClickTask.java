/*
 * Main-thread task posted by AdLoadListener.onClick that delivers a click to the app's
 * NativeAdListener and then logs the ad's uuid; onClick posts it only when that listener is
 * non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.MainThreadPoster;

public class ClickTask implements MainThreadPoster.MainThreadTask {
    public final AdLoadListener adLoadListener;
    public final NativeAdCallBack callback;
    public final AdInfo2 adInfo;

    public ClickTask(AdLoadListener adLoadListener, NativeAdCallBack callback, AdInfo2 adInfo) {
        this.adLoadListener = adLoadListener;
        this.callback = callback;
        this.adInfo = adInfo;
    }

    @Override
    public void run() {
        adLoadListener.listener.onNativeAdClick(callback);
        AdLog.info(VIVOSDKWrapper.getLogTag(), "reaper_callback onAdClicked. uuid: "
                + adInfo.getUuid());
    }
}
