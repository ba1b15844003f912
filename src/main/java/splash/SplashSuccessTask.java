/*
 * Delivers successful splash results, but only for synchronous requests. In that case each raw ad
 * becomes a SplashExpressAd through presenter.createExpressAds and reaches onLoaded. When syncReq
 * is false, the task only logs and the listener is never called.
 */
package splash;

import com.alimm.tanx.core.utils.LogUtils;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;

import java.util.List;

public class SplashSuccessTask implements Runnable {
    /**
     * Raw list of loaded ads, wrapped only when the request was synchronous.
     */
    public final List results;
    public final SplashLoadCallback callback;

    public SplashSuccessTask(SplashLoadCallback callback, List results) {
        this.callback = callback;
        this.results = results;
    }

    @Override
    public void run() {
        LogUtils.d(callback.presenter.logTag, "开屏请求成功 syncReq= " + callback.syncReq);
        if (callback.syncReq) {
            ITanxAdLoader.OnAdLoadListener listener = callback.listener;
            if (listener != null) {
                listener.onLoaded(callback.presenter.createExpressAds(results));
            }
        }
    }

}
