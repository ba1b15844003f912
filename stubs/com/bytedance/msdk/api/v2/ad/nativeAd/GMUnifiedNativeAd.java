/* Stand-in for the GroMore (bytedance msdk) SDK: the loader of a position's native ads; the stand-in has none, so a load fails with "no ad". */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public class GMUnifiedNativeAd {

    /**
     * Both arguments are ignored, whereas GroMore loads for this ad unit id.
     */
    public GMUnifiedNativeAd(Context context, String adUnitId) {
    }

    /** Loads the position's native ads; the load fails with "no ad" on the main looper. */
    public void loadAd(final GMNativeAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdLoadedFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
    }
}
