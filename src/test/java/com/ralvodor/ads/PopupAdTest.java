/*
 * Drives PopupAdView.requestAndShow against the test backend and checks the prefs it keeps: the
 * cached ad bean and, per user and ad, a last-view time and a view count. Those keys are the
 * constant prefix plus the openid plus the ad id. setUp therefore stores the openid u1 before any
 * view is made.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvodor.Await;
import com.ralvodor.backend.AdsApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.other.ad.PopupAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.LocalPrefs;

/** The home popup ad: asked for from the server, at most dailyTimes views a day per user and ad, kept in prefs. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdTest {
    private static final String BEAN_KEY = "com.ralvodor.other.ad.PopAdParseBean";
    /**
     * These are prefixes. A full key appends the openid and the ad id, for example COUNT + "u1" +
     * adId.
     */
    private static final String LAST = "com.ralvodor.other.ad.KEY_LAST_TIME";
    private static final String COUNT = "com.ralvodor.other.ad.KEY_SHOW_COUNT";

    @Before
    public void setUp() {
        // The reset clears ads and request counts left by earlier tests, so the first request in
        // each test counts as 1.
        Backend.start();
        Backend.reset();
        LocalPrefs.putString("openid", "u1");
    }

    private static PopupAdView view() {
        return new PopupAdView(RuntimeEnvironment.getApplication(), null);
    }

    private static void awaitCached() {
        // The ad is fetched off the calling thread, so the test waits until its bean text appears
        // in prefs.
        Await.until(() -> !LocalPrefs.getString(BEAN_KEY, "").isEmpty(), "popup ad not cached");
    }

    @Test
    public void theAdIsFetchedUntilTodaysViewsAreUsedUp() throws Exception {
        // The last argument is the daily view limit, which appears in the cached bean as
        // dailyTimes 1.
        int adId = AdsApi.putPopupAd("http://127.0.0.1/none.png", "http://127.0.0.1/ad", 1);

        assertTrue("never seen: asks the server", view().requestAndShow());
        awaitCached();
        assertEquals(1, AdsApi.popupRequests());
        assertTrue(LocalPrefs.getString(BEAN_KEY, "").contains("\"dailyTimes\":1"));

        // the ad was shown once today (what showAd records)
        LocalPrefs.putString(LAST + "u1" + adId, String.valueOf(System.currentTimeMillis()));
        LocalPrefs.putString(COUNT + "u1" + adId, "1");
        assertFalse("today's one view is used: no request", view().requestAndShow());
        assertEquals(1, AdsApi.popupRequests());
    }

    @Test
    public void aNewDayResetsTheCount() throws Exception {
        int adId = AdsApi.putPopupAd("http://127.0.0.1/none.png", "http://127.0.0.1/ad", 1);
        view().requestAndShow();
        awaitCached();

        // A last view two days back lies before today, so the stored count of 1 no longer blocks
        // the ad and is set back to 0.
        LocalPrefs.putString(LAST + "u1" + adId, String.valueOf(System.currentTimeMillis() - 2 * 24 * 3600_000L));
        LocalPrefs.putString(COUNT + "u1" + adId, "1");
        assertTrue(view().requestAndShow());
        assertEquals("0", LocalPrefs.getString(COUNT + "u1" + adId, ""));
    }
}
