/*
 * Reports a failed splash request. It logs the error's toString, then files an error report with
 * the message text, using an empty reason when the error is null. Finally it passes the same
 * error, possibly null, to the caller's listener, if there is one.
 */
package splash;

import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.ut.UtErrorCode;
import com.alimm.tanx.core.ut.impl.TanxBaseUt;
import com.alimm.tanx.core.utils.LogUtils;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;

public class SplashErrorTask implements Runnable {
    public final SplashLoadCallback callback;
    public final TanxError paramTanxError;

    public SplashErrorTask(SplashLoadCallback callback, TanxError paramTanxError) {
        this.callback = callback;
        this.paramTanxError = paramTanxError;
    }

    @Override
    public void run() {
        LogUtils.e(callback.presenter.logTag, "开屏请求错误 syncReq= " + callback.syncReq + "--reason= " + (paramTanxError != null ? paramTanxError.toString() : ""));
        TanxBaseUt.utError(
                UtErrorCode.ERROR_AD_LISTENER.getIntCode(),
                callback.presenter.logTag,
                "开屏请求错误 syncReq= " + callback.syncReq + "--reason= " + (paramTanxError != null ? paramTanxError.getMessage() : ""),
                "");
        // OnAdLoadListener is assignable to BaseAdLoadListener, so onError is reached through the
        // base type.
        ITanxAdLoader.BaseAdLoadListener listener = callback.listener;
        if (listener != null) {
            listener.onError(paramTanxError);
        }
    }

}
