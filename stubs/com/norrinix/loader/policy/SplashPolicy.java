/* The Reaper ad aggregator's request policy for splash ads, policy type 2: the app's listener and the container the ad shows in. */
package com.norrinix.loader.policy;

import android.view.ViewGroup;

import com.norrinix.loader.listener.SplashAdListener;

public class SplashPolicy extends AdRequestPolicy {
    private final SplashAdListener listener;
    private final ViewGroup adContainer;

    public SplashPolicy(SplashAdListener listener, ViewGroup adContainer) {
        type = TYPE_SPLASH;
        this.listener = listener;
        this.adContainer = adContainer;
    }

    public SplashAdListener getListener() {
        return listener;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    /** The size of the container the ad shows in, 0 before it is laid out. */
    public int getViewWidth() {
        return adContainer == null ? 0 : adContainer.getWidth();
    }

    public int getViewHeight() {
        return adContainer == null ? 0 : adContainer.getHeight();
    }
}
