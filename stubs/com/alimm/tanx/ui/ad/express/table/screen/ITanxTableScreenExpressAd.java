/* Stand-in for the Tanx SDK's express table-screen (interstitial) ad interface and its listener. */
package com.alimm.tanx.ui.ad.express.table.screen;

import android.app.Activity;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.feed.ITanxExpressAd;

public interface ITanxTableScreenExpressAd extends ITanxExpressAd {
    void setOnTableScreenAdListener(OnTableScreenAdListener listener);

    void showAd(Activity activity);

    interface OnTableScreenAdListener {
        void onError(TanxError error);

        void onAdShow(ITanxAd ad);

        void onAdClose();

        void onAdClicked(TanxAdView view, ITanxAd ad);
    }
}
