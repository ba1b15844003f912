/*
 * Wraps one ad of a load result for the app. renderAdView creates a GdtFrameLayout and inflates
 * the app's layout through NativeAdViewHolder, but the ad is bound only once that frame is
 * attached to a window, when AttachedWindowListener calls wrapInContainer. Bidding results go
 * straight to the ad object, negative feedback opens a DislikeDialog, and releaseAd unregisters
 * the ad. All wrappers from one request share the AdLoadListener and its single videoView field.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.AdUtils;
import com.norrinix.BannerConfig;
import com.norrinix.Checks;
import com.norrinix.DislikeDialog;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.PriceHelper;
import com.norrinix.loader.BannerPositionViewBinder;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.loader.listener.NativeAdRenderListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.loader.view.GdtFrameLayout;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.norrinix.ActivityUtils;
import com.vivo.ad.h.b_2;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts one loaded vivo native ad to the NativeAdCallBack contract: it renders, reports
 * bidding results and releases the ad.
 */
public class RenderedNativeAdCallback extends NativeAdCallBack {

    /**
     * Shared with every other wrapper from the same load; its maps, policy, listener and video
     * view belong to the request, not to this ad.
     */
    public final AdLoadListener adLoadListener;
    public final AdInfo2 adInfo;
    public final b_2 vivoAd;
    /**
     * The whole list from onADLoaded, not just this ad; only its size is read.
     */
    public final List adList;
    /**
     * Null when the ad's m() returned null at load time.
     */
    public final ReaperAppMiitInfo miitInfo;

    /**
     * 自定义布局容器
     */
    public GdtFrameLayout gdtLayout;

    public RenderedNativeAdCallback(AdLoadListener adLoadListener, AdInfo2 adInfo,
            b_2 vivoAd, List adList, ReaperAppMiitInfo miitInfo) {
        this.adLoadListener = adLoadListener;
        this.adInfo = adInfo;
        this.vivoAd = vivoAd;
        this.adList = adList;
        this.miitInfo = miitInfo;
    }

