/*
 * Finishes rendering a native ad once its GdtFrameLayout container reaches a window. On the first
 * attach it finds the hosting Activity from the container. bindNativeAdView then wraps the
 * inflated layout in a TTNativeAdView and adds it to the container. It builds a GMViewBinder from
 * the publisher's NativeViewBinder ids and calls registerView with the collected views.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.format.TTMediaView;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.norrinix.ActivityUtils;
import com.norrinix.AdInfo2;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.view.GdtFrameLayout;
import com.norrinix.loader.view.NativeAdViewHolder;
import com.norrinix.wrapper.GroMoreSDKWrapper.GroMoreAdRequester;

import java.util.ArrayList;
import java.util.List;

public class NativeAttachListener implements GdtFrameLayout.AttachedToWindowListener {

    private final GroMoreNativeAdCallback adCallback;
    private final AdInfo2 adInfo;
    private final NativeAdViewHolder holder;
    private final GMNativeAd ad;
    private final TTMediaView mediaView;
    private final NativeViewBinder binder;
    private final int videoViewId;

    /**
     * One-shot guard. It is set on the first attach and never cleared, since onDetachedFromWindow
     * does nothing, so binding happens at most once per listener.
     */
    private boolean attached;

    public NativeAttachListener(GroMoreNativeAdCallback adCallback, AdInfo2 adInfo, NativeAdViewHolder holder, GMNativeAd ad,
                                TTMediaView mediaView, NativeViewBinder binder, int videoViewId) {
        this.adCallback = adCallback;
        this.adInfo = adInfo;
        this.holder = holder;
        this.ad = ad;
        this.mediaView = mediaView;
        this.binder = binder;
        this.videoViewId = videoViewId;
        this.attached = false;
    }

    @Override
    public void onAttachedToWindow() {
        // The flag is set before the Activity lookup. If no Activity is found on the first attach,
        // later attaches return early and the ad stays unbound.
        if (!attached) {
            attached = true;
        } else {
            return;
        }
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNativeAd#onADLoaded#inflateNativeAdView#onAttachedToWindow_"
                + adInfo);
        Activity activity = ActivityUtils.getActivity(GroMoreNativeAdCallback.getAdContainer(adCallback));
        if (activity == null) {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "activity not found");
            return;
        }
        this.bindNativeAdView(activity, holder.getAdView());
    }

    @Override
    public void onDetachedFromWindow() {

    }

    private void bindNativeAdView(Activity activity, ViewGroup adView) {
        // interaction type 4: download ad
        if (4 == ad.getInteractionType()) {
            adInfo.setActionType(2);

            // Download ads get their action type changed and a download listener bound before the
            // views are registered.
            GroMoreAdRequester.bindDownloadListenerProxy(adCallback.loadCallback.requester, adInfo, ad);
        }

        // Only the creative button becomes a click view. The container, media view, any found
        // title, description and main image, the inflated layout and its wrapper all become
        // creative views.
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(GroMoreNativeAdCallback.getAdContainer(adCallback));
        if (mediaView != null) {
            creativeViews.add(mediaView);
        }

        // findViewById returns null for ids the inflated layout does not contain, so optional
        // views the publisher left out are simply skipped.
        View textTitle = adView.findViewById(binder.getTitleTextView());
        if (textTitle != null) {
            creativeViews.add(textTitle);
        }

        View textDes = adView.findViewById(binder.getDescTextView());
        if (textDes != null) {
            creativeViews.add(textDes);
        }

        View imgView = adView.findViewById(binder.getMainImageView());
        if (imgView != null) {
            creativeViews.add(imgView);
        }

        View button = holder.getCreativeButton();
        if (button != null) {
            clickViews.add(button);
        }

        // The publisher's main image id is passed to the SDK binder as the icon image id.
        GMViewBinder.Builder builder = new GMViewBinder.Builder(binder.getLayoutId())
                .titleId(binder.getTitleTextView())
                .sourceId(binder.getAdSourceView())
                .descriptionTextId(binder.getDescTextView())
                .callToActionId(binder.getCreativeButton())
                .iconImageId(binder.getMainImageView());
        // The id is 0 for non-video ads or on API levels below 17, so the media view id is only
        // set when generateViewId produced one.
        if (videoViewId > 0) {
            ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "inflateNativeAdView videoViewId:" + videoViewId);
            builder.mediaViewIdId(videoViewId);
        }
        GMViewBinder viewBinder = builder.build();

        // adView must have no parent at this point, because ViewGroup.addView rejects a child that
        // already has one.
        TTNativeAdView view = new TTNativeAdView(activity);
        view.addView(adView);
        creativeViews.add(adView);
        creativeViews.add(view);
        GroMoreNativeAdCallback.getAdContainer(adCallback).addView(view);

        // The TTNativeAdView wrapper, not the raw layout, is the view registered with the SDK.
        ad.registerView(activity, view, creativeViews, clickViews, viewBinder);

        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "inflateNativeAdView, InteractionType = " +
                ad.getInteractionType() + ", adInfo:" + adInfo);
    }
}
