/* Stand-in for the Tanx SDK's express splash ad interface and its listener. */
package com.alimm.tanx.ui.ad.express.splash;

import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.feed.ITanxExpressAd;

public interface ITanxSplashExpressAd extends ITanxExpressAd {
    void setOnSplashAdListener(OnSplashAdListener listener);

    interface OnSplashAdListener {
        void onAdRender(ITanxSplashExpressAd ad);

        void onAdShow();

        void onAdClicked();

        void onAdClosed();

        void onAdShake();

        void onAdFinish();

        void onShowError(TanxError error);
    }
}
