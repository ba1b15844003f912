/* Stand-in for the GroMore (bytedance msdk) SDK: a rewarded video ad of a position; the stand-in has none (a load fails with "no ad", not ready, showing reports a failure). */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public class GMRewardAd {
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
    }

    /** Loads an ad of the position; the stand-in has none, so the load fails with "no ad" on the main looper. */
    public void loadAd(final GMRewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onRewardVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
    }

    /**
     * Fixed 0 here, and null in the two below, whereas GroMore reports the network that filled the
     * ad.
     */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return null;
    }

    public String getPreEcpm() {
        return null;
    }

    /**
     * Always false, whereas GroMore answers true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        final GMRewardedAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    l.onRewardedAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
        }
    }
}
