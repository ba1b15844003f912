/*
 * Logs a timed-out splash request and passes the timeout to the caller's listener, if one was
 * supplied. The request flag is only logged and does not change what is delivered.
 */
package splash;

import com.alimm.tanx.core.utils.LogUtils;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;

public class SplashTimeoutTask implements Runnable {
    public final SplashLoadCallback callback;

    public SplashTimeoutTask(SplashLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        LogUtils.d(callback.presenter.logTag, "开屏请求超时 syncReq= " + callback.syncReq);
        ITanxAdLoader.BaseAdLoadListener listener = callback.listener;
        if (listener != null) {
            listener.onTimeOut();
        }
    }

}
