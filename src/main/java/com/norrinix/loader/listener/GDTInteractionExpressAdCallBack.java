/*
 * Interstitial callback that holds back onRenderSuccess until the ad has been marked as called
 * back. It polls every 200 ms and stops once the ad is discarded.
 */
package com.norrinix.loader.listener;

import com.norrinix.AdLog;
import com.norrinix.DelayedExecutor;
import com.norrinix.MainThreadPoster;

/**
 * gdt插屏回调
 */
public abstract class GDTInteractionExpressAdCallBack extends InteractionExpressAdCallBack {
    public static final String TAG = "GDTInteractionExpressAdCallBack";

    //只适用于GDT
    public void setRenderSuccess(final InteractionExpressAdListener interactionExpressAdListener) {
        AdLog.d(TAG, "setRenderSuccess. " + getAdInfo());
        checkRenderSuccess(interactionExpressAdListener);
    }

    /**
     * mIsCallback is checked first, so an ad that is both called back and discarded still reports
     * success, delivered on the main thread. If neither flag is set, the check reschedules itself
     * after 200 ms, and it keeps doing so until setCallbacked or setDiscard runs.
     */
    private void checkRenderSuccess(final InteractionExpressAdListener interactionExpressAdListener) {
        if (mIsCallback) {
            MainThreadPoster.post(new MainThreadPoster.MainThreadTask() {
                @Override
                public void run() {
                    AdLog.d(TAG, "checkRenderSuccess reaper_callback onRenderSuccess. "
                            + getAdInfo());
                    interactionExpressAdListener.onRenderSuccess(GDTInteractionExpressAdCallBack.this);
                }
            });
        } else if (mIsDiscard) {
            AdLog.d(TAG, "checkRenderSuccess is discard. ignore");
            return;
        } else {
            // 尚未回调，稍后重新检查
            DelayedExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkRenderSuccess(interactionExpressAdListener);
                }
            }, 200L);
        }
    }
}
