/* Ties one loaded Tanx splash ad to its ad record and to the load listener that got it: the splash
 * ad's events go through a SplashAdListener2 on this binder. */
package com.norrinix.wrapper;

import com.alimm.tanx.ui.ad.express.splash.ITanxSplashExpressAd;
import com.norrinix.AdInfo2;

public class SplashAdBinder {
    public final SplashLoadListener loadListener;
    public final AdInfo2 adInfo;
    public final ITanxSplashExpressAd splashAd;

    public SplashAdBinder(SplashLoadListener loadListener, AdInfo2 adInfo, ITanxSplashExpressAd splashAd) {
        this.loadListener = loadListener;
        this.adInfo = adInfo;
        this.splashAd = splashAd;
        splashAd.setOnSplashAdListener(new SplashAdListener2(this));
    }
}
