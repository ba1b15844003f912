/* Receives a Tanx splash load result for one request: each loaded splash ad gets an ad record and a
 * SplashAdBinder, then the ads or the failure go to the requester. */
package com.norrinix.wrapper;

import android.app.Activity;

import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.splash.ITanxSplashExpressAd;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;
import com.norrinix.AdInfo2;
import com.norrinix.AdLoadResult;
import com.norrinix.AdLog;
import com.norrinix.loader.listener.SplashAdListener;

import java.util.List;

public class SplashLoadListener implements ITanxAdLoader.OnAdLoadListener<ITanxSplashExpressAd> {
    public final TanxSDKWrapper.TanxAdRequester adRequester;
    public final Activity activity;
    public final SplashAdListener splashListener;
    public final AdLoadResult.Builder session;

    public SplashLoadListener(TanxSDKWrapper.TanxAdRequester adRequester, Activity activity,
                              SplashAdListener splashListener, AdLoadResult.Builder session) {
        this.adRequester = adRequester;
        this.activity = activity;
        this.splashListener = splashListener;
        this.session = session;
    }

    @Override
    public void onLoaded(List<ITanxSplashExpressAd> list) {
        adRequester.hasResponse = true;
        if (list == null || list.isEmpty()) {
            adRequester.onAdLoadEmpty(activity);
            return;
        }
        for (ITanxSplashExpressAd splashAd : list) {
            AdInfo2 adInfo = adRequester.requestParams.createAdInfo();
            new SplashAdBinder(this, adInfo, splashAd);
            session.addAdInfo(adInfo);
        }
        session.setSuccess(true);
        adRequester.callback.onResult(activity, session.build());
    }

    @Override
    public void onError(TanxError error) {
        AdLog.e(TanxSDKWrapper.getTag(), "requestSplashAd onError, message : " + error);
        adRequester.hasResponse = true;
        adRequester.onAdLoadFailedCallback(activity, error.getReqId(), error.getMessage());
    }

    @Override
    public void onTimeOut() {
        adRequester.hasResponse = true;
        adRequester.onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME",
                "AD_LOAD_FAILED_TIMEOUT", "ad request failed, and has expired");
    }
}
