/* Stand-in for the GroMore (bytedance msdk) SDK: an interstitial ad of a position; the stand-in has none, so a load fails with "no ad" and showing reports a show failure. */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public class GMInterstitialAd {
    private GMInterstitialAdListener listener;

    /**
     * Both arguments are ignored, whereas GroMore keeps the activity and ad unit id to load for
     * that position.
     */
    public GMInterstitialAd(Activity activity, String adUnitId) {
    }

    /** Loads an ad of the position; the stand-in has none, so the load fails with "no ad" on the main looper. */
    public void loadAd(final GMInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onInterstitialLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only a listener set before this call gets the failure, and with none the call does nothing,
     * whereas GroMore would show the loaded ad.
     */
    public void showAd(Activity activity) {
        final GMInterstitialAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    l.onInterstitialShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
        }
    }

    /**
     * Only drops the listener, whereas GroMore also releases the loaded ad.
     */
    public void destroy() {
        listener = null;
    }
}
