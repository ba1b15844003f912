/*
 * Runs the app from its welcome screen and signs in, then sends the main screen to the background
 * and back three times. After each return it counts the requests the ad SDK's load manager
 * recorded for the insert position. The backend must be running, with the account created, before
 * sign-in. The privacy and guide prefs are set so that startup goes straight through to
 * initializing the SDK. The counts cover the load manager's whole history, so each assertion is
 * cumulative.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.selleza.SelleZaPrefs;

import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.ralvodor.AppStart;
import com.ralvodor.activity.WelcomeActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prefs.LocalPrefs;

/**
 * The insert ad, from the program's start: back from the background, the app asks the ad
 * aggregator for its insert ad (position 4927) and records the return in its prefs; while an
 * interaction ad load is flagged in the prefs, no second insert ad is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class InsertAdTest {

    private static void toBackgroundAndBack(ActivityController<ClassGuideFragmentAty> main) {
        // Pausing and then stopping puts the app in the background; the 800 ms idle on the main
        // looper is the time spent away, short enough that the return is not a hot start.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Restart, start and resume, in that order, bring the activity back, and the idle then
        // runs the work posted on return.
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int insertRequests() {
        int n = 0;
        for (ReaperAdSpace s : ReaperAdSDK.getLoadManager().getRequests()) {
            // Only requests whose space id is 4927 are counted; other positions may be requested
            // too.
            if ("4927".equals(s.getAdSpaceId())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aReturnFromTheBackgroundAsksForTheInsertAdUnlessOneIsLoading() {
        Backend.start();
        Backend.reset();
        AccountApi.createAccount("13900000051", "pass51", "豆豆爸爸");
        // Accepting privacy and marking the guide as shown let the welcome screen initialize the
        // SDK without stopping at either page.
        LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReaperAdSDK.isInited());

        // Signs in against the backend and returns the intent that launches the main screen below.
        Intent home = AppStart.signIn("13900000051", "pass51");
        ActivityController<ClassGuideFragmentAty> main = Robolectric.buildActivity(ClassGuideFragmentAty.class, home).setup();
        // A cold start records no insert request.
        assertEquals("the cold start asks for no insert ad", 0, insertRequests());
        SelleZaPrefs prefs = SelleZaPrefs.getInstance(RuntimeEnvironment.getApplication());

        toBackgroundAndBack(main);
        assertEquals(1, insertRequests());
        assertEquals("page view counted for the position", 1, ReaperAdSDK.getLoadManager().getPageViews("4927"));
        assertTrue("the trip to the background is recorded", prefs.getLong(SelleZaPrefs.KEY_LAST_HOT_LOAD_TIME, 0) > 0);
        assertFalse("a quick return is no hot start", prefs.getBoolean(SelleZaPrefs.KEY_LAST_HOT_LOAD_VALID, true));

        // With the interaction-load flag set, the return asks for nothing, so the count stays at
        // 1.
        prefs.setBoolean(SelleZaPrefs.KEY_INTERACTION_LOAD_FLAG, true);
        toBackgroundAndBack(main);
        assertEquals("an interaction ad is loading: no second request", 1, insertRequests());

        prefs.setBoolean(SelleZaPrefs.KEY_INTERACTION_LOAD_FLAG, false);
        toBackgroundAndBack(main);
        // Clearing the flag lets the next return ask again, bringing the total to 2.
        assertEquals(2, insertRequests());
        List<ReaperAdSpace> asked = ReaperAdSDK.getLoadManager().getRequests();
        // The latest recorded request is for the insert position.
        assertEquals("4927", asked.get(asked.size() - 1).getAdSpaceId());
    }
}
