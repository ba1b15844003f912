/* Stand-in for the Tanx SDK's express splash ad: wraps one loaded splash ad, holds the media's listener
 * and the splash view the render callback removes. */
package splash;

import android.content.Context;

import com.alimm.tanx.core.ad.ad.splash.ITanxSplashAd;
import com.alimm.tanx.ui.ad.express.splash.ITanxSplashExpressAd;
import com.alimm.tanx.ui.view.TanxSplashAdView;

import adkit.ui.express.core.ad.impl.BaseExpressAd;

public class SplashExpressAd extends BaseExpressAd<ITanxSplashAd> implements ITanxSplashExpressAd {
    public final Context context;
    public final TanxSplashAdView splashView;
    public ITanxSplashExpressAd.OnSplashAdListener listener;

    public SplashExpressAd(Context context, ITanxSplashAd ad) {
        super(ad);
        this.context = context;
        this.splashView = new TanxSplashAdView(context);
    }

    public static ITanxSplashExpressAd.OnSplashAdListener getListener(SplashExpressAd expressAd) {
        return expressAd.listener;
    }

    public static TanxSplashAdView getSplashView(SplashExpressAd expressAd) {
        return expressAd.splashView;
    }

    @Override
    public void setOnSplashAdListener(ITanxSplashExpressAd.OnSplashAdListener listener) {
        this.listener = listener;
    }
}
