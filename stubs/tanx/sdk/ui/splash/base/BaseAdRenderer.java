/* Stand-in for the Tanx SDK's splash renderer base: inflates the splash layout into the container
 * and reports render success, errors and finish to the render callback. */
package tanx.sdk.ui.splash.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.ui.R;
import com.alimm.tanx.ui.ad.express.splash.ITanxSplashExpressAd;
import com.alimm.tanx.ui.view.IRenderCallback;

public abstract class BaseAdRenderer {
    public final IRenderCallback renderCallback;
    public final Activity activity;
    public final BidInfo bidInfo;
    public final boolean tanxOuterRender;
    public final View rootView;
    public final RenderController renderController = new RenderController();
    public ITanxSplashExpressAd expressAd;
    public int type;
    public boolean finished;

    public BaseAdRenderer(IRenderCallback renderCallback, Activity activity, ViewGroup container, BidInfo bidInfo, boolean tanxOuterRender) {
        this.renderCallback = renderCallback;
        this.activity = activity;
        this.bidInfo = bidInfo;
        this.tanxOuterRender = tanxOuterRender;
        this.rootView = LayoutInflater.from(activity).inflate(R.layout.tanx_splash_image_ad, container, false);
        if (container != null) {
            container.addView(rootView);
        }
    }

    public void onRenderSuccess() {
        if (renderCallback != null) {
            renderCallback.onAdStarted(tanxOuterRender, bidInfo);
        }
    }

    public void onRenderError(int code, String message) {
        if (renderCallback != null) {
            renderCallback.onAdShowException(tanxOuterRender, code + ": " + message);
        }
    }

    public void onFinish() {
        if (renderCallback != null) {
            renderCallback.onAdFinished(tanxOuterRender, bidInfo, 0L);
        }
    }

    public abstract void dispose();

    /** Holds what the renderer keeps running (nothing in the stand-in) and lets it go. */
    public static class RenderController {
        public boolean released;

        public void release() {
            released = true;
        }
    }
}
