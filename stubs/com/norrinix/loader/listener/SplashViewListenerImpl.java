/* Stand-in for the Reaper aggregator's splash listener wrapper: it forwards splash events to the
 * app's listener until release() drops the reference (the activity calls it in onDestroy). No
 * splash ad is served here, so no event comes from the SDK. */
package com.norrinix.loader.listener;

public class SplashViewListenerImpl {

    public interface SplashViewListener {
        void onAdDismissed();
    }

    private SplashViewListener listener;

    public SplashViewListenerImpl(SplashViewListener listener) {
        this.listener = listener;
    }

    public void onAdDismissed() {
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    public void release() {
        listener = null;
    }
}
