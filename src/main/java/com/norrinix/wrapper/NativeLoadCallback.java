/*
 * Handles the SDK's native load result for one request. On success it wraps each returned
 * GMNativeAd in a GroMoreNativeAdCallback with its own AdInfo2, adds every AdInfo2 to the shared
 * result builder and delivers one result to the requester's callback. Empty and failed loads are
 * handed to the requester. In direct-report mode both paths report and return without building any
 * ad objects.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.ReaperLogger;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.loader.policy.NativePolicy;
import com.norrinix.wrapper.GroMoreSDKWrapper.GroMoreAdRequester;

import java.util.List;

public class NativeLoadCallback implements GMNativeAdLoadCallback {
    protected final GroMoreAdRequester requester;
    protected final Activity activity;
    protected final NativePolicy policy;
    protected final AdLoadResult.Builder loadResult;

    public NativeLoadCallback(GroMoreAdRequester requester, Activity activity, NativePolicy policy,
                              AdLoadResult.Builder loadResult) {
        this.requester = requester;
        this.activity = activity;
        this.policy = policy;
        this.loadResult = loadResult;
    }

    @Override
    public void onAdLoaded(List<GMNativeAd> list) {
        // Set before any branching, so the requester sees a response even when the list is empty
        // or the load goes to direct report.
        requester.hasResponse = true;

        // Only the first element is checked for null: a list whose first entry is null counts as
        // empty.
        if (list == null || list.isEmpty() || list.get(0) == null) {
            requester.onAdLoadEmpty(activity);
            return;
        }
        if (requester.isDirectReport()) {
            requester.onDirectReportLoaded();
            return;
        }

        ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNativeAd onNativeAdLoad adSize : " + list.size());
        // With two ads, this creates two AdInfo2 objects and two callbacks, puts both AdInfo2
        // objects in the builder and calls onResult once after the loop.
        for (GMNativeAd ad : list) {
            if (ad.isExpressAd()) {
                ReaperLogger.debug(GroMoreSDKWrapper.getTag(), "requestNativeAd isExpressAd");
            }

            final AdInfo2 adInfo = requester.requestParams.createAdInfo();

            // An app info object is created only when the SDK supplies native app info; otherwise
            // parseNativeAdProxy and the callback receive null.
            ReaperAppMiitInfo appInfo = null;
            if (ad.getNativeAdAppInfo() != null) {
                appInfo = new ReaperAppMiitInfo();
            }

            GroMoreAdRequester.parseNativeAdProxy(requester, ad, adInfo, appInfo);

            // Every callback receives the full batch list, not just its own ad.
            GroMoreNativeAdCallback adCallback = new GroMoreNativeAdCallback(this, ad, adInfo, list,
                    appInfo);
            adCallback.registerAdInfo(adInfo);

            loadResult.addAdInfo(adInfo);
        }

        loadResult.setSuccess(true);
        requester.callback.onResult(activity, loadResult.build());
    }

    @Override
    public void onAdLoadedFail(AdError adError) {
        ReaperLogger.error(GroMoreSDKWrapper.getTag(), "requestNativeAd onAdLoadedFail, " + adError);
        requester.hasResponse = true;
        if (requester.isDirectReport()) {
            requester.onDirectReportFailed();
            return;
        }
        requester.onAdLoadFailedCallback(activity, adError.code, adError.message);
    }

}
