/* The aggregator's handle for one GroMore feed template (express) ad: ties the network's ad to its ad record; the stand-in network renders no template view. */
package com.norrinix.wrapper;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.norrinix.AdInfo2;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.FeedExpressAdCallBack;

public class NativeAdWrapper extends FeedExpressAdCallBack {
    public final NativeExpressLoadCallback loadCallback;
    public final GMNativeAd ad;
    public final AdInfoBase adInfoBase;
    public final AdInfo2 adInfo;

    public NativeAdWrapper(NativeExpressLoadCallback loadCallback, GMNativeAd ad, AdInfoBase adInfoBase, AdInfo2 adInfo) {
        this.loadCallback = loadCallback;
        this.ad = ad;
        this.adInfoBase = adInfoBase;
        this.adInfo = adInfo;
    }

    /** The template view comes from the network; the stand-in network has none. */
    @Override
    public View getExpressAdView() {
        return null;
    }

    @Override
    public String getUUID() {
        return adInfo.getUuid();
    }

    @Override
    public void renderView() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestExpressFeedAd renderView, no template view. uuid: " + adInfo.getUuid());
    }

    @Override
    public void releaseAd() {
        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestExpressFeedAd releaseAd. uuid: " + adInfo.getUuid());
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }
}
