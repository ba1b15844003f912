/*
 * Exercises Tanx-side classes directly under Robolectric. SplashLoadCallback posts its outcomes to
 * the main looper, and its boolean decides whether a success is passed on. BidCache hands each
 * stored bid out once. FeedAdPresenter pools feed views and picks the view class by interaction
 * type. TableScreenLoadListener tells priced ads the bidding result and passes results to its
 * requester. Heard and Ad are the shared test doubles; idle() must run after any call whose effect
 * is posted to the looper.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alimm.tanx.core.ad.ad.feed.ITanxFeedAd;
import com.alimm.tanx.core.ad.ad.feed.ITanxFeedInteractionListener;
import com.alimm.tanx.core.ad.ad.feed.ITanxVideoView;
import com.alimm.tanx.core.ad.ad.splash.ITanxSplashAd;
import com.alimm.tanx.core.ad.bean.BidInfo;
import com.alimm.tanx.core.ad.bean.TanxBiddingInfo;
import com.alimm.tanx.core.ad.bid.AdRequestParams;
import com.alimm.tanx.core.ad.bid.BidCache;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;
import com.alimm.tanx.ui.ad.loader.ITanxAdLoader;
import com.alimm.tanx.ui.view.TanxFeedAdInteractionView;
import com.alimm.tanx.ui.ad.express.table.screen.ITanxTableScreenExpressAd;
import com.norrinix.AdLoadResult;
import com.norrinix.wrapper.TableScreenLoadListener;
import com.norrinix.wrapper.TanxSDKWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import feed.FeedAdPresenter;
import splash.SplashExpressAd;
import splash.SplashAdPresenter;
import splash.SplashLoadCallback;

/** Rules of the Tanx network's pieces in the app: splash outcomes, the bid cache, the feed view pool, a bidding load. */
@RunWith(RobolectricTestRunner.class)
public class TanxRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what a load listener hears. */
    static class Heard implements ITanxAdLoader.OnAdLoadListener<Object> {
        final List<String> events = new ArrayList<>();
        List<Object> loaded;

        @Override
        public void onLoaded(List<Object> list) {
            events.add("loaded");
            loaded = list;
        }

        @Override
        public void onError(TanxError error) {
            events.add("error");
        }

        @Override
        public void onTimeOut() {
            events.add("timeout");
        }
    }

    /** A loaded ad as the network would hand it over, with a price and interaction types. */
    static class Ad implements ITanxSplashAd, ITanxFeedAd {
        final BidInfo bid = new BidInfo();
        final TanxBiddingInfo price = new TanxBiddingInfo();
        TanxBiddingInfo result;

        public BidInfo getBidInfo() { return bid; }
        public TanxBiddingInfo getBiddingInfo() { return price; }
        public void setBiddingResult(TanxBiddingInfo info) { result = info; }
        public void bindFeedAdView(ViewGroup v, View close, ITanxFeedInteractionListener l) { }
        public ITanxVideoView getITanxVideoView(Context c) { return null; }
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted callbacks run only when it is drained
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashTimeoutAlwaysReachesTheListenerButSuccessOnlyASyncRequest() {
        SplashAdPresenter presenter = new SplashAdPresenter(context);
        Heard heard = new Heard();
        // With false, the callback treats the request as asynchronous.
        SplashLoadCallback async = new SplashLoadCallback(presenter, false, heard);
        async.onSuccess(Collections.<ITanxSplashAd>singletonList(new Ad()));
        // A success followed by a timeout on an asynchronous request: after draining, only the
        // timeout is heard and the success is dropped.
        async.onTimeOut();
        assertTrue("outcomes wait for the main looper", heard.events.isEmpty());
        idle();
        assertEquals(Collections.singletonList("timeout"), heard.events);

        heard.events.clear();
        // With true, the success is delivered, and each network ad is wrapped in a
        // SplashExpressAd.
        new SplashLoadCallback(presenter, true, heard).onSuccess(Collections.<ITanxSplashAd>singletonList(new Ad()));
        idle();
        assertEquals(Collections.singletonList("loaded"), heard.events);
        assertTrue(heard.loaded.get(0) instanceof SplashExpressAd);

        // A real request: the network gives no ad and the error comes through the same callback.
        heard.events.clear();
        presenter.requestSplashAd(true, new TanxAdSlot("splash1"), heard, 3000L);
        idle();
        assertEquals(Collections.singletonList("error"), heard.events);
    }

    @Test
    public void bidCacheHandsEachBidOutOnceAndResetDropsThem() {
        BidCache cache = BidCache.Holder.getInstance();
        BidInfo bid = new BidInfo();
        // An empty key stores nothing that can be taken back: remove returns null.
        cache.put("", bid);
        assertNull(cache.remove(""));
        cache.put("feed", bid);
        // The first remove returns the stored bid and the second returns null, so each bid is
        // handed out once.
        assertSame(bid, cache.remove("feed"));
        assertNull(cache.remove("feed"));
        cache.put("feed", bid);
        // reset drops the stored bid even though the slot it is given, feed1, differs from the key
        // feed.
        cache.reset(context, new AdRequestParams(new TanxAdSlot("feed1"), "feed1", null, null), false);
        assertNull(cache.remove("feed"));
    }

    @Test
    public void feedViewPoolReusesOnlyDetachedViewsAndKeepsInteractionViewsApart() {
        FeedAdPresenter presenter = new FeedAdPresenter(context);
        View first = ((com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd) presenter.createExpressAd(new Ad())).getAdView();
        FrameLayout parent = new FrameLayout(context);
        // Attaching the first view to a parent makes it ineligible for reuse.
        parent.addView(first);
        View second = ((com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd) presenter.createExpressAd(new Ad())).getAdView();
        assertNotSame("an attached view is not handed out again", first, second);
        parent.removeView(first);
        View third = ((com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd) presenter.createExpressAd(new Ad())).getAdView();
        // Once detached, the first view is the one handed out again.
        assertSame("the first detached view in the pool is reused", first, third);

        Ad interactive = new Ad();
        // Interaction type 3 on the bid makes the presenter build a TanxFeedAdInteractionView
        // instead of a pooled view.
        interactive.bid.addInteractType(3);
        View view = ((com.alimm.tanx.ui.ad.express.feed.ITanxFeedExpressAd) presenter.createExpressAd(interactive)).getAdView();
        assertTrue(view instanceof TanxFeedAdInteractionView);
    }

    /**
     * Table-screen ad stub: result is null until the listener sets a bidding result.
     */
    static class TableAd implements ITanxTableScreenExpressAd {
        final TanxBiddingInfo price = new TanxBiddingInfo();
        TanxBiddingInfo result;

        public TanxBiddingInfo getBiddingInfo() { return price; }
        public void setBiddingResult(TanxBiddingInfo info) { result = info; }
        public void setOnTableScreenAdListener(OnTableScreenAdListener l) { }
        public void showAd(Activity activity) { }
    }

    @Test
    public void aBiddingLoadTellsEachPricedAdItLostAndKeepsTheTruncatedPrice() {
        List<AdLoadResult> results = new ArrayList<>();
        TanxSDKWrapper wrapper = new TanxSDKWrapper(context);
        TanxSDKWrapper.TanxAdRequester requester = wrapper.new TanxAdRequester(
                new com.norrinix.AdRequestParams(), (activity, result) -> results.add(result));
        requester.requestTimeout = -1; // answered after the time-out: the bidding (direct-report) path
        TableAd priced = new TableAd();
        // The price 12.9 later reads back as 12: the fraction is cut off, not rounded.
        priced.price.setAdPrice(12.9);
        TableAd free = new TableAd();
        new TableScreenLoadListener(requester, null, null, new AdLoadResult.Builder()).onLoaded(Arrays.asList(priced, free));
        assertTrue(requester.hasResponse);
        // The priced ad is told it did not win; an answer after the time-out does not take part in
        // the bidding.
        assertFalse(priced.result.getBidResult());
        assertNull("an ad without a price is not told anything", free.result);
        assertEquals(12, requester.price);
        assertTrue("a late answer is reported, not delivered", results.isEmpty());

        // A request answered in time: the session goes out once, with both ads.
        TanxSDKWrapper.TanxAdRequester inTime = wrapper.new TanxAdRequester(
                new com.norrinix.AdRequestParams(), (activity, result) -> results.add(result));
        new TableScreenLoadListener(inTime, null, null, new AdLoadResult.Builder()).onLoaded(Arrays.asList(priced, free));
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).getAdInfos().size());
        // The result's first ad carries the truncated price 12.
        assertEquals(12, results.get(0).getAdInfos().get(0).getBiddingPrice());

        results.clear();
        // A null ad list is reported as an empty load, not a crash.
        new TableScreenLoadListener(inTime, null, null, new AdLoadResult.Builder()).onLoaded(null);
        assertEquals("AD_LOAD_EMPTY", results.get(0).getErrorReason());
    }
}
