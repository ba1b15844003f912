/*
 * Main-thread task posted by NativeAdInteractionListener.onAdShow. It forwards the impression to
 * the publisher's NativeAdListener with the ad's NativeAdCallBack and logs the uuid. It relies on
 * onAdShow having checked that the listener is not null.
 */
package com.norrinix.wrapper;

import com.norrinix.ReaperLogger;
import com.norrinix.ThreadUtils;

public class NativeShowDispatch implements ThreadUtils.DelayedTask {

    protected final NativeAdInteractionListener interaction;

    public NativeShowDispatch(NativeAdInteractionListener interaction) {
        this.interaction = interaction;
    }

    @Override
    public void run() {
        interaction.nativeListener.onNativeAdShow(interaction.nativeAdCallBack);
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "reaper_callback onAdShow. uuid: " +
                interaction.adInfo.getUuid());
    }
}
