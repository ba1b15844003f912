/*
 * Supplies the model and express-ad factory the base presenter uses for feed ads. One
 * FeedViewCache is created per presenter and handed to every FeedExpressAd it builds, so all those
 * ads draw views from the same pool.
 */
package feed;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.FeedAdModel;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.model.BaseModel;
import com.alimm.tanx.ui.ad.express.feed.ITanxExpressAd;

import adkit.ui.express.core.ad.presenter.BaseAdPresenter;

/**
 * Feed 广告 presenter
 */
public class FeedAdPresenter extends BaseAdPresenter {

    public FeedViewCache viewCache = new FeedViewCache();

    public FeedAdPresenter(Context context) {
        super(context);
    }

    @Override
    public BaseModel createModel() {
        // Each call returns a new model instance, so nothing is shared between models built by
        // this presenter.
        return new FeedAdModel();
    }

    @Override
    public ITanxExpressAd createExpressAd(ITanxAd ITanxAd) {
        // The cast fails with ClassCastException if the loaded ad is not an ITanxFeedAd. Passing
        // the presenter's cache lets separate ads reuse each other's detached views.
        return new FeedExpressAd(context, (ITanxFeedAd) ITanxAd,viewCache);
    }

}
