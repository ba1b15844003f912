/* Stand-in for the GroMore (bytedance msdk) SDK: a full-screen interstitial ad of a position; the stand-in has none, so a load fails with "no ad" and showing reports a show failure. */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public class GMInterstitialFullAd {
    private GMInterstitialFullAdListener listener;

    /**
     * Both arguments are ignored, whereas GroMore keeps the activity and ad unit id to load for
     * that position.
     */
    public GMInterstitialFullAd(Activity activity, String adUnitId) {
    }

    /** Loads an ad of the position; the stand-in has none, so the load fails with "no ad" on the main looper. */
    public void loadAd(final GMInterstitialFullAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onInterstitialFullLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only a listener set before this call gets the failure, and with none the call does nothing,
     * whereas GroMore would show the loaded ad.
     */
    public void showAd(Activity activity) {
        final GMInterstitialFullAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    l.onInterstitialFullShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
        }
    }
}
