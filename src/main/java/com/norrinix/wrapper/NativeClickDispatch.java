/*
 * Main-thread task posted by NativeAdInteractionListener.onAdClick. It forwards the click to the
 * publisher's NativeAdListener with the ad's NativeAdCallBack and logs the uuid. It relies on
 * onAdClick having checked that the listener is not null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils;

public class NativeClickDispatch implements ThreadUtils.DelayedTask {

    private final NativeAdInteractionListener interaction;

    public NativeClickDispatch(NativeAdInteractionListener interaction) {
        this.interaction = interaction;
    }

    @Override
    public void run() {
        interaction.nativeListener.onNativeAdClick(interaction.nativeAdCallBack);
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "reaper_callback onAdClicked. uuid: " +
                interaction.adInfo.getUuid());
    }
}
