/*
 * Wraps one feed ad and produces the view that shows it, taking that view from the shared
 * FeedViewCache. getAdView picks a pool by interaction type, binds the ad and the listener to the
 * view, and registers a FeedInteractionListener. That listener reads this object's fields through
 * the static accessors. remove() detaches the ad's record of its view, which the cache relies on
 * before handing out a view.
 */
package feed;

import android.content.Context;
import android.view.View;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.view.feed.ITanxFeedCacheContext;
import com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd;
import com.alimm.tanx.ui.view.TanxFeedAdView;

import adkit.ui.express.core.ad.impl.BaseExpressAd;

/**
 * feed 实际数据代理对象，交互数据控制
 */
public class FeedExpressAd extends BaseExpressAd<ITanxFeedAd> implements ITanxFeedCacheContext, ITanxFeedExpressAd {

    public Context context;
    public TanxFeedAdView adView;
    /**
     * Set through setOnFeedAdListener. FeedInteractionListener reads it when each event fires, so
     * a later change still reaches those callbacks.
     */
    public ITanxFeedExpressAd.OnFeedAdListener listener;
    public FeedViewCache viewCache;

    public FeedExpressAd(Context context, ITanxFeedAd baseAd,FeedViewCache viewCache) {
        super(baseAd);
        this.context = context;
        this.viewCache = viewCache;
    }

    /**
     * Static accessors let FeedInteractionListener reach the context, the current view and the
     * wrapped ad.
     */
    public static Context getContext(FeedExpressAd expressAd) {
        return expressAd.context;
    }

    public static TanxFeedAdView getFeedView(FeedExpressAd expressAd) {
        return expressAd.adView;
    }

    public static ITanxAd getFeedAd(FeedExpressAd expressAd) {
        return expressAd.ad;
    }

    @Override
    public View getAdView() {
        ITanxAd tanxFeedAd = ad;
        // When the bid reports interact type 3, the view comes from the interaction pool; a
        // missing ad or bid info falls back to the plain feed pool. The obtain methods call
        // remove() first, so adView is replaced on every call.
        if (tanxFeedAd != null && tanxFeedAd.getBidInfo() != null &&
                tanxFeedAd.getBidInfo().getInteractType(3)) {
            adView = viewCache.obtainInteractionView(this, context);
        } else {
            adView = viewCache.obtainFeedAdView(this, context);
        }
        // The listener is passed by value here, so the view keeps whichever listener was set
        // before this call.
        adView.setTanxFeedAd(ad, listener);
        ad.bindFeedAdView(adView, adView.getCloseView(), new FeedInteractionListener(this));
        return adView;
    }

    @Override
    public void setOnFeedAdListener(ITanxFeedExpressAd.OnFeedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getScene() {
        return "flow";
    }

    /**
     * Clears the field and returns the old view without detaching it from its parent. If that view
     * is still attached, the cache will not hand it out again.
     */
    @Override
    public View remove() {
        TanxFeedAdView adView = this.adView;
        this.adView = null;
        return adView;
    }

    @Override
    public void refresh() {
        // Does nothing until getAdView has supplied a view, or after remove() has cleared it.
        if (adView != null) {
            adView.refresh();
        }
    }

}
