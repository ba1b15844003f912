/* Stand-in for the Tanx SDK's express reward-video ad interface. */
package com.alimm.tanx.ui.ad.express.reward;

import android.app.Activity;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.feed.ITanxExpressAd;

public interface ITanxRewardExpressAd extends ITanxExpressAd {
    void setOnRewardAdListener(OnRewardAdListener listener);

    void showAd(Activity activity);

    interface OnRewardAdListener {
        void onAdShow(ITanxAd ad);

        void onClick(ITanxAd ad);

        void onAdClose();

        void onVideoComplete();

        void onRewardArrived(boolean verified, int amount, String name);

        void onError(TanxError error);
    }
}
