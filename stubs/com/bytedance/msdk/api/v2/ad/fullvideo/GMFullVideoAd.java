/* Stand-in for the GroMore (bytedance msdk) SDK: a full-screen video ad; the stand-in never holds one, so showing it reports a show failure. */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public class GMFullVideoAd {
    private GMFullVideoAdListener listener;

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        final GMFullVideoAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    l.onFullVideoAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad")));
        }
    }
}
