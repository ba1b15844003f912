/*
 * Checks impression reporting against the local backend, which records each hit on its exposure
 * endpoint as the ad id, the timestamp and one more field. Reports go out on other threads, so
 * each check polls until the backend has seen the request. The port comes from the backend.port
 * system property, 18089 by default, and must match the port the backend listens on.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralvodor.Await;
import com.ralvodor.ad2.AdExposureManager;
import com.ralvodor.backend.AdsApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.other.beiye.BeiyeAdHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ad's impression is reported to its tracking URL: with the time filled in, and once per ad view. */
@RunWith(RobolectricTestRunner.class)
public class AdExposureTest {
    private static final String PORT = String.valueOf(Integer.getInteger("backend.port", 18089));

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @Test
    public void theExposureUrlIsCalledWithTheCurrentTime() {
        long before = System.currentTimeMillis();
        // The $TS placeholder in the URL is expected to be replaced by the current time in
        // milliseconds before the request is sent.
        AdExposureManager.reportExposure(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + PORT + "/ad/exposure?ad=5&ts=$TS");

        Await.until(() -> !AdsApi.exposures().isEmpty(), "no exposure reported");
        List<String[]> seen = AdsApi.exposures();
        assertEquals(1, seen.size());
        assertEquals("5", seen.get(0)[0]);
        long ts = Long.parseLong(seen.get(0)[1]);
        // The timestamp must fall between the moment before the call and now, so a stale or zero
        // value fails.
        assertTrue(ts >= before && ts <= System.currentTimeMillis());
        // The third recorded field must not be empty; its content is not checked.
        assertFalse(seen.get(0)[2].isEmpty());
    }

    @Test
    public void aFeedAdsImpressionCountsOncePerAdView() throws Exception {
        BeiyeAdBean.ImpBean imp = new BeiyeAdBean.ImpBean();
        imp.imptk = Arrays.asList("http://127.0.0.1:" + PORT + "/ad/exposure?ad=9&ts=1");
        // Each helper is tied to one view, and the count-once rule holds per helper.
        BeiyeAdHelper helper = BeiyeAdHelper.create(new View(RuntimeEnvironment.getApplication()));

        assertTrue("first show counts", helper.trackImpression(imp));
        Await.until(() -> AdsApi.exposures().size() == 1, "impression not tracked");
        // A second call for the same view returns false and sends nothing.
        assertFalse("the same view again: not counted", helper.trackImpression(imp));
        // There is nothing to poll for when no request is expected, so a fixed sleep gives a stray
        // second request time to reach the backend before the count is checked.
        Thread.sleep(300);
        assertEquals(1, AdsApi.exposures().size());
        assertEquals("9", AdsApi.exposures().get(0)[0]);

        BeiyeAdHelper another = BeiyeAdHelper.create(new View(RuntimeEnvironment.getApplication()));
        // A new helper on a new view counts the same impression again, giving a second hit.
        assertTrue("another view of the ad counts", another.trackImpression(imp));
        Await.until(() -> AdsApi.exposures().size() == 2, "second view not tracked");
    }
}
