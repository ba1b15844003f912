/* The aggregator's handle for one loaded Tanx rewarded video: says it is loaded, shows it and passes
 * the bidding outcome to Tanx. */
package com.norrinix.wrapper;

import android.app.Activity;

import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.ui.ad.express.reward.ITanxRewardExpressAd;
import com.norrinix.AdLog;
import com.norrinix.loader.listener.SimpleRewardVideoCallBack;

public class RewardVideoCallBackImpl extends SimpleRewardVideoCallBack {
    public final RewardVideoLoadListener loadListener;
    public final ITanxRewardExpressAd rewardAd;

    public RewardVideoCallBackImpl(RewardVideoLoadListener loadListener, ITanxRewardExpressAd rewardAd) {
        this.loadListener = loadListener;
        this.rewardAd = rewardAd;
    }

    /** Made only once the ad loaded. */
    @Override
    public boolean isRewardedVideoAdLoaded() {
        return true;
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }

    @Override
    public void showRewardedVideoAd(Activity activity) {
        AdLog.d(TanxSDKWrapper.getTag(), "requestRewardVideoAd showRewardedVideoAd. uuid: " + loadListener.adInfo.getUuid());
        loadListener.adInfo.setDisplayActivity(activity);
        rewardAd.showAd(activity);
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        TanxBiddingInfo winInfo = new TanxBiddingInfo();
        winInfo.setWinPrice(secondPrice);
        rewardAd.setBiddingResult(winInfo);
    }

    @Override
    public void sendLossNotification(int price, int reason, String adnId) {
        TanxBiddingInfo lossInfo = new TanxBiddingInfo();
        lossInfo.setBidResult(false);
        rewardAd.setBiddingResult(lossInfo);
    }
}
