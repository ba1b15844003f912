/*
 * Forwarding wrapper for listeners of self-rendered draw video ads. Load results, failures,
 * creative clicks, ordinary clicks and shows go to the delegate while it is set. release detaches
 * the delegate, and later events are only logged.
 */
package com.norrinix.loader.listener;

import com.norrinix.AdLog;

import java.util.List;

/**
 * 自渲染draw视频广告的监听器包装类
 */
public class NativeDrawFeedAdListenerImpl implements NativeDrawFeedAdListener, ReleaseListener {

    public static final String TAG = "NativeDrawFeedAdListenerImpl";

    /**
     * Set by the constructor and otherwise changed only by release.
     */
    public NativeDrawFeedAdListener mNativeDrawFeedAdListener;

    public NativeDrawFeedAdListenerImpl(NativeDrawFeedAdListener mAdListener) {
        this.mNativeDrawFeedAdListener = mAdListener;
    }

    @Override
    public void onDrawFeedExpressAdLoaded(List<NativeDrawFeedAdCallBack> nativeDrawFeedAdCallBacks) {
        AdLog.d(TAG, "onDrawFeedExpressAdLoaded mNativeDrawFeedAdListener: " + mNativeDrawFeedAdListener);
        if (mNativeDrawFeedAdListener != null) {
            mNativeDrawFeedAdListener.onDrawFeedExpressAdLoaded(nativeDrawFeedAdCallBacks);
        }
    }

    @Override
    public void onFailed(String s, String s1) {
        AdLog.d(TAG, "onFailed mNativeDrawFeedAdListener: " + mNativeDrawFeedAdListener);
        if (mNativeDrawFeedAdListener != null) {
            mNativeDrawFeedAdListener.onFailed(s, s1);
        }
    }

    @Override
    public void onAdCreativeClick(NativeDrawFeedAdCallBack nativeDrawFeedAdCallBack) {
        AdLog.d(TAG, "onAdCreativeClick mNativeDrawFeedAdListener: " + mNativeDrawFeedAdListener);
        if (mNativeDrawFeedAdListener != null) {
            mNativeDrawFeedAdListener.onAdCreativeClick(nativeDrawFeedAdCallBack);
        }
    }

    @Override
    public void onAdClicked(NativeDrawFeedAdCallBack nativeDrawFeedAdCallBack) {
        AdLog.d(TAG, "onAdClicked mNativeDrawFeedAdListener: " + mNativeDrawFeedAdListener);
        if (mNativeDrawFeedAdListener != null) {
            mNativeDrawFeedAdListener.onAdClicked(nativeDrawFeedAdCallBack);
        }

    }

    @Override
    public void onAdShow(NativeDrawFeedAdCallBack adCallBack) {
        AdLog.d(TAG, "onAdShow mNativeDrawFeedAdListener: " + mNativeDrawFeedAdListener);
        if (mNativeDrawFeedAdListener != null) {
            mNativeDrawFeedAdListener.onAdShow(adCallBack);

        }
    }

    @Override
    public void release() {
        AdLog.d(TAG, "release");
        mNativeDrawFeedAdListener = null;
    }
}
