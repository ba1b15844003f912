/*
 * Handle for a single native ad. showNativeAd asks the subclass to render a view and, if one comes
 * back, marks the ad shown and adds the view to the caller's container at full size. Permission
 * and privacy clicks share one path: it stores the subclass's app info in a shared holder and
 * opens PermissionActivity. destroyNativeAd releases the ad and then its cached video. Mock clicks
 * and bidding notifications keep logging-only defaults unless overridden.
 */
package com.norrinix.loader.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norrinix.AdLog;
import com.norrinix.Checks;
import com.norrinix.MiitInfoHolder;
import com.norrinix.VideoManager;
import com.norrinix.downloaddialog.PermissionActivity;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.NativeViewBinder;
import com.norrinix.loader.ReaperAppMiitInfo;

/**
 * 单个原生广告回调类，由一个或多个广告控件组成
 */
public abstract class NativeAdCallBack extends BiddingAdCallBack implements NegativeFeedbackInterface {

    public static final String TAG = "NativeAdCallBack";

    /**
     * 原生广告视图
     */
    public View mAdView;
    /**
     * Set by destroyNativeAd and never reset in this class.
     */
    public boolean isDestroyed;
    public OnDislikeListener mOnDislikeListener;

    public boolean isAdShown;

    public boolean isGoneReaperAdFlagWithGdtAd = true;

    /**
     * 展示原生广告，将广告视图添加到开发者传入的容器中，且渲染成功，则认为展示成功
     *
     * @return 原生广告视图
     */
    public View showNativeAd(Context context, ViewGroup containerView, NativeViewBinder nativeViewBinder) {
        AdLog.d(TAG, "showNativeAd");
        Checks.checkNotNull(containerView, "containerView不能为null");
        // No render listener is passed, so render status is not reported on this path. A null view
        // leaves isAdShown false and adds nothing to the container.
        View view = renderAdView(context, nativeViewBinder, null);
        if (view != null) {
            isAdShown = true;
            containerView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            AdLog.e(TAG, "showNativeAd view is null");
        }
        return view;
    }

    /**
     * 渲染原生广告视图
     *
     * @param context
     * @param nativeViewBinder 原生广告布局绑定器
     * @param nativeAdRenderListener 传入此监听器，监听广告渲染状态回调
     * @return 原生广告视图
     */
    public abstract View renderAdView(Context context, NativeViewBinder nativeViewBinder,
                                      NativeAdRenderListener nativeAdRenderListener);

    public abstract boolean isNativeAdLoaded();

    public View getAdView() {
        return mAdView;
    }

    public abstract ReaperAppMiitInfo getAppMiitInfo();

    @Override
    public void onPermissionClick(Context context) {
        AdLog.d(TAG, "permissionClick");
        onPermissionOrPrivacyClick(context, true);
    }

    @Override
    public void onPrivacyClick(Context context) {
        AdLog.d(TAG, "privacyClick");
        onPermissionOrPrivacyClick(context, false);
    }

    /**
     * 释放广告对象
     */
    public abstract void releaseAd();

    public void destroyNativeAd() {
        AdLog.e(TAG, "destroyNativeAd");
        isDestroyed = true;
        releaseAd();
        AdInfoBase adInfo = getAdInfo();
        // Video release needs both the view, for its context, and the ad info, for the video URL.
        // The adInfo check also keeps getUUID from reading null ad info. With no view, no video
        // release is attempted.
        if (mAdView != null && adInfo != null){
            Context context = mAdView.getContext();
            VideoManager.getInstance().releaseVideo(context, getUUID(), adInfo.getVideoUrl());
        }
        // Cleared only after the video release, because that step reads the view's context.
        mAdView = null;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public abstract void resumeVideo();

    /**
     * Does nothing when getAppMiitInfo returns null. The flag goes into the "permissionFirst"
     * extra: true for a permission click, false for a privacy click. NEW_TASK is required by
     * Android when the context is not an Activity. The info is stored in the holder before the
     * activity starts.
     */
    private void onPermissionOrPrivacyClick(Context context, boolean isPermissionClick) {
        ReaperAppMiitInfo miitInfo = getAppMiitInfo();
        if (miitInfo != null) {
            Intent intent = new Intent(context, PermissionActivity.class);
            intent.putExtra("permissionFirst", isPermissionClick);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MiitInfoHolder.getInstance().setAppMiitInfo(miitInfo);
            context.startActivity(intent);
        }
    }

    /**
     * 模拟点击原生广告，默认不支持
     *
     * @param view
     * @param x0
     * @param y0
     * @param x1
     * @param y1
     * @return true, 找到了合适的点击视图去执行广告点击解析逻辑
     * false: 没找到广告点击视图
     */
    public boolean mockClicked(View view, int x0, int y0, int x1, int y1) {
        AdLog.d(TAG, "mockClicked. not support mock click.");
        return false;
    }

    @Override
    public void setOnDislikeListener(OnDislikeListener onDislikeListener) {
        mOnDislikeListener = onDislikeListener;
    }


    /**
     * 设置优量汇原生广告是否隐藏Reaper广告标识，默认为true
     * @param isGoneReaperAdFlagWithGdtAd
     */
    public void setGoneReaperAdFlagWithGdtAd(boolean isGoneReaperAdFlagWithGdtAd) {
        this.isGoneReaperAdFlagWithGdtAd = isGoneReaperAdFlagWithGdtAd;
    }
}
