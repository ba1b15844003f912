/* The Reaper ad aggregator's request policy for native (self-rendered) ads, policy type 3. */
package com.norrinix.loader.policy;

import com.norrinix.loader.listener.NativeAdListener;

public class NativePolicy extends AdRequestPolicy {
    /** The app's listener for the ads this request brings; none when built without one. */
    private NativeAdListener listener;

    public NativePolicy() {
        type = TYPE_NATIVE;
    }

    public NativePolicy(NativeAdListener listener) {
        this();
        this.listener = listener;
    }

    public NativeAdListener getListener() {
        return listener;
    }
}
