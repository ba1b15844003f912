/* Stand-in for the Tanx SDK's feed ad view: holds the ad and its listener, with a close view. */
package com.alimm.tanx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd;

public class TanxFeedAdView extends TanxAdView {
    private final View closeView;
    private ITanxAd ad;

    public TanxFeedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeView = new View(context);
        addView(closeView);
    }

    public void setTanxFeedAd(ITanxAd ad, ITanxFeedExpressAd.OnFeedAdListener listener) {
        this.ad = ad;
    }

    public View getCloseView() {
        return closeView;
    }

    public void refresh() {
        requestLayout();
    }

    /** No dislike choices come with a stand-in ad: the ad is closed at once. */
    public void showDislikeView(Context context, ITanxFeedExpressAd.OnFeedAdListener listener) {
        if (listener != null) {
            listener.onAdClose(ad);
        }
    }
}
