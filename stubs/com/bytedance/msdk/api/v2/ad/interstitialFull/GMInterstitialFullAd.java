/* Stand-in for the GroMore (bytedance msdk) SDK: a full-screen interstitial ad; the stand-in never holds one, so showing it reports a show failure. */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public class GMInterstitialFullAd {
    private GMInterstitialFullAdListener listener;

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final GMInterstitialFullAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    l.onInterstitialFullShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
        }
    }
}
