/*
 * Relays the ad's show, click, close and dislike events to the OnFeedAdListener currently stored
 * on the owning FeedExpressAd. The listener is read at event time rather than at construction, so
 * a listener set after binding is still reached. When no listener is set, the show, click and
 * close events are dropped.
 */
package feed;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.view.TanxAdView;
import com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd;
import com.alimm.tanx.ui.view.TanxFeedAdView;

public class FeedInteractionListener implements ITanxFeedInteractionListener {

    public final FeedExpressAd owner;

    public FeedInteractionListener(FeedExpressAd feedExpressAd) {
        this.owner = feedExpressAd;
    }

    @Override
    public void onAdShow(ITanxAd tanxAd) {
        // The cast assumes the ad reporting the event is a feed ad.
        ITanxFeedAd feedAd = (ITanxFeedAd) tanxAd;
        ITanxFeedExpressAd.OnFeedAdListener listener = owner.listener;
        if (listener != null) {
            listener.onAdShow(feedAd);
        }
    }

    @Override
    public void onAdClicked(TanxAdView tanxAdView, ITanxAd tanxAd) {
        ITanxFeedAd feedAd = (ITanxFeedAd) tanxAd;
        ITanxFeedExpressAd.OnFeedAdListener listener = owner.listener;
        if (listener != null) {
            listener.onClick(feedAd);
        }
    }

    @Override
    public void onAdClose() {
        ITanxFeedExpressAd.OnFeedAdListener listener = owner.listener;
        if (listener != null) {
            // The owner's wrapped ad is passed rather than an event argument, because this
            // callback receives none.
            listener.onAdClose(FeedExpressAd.getFeedAd(owner));
        }
    }

    @Override
    public void onAdDislike() {
        // Uses whichever view the owner holds now, so the dislike view appears on the view bound
        // by the latest getAdView call.
        TanxFeedAdView feedView = FeedExpressAd.getFeedView(owner);
        feedView.showDislikeView(FeedExpressAd.getContext(owner),
                owner.listener);
    }

}
