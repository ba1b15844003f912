/*
 * Receives video playback callbacks for native ads in the video image modes. Each callback only
 * writes a debug log with its arguments through the wrapper tag, and none changes state or reaches
 * the publisher listener.
 */
package com.norrinix.wrapper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.norrinix.ReaperLogger;

public class NativeVideoListener implements GMVideoListener {

    @SuppressWarnings("unused")
    private final GroMoreNativeAdCallback adCallback;

    public NativeVideoListener(GroMoreNativeAdCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void onVideoStart() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "inflateNativeAdView, onVideoStart. ");
    }

    @Override
    public void onVideoPause() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "inflateNativeAdView, onVideoPause. ");
    }

    @Override
    public void onVideoResume() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "inflateNativeAdView, onVideoResume. ");
    }

    @Override
    public void onVideoCompleted() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "inflateNativeAdView, onVideoCompleted. ");
    }

    @Override
    public void onVideoError(AdError adError) {
        // Video errors are logged at debug level only and are not passed on, so they do not affect
        // the load result or the ad's state.
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "inflateNativeAdView, onVideoError. " + adError);
    }

    @Override
    public void onProgressUpdate(long current, long duration) {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "inflateNativeAdView, onProgressUpdate. current: " + current
                + ", duration: " + duration);
    }
}
