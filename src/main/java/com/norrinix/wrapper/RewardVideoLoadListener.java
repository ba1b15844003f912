/*
 * Receives the reward-video load outcome from the Tanx loader for one request and reports it to
 * the owning TanxAdRequester. Errors and timeouts mark the request answered, then take either the
 * direct-report failure path or the requester's failure callbacks. A successful load records each
 * ad's price, wires a RewardVideoCallBackImpl and a RewardVideoInteractionListener to it, and
 * reports the session once. Cache notices reach the caller's listener through the callback created
 * in onLoaded, with a delayed retry if it does not exist yet, and they always emit a
 * RewardVideoEvent.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.feed.ITanxExpressAd;
import com.alimm.tanx.ui.ad.express.reward.ITanxRewardExpressAd;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.AdLog;
import com.norrinix.DelayedExecutor;
import com.norrinix.EventReporter;
import com.norrinix.RewardVideoEvent;
import com.norrinix.loader.listener.RewardedVideoAdListener;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;

import java.util.List;

public class RewardVideoLoadListener implements ITanxAdLoader.OnRewardAdLoadListener {
    public final TanxSDKWrapper.TanxAdRequester adRequester;
    public final Activity activity;
    public final AdInfo2 adInfo;
    public final RewardedVideoAdListener listener;
    public final AdLoadResult.Builder session;
    /**
     * Assigned in onLoaded and reassigned for each ad in the list, so it holds the last one;
     * handleRewardCached finds it null if caching is reported before onLoaded.
     */
    public SimpleRewardVideoCallBack rewardCallBack;
    /**
     * Stamped when onLoaded runs and passed into the RewardVideoEvent built on caching; it is
     * still 0 if caching is handled before any load.
     */
    public long loadTime;

    public RewardVideoLoadListener(TanxSDKWrapper.TanxAdRequester adRequester, Activity activity,
                                   AdInfo2 adInfo, RewardedVideoAdListener listener,
                                   AdLoadResult.Builder session) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.adInfo = adInfo;
        this.listener = listener;
        this.session = session;
    }

    @Override
    public void onError(TanxError error) {
        AdLog.e(TanxSDKWrapper.getTag(), "requestRewardVideoAd onError, message : " + error.toString());
        // Marked before branching, so the requester sees a response whichever failure path is
        // taken.
        adRequester.hasResponse = true;

        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
            return;
        }
        adRequester.onAdLoadFailedCallback(activity, error.getReqId(), error.getMessage());
    }

    @Override
    public void onTimeOut() {
        adRequester.hasResponse = true;
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
            return;
        }
        adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                "AD_LOAD_FAILED_TIMEOUT", "ad request failed, and has expired");
    }

    @Override
    public void onLoaded(List list) {
        AdLog.d(TanxSDKWrapper.getTag(), "requestRewardVideoAd onLoaded");
        loadTime = System.currentTimeMillis();

        adRequester.hasResponse = true;
        boolean isBiddingRequest = adRequester.isDirectReport();
        if (isBiddingRequest) {
            // The requester is told of the load before the list is checked, so in direct-report
            // mode an empty list still counts as loaded and then goes to onAdLoadEmpty.
            adRequester.onDirectReportLoaded();
        }

        if (list == null || list.size() == 0) {
            adRequester.onAdLoadEmpty(activity);
            return;
        }

        for (Object obj : list) {
            // The single AdInfo2 passed in at construction is reused for every element, and each
            // pass sets content type 4 on it.
            ITanxRewardExpressAd rewardExpressAd = (ITanxRewardExpressAd) obj;

            adInfo.setContentType(4);

            // The price is cast to int. A value at or below 0 skips both the recorded price and
            // the bid result, so only a positive ECPM reaches the requester and the AdInfo2.
            int preECPM = (int) rewardExpressAd.getBiddingInfo().getAdPrice();
            AdLog.d(TanxSDKWrapper.getTag(), "requestRewardVideoAd onADLoad. ECPM: " + preECPM);
            if (preECPM > 0) {
                // record the ecpm
                adRequester.recordPrice(preECPM);
                adInfo.setBiddingPrice(preECPM);

                // For direct-report requests each priced ad is given a TanxBiddingInfo with bid
                // result false right away, before the session result is reported.
                if (isBiddingRequest) {
                    AdLog.d(TanxSDKWrapper.getTag(), "requestRewardVideoAd onADLoad. sendLossNotification ECPM: " + preECPM);
                    TanxBiddingInfo biddingInfo = new TanxBiddingInfo();
                    biddingInfo.setBidResult(false);
                    rewardExpressAd.setBiddingResult(biddingInfo);
                }
            }

            // Both objects get this listener so they can reach the requester, the caller listener
            // and the AdInfo2; the same AdInfo2 is registered on the callback and added to the
            // session.
            rewardCallBack = new RewardVideoCallBackImpl(this, rewardExpressAd);
            rewardExpressAd.setOnRewardAdListener(new RewardVideoInteractionListener(this));

            rewardCallBack.registerAdInfo(adInfo);
            session.addAdInfo(adInfo);
        }

        // Reported once after the loop: direct-report requests hand the whole session to the
        // requester, and the others are marked successful and built for the requester's callback.
        if (isBiddingRequest) {
            adRequester.onDirectReportResult(session);
        } else {
            session.setSuccess(true);
            adRequester.callback.onResult(activity, session.build());
        }
    }

    @Override
    public void onRewardVideoCached(ITanxExpressAd tanxExpressAd) {
        ITanxRewardExpressAd rewardExpressAd = (ITanxRewardExpressAd) tanxExpressAd;
        handleRewardCached(rewardExpressAd);
    }

    public void handleRewardCached(ITanxRewardExpressAd rewardExpressAd) {
        AdLog.d(TanxSDKWrapper.getTag(), "requestRewardVideoAd onRewardVideoCached");
        // Without a caller listener nothing is forwarded, but the RewardVideoEvent below is still
        // reported.
        if (listener != null) {
            if (rewardCallBack != null) {
                rewardCallBack.setRewardVideoCached(listener);
            } else {
                // callback not created yet, retry later
                DelayedExecutor.postDelayed(new RewardVideoCachedTask(this), 200L);
            }
        } else {
            AdLog.d(TanxSDKWrapper.getTag(), "listener is null, not reaper_callback onRewardVideoCached.");
        }

        // send event to notify other components
        RewardVideoEvent eventCache = new RewardVideoEvent(loadTime, adInfo);
        // prepare() runs before reporting; the event carries the onLoaded timestamp and the shared
        // AdInfo2, and is reported under the wrapper's context.
        eventCache.prepare();
        EventReporter.getInstance().report(adRequester.wrapper.context, eventCache);
    }
}
