/* Stand-in for the vivo ad SDK's interstitial ad: an image (a) or video (c) load answers "no ad" on the main looper. */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.NoFill;

public class a_2 {
    private final b_2 listener;
    private com.vivo.mobilead.unified.base.b.a_2 mediaListener;

    public a_2(Activity activity, com.vivo.mobilead.unified.base.a_2 params, b_2 listener) {
        this.listener = listener;
    }

    /** The video listener; no video ever plays here. */
    public void a(com.vivo.mobilead.unified.base.b.a_2 mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** Loads an image interstitial. */
    public void a() {
        noAd();
    }

    /** Loads a video interstitial. */
    public void c() {
        noAd();
    }

    private void noAd() {
        NoFill.tell(listener);
    }
}
