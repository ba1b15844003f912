/*
 * Receives the outcome of a splash request and turns each result into a Runnable handed to
 * UIThreadUtils.post, so the listener is called from that posted task rather than inside this
 * callback. It carries the presenter, the syncReq flag and the listener for those tasks to read.
 */
package splash;

import com.alimm.tanx.core.ad.ad.splash.ITanxSplashAd;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.utils.UIThreadUtils;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;

import java.util.List;

public class SplashLoadCallback implements ITanxRequestLoader.ITanxRequestListener<ITanxSplashAd> {

    public final SplashAdPresenter presenter;
    public final boolean syncReq;
    public final ITanxAdLoader.OnAdLoadListener listener;

    public SplashLoadCallback(SplashAdPresenter presenter, boolean syncReq, ITanxAdLoader.OnAdLoadListener listener) {

        this.presenter = presenter;
        this.syncReq = syncReq;
        this.listener = listener;
    }

    @Override
    public void onError(TanxError paramTanxError) {
        // A null error is passed through, and SplashErrorTask allows for it.
        UIThreadUtils.post(new SplashErrorTask(this, paramTanxError));
    }

    @Override
    public void onSuccess(List<ITanxSplashAd> list) {
        // The raw ad list is handed over unconverted; SplashSuccessTask wraps it only for
        // synchronous requests.
        UIThreadUtils.post(new SplashSuccessTask(this, list));
    }

    @Override
    public void onTimeOut() {
        UIThreadUtils.post(new SplashTimeoutTask(this));
    }

}
