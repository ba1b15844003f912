/* Stand-in for the Bullseye ad network's native ad loader: every request answers "no ad" to its listener on the main looper. */
package com.norrinix.bullseye.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrinix.bullseye.listener.BullseyeAdLoaderListener;

public class BullseyeNativeAdLoader {
    public static final int ERROR_NO_AD = 20001;

    public void getBullseyeAd(Context context, final BullseyeAdSpace adSpace, final BullseyeAdLoaderListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(ERROR_NO_AD, "no ad for space " + adSpace.getSpaceId());
                }
            }
        });
    }
}
