/*
 * Receives the option picked in the dislike dialog opened by
 * RenderedNativeAdCallback.negativeFeedback and posts a NegativeFeedbackEvent with that ad's
 * AdInfo2 and the option name, using the context reached through the ad's AdLoadListener and
 * requester.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.DislikeDialog;
import com.norrinix.Tracker;
import com.norrinix.NegativeFeedbackEvent;

public class DislikeDialogListener implements DislikeDialog.DislikeCallback {

    public final RenderedNativeAdCallback renderedCallback;

    public DislikeDialogListener(RenderedNativeAdCallback renderedCallback) {
        this.renderedCallback = renderedCallback;
    }

    @Override
    public void click(DislikeDialog.DislikeOption option) {
        AdLog.info(VIVOSDKWrapper.getLogTag(),
                "requestNativeAd#onNativeLoad#negativeFeedback showDislikeDialog click: " +
                        option.getName());
        Tracker.getInstance().post(renderedCallback.adLoadListener.adRequester.wrapper.context,
                new NegativeFeedbackEvent(renderedCallback.adInfo, option.getName()));
    }
}
