/* Stand-in for the GroMore (bytedance msdk) SDK: a full-screen video ad of a position; the stand-in has none, so a load fails with "no ad" and showing reports a show failure. */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public class GMFullVideoAd {
    private GMFullVideoAdListener listener;

    /**
     * Both arguments are ignored, whereas GroMore keeps the activity and ad unit id to load for
     * that position.
     */
    public GMFullVideoAd(Activity activity, String adUnitId) {
    }

    /** Loads an ad of the position; the stand-in has none, so the load fails with "no ad" on the main looper. */
    public void loadAd(final GMFullVideoAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFullVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only a listener set before this call gets the failure, and with none the call does nothing,
     * whereas GroMore would play the loaded ad.
     */
    public void showFullAd(Activity activity) {
        final GMFullVideoAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    l.onFullVideoAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
        }
    }
}
