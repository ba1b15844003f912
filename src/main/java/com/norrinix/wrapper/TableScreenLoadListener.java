/*
 * Receives the table-screen ad load outcome for one request and reports it to the owning
 * TanxAdRequester. On success each returned ad gets a fresh AdInfo2 from the request parameters,
 * its price recorded, and an InteractionAdCallBack and TableScreenAdListener wired to it, and it
 * is added to the shared session. Errors and timeouts mark the request as answered, then take
 * either the direct-report failure path or the requester's failure callbacks. Both helper classes
 * keep a reference back here to reach the caller listener and the requester.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.table.screen.ITanxTableScreenExpressAd;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.AdLog;
import com.norrinix.loader.listener.InteractionExpressAdListener;

import java.util.List;

public class TableScreenLoadListener implements
        ITanxAdLoader.OnAdLoadListener<ITanxTableScreenExpressAd> {
    public final TanxSDKWrapper.TanxAdRequester adRequester;
    public final Activity activity;
    public final InteractionExpressAdListener listener;
    public final AdLoadResult.Builder session;
    public long loadTime;

    public TableScreenLoadListener(TanxSDKWrapper.TanxAdRequester adRequester,
                                          Activity activity,
                                          InteractionExpressAdListener listener,
                                          AdLoadResult.Builder session) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.listener = listener;
        this.session = session;
    }

    @Override
    public void onLoaded(List<ITanxTableScreenExpressAd> list) {
        AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd onLoaded");
        loadTime = System.currentTimeMillis();

        adRequester.hasResponse = true;
        boolean isBiddingRequest = adRequester.isDirectReport();
        // The requester is told of the load before the list is checked, so in direct-report mode
        // an empty result first calls onDirectReportLoaded and then onAdLoadEmpty.
        if (isBiddingRequest) {
            adRequester.onDirectReportLoaded();
        }

        if (list == null || list.size() == 0) {
            adRequester.onAdLoadEmpty(activity);
            return;
        }

        for (ITanxTableScreenExpressAd tableScreenExpressAd : list) {
            // Unlike the reward loader, each ad gets its own AdInfo2, so prices and registrations
            // stay separate per ad.
            AdInfo2 adInfo = adRequester.requestParams.createAdInfo();

            // The price is cast to int, and only a positive value is recorded on the requester and
            // the AdInfo2; a price of 0 leaves the AdInfo2 without a bidding price.
            int preECPM = (int) tableScreenExpressAd.getBiddingInfo().getAdPrice();
            AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd onADLoad. ECPM: " + preECPM);
            if (preECPM > 0) {
                // record the ecpm
                adRequester.recordPrice(preECPM);
                adInfo.setBiddingPrice(preECPM);

                // For direct-report requests the ad is immediately given a bid result of false,
                // the loss notification named in the log line.
                if (isBiddingRequest) {
                    AdLog.d(TanxSDKWrapper.getTag(), "requestInteractionExpressAd onADLoad. " +
                            "sendLossNotification ECPM: " + preECPM);
                    TanxBiddingInfo biddingInfo = new TanxBiddingInfo();
                    biddingInfo.setBidResult(false);
                    tableScreenExpressAd.setBiddingResult(biddingInfo);
                }
            }

            // The callback and the interaction listener share this AdInfo2, so show and click
            // events report against the same entry that goes into the session.
            InteractionAdCallBack callback = new InteractionAdCallBack(this, adInfo,
                    tableScreenExpressAd);
            tableScreenExpressAd.setOnTableScreenAdListener(new TableScreenAdListener(this,
                    callback, adInfo));

            callback.registerAdInfo(adInfo);
            session.addAdInfo(adInfo);
        }

        // The session is reported once, after the loop, with every ad of the list.
        if (isBiddingRequest) {
            adRequester.onDirectReportResult(session);
        } else {
            session.setSuccess(true);
            adRequester.callback.onResult(activity, session.build());
        }
    }

    @Override
    public void onError(TanxError error) {
        AdLog.e(TanxSDKWrapper.getTag(), "requestInteractionExpressAd onError, message : " + error.toString());
        // Set before branching, so both failure paths leave the request marked as answered.
        adRequester.hasResponse = true;

        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
            return;
        }
        adRequester.onAdLoadFailedCallback(activity, error.getReqId(), error.getMessage());
    }

    @Override
    public void onTimeOut() {
        // A timeout has no TanxError, so the non-direct path passes fixed codes and a fixed
        // message to the requester instead.
        adRequester.hasResponse = true;
        if (adRequester.isDirectReport()) {
            adRequester.onDirectReportFailed();
            return;
        }
        adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                "AD_LOAD_FAILED_TIMEOUT", "ad request failed, and has expired");
    }
}
