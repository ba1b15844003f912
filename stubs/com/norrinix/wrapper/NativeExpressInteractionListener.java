/* The GroMore feed template ad's show/click listener: tells the app's template listener on the main thread and reports the show and click events. */
package com.norrinix.wrapper;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.norrinix.AdInfo2;
import com.norrinix.ClickEvent;
import com.norrinix.EventReporter;
import com.norrinix.ReaperLogger;
import com.norrinix.ShowEvent;
import com.norrinix.ThreadUtils;

public class NativeExpressInteractionListener implements GMNativeAdListener {
    public final NativeExpressLoadCallback loadCallback;
    public final NativeAdWrapper wrapper;
    public final AdInfo2 adInfo;

    public NativeExpressInteractionListener(NativeExpressLoadCallback loadCallback, NativeAdWrapper wrapper, AdInfo2 adInfo) {
        this.loadCallback = loadCallback;
        this.wrapper = wrapper;
        this.adInfo = adInfo;
    }

    @Override
    public void onAdShow() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestExpressFeedAd onAdShow. uuid: " + adInfo.getUuid());
        if (loadCallback.listener != null) {
            ThreadUtils.runOnMainThread(() -> loadCallback.listener.onAdShow(wrapper));
        }
        ShowEvent showEvent = new ShowEvent(adInfo);
        showEvent.eventType = 1;
        showEvent.prepare();
        EventReporter.getInstance().report(loadCallback.adRequester.wrapper.context, showEvent);
    }

    @Override
    public void onAdClick() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestExpressFeedAd onAdClick. uuid: " + adInfo.getUuid());
        if (loadCallback.listener != null) {
            ThreadUtils.runOnMainThread(() -> loadCallback.listener.onAdClicked(wrapper));
        }
        ClickEvent clickEvent = new ClickEvent(adInfo);
        clickEvent.eventType = 1;
        EventReporter.getInstance().report(loadCallback.adRequester.wrapper.context, clickEvent);
    }
}
