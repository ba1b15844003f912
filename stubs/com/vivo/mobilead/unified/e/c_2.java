/* Stand-in for the vivo ad SDK's express (template) ad view handed to the listener, with its bid price and win/loss notices; none is ever loaded here. */
package com.vivo.mobilead.unified.e;

import android.content.Context;
import android.widget.FrameLayout;

public class c_2 extends FrameLayout {
    private final int price;
    private final String priceLevel;
    private int noticePrice;
    private int lossReason;

    public c_2(Context context, int price, String priceLevel) {
        super(context);
        this.price = price;
        this.priceLevel = priceLevel;
    }

    public int getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    /** Win notice with the price paid. */
    public void a(int winPrice) {
        noticePrice = winPrice;
    }

    /** Loss notice: reason and the winning price. */
    public void a(int lossReason, int price) {
        this.lossReason = lossReason;
        noticePrice = price;
    }

    /** Releases the ad view. */
    public void a() {
        removeAllViews();
    }
}
