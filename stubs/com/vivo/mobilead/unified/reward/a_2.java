/* Stand-in for the vivo ad SDK's reward video ad: a load answers "no ad" to its listener on the main looper. */
package com.vivo.mobilead.unified.reward;

import android.content.Context;

import com.vivo.mobilead.unified.base.NoFill;

public class a_2 {
    private final b_2 listener;
    private com.vivo.mobilead.unified.base.b.a_2 mediaListener;

    public a_2(Context context, com.vivo.mobilead.unified.base.a_2 params, b_2 listener) {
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

    /** Win notice with the price paid; nothing to bill without an ad. */
    public void a(int winPrice) {
    }

    /** Loss notice: reason and the winning price; nothing to tell without an ad. */
    public void a(int lossReason, int price) {
    }

    /** Shows the loaded video; never reached, as no ad loads. */
    public void a(android.app.Activity activity) {
    }

    public void a() {
        NoFill.tell(listener);
    }
}
