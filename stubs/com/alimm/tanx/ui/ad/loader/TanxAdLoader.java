/* Stand-in for the Tanx SDK's ad loader: splash and feed requests go through the SDK's presenters and request
 * models in this tree, whose requests all answer "no ad"; reward and table-screen requests answer "no ad" as well. */
package com.alimm.tanx.ui.ad.loader;

import android.content.Context;

import com.alimm.tanx.core.ad.ad.feed.FeedAdModel;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.loader.ITanxRequestLoader;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.core.utils.UIThreadUtils;
import com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd;
import com.alimm.tanx.ui.ad.express.splash.ITanxSplashExpressAd;
import com.alimm.tanx.ui.ad.express.table.screen.ITanxTableScreenExpressAd;

import java.util.List;

import feed.FeedAdPresenter;
import splash.SplashAdPresenter;

public class TanxAdLoader implements ITanxAdLoader {
    private final Context context;

    public TanxAdLoader(Context context) {
        this.context = context;
    }

    public void loadSplashAd(TanxAdSlot slot, OnAdLoadListener<ITanxSplashExpressAd> listener, long timeout) {
        new SplashAdPresenter(context).requestSplashAd(false, slot, listener, timeout);
    }

    /** Feed ads as they come from the server (self-rendered by the app). */
    public void request(TanxAdSlot slot, ITanxRequestLoader.ITanxRequestListener<ITanxFeedAd> listener) {
        new FeedAdModel().sendRequest(false, slot, listener, 0);
    }

    /** Feed ads rendered by the SDK's feed views. */
    public void loadFeedAd(TanxAdSlot slot, final OnAdLoadListener<ITanxFeedExpressAd> listener) {
        final FeedAdPresenter presenter = new FeedAdPresenter(context);
        request(slot, new ITanxRequestLoader.ITanxRequestListener<ITanxFeedAd>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(List<ITanxFeedAd> list) {
                listener.onLoaded((List) presenter.createExpressAds(list));
            }

            @Override
            public void onError(TanxError error) {
                listener.onError(error);
            }

            @Override
            public void onTimeOut() {
                listener.onTimeOut();
            }
        });
    }

    public void loadRewardAd(TanxAdSlot slot, OnRewardAdLoadListener listener) {
        noAd(slot, listener);
    }

    public void loadTableScreenAd(TanxAdSlot slot, OnAdLoadListener<ITanxTableScreenExpressAd> listener) {
        noAd(slot, listener);
    }

    private static void noAd(final TanxAdSlot slot, final BaseAdLoadListener listener) {
        UIThreadUtils.post(() -> listener.onError(new TanxError(slot.getPid(), "no ad")));
    }

    @Override
    public void destroy() {
    }
}
