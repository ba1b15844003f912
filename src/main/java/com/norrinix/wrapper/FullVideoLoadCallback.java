/*
 * Receives the load result for one GroMore full-screen video request and answers the requester. On
 * success it attaches a FullVideoInteractionListener to the SDK ad and creates a
 * FullVideoInteractionCallBack as the app's handle. It then either passes the builder to the
 * direct-report path or marks the builder successful and delivers the built result. On failure it
 * goes to the direct-report failure path or to the requester's failure callback. The cache event
 * posts a FullVideoCachedTask.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.Logger;
import com.norrinix.ThreadUtils;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;
import com.norrinix.loader.listener.InteractionExpressAdListener;

/**
 * Handles one full-screen video load: it builds a single AdInfo2 of type 4 and either answers the
 * request or caches the answer if it came late.
 */
public class FullVideoLoadCallback implements GMFullVideoAdLoadCallback {
    GroMoreSDKWrapper.GroMoreAdRequester adRequester;
    GMFullVideoAd fullVideoAd;
    InteractionExpressAdListener listener;
    AdLoadResult.Builder loadCallback;
    Activity activity;
    /**
     * Assigned only in onFullVideoAdLoad. The posted tasks read this field, so it stays null until
     * a load succeeds.
     */
    InteractionExpressAdCallBack interactionCallBack;

    public FullVideoLoadCallback(GroMoreSDKWrapper.GroMoreAdRequester adRequester, GMFullVideoAd fullVideoAd,
            InteractionExpressAdListener listener,
            AdLoadResult.Builder loadCallback,
            Activity activity) {
        this.adRequester = adRequester;
        this.fullVideoAd = fullVideoAd;
        this.listener = listener;
        this.loadCallback = loadCallback;
        this.activity = activity;
    }

    @Override
    public void onFullVideoAdLoad() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad");

        // Set on both success and failure before any branching, so the requester knows a response
        // arrived.
        adRequester.hasResponse = true;
        boolean needLoop = false;
        // needLoop remembers direct-report mode, so the result later goes to onDirectReportResult
        // instead of the normal callback.
        if (adRequester.isDirectReport()) {
            needLoop = true;
            adRequester.onDirectReportLoaded();
        }

        AdInfo2 adInfo = adRequester.requestParams.createAdInfo();
        adInfo.setAdType("4");

        // 注册广告的交互事件
        GMFullVideoAdListener adListener = new FullVideoInteractionListener(this, adInfo);
        // The SDK listener is attached before the result is handed on.
        fullVideoAd.setFullVideoAdListener(adListener);

        interactionCallBack = new FullVideoInteractionCallBack(this, adInfo);
        interactionCallBack.registerAdInfo(adInfo);
        loadCallback.addAdInfo(adInfo);
        // In direct-report mode the builder is passed on without setSuccess(true). Otherwise
        // success is set, and the built result goes to the requester's callback with the stored
        // activity.
        if (needLoop) {
            adRequester.onDirectReportResult(loadCallback);
        } else {
            loadCallback.setSuccess(true);
            adRequester.callback.onResult(activity, loadCallback.build());
        }
    }

    @Override
    public void onFullVideoLoadFail(AdError adError) {
        Logger.error(GroMoreSDKWrapper.getTag(), "requestFullScreenVideoImpl#onFullVideoLoadFail" +
                ", " + adError);
        // Failure leaves the builder untouched. Direct-report mode reports the failure; other
        // requests pass the SDK error code and message to onAdLoadFailedCallback.
        adRequester.hasResponse = true;
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
        } else {
            adRequester.onAdLoadFailedCallback(activity, adError.code, adError.message);
        }
    }

    @Override
    public void onFullVideoCached() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullVideoCached" +
                        " fullVideoAd: " + fullVideoAd);
        if (listener != null) {
            ThreadUtils.post(new FullVideoCachedTask(this));
        } else {
            Logger.debug(GroMoreSDKWrapper.getTag(),
                    "requestFullScreenVideoImpl#onFullScreenVideoCached " +
                            "listener is null, not reaper_callback onRewardVideoCached.");
        }
    }
}
