/* The Reaper ad aggregator's request policy for feed template (express) ads, policy type 7, with the
 * app's listener for the ads it brings. */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.NativeExpressAdListener;

public class NativeExpressPolicy extends AdRequestPolicy {
    private final NativeExpressAdListener listener;

    public NativeExpressPolicy(NativeExpressAdListener listener) {
        type = TYPE_NATIVE_EXPRESS;
        this.listener = listener;
    }

    public NativeExpressAdListener getListener() {
        return listener;
    }

    /** Width and height in px the app wants the ad view in. */
    private int viewWidth;
    private int viewHeight;

    public NativeExpressPolicy(NativeExpressAdListener listener, int viewWidth, int viewHeight) {
        this(listener);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }
}
