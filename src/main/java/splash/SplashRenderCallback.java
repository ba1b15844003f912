/*
 * Each event looks up the listener on the express ad afresh and skips the call if none is set.
 * Start and close-request events are ignored.
 */
package splash;

import android.content.Context;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.view.IRenderCallback;

/**
 * Forwards render events from the splash view to the listener held by the SplashExpressAd.
 */
public class SplashRenderCallback implements IRenderCallback {
    public final SplashExpressAd expressAd;

    public SplashRenderCallback(SplashExpressAd expressAd) {
        this.expressAd = expressAd;
    }

    @Override
    public void requestCloseAd(boolean tanxOuterRender, int type) {
    }

    @Override
    public void onAdClicked(boolean tanxOuterRender, BidInfo info, long showId, Context context, boolean noJump, int interactType) {
        if (SplashExpressAd.getListener(expressAd) != null) {
            SplashExpressAd.getListener(expressAd).onAdClicked();
        }
    }

    @Override
    public void onAdStarted(boolean tanxOuterRender, BidInfo info) {
    }

    @Override
    public void onAdFinished(boolean tanxOuterRender, BidInfo info, long showId) {
        if (SplashExpressAd.getListener(expressAd) != null) {
            SplashExpressAd.getListener(expressAd).onAdFinish();
        }
    }

    @Override
    public void onAdClosed(boolean tanxOuterRender, BidInfo info, long showId) {
        // The ad view is removed before the listener hears of the close. This call does not check
        // the splash view for null.
        SplashExpressAd.getSplashView(expressAd).removeAdView();
        if (SplashExpressAd.getListener(expressAd) != null) {
            SplashExpressAd.getListener(expressAd).onAdClosed();
        }
    }

    @Override
    public void onAdShowError(int error) {
        if (SplashExpressAd.getListener(expressAd) != null) {
            // A numeric code becomes a TanxError message; for example, 5 becomes "错误码:5".
            SplashExpressAd.getListener(expressAd).onShowError(new TanxError("错误码:" + error));
        }
    }

    @Override
    public void onAdShowException(boolean b, String error) {
        if (SplashExpressAd.getListener(expressAd) != null) {
            // The exception text becomes the error message unchanged, and the boolean flag is
            // ignored.
            SplashExpressAd.getListener(expressAd).onShowError(new TanxError(error));
        }
    }
}
