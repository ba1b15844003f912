/*
 * Turns one loaded GMNativeAd into a NativeAdCallBack that the loader layer can render.
 * renderAdView creates a new GdtFrameLayout container. inflateNativeAdView then builds the view
 * holder, adds a video media view for video ads and installs the interaction and video listeners.
 * Binding the ad to the SDK waits until the container is attached to a window, which
 * NativeAttachListener handles. That listener reads the container through the static
 * getAdContainer accessor, so renderAdView must run before any attach callback can use it.
 */
package com.norrinix.wrapper;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.norrinix.AdInfo2;
import com.norrinix.Checks;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.view.GdtFrameLayout;
import com.norrinix.loader.view.NativeAdViewHolder;

import java.util.List;

public class GroMoreNativeAdCallback extends NativeAdCallBack {

    /**
     * Besides supplying the policy and requester here, this field lets NativeAdInteractionListener
     * reach the wrapper context it reports events with.
     */
    protected final NativeLoadCallback loadCallback;
    private final GMNativeAd ad;
    private final AdInfo2 adInfo;
    /**
     * This is the whole batch list that NativeLoadCallback received, shared by every callback
     * created from that batch, not just this ad.
     */
    private final List ads;
    private final ReaperAppMiitInfo appInfo;
    /**
     * Assigned anew on each successful renderAdView and null before that, so getAdView returns
     * null until the ad has been rendered.
     */
    private GdtFrameLayout adContainer;

    public GroMoreNativeAdCallback(NativeLoadCallback loadCallback, GMNativeAd ad,
                                   AdInfo2 adInfo, List ads, ReaperAppMiitInfo appInfo) {
        this.loadCallback = loadCallback;
        this.ad = ad;
        this.adInfo = adInfo;
        this.ads = ads;
        this.appInfo = appInfo;
    }

    /**
     * Gives NativeAttachListener access to the private container and returns whatever the latest
     * renderAdView assigned.
     */
    protected static GdtFrameLayout getAdContainer(GroMoreNativeAdCallback adCallback) {
        return adCallback.adContainer;
    }

    @Override
    public boolean isAdValidity() {
        return super.isAdValidity(60);
    }

    @Override
    public synchronized boolean isNativeAdLoaded() {
        // True whenever the shared batch list has at least one element; for a batch of three ads,
        // all three callbacks report loaded.
        return (this.ads != null && this.ads.size() > 0);
    }

    @Override
    public synchronized void resumeVideo() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "resumeVideo nothing");
    }

    @Override
    public void negativeFeedback() {
    }

    @Override
    public View getAdView() {
        return this.adContainer;
    }

    @Override
    public View renderAdView(Context context, NativeViewBinder nativeViewBinder, NativeAdRenderListener listener) {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNativeAd renderAdView");
        Checks.checkNotNull(context, "context不能为null");
        Checks.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");
        // A destroyed or already shown ad yields null instead of a new view, so callers must
        // handle a null return.
        if (isDestroyed()) {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNativeAd renderAdView isDestroyed return null");
            return null;
        }
        if (this.isAdShown) {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNativeAd renderAdView isAdShown return null");
            return null;
        }
        // The container must exist before inflateNativeAdView, because that method hangs the
        // attach listener on it. If inflation fails, the method only logs, and the container
        // returned here stays empty.
        this.adContainer = new GdtFrameLayout(context);
        inflateNativeAdView(this.ad, loadCallback.policy, adInfo, nativeViewBinder, this, listener);
        return this.adContainer;
    }

    @Override
    public synchronized void releaseAd() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "releaseAd nothing");
    }

    @Override
    public ReaperAppMiitInfo getAppMiitInfo() {
        return appInfo;
    }

    private void inflateNativeAdView(GMNativeAd ad, NativePolicy policy, AdInfo2 adInfo, NativeViewBinder nativeViewBinder,
                                     NativeAdCallBack callback, NativeAdRenderListener listener) {
        // The same policy listener goes to the view holder and to the interaction listener, so
        // render events and show or click events reach one publisher listener.
        NativeAdListener nativeListener = policy.getListener();

        // The holder's context is the wrapper context resolved against the load activity, not the
        // context passed to renderAdView.
        NativeAdViewHolder holder = new NativeAdViewHolder(
                loadCallback.requester.wrapper.getContext(loadCallback.activity), nativeViewBinder, nativeListener,
                callback, listener);
        // When the binder layout did not inflate, nothing is wired up: no video view, no listeners
        // and no attach hook.
        if (!holder.isInflateLayout()) {
            ReaperLogger.error(GroMoreSDKWrapper.getTag(), "inflateNativeAdView adView is null");
            return;
        }

        // Stays 0 for non-video ads and on API levels below 17, where View.generateViewId does not
        // exist. NativeAttachListener passes the id to the view binder only when it is above 0.
        int videoViewId = 0;
        TTMediaView mediaView = null;
        // image modes 5 and 15 are video ads
        if (ad.getAdImageMode() == 5
                || ad.getAdImageMode() == 15) {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "inflateNativeAdView view is video type");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoViewId = View.generateViewId();
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            mediaView = new TTMediaView(
                    loadCallback.requester.wrapper.getContext(loadCallback.activity));
            mediaView.setId(videoViewId);
            mediaView.setLayoutParams(layoutParams);

            holder.setVideoView(mediaView);
            ad.setVideoListener(new NativeVideoListener(this));
        }

        ad.setNativeAdListener(new NativeAdInteractionListener(this, ad, nativeListener, callback, adInfo));

        // SDK registration is deferred to window attach because registerView needs the hosting
        // Activity, which is found from the container.
        adContainer.setOnAttachedToWindowListener(new NativeAttachListener(this, adInfo, holder, ad, mediaView,
                nativeViewBinder, videoViewId));

        holder.inflate();
    }

}
