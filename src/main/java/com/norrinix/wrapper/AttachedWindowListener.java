/*
 * Defers wrapping a rendered native ad until its GdtFrameLayout is attached to a window. On first
 * attachment it registers the ad's callback and AdInfo2 in the AdLoadListener maps, so later show
 * and click callbacks can find them. It then records the hosting Activity on the AdInfo2 and adds
 * the VivoNativeAdContainer built by wrapInContainer to the layout.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;

import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.ActivityUtils;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.view.GdtFrameLayout;
import com.vivo.ad.h.b_2;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

public class AttachedWindowListener implements GdtFrameLayout.AttachedToWindowListener {

    public final RenderedNativeAdCallback renderedCallback;
    public final b_2 vivoAd;
    public final NativeAdCallBack callback;
    public final AdInfo2 adInfo;
    public final View adView;
    public final NativeViewBinder binder;
    public boolean attached;

    public AttachedWindowListener(
            RenderedNativeAdCallback callback,
            b_2 ad,
            NativeAdCallBack adCallBack,
            AdInfo2 adInfo,
            View adView,
            NativeViewBinder binder) {
        this.renderedCallback = callback;
        this.vivoAd = ad;
        this.callback = adCallBack;
        this.adInfo = adInfo;
        this.adView = adView;
        this.binder = binder;
        attached = false;
    }

    @Override
    public void onAttachedToWindow() {
        // Makes the work run once per listener; onDetachedFromWindow never resets the flag, so a
        // re-attach adds no second container.
        if (!attached) {
            attached = true;
            AdLog.info(VIVOSDKWrapper.getLogTag(),
                    "requestNativeAd#onADLoaded#getAdView#onAttachedToWindow_" + vivoAd.a());
            AdLoadListener adLoadListener = renderedCallback.adLoadListener;
            adLoadListener.callbacksByAd.put(vivoAd, callback);
            adLoadListener.infoByAd.put(vivoAd, adInfo);

            // Resolved from the attached layout rather than taken from the requesting Activity, so
            // it has to happen after attachment.
            final Activity context = ActivityUtils.getActivity(renderedCallback.gdtLayout);
            adInfo.setDisplayActivity(context);

            // Uses whichever video view the listener holds now, set by the latest video ad
            // inflated for this request.
            VivoNativeAdContainer adContainer = renderedCallback.wrapInContainer(vivoAd,
                    adLoadListener.videoView, adView, binder);
            renderedCallback.gdtLayout.addView(adContainer);
        }
    }


    @Override
    public void onDetachedFromWindow() {

    }
}
