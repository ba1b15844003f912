/*
 * Adapts one loaded table-screen ad to the InteractionExpressAdCallBack handed to the caller.
 * TableScreenLoadListener creates one per ad in a load result, pairing it with that ad's AdInfo2
 * and the ad object itself. renderView reports render success straight to the caller's listener.
 * showInteractionAd records the display activity and then asks the ad to show itself.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.alimm.tanx.ui.ad.express.table.screen.ITanxTableScreenExpressAd;
import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class InteractionAdCallBack extends InteractionExpressAdCallBack {
    public final TableScreenLoadListener loadListener;
    public final AdInfo2 adInfo;
    public final ITanxTableScreenExpressAd screenAd;

    public InteractionAdCallBack(TableScreenLoadListener loadListener,
                                                AdInfo2 adInfo,
                                                ITanxTableScreenExpressAd tableScreenExpressAd) {
        this.loadListener = loadListener;
        this.adInfo = adInfo;
        this.screenAd = tableScreenExpressAd;
    }

    @Override
    public boolean isAdValidity() {
        // Delegates to the inherited overload with the fixed argument 60.
        return isAdValidity(60);
    }

    @Override
    public void renderView() {
        AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd onNativeExpressAdLoad render");
        // A destroyed callback reports nothing. The listener is also null-checked because the
        // caller may have supplied none.
        if (isDestroyed()) {
            AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd " +
                    "onNativeExpressAdLoad render isDestroyed ignore");
            return;
        }

        if (loadListener.listener != null) {
            loadListener.listener.onRenderSuccess(this);
        }
    }

    @Override
    public void releaseAd() {
        AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd onNativeExpressAdLoad releaseAd");
        if (isDestroyed()) {
            AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd " +
                    "onNativeExpressAdLoad releaseAd isDestroyed ignore");
        }
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        // Stores the activity on the AdInfo2 before showing, so the ShowEvent later built from
        // that same AdInfo2 carries it; true is returned whatever showAd does.
        adInfo.setDisplayActivity(activity);
        screenAd.showAd(activity);
        return true;
    }
}
