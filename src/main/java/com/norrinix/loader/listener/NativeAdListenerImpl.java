/*
 * Wrapper that forwards native ad load, show, click, dismiss and failure events to a delegate.
 * Each event is guarded by a null check, so after release clears the delegate the events are only
 * logged.
 */
package com.norrinix.loader.listener;

import com.norrinix.AdLog;

import java.util.List;

/**
 * 原生广告监听器包装类
 */
public class NativeAdListenerImpl implements NativeAdListener, ReleaseListener {

    public static final String TAG = "NativeAdListenerImpl";

    /**
     * Null when constructed with null or after release; otherwise never reassigned.
     */
    public NativeAdListener mNativeAdListener;

    public NativeAdListenerImpl(NativeAdListener mAdListener) {
        this.mNativeAdListener = mAdListener;
    }

    @Override
    public void onFailed(String s, String s1) {
        AdLog.d(TAG, "onAdLoadedNative mNativeAdListener: " + mNativeAdListener);
        if (mNativeAdListener != null) {
            mNativeAdListener.onFailed(s, s1);
        }
    }


    @Override
    public void onAdLoadedNative(List<NativeAdCallBack> nativeAdCallBacks) {
        AdLog.d(TAG, "onAdLoadedNative mNativeAdListener: " + mNativeAdListener);
        if (mNativeAdListener != null) {
            mNativeAdListener.onAdLoadedNative(nativeAdCallBacks);
        }
    }

    @Override
    public void onNativeAdShow(final NativeAdCallBack adCallBack) {
        AdLog.d(TAG, "onAdLoadedNative mNativeAdListener: " + mNativeAdListener);
        if (mNativeAdListener != null) {
            mNativeAdListener.onNativeAdShow(adCallBack);

        }
    }

    @Override
    public void onNativeAdClick(NativeAdCallBack nativeAdCallBack) {
        AdLog.d(TAG, "onNativeAdClick mNativeAdListener: " + mNativeAdListener);
        if (mNativeAdListener != null) {
            mNativeAdListener.onNativeAdClick(nativeAdCallBack);

        }
    }

    @Override
    public void onNativeAdDismiss(NativeAdCallBack nativeAdCallBack) {
        AdLog.d(TAG, "onAdLoadedNative mNativeAdListener: " + mNativeAdListener);
        if (mNativeAdListener != null) {
            mNativeAdListener.onNativeAdDismiss(nativeAdCallBack);
        }
    }

    @Override
    public void release() {
        AdLog.d(TAG, "release");
        mNativeAdListener = null;
    }
}
