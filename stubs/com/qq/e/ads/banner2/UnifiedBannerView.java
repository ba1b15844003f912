/* Stand-in for the GDT ad SDK's banner view: stays empty; loadAD answers "no ad" to the listener on the main looper. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;

public class UnifiedBannerView extends FrameLayout {
    private UnifiedBannerADListener listener;
    private int refreshSeconds;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        // The interval is only stored and nothing reloads, whereas the SDK refreshes the banner at
        // this interval.
        this.refreshSeconds = seconds;
    }

    public void loadAD() {
        GDTADManager.postNoAd(error -> {
            if (listener != null) {
                listener.onNoAD(error);
            }
        });
    }

    /** After destroy no callback reaches the listener any more. */
    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
