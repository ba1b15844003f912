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

    /** No ad ever loads here, so there is no bid price. */
    public int getPrice() {
        return 0;
    }

    public String getPriceLevel() {
        return "";
    }

    /** Loss notice: reason and the winning price; nothing to tell without an ad. */
    public void a(int lossReason, int price) {
    }

    /** Shows the loaded image interstitial; never reached, as no ad loads. */
    public void b() {
    }

    /** Shows the loaded video interstitial on the activity; never reached, as no ad loads. */
    public void a(android.app.Activity activity) {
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
