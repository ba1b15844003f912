/*
 * Renders the image form of a splash ad. On construction, it finds the animatable image view
 * inside the root view that the base renderer provides. The static methods let code that holds a
 * renderer read its express ad and image view, and pass render success, render errors and
 * finishing on to the base class's handlers. dispose logs the renderer type before releasing the
 * render controller.
 */
package tanx.sdk.ui.splash.express.image.renderer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.utils.LogUtils;
import com.alimm.tanx.ui.R;
import com.alimm.tanx.ui.ad.express.splash.ITanxSplashExpressAd;
import com.alimm.tanx.ui.component.AdAnimatableImageView;
import com.alimm.tanx.ui.view.IRenderCallback;

import tanx.sdk.ui.splash.base.BaseAdRenderer;

public class SplashAdImageRenderer extends BaseAdRenderer {
    public AdAnimatableImageView imageView;

    public SplashAdImageRenderer(IRenderCallback iRenderCallback, Activity activity, ViewGroup viewGroup, BidInfo bidInfo, boolean tanxOuterRender) {
        super(iRenderCallback, activity, viewGroup, bidInfo, tanxOuterRender);
        // The cast requires the layout behind rootView to declare this id as an
        // AdAnimatableImageView; any other view type fails here with ClassCastException.
        this.imageView = (AdAnimatableImageView) rootView.findViewById(R.id.xadsdk_splash_ad_image_view);
        // The image keeps its layout space but is not drawn until something later makes it
        // visible.
        this.imageView.setVisibility(View.INVISIBLE);
    }

    // Static accessors used by callbacks outside this class
    public static ITanxSplashExpressAd getExpressAd(SplashAdImageRenderer renderer) {
        return renderer.expressAd;
    }

    public static AdAnimatableImageView getImageView(SplashAdImageRenderer renderer) {
        return renderer.imageView;
    }

    public static void notifyRenderSuccess(SplashAdImageRenderer renderer) {
        // Forwards to the base class's success handler unchanged.
        renderer.onRenderSuccess();
    }

    /**
     * Sets finished before calling onFinish, so anything onFinish triggers already sees the
     * renderer as finished.
     */
    public static void finish(SplashAdImageRenderer renderer) {
        renderer.finished = true;
        renderer.onFinish();
    }

    public static void notifyRenderError(SplashAdImageRenderer renderer, int code, String message) {
        // The code and message reach the base class's onRenderError unchanged.
        renderer.onRenderError(code, message);
    }

    @Override
    public void dispose() {
        // Logs under the base class's tag with the type and the instance, so several renderers
        // disposed in one run can be told apart in the log.
        LogUtils.d("BaseAdRenderer", "dispose: type = " + this.type + ", this = " + this);
        // Releases the render controller; the image view reference is read afterwards but not
        // otherwise touched here.
        this.renderController.release();
        AdAnimatableImageView adAnimatableImageView = this.imageView;
    }
}
