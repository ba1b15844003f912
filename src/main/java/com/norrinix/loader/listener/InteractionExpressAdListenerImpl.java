/*
 * Wraps a delegate and forwards every interstitial template event to it, logging each call
 * together with the current delegate. After release nulls the delegate, later events are logged
 * and dropped, so the wrapper no longer holds the wrapped listener.
 */
package com.norrinix.loader.listener;

import com.norrinix.AdLog;

import java.util.List;

/**
 * 插屏模版广告监听器包装类
 */
public class InteractionExpressAdListenerImpl implements InteractionExpressAdListener,
        ReleaseListener {
    public static final String TAG = "InteractionExpressAdListenerImpl";

    /**
     * Public and mutable. It is null when constructed with null or after release, and then every
     * method here only logs.
     */
    public InteractionExpressAdListener mInteractionExpressAdListener;

    public InteractionExpressAdListenerImpl(InteractionExpressAdListener interactionExpressAdListener) {
        mInteractionExpressAdListener = interactionExpressAdListener;
    }

    @Override
    public void onInteractionExpressAdLoaded(List<InteractionExpressAdCallBack> list) {
        AdLog.d(TAG, "onInteractionExpressAdLoaded mInteractionExpressAdListener: "
                + mInteractionExpressAdListener);
        // The delegate is re-read on each event rather than cached, so release takes effect from
        // the very next event.
        if (mInteractionExpressAdListener != null) {
            mInteractionExpressAdListener.onInteractionExpressAdLoaded(list);
        }
    }

    @Override
    public void onAdShow(InteractionExpressAdCallBack interactionExpressAdCallBack) {
        AdLog.d(TAG, "onAdShow mInteractionExpressAdListener: "
                + mInteractionExpressAdListener);
        if (mInteractionExpressAdListener != null) {
            mInteractionExpressAdListener.onAdShow(interactionExpressAdCallBack);
        }
    }

    @Override
    public void onAdClicked(InteractionExpressAdCallBack interactionExpressAdCallBack) {
        AdLog.d(TAG, "onAdClicked mInteractionExpressAdListener: "
                + mInteractionExpressAdListener);
        if (mInteractionExpressAdListener != null) {
            mInteractionExpressAdListener.onAdClicked(interactionExpressAdCallBack);
        }
    }

    @Override
    public void onAdClosed(InteractionExpressAdCallBack interactionExpressAdCallBack) {
        AdLog.d(TAG, "onAdClosed mInteractionExpressAdListener: "
                + mInteractionExpressAdListener);
        if (mInteractionExpressAdListener != null) {
            mInteractionExpressAdListener.onAdClosed(interactionExpressAdCallBack);
        }
    }

    @Override
    public void onRenderSuccess(InteractionExpressAdCallBack interactionExpressAdCallBack) {
        AdLog.d(TAG, "onRenderSuccess mInteractionExpressAdListener: "
                + mInteractionExpressAdListener);
        if (mInteractionExpressAdListener != null) {
            mInteractionExpressAdListener.onRenderSuccess(interactionExpressAdCallBack);
        }
    }

    @Override
    public void onRenderFail(InteractionExpressAdCallBack interactionExpressAdCallBack, String s, int i) {
        AdLog.d(TAG, "onRenderFail mInteractionExpressAdListener: "
                + mInteractionExpressAdListener);
        if (mInteractionExpressAdListener != null) {
            mInteractionExpressAdListener.onRenderFail(interactionExpressAdCallBack, s, i);
        }
    }

    @Override
    public void onFailed(String s, String s1) {
        AdLog.d(TAG, "onFailed mInteractionExpressAdListener: " + mInteractionExpressAdListener);
        if (mInteractionExpressAdListener != null) {
            mInteractionExpressAdListener.onFailed(s, s1);
        }
    }

    @Override
    public void release() {
        AdLog.d(TAG, "release");
        mInteractionExpressAdListener = null;
    }
}
