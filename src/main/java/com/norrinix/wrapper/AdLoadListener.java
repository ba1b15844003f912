/*
 * Receives the SDK's load, show, click and no-fill callbacks for one native ad request and turns
 * them into results and tracking events. onADLoaded builds an AdInfo2 and a
 * RenderedNativeAdCallback for each returned ad and adds each AdInfo2 to the shared session. It
 * then either hands the session to the direct-report path or marks it successful and passes it to
 * the requester's callback. onAdShow and onClick act only on ads found in both maps, which
 * AttachedWindowListener fills once an ad's layout is attached and releaseAd empties.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.AdLoadHelper;
import com.norrinix.AdLossEvent;
import com.norrinix.ClickEvent;
import com.norrinix.Tracker;
import com.norrinix.MainThreadPoster;
import com.norrinix.loader.ReaperAppMiitInfo;
import com.norrinix.PriceHelper;
import com.norrinix.ShowEvent;
import com.norrinix.loader.listener.NativeAdListener;
import com.norrinix.loader.listener.NativeAdCallBack;
import com.norrinix.loader.policy.NativePolicy;
import com.vivo.ad.h.a_2;
import com.vivo.ad.h.b_2;
import com.vivo.ad.model.o;
import com.vivo.mobilead.unified.base.view.NativeVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoadListener implements a_2 {

    public final VIVOSDKWrapper.VIVOAdRequester adRequester;
    public final Activity activity;
    public final NativePolicy policy;
    public final NativeAdListener listener;
    public final AdLoadHelper.AdLoadSession session;
    /**
     * Keyed by the SDK ad object; a lookup miss here or in infoByAd makes onAdShow and onClick do
     * nothing but log.
     */
    public Map<b_2, NativeAdCallBack> callbacksByAd = new HashMap<>();
    public Map<b_2, AdInfo2> infoByAd = new HashMap<>();

    /**
     * 视频广告播放容器
     */
    public NativeVideoView videoView = null;

    public AdLoadListener(VIVOSDKWrapper.VIVOAdRequester adRequester,
            Activity activity, NativePolicy policy, NativeAdListener listener, AdLoadHelper.AdLoadSession session) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.policy = policy;
        this.listener = listener;
        this.session = session;
    }

    @Override
    public void onADLoaded(List<b_2> adList) {
        // Set before branching, so an empty list also counts as a response.
        adRequester.hasResponse = true;
        // A null or empty list, or a null first element, is treated as an empty result.
        if (adList == null || adList.isEmpty() || adList.get(0) == null) {
            adRequester.onAdLoadEmpty(activity);
            return;
        }

        // In direct-report mode every priced ad gets its loss posted right away, and the session
        // goes to onDirectReportResult instead of the normal success callback.
        boolean isBidding = adRequester.isDirectReport();
        if (isBidding) {
            adRequester.onDirectReportLoaded();
        }

        AdLog.info(VIVOSDKWrapper.getLogTag(), "requestNativeAd onADLoaded adSize : " + adList.size());
        for (b_2 ad : adList) {
            AdInfo2 adInfo = adRequester.requestParams.createAdInfo();
            // holder stays null unless ad.m() is non-null; the same reference is later returned by
            // getAppMiitInfo.
            ReaperAppMiitInfo holder = null;
            if (ad.m() != null) {
                holder = new ReaperAppMiitInfo();
            }
            adRequester.parseNativeAd(ad, adInfo, holder);

            int price = ad.getPrice();
            AdLog.info(VIVOSDKWrapper.getLogTag(),
                    "requestNativeAd onNativeAdLoad. ECPM: " + price
                            + ", PriceLevel: " + ad.getPriceLevel());
            // A price of 0 or below skips recording, the bidding price and the loss path; e.g.
            // price 150 is recorded, stored on adInfo and, in direct-report mode, passed to ad.a
            // with the code mapped from LEVEL_2.
            if (price > 0) {
                adRequester.recordPrice(price);
                adInfo.setBiddingPrice(price);
                if (isBidding) {
                    AdLog.info(VIVOSDKWrapper.getLogTag(),
                            "requestNativeAd onNativeAdLoad. sendLossNotification ECPM: " + price);
                    // 竞价模式下直接回传竞败
                    ad.a(PriceHelper.mapPlatformCode(adRequester.wrapper.getSdkName(),
                            PriceHelper.LEVEL_2), price);
                    Tracker.getInstance().post(adRequester.wrapper.context,
                            new AdLossEvent(adInfo, PriceHelper.LEVEL_2));
                }
            }

            RenderedNativeAdCallback adWrapper =
                    new RenderedNativeAdCallback(this,adInfo, ad, adList, holder);
            adWrapper.registerAdInfo(adInfo);
            session.addAdInfo(adInfo);
        }
        // Runs after the loop, so the session already holds every ad's AdInfo2 when it is
        // reported.
        if (isBidding) {
            adRequester.onDirectReportResult(session);
        } else {
            session.setSuccess(true);
            adRequester.callback.onResult(activity, session.getResult());
        }
    }

    @Override
    public void onAdShow(b_2 ad) {
        // Triggered for any shown ad while a video view exists, not only for the ad that created
        // it.
        if (videoView != null) {
            videoView.a();
        }
        NativeAdCallBack nativeAdCallBack = callbacksByAd.get(ad);
        AdInfo2 adInfo = infoByAd.get(ad);
        AdLog.info(VIVOSDKWrapper.getLogTag(), "requestNativeAd#onAdShow nativeAdCallBack: " + nativeAdCallBack
                + ", adInfo: " + adInfo);
        if (adInfo != null && nativeAdCallBack != null) {
            if (listener != null) {
                // The app listener runs on the main thread through ShowTask; the ShowEvent below
                // is posted whether or not a listener is set.
                MainThreadPoster.post(new ShowTask(this, nativeAdCallBack, adInfo));
            } else {
                AdLog.info(VIVOSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdShow. uuid: "
                        + adInfo.getUuid());
            }

            ShowEvent event = new ShowEvent();
            event.adInfo = adInfo;
            event.eventType = 1;
            event.prepare();
            Tracker.getInstance().post(adRequester.wrapper.context, event);
        }
    }

    @Override
    public void onClick(b_2 ad) {
        NativeAdCallBack nativeAdCallBack = callbacksByAd.get(ad);
        AdInfo2 adInfo = infoByAd.get(ad);
        AdLog.info(VIVOSDKWrapper.getLogTag(), "requestNativeAd#onClick nativeAdCallBack: " + nativeAdCallBack
                + ", adInfo: " + adInfo);
        // Same gating as onAdShow, but the ClickEvent is posted without a prepare() call.
        if (adInfo != null && nativeAdCallBack != null) {
            if (listener != null) {
                MainThreadPoster.post(new ClickTask(this, nativeAdCallBack, adInfo));
            } else {
                AdLog.info(VIVOSDKWrapper.getLogTag(), "listener is null, not reaper_callback onAdClicked. uuid: "
                        + adInfo.getUuid());
            }

            ClickEvent event = new ClickEvent();
            event.adInfo = adInfo;
            event.eventType = 1;
            Tracker.getInstance().post(adRequester.wrapper.context, event);
        }
    }

    @Override
    public void onNoAD(o adError) {
        AdLog.error(VIVOSDKWrapper.getLogTag(),
                "requestNativeAd onNoAD, adError : " + adError);
        adRequester.hasResponse = true;
        // In direct-report mode only onDirectReportFailed runs, so the normal failure callback
        // with adError.a() and adError.b() is not fired.
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
            return;
        }
        adRequester.onAdLoadFailedCallback(activity, adError.a(), adError.b());
    }
}
