/* Stand-in for the Tanx SDK's express feed ad interface and its listener. */
package com.alimm.tanx.ui.ad.express.feed;

import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;

public interface ITanxFeedExpressAd extends ITanxExpressAd {
    View getAdView();

    void setOnFeedAdListener(OnFeedAdListener listener);

    String getScene();

    void refresh();

    interface OnFeedAdListener {
        void onAdShow(ITanxFeedAd ad);

        void onClick(ITanxFeedAd ad);

        void onAdClose(ITanxAd ad);
    }
}
