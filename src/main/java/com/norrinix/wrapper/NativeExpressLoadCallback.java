package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.Logger;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.listener.NativeExpressAdListener;

import java.util.List;

/**
 * Adapts a GroMore native ad load result into AdInfo2 entries on the shared AdLoadResult.Builder and
 * hands the built response to the requester's response listener.
 */
public class NativeExpressLoadCallback implements GMNativeAdLoadCallback {

    GroMoreSDKWrapper.GroMoreAdRequester adRequester;
    NativeExpressAdListener listener;
    AdLoadResult.Builder loadCallback;
    Activity activity;

    public NativeExpressLoadCallback(GroMoreSDKWrapper.GroMoreAdRequester adRequester, Activity activity,
            NativeExpressAdListener listener,
            AdLoadResult.Builder loadCallback) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.listener = listener;
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdLoaded(List<GMNativeAd> gmNativeAdList) {
        // Set before any early return, so the requester sees that the SDK answered even on empty,
        // late or failed results.
        adRequester.hasResponse = true;
        // A null or empty list counts as an empty response, not a failure, and is checked before
        // the timeout test.
        if (gmNativeAdList == null || gmNativeAdList.isEmpty()) {
            adRequester.onAdLoadEmpty(activity);
            return;
        }
        // Once the request has timed out, a late success is only reported to the requester and no
        // response is built here.
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportLoaded();
            return;
        }
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestExpressFeedAd onNativeExpressAdLoad adSize : " + gmNativeAdList.size());
        // Each native ad gets its own AdInfo2, all added to the same builder, so one response may
        // carry several ads.
        for (GMNativeAd gmNativeAd : gmNativeAdList) {
            Logger.debug(GroMoreSDKWrapper.getTag(), "requestExpressFeedAd onNativeExpressAdLoad "
                    + "adNetworkPlatformId: " + gmNativeAd.getAdNetworkPlatformId()
                    + "   adNetworkRitId：" + gmNativeAd.getAdNetworkRitId()
                    + "   preEcpm: " + gmNativeAd.getPreEcpm());
            AdInfo2 adInfo = adRequester.requestParams.createAdInfo();
            AdInfoBase adInfoBase = new AdInfoBase();
            adInfoBase.setParams(adInfo);
            NativeAdWrapper wrapper = new NativeAdWrapper(this, gmNativeAd, adInfoBase, adInfo);
            // Registered before the interaction listener is attached, so events from the SDK find
            // the AdInfo2 already bound to this wrapper.
            wrapper.registerAdInfo(adInfo);

            // register ad interaction listener
            GMNativeAdListener adListener =
                    new NativeExpressInteractionListener(this, wrapper, adInfo);
            gmNativeAd.setNativeAdListener(adListener);

            // interaction type 4 is a download ad
            if (4 == gmNativeAd.getInteractionType()) {
                // Download ads are marked with action type 2 on the AdInfo2.
                adInfo.setActionType(2);
            }
            GroMoreSDKWrapper.applyNativeImageMode(adRequester.wrapper, gmNativeAd.getAdImageMode(), adInfo);
            loadCallback.addAdInfo(adInfo);
        }

        // Reached only with a non-empty list within time, so a response built here always holds at
        // least one ad.
        loadCallback.setSuccess(true);
        adRequester.callback.onResult(activity, loadCallback.build());
    }

    @Override
    public void onAdLoadedFail(AdError adError) {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestExpressFeedAd onAdLoadedFail : code = " + adError.code + " , msg = " +
                        adError.message);
        // Set after logging, so the adError fields are read first; a null adError would throw
        // before the flag is set.
        adRequester.hasResponse = true;
        // A failure after timeout is only recorded, and the failure callback is not sent a second
        // time.
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
            return;
        }
        adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                String.valueOf(adError.code), adError.message);
    }
}
