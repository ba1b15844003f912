/* Stand-in for the GroMore (bytedance msdk) SDK: an interstitial ad; the stand-in never holds one, so showing it reports a show failure. */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public class GMInterstitialAd {
    private GMInterstitialAdListener listener;

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final GMInterstitialAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    l.onInterstitialShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
        }
    }

    public void destroy() {
        listener = null;
    }
}