    @Override
    public View renderAdView(Context context, NativeViewBinder nativeViewBinder,
            NativeAdRenderListener filteredRenderListener) {
        AdLog.info(VIVOSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#renderAdView");
        Checks.checkNotNull(context, "context不能为null");
        Checks.checkNotNull(nativeViewBinder, "nativeViewBinder不能为null");

        // Returns null once destroyed or already shown; getAdView keeps returning any frame from
        // an earlier call.
        if (isDestroyed()) {
            AdLog.info(VIVOSDKWrapper.getLogTag(),
                    "requestNativeAd#onADLoaded#renderAdView isDestroyed return null");
            return null;
        }
        if (isAdShown) {
            AdLog.info(VIVOSDKWrapper.getLogTag(),
                    "requestNativeAd#onADLoaded#renderAdView isAdShown return null");
            return null;
        }

        // Each rendering call replaces gdtLayout; a banner-position binder gets wrap-content size,
        // any other binder fills its parent.
        gdtLayout = new GdtFrameLayout(context);
        if (nativeViewBinder instanceof BannerPositionViewBinder) {
            gdtLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            gdtLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The frame is returned even when inflation stops early, in which case it stays empty and
        // has no attach listener.
        inflateAdView(context, vivoAd, adLoadListener.policy, adInfo, nativeViewBinder, this, filteredRenderListener);

        return gdtLayout;
    }

    @Override
    public View getAdView() {
        AdLog.info(VIVOSDKWrapper.getLogTag(), "requestNativeAd#onADLoaded#getAdView gdtParent is null? " + (gdtLayout == null));
        return gdtLayout;
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }

    @Override
    public synchronized boolean isNativeAdLoaded() {
        AdLog.info(VIVOSDKWrapper.getLogTag(), "isNativeAdLoaded");
        // Depends only on the original list being non-empty, not on whether this ad was released
        // or destroyed.
        return adList != null && adList.size() > 0;
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        AdLog.info(VIVOSDKWrapper.getLogTag(), "requestNativeAd#sendWinNotification price: "
                + price + ", secondPrice: " + secondPrice);
        // A positive second price takes precedence: (200, 150) passes 150, while (200, 0) passes
        // 200.
        if (secondPrice > 0) {
            vivoAd.a(secondPrice);
        } else {
            vivoAd.a(price);
        }
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
        AdLog.info(VIVOSDKWrapper.getLogTag(), "requestNativeAd#sendLossNotification price: "
                + price + ", reason: " + reason + ", adnId: " + adnId);
        // The reason is mapped for this SDK name first; e.g. a loss at 120 passes the mapped
        // reason code together with 120.
        int lossPrice = PriceHelper.mapPlatformCode(
                adLoadListener.adRequester.wrapper.getSdkName(), reason);
        vivoAd.a(lossPrice, price);
    }

    @Override
    public void negativeFeedback() {
        // The dialog needs an Activity found from the current frame; when none is found only a log
        // line is written.
        Activity activity = ActivityUtils.getActivity(getAdView());
        if (activity != null) {
            AdLog.info(VIVOSDKWrapper.getLogTag(),
                    "requestNativeAd#onNativeLoad#negativeFeedback showDislikeDialog");
            List<DislikeDialog.DislikeOption> options = DislikeDialog.buildOptions();
            DislikeDialogListener listener = new DislikeDialogListener(this);
            new DislikeDialog(activity, options, listener).show();
        } else {
            AdLog.info(VIVOSDKWrapper.getLogTag(),
                    "requestNativeAd#onNativeLoad#negativeFeedback rootActivity is null, can not show dialog");
        }
    }

    @Override
    public synchronized void resumeVideo() {
        AdLog.info(VIVOSDKWrapper.getLogTag(), "resumeVideo");
    }

    @Override
    public synchronized void releaseAd() {
        AdLog.info(VIVOSDKWrapper.getLogTag(), "releaseAd");
        // Removing both entries stops later onAdShow and onClick for this ad from reaching the app
        // or the tracker; c() goes to the shared video view, whichever ad created it.
        if (!isDestroyed()) {
            adLoadListener.callbacksByAd.remove(vivoAd);
            adLoadListener.infoByAd.remove(vivoAd);
            if (adLoadListener.videoView != null) {
                adLoadListener.videoView.c();
            }
        } else {
            AdLog.info(VIVOSDKWrapper.getLogTag(), "releaseAd isDestroyed ignore destroy");
        }
    }

    @Override
    public ReaperAppMiitInfo getAppMiitInfo() {
        return miitInfo;
    }

    private void inflateAdView(Context context, b_2 ad, NativePolicy nativePolicy,
            AdInfo2 adInfo, NativeViewBinder nativeViewBinder, NativeAdCallBack nativeAdCallBack
            , NativeAdRenderListener filteredRenderListener) {
        NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder(context, nativeViewBinder,
                adLoadListener.listener, nativeAdCallBack, filteredRenderListener,
                isGoneReaperAdFlagWithGdtAd);

        // Without an inflated layout no video view or attach listener is set, so the ad is never
        // wrapped or registered.
        if (!nativeAdViewHolder.isInflateLayout()) {
            AdLog.error(VIVOSDKWrapper.getLogTag(), "inflateNativeAdView adView is null");
            return;
        }

        // 视频类广告需要视频播放容器
        if (ad.f() == 4 || ad.f() == 5) {
            // Overwrites the request-wide field, so with several video ads, later attaches and
            // releases use the most recent view.
            adLoadListener.videoView = createVideoView(nativeAdViewHolder);
        }
        // 布局挂载到窗口后再包装进广告容器
        ViewGroup adViewGroup = nativeAdViewHolder.getAdView();
        gdtLayout.setOnAttachedToWindowListener(
                new AttachedWindowListener(this, ad, nativeAdCallBack, adInfo, adViewGroup, nativeViewBinder));
        // 填充内容
        nativeAdViewHolder.inflate();
    }

    // 把输出的广告视图进行再次包装
    VivoNativeAdContainer wrapInContainer(b_2 vivoNativeAd, NativeVideoView videoView, View adView,
            NativeViewBinder nativeViewBinder) {
        List<View> views = new ArrayList<>();
        views.add(adView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        // Size is copied only when both dimensions are positive pixels; MATCH_PARENT, WRAP_CONTENT
        // (negative constants) or 0 keep the match-parent default, e.g. 300x250 is copied but
        // 300xWRAP_CONTENT is not.
        if (layoutParams != null) {
            if (layoutParams.width > 0 && layoutParams.height > 0) {
                params = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
            }
            AdLog.info(VIVOSDKWrapper.getLogTag(), "bindAdViewToContainer. layoutParams.width: "
                    + layoutParams.width + ", layoutParams.height: " + layoutParams.height);
        } else {
            AdLog.info(VIVOSDKWrapper.getLogTag(), "bindAdViewToContainer. layoutParams is null");
        }
        // Built with the requesting Activity, not the context the frame was rendered with.
        VivoNativeAdContainer adContainer = new VivoNativeAdContainer(adLoadListener.activity);
        adContainer.setLayoutParams(params);
        adContainer.addView(adView);
        FrameLayout.LayoutParams adLogoParams = nativeViewBinder.getGdtAdLogoParams();
        // The logo params get wrap-content width and height before going to b(); a null from the
        // binder reaches b() as null.
        if (adLogoParams != null) {
            adLogoParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            adLogoParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            BannerConfig bannerConf = adInfo.getPositionConfig().getBannerConfig();
            if (bannerConf != null) {
                // Indexes 0 to 3 are read as up, down, left and right in dp, so the array needs at
                // least four entries.
                int[] paddings = bannerConf.getPadding();
                int paddingUpPX = AdUtils.dipToPx(adLoadListener.adRequester.wrapper.context, paddings[0]);
                int paddingDownPX = AdUtils.dipToPx(adLoadListener.adRequester.wrapper.context, paddings[1]);
                int paddingLeftPX = AdUtils.dipToPx(adLoadListener.adRequester.wrapper.context, paddings[2]);
                int paddingRightPX = AdUtils.dipToPx(adLoadListener.adRequester.wrapper.context, paddings[3]);
                AdLog.info(VIVOSDKWrapper.getLogTag(), "requestExpressFeedAd onADLoaded. paddingUpPX: "
                        + paddingUpPX + ", paddingDownPX: " + paddingDownPX
                        + ", paddingLeftPX: " + paddingLeftPX + ", paddingRightPX: " + paddingRightPX);
            } else {
                AdLog.info(VIVOSDKWrapper.getLogTag(), "requestExpressFeedAd onADLoaded. bannerConf is null");
            }
        }

        vivoNativeAd.b(adLogoParams);

        // videoView is null until some video ad of this request has been inflated.
        vivoNativeAd.a(adContainer, adView, videoView);

        return adContainer;
    }

    /**
     * Created with the requesting Activity at match-parent size and handed to the holder before
     * inflate() runs.
     */
    private NativeVideoView createVideoView(NativeAdViewHolder nativeAdViewHolder) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        NativeVideoView videoView = new NativeVideoView(adLoadListener.activity);
        videoView.setLayoutParams(params);
        nativeAdViewHolder.setVideoView(videoView);
        return videoView;
    }
}
