/*
 * Checks that the tracker caches only the event types on its whitelist. One display event and one
 * click event are posted, and the SharedPreferences file it caches into is inspected. The tracker
 * is a singleton, so the whitelist is reset to null after the test so that other tests do not
 * inherit it.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrinix.AdInfo2;
import com.norrinix.ClickEvent;
import com.norrinix.Tracker;
import com.norrinix.ShowEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aggregator's tracker sends every event but caches only the event types of the server's whitelist. */
@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {

    @After
    public void noWhitelist() {
        Tracker.getInstance().setWhiteTrackEvents(null);
    }

    @Test
    public void onlyWhitelistedEventTypesAreCached() {
        Context app = RuntimeEnvironment.getApplication();
        Tracker tracker = Tracker.getInstance();
        // The whitelist is given as a single event-type name, so only ad_click is allowed.
        tracker.saveWhiteTrackEvents(app, "ad_click");

        AdInfo2 ad = new AdInfo2();
        tracker.post(app, new ShowEvent(ad));
        tracker.post(app, new ClickEvent(ad));

        // Cache keys are the event-type names, so the presence of a key shows whether that type
        // was cached.
        SharedPreferences cache = app.getSharedPreferences("reaper_report_cache", Context.MODE_PRIVATE);
        assertTrue(cache.contains("ad_click"));
        assertFalse("ad_display is not on the whitelist", cache.contains("ad_display"));
    }
}
