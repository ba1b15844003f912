/*
 * Wraps a native render listener so that render success and failure reach the delegate only until
 * release clears it. After that, both events are only logged.
 */
package com.norrinix.loader.listener;

import com.norrinix.AdLog;

/**
 * 原生广告渲染监听器
 */
public class NativeAdRenderListenerImpl implements NativeAdRenderListener, ReleaseListener {

    public static final String TAG = "NativeAdRenderListenerImpl";

    public NativeAdRenderListener mNativeAdRenderListener;

    public NativeAdRenderListenerImpl(NativeAdRenderListener mNativeAdRenderListener) {
        this.mNativeAdRenderListener = mNativeAdRenderListener;
    }

    @Override
    public void onRenderSuccess(NativeAdCallBack nativeAdCallBack) {
        AdLog.d(TAG, "onRenderSuccess mNativeAdRenderListener: " + mNativeAdRenderListener);
        if (mNativeAdRenderListener != null) {
            mNativeAdRenderListener.onRenderSuccess(nativeAdCallBack);
        }
    }

    @Override
    public void onRenderFail(NativeAdCallBack nativeAdCallBack, String error) {
        AdLog.d(TAG, "onRenderFail mNativeAdRenderListener: " + mNativeAdRenderListener);
        if (mNativeAdRenderListener != null) {
            mNativeAdRenderListener.onRenderFail(nativeAdCallBack, error);
        }
    }

    @Override
    public void release() {
        AdLog.d(TAG, "release");
        mNativeAdRenderListener = null;
    }
}
