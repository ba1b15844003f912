/*
 * Splash presenter that starts a request and routes its outcome through SplashLoadCallback. That
 * callback posts an error, success or timeout task, and each task reports back to the caller's
 * OnAdLoadListener. Successful results are wrapped as SplashExpressAd objects by createExpressAd.
 * The tasks use logTag when they log.
 */
package splash;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.splash.ITanxSplashAd;
import com.alimm.tanx.core.ad.ad.splash.model.SplashAdModel;
import com.alimm.tanx.core.ad.model.BaseModel;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.ui.ad.express.feed.ITanxExpressAd;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;
import com.alimm.tanx.ui.ad.presenter.IPresenter;

import adkit.ui.express.core.ad.presenter.BaseAdPresenter;

public class SplashAdPresenter extends BaseAdPresenter{

    /**
     * Read by the posted tasks as the tag for their log and error reports.
     */
    public String logTag="SplashAdPresenter";
    public SplashAdPresenter(Context context) {
        super(context);
        new SplashAdModel();
    }
    @Override
    public BaseModel createModel() {
        return new SplashAdModel();
    }
    @Override
    public ITanxExpressAd createExpressAd(ITanxAd iTanxSplashAd) {
        // Each splash ad gets a SplashExpressAd wrapper; the cast assumes splash loads yield
        // ITanxSplashAd.
        return new SplashExpressAd(context, (ITanxSplashAd)iTanxSplashAd);
    }
    /**
     * 开屏请求
     */
    public IPresenter requestSplashAd(boolean syncReq, TanxAdSlot adSlot, ITanxAdLoader.OnAdLoadListener listener, long settings) {
        // A fresh model sends each request, and the callback captures syncReq and the listener for
        // later tasks. Returning this allows chained calls.
        new SplashAdModel().sendRequest(syncReq, adSlot, new SplashLoadCallback(this, syncReq, listener), settings);
        return this;
    }

    @Override
    public IPresenter destroy() {
        // Releases nothing and only returns this for chaining.
        return this;
    }
}
