/* Stand-in for the GDT ad SDK's splash ad: fetching answers "no ad" through onNoAD on the main looper; nothing is shown. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;

public class SplashAD {
    private final SplashADListener listener;
    private final int fetchTimeout;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchTimeout) {
        this(activity, null, posId, listener, fetchTimeout);
    }

    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchTimeout) {
        this.listener = listener;
        // The timeout is stored but never applied, whereas the SDK stops fetching after this time.
        this.fetchTimeout = fetchTimeout;
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetchAdOnly();
    }

    public void fetchAdOnly() {
        if (listener != null) {
            GDTADManager.postNoAd(listener::onNoAD);
        }
    }

    /** Only a fetched ad could be shown; none ever is, so the container stays as it is. */
    public void showAd(ViewGroup container) {
    }

    /** No ad, no price level. */
    public int getECPMLevel() {
        return -1;
    }
}
