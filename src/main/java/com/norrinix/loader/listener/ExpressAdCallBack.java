/*
 * Template ad callback that times and dispatches rendering. render stamps startRenderTime and
 * posts the subclass's renderView to the main thread. destroy marks the instance destroyed and
 * then calls releaseAd.
 */
package com.norrinix.loader.listener;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

/**
 * 模版广告回调
 */
public abstract class ExpressAdCallBack extends BiddingAdCallBack {

    public static final String TAG = "ExpressAdCallBack";

    public boolean isDestroyed;
    public long startRenderTime;

    public void render() {
        // Stamped before posting, so the measured time includes the wait for the main thread to
        // run renderView.
        startRenderTime = System.currentTimeMillis();
        AdLog.d(TAG, "render call " + "renderView()");
        MainThreadPoster.post(new MainThreadPoster.MainThreadTask() {
            @Override
            public void run() {
                renderView();
            }
        });
    }

    public abstract void renderView();

    public long getStartRenderTime() {
        return startRenderTime;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * 释放资源
     */
    public abstract void releaseAd();

    public void destroy() {
        AdLog.e(TAG, "destroy.");
        // Set before releaseAd, so isDestroyed already reads true even if releaseAd fails.
        isDestroyed = true;
        releaseAd();
    }
}
