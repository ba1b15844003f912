/* Relays one Tanx rewarded video's playback events: the app's listener hears them on the main thread,
 * show and click are also reported. */
package com.norrinix.wrapper;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.express.reward.ITanxRewardExpressAd;
import com.norrinix.AdLog;
import com.norrinix.ClickEvent;
import com.norrinix.EventReporter;
import com.norrinix.MainThreadPoster;
import com.norrinix.ShowEvent;
import com.norrinix.loader.listener.RewardedVideoAdListener;

public class RewardVideoInteractionListener implements ITanxRewardExpressAd.OnRewardAdListener {
    public final RewardVideoLoadListener loadListener;

    public RewardVideoInteractionListener(RewardVideoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    private void notifyListener(final MainThreadPoster.MainThreadTask task) {
        if (loadListener.listener != null) {
            MainThreadPoster.post(task);
        }
    }

    @Override
    public void onAdShow(ITanxAd ad) {
        AdLog.d(TanxSDKWrapper.getTag(), "requestRewardVideoAd onAdShow");
        final RewardedVideoAdListener listener = loadListener.listener;
        notifyListener(listener::onAdShow);
        ShowEvent showEvent = new ShowEvent(loadListener.adInfo);
        showEvent.prepare();
        EventReporter.getInstance().report(loadListener.adRequester.wrapper.context, showEvent);
    }

    @Override
    public void onClick(ITanxAd ad) {
        AdLog.d(TanxSDKWrapper.getTag(), "requestRewardVideoAd onClick");
        final RewardedVideoAdListener listener = loadListener.listener;
        notifyListener(listener::onAdVideoBarClick);
        EventReporter.getInstance().report(loadListener.adRequester.wrapper.context, new ClickEvent(loadListener.adInfo));
    }

    @Override
    public void onAdClose() {
        final RewardedVideoAdListener listener = loadListener.listener;
        notifyListener(listener::onAdClose);
    }

    @Override
    public void onVideoComplete() {
        final RewardedVideoAdListener listener = loadListener.listener;
        notifyListener(listener::onVideoComplete);
    }

    @Override
    public void onRewardArrived(final boolean verified, final int amount, final String name) {
        final RewardedVideoAdListener listener = loadListener.listener;
        notifyListener(() -> listener.onRewardVerify(verified, amount, name));
    }

    @Override
    public void onError(TanxError error) {
        AdLog.e(TanxSDKWrapper.getTag(), "requestRewardVideoAd play error: " + error);
        final RewardedVideoAdListener listener = loadListener.listener;
        notifyListener(listener::onVideoError);
    }
}
