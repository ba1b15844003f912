/*
 * Receives the result of a Tanx express feed load and turns each returned ad into an AdInfo2
 * session with an ExpressFeedCallBack, collecting them in the shared AdLoadResult.Builder. Errors,
 * timeouts and non-empty loads set adRequester.hasResponse. The outcome then takes one of two
 * routes, chosen by isDirectReport: the onDirectReport methods, or the ordinary failure callbacks
 * and callback.onResult. The loader held here is passed on to every callback it creates.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;
import com.norrinix.EventReporter;
import com.norrinix.AdInfo2;
import com.norrinix.AdLog;
import com.norrinix.AdLossEvent;
import com.norrinix.AdLoadResult;
import com.norrinix.loader.AdInfoBase;
import com.norrinix.loader.policy.NativeExpressPolicy;

import java.util.List;

public class ExpressFeedLoadListener implements ITanxAdLoader.OnAdLoadListener<ITanxFeedExpressAd> {
    public final TanxSDKWrapper.TanxAdRequester adRequester;
    public final Activity activity;
    public final NativeExpressPolicy policy;
    public final ITanxAdLoader loader;
    public final AdLoadResult.Builder loadSession;

    public ExpressFeedLoadListener(TanxSDKWrapper.TanxAdRequester adRequester, Activity activity,
                                   NativeExpressPolicy policy, ITanxAdLoader loader, AdLoadResult.Builder loadSession) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.policy = policy;
        this.loader = loader;
        this.loadSession = loadSession;
    }

    @Override
    public void onError(TanxError tanxError) {
        AdLog.info(TanxSDKWrapper.getLogTag(), "onError：" + tanxError.toString());
        adRequester.hasResponse = true;
        // In direct-report mode failures go to onDirectReportFailed instead of the failure
        // callback.
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
        } else {
            adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", tanxError.getReqId(), tanxError.getMessage());
        }
    }

    @Override
    public void onLoaded(List<ITanxFeedExpressAd> list) {
        // An empty list, or one with a null first element, counts as empty. This path does not set
        // hasResponse.
        if(list == null || list.isEmpty() || list.get(0) == null) {
            adRequester.onAdLoadEmpty(activity);
        } else {
            adRequester.hasResponse = true;
            // Read once, so every ad in the batch follows the same bidding route.
            boolean eligibleForBidding = adRequester.isDirectReport();
            if (eligibleForBidding) {
                adRequester.onDirectReportLoaded();
            }

            for (ITanxFeedExpressAd feedAd : list) {
                AdInfo2 adInfo = adRequester.requestParams.createAdInfo();
                AdInfoBase adInfoBase = new AdInfoBase();
                adInfoBase.setParams(adInfo);
                // The price is cast to int. A value of zero or below skips the price recording and
                // the bidding steps, but the ad is still added.
                int ecpm = (int) feedAd.getBiddingInfo().getAdPrice();
                AdLog.info(TanxSDKWrapper.getLogTag(), "requestFeedAd onFeedAdLoad. ECPM: " + ecpm);
                if (ecpm > 0) {
                    adRequester.recordPrice(ecpm);
                    adInfo.setBiddingPrice(ecpm);
                    // In direct-report mode every priced ad is told at once that it lost, and an
                    // AdLossEvent with code 101 is reported.
                    if (eligibleForBidding) {
                        AdLog.info(TanxSDKWrapper.getLogTag(), "requestFeedAd onFeedAdLoad. sendLossNotification " + "ECPM: " + ecpm);
                        TanxBiddingInfo lossInfo = new TanxBiddingInfo();
                        lossInfo.setBidResult(false);
                        feedAd.setBiddingResult(lossInfo);
                        EventReporter.getInstance().report(adRequester.wrapper.context,
                                new AdLossEvent(adInfo, 101));
                    }
                }
                // The callback is registered with the session and then bound to the SDK ad, in
                // that order.
                ExpressFeedCallBack expressFeedCallBack = new ExpressFeedCallBack(this, feedAd, adInfoBase, adInfo);
                expressFeedCallBack.registerAdInfo(adInfo);
                TanxSDKWrapper.TanxAdRequester.bindExpressAd(adRequester, adInfo, feedAd, policy, expressFeedCallBack);
                loadSession.addAdInfo(adInfo);
            }
            // Direct report receives the unbuilt builder; otherwise success is marked and the
            // built result is delivered.
            if (eligibleForBidding) {
                adRequester.onDirectReportResult(loadSession);
            } else {
                loadSession.setSuccess(true);
                adRequester.callback.onResult(activity, loadSession.build());
            }
        }
    }

    @Override
    public void onTimeOut() {
        AdLog.info(TanxSDKWrapper.getLogTag(), "onTimeOut");
        adRequester.hasResponse = true;
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
        } else {
            // Mirrors onError, but uses fixed timeout codes in place of the SDK's request id and
            // message.
            adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", "AD_LOAD_FAILED_TIMEOUT", "ad request failed, and has expired");
        }
    }
}
