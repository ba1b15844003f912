/*
 * Launches WelcomeActivity against a backend that offers one kind of cold-start splash and checks
 * what the user sees and where each exit leads. The kinds are the school splash, the app's own
 * boot image and a skippable third-party splash. Every test waits for the countdown or skip text,
 * because the ad loads asynchronously, and then taps, skips or waits. It then drains the
 * activities the welcome screen started, in order: login always comes first, followed by the ad's
 * page when it was tapped. Clicks and exposures are checked through the backend's counters.
 */
package com.ralvodor.adviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.WelcomeActivity;
import com.ralvodor.backend.AdsApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.StartApi;
import com.ralvodor.shared.AppKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.LocalPrefs;

/** The splash ad of a cold start: shown with its countdown, skipped, tapped, or left to run out. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        // Prefs are initialised on the test application and both flags are stored before any test
        // calls launch.
        LocalPrefs.init(RuntimeEnvironment.getApplication());
        LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
    }

    private static WelcomeActivity launch() {
        // setup takes the activity through create, start and resume, which starts loading the
        // splash.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static List<Intent> started(WelcomeActivity welcome) {
        List<Intent> all = new ArrayList<>();
        // Each call removes one intent, so the loop empties the queue, and a later call to started
        // sees only intents started after this one.
        for (Intent i; (i = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            all.add(0, i); // the shadow hands the latest first
        }
        return all;
    }

    @Test
    public void schoolSplashShowsWithItsCountdownAndATapOpensItsLink() {
        AdsApi.putSchoolSplash(AdsApi.putImage("school", 90, 160, 0x2255AA), "http://127.0.0.1:1/school-news");
        WelcomeActivity welcome = launch();
        TextView countdown = welcome.findViewById(R.id.tv_ad_not_skip);
        Await.until(() -> countdown.getText().length() > 0, "splash picture shown with its countdown");
        assertNotNull(((ImageView) welcome.findViewById(R.id.remote_ad)).getDrawable());
        // The picture was fetched exactly once.
        assertEquals(1, AdsApi.imageFetches("school"));
        // The countdown starts at 3.
        assertEquals("3 秒", countdown.getText().toString());
        assertEquals("the school's own splash has no skip", "", ((TextView) welcome.findViewById(R.id.tv_ad_skip)).getText().toString());
        // Waits for a real tick of the countdown, so the tap comes while the ad is still showing.
        Await.until(() -> countdown.getText().toString().equals("2 秒"), "counting down");
        // This also drains the queue, so what the tap starts is collected on its own.
        assertTrue("nothing before the tap", started(welcome).isEmpty());

        welcome.findViewById(R.id.remote_ad).performClick();
        List<Intent> next = started(welcome);
        assertEquals(LoginActivity.class.getName(), next.get(0).getComponent().getClassName());
        // The tap starts login and then the ad's page, two intents in that order.
        assertEquals("the ad's page opens on top of the next screen", 2, next.size());
        assertTrue(String.valueOf(next.get(1)), next.get(1).toUri(0).contains("school-news"));
        // The school splash's click is reported under id 0, and the report is sent asynchronously.
        Await.until(() -> StartApi.clicks(0) == 1, "the click is reported");
    }

    @Test
    public void theAppsOwnBootImageShowsAndATapOpensItsPageAndCountsOnItsId() {
        // addBootImage returns the id that the click report is expected to carry.
        int adId = StartApi.addBootImage(AdsApi.putImage("boot", 90, 160, 0x22AA55), "http://127.0.0.1:1/boot-page", "开学季");
        WelcomeActivity welcome = launch();
        TextView countdown = welcome.findViewById(R.id.tv_ad_not_skip);
        Await.until(() -> countdown.getText().length() > 0, "boot image shown with its countdown");
        assertNotNull(((ImageView) welcome.findViewById(R.id.remote_ad)).getDrawable());

        welcome.findViewById(R.id.remote_ad).performClick();
        List<Intent> next = started(welcome);
        assertEquals(2, next.size());
        assertEquals(LoginActivity.class.getName(), next.get(0).getComponent().getClassName());
        assertTrue(String.valueOf(next.get(1)), next.get(1).toUri(0).contains("boot-page"));
        Await.until(() -> StartApi.clicks(adId) == 1, "the click is reported with the boot image's id");
    }

    @Test
    public void thirdPartySplashCountsItsShowAndCanBeSkipped() {
        // The tracker URL contains the $TS placeholder, and its ad parameter is what the backend
        // records as the exposure.
        AdsApi.putThirdPartySplash(AdsApi.putImage("partner", 90, 160, 0xAA5522), "http://127.0.0.1:1/partner", true,
                "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089) + "/ad/exposure?ad=partner-splash&ts=$TS");
        WelcomeActivity welcome = launch();
        TextView skip = welcome.findViewById(R.id.tv_ad_skip);
        Await.until(() -> skip.getText().length() > 0, "skippable splash shown");
        // The skip label starts at 3, the same count as the other splashes.
        assertEquals("跳过 3", skip.getText().toString());
        // This splash shows the ad flag, which the school splash test does not check.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_ad_flag).getVisibility());
        Await.until(() -> !AdsApi.exposures().isEmpty(), "the show is reported to the ad's tracker");
        assertEquals("partner-splash", AdsApi.exposures().get(0)[0]);

        skip.performClick();
        List<Intent> next = started(welcome);
        // Skipping starts only login and never opens the ad's page.
        assertEquals(1, next.size());
        assertEquals(LoginActivity.class.getName(), next.get(0).getComponent().getClassName());
    }

    @Test
    public void aTapOnTheThirdPartySplashOpensItsPageInTheBrowser() {
        AdsApi.putThirdPartySplash(AdsApi.putImage("partner2", 90, 160, 0x55AA22), "http://127.0.0.1:1/partner2", true,
                "http://127.0.0.1:" + Integer.getInteger("backend.port", 18089) + "/ad/exposure?ad=p2&ts=$TS");
        WelcomeActivity welcome = launch();
        Await.until(() -> ((TextView) welcome.findViewById(R.id.tv_ad_skip)).getText().length() > 0, "splash shown");

        welcome.findViewById(R.id.remote_ad).performClick();
        List<Intent> next = started(welcome);
        assertEquals(LoginActivity.class.getName(), next.get(0).getComponent().getClassName());
        // This splash's page opens as an ACTION_VIEW intent with the URL as its data, unlike the
        // school splash link, which is only checked to appear in the intent.
        assertEquals(Intent.ACTION_VIEW, next.get(1).getAction());
        assertEquals("http://127.0.0.1:1/partner2", next.get(1).getDataString());
    }

    @Test
    public void whenTheCountdownRunsOutTheAppGoesOn() {
        AdsApi.putSchoolSplash(AdsApi.putImage("school2", 90, 160, 0x2255AA), "http://127.0.0.1:1/x");
        WelcomeActivity welcome = launch();
        Await.until(() -> ((TextView) welcome.findViewById(R.id.tv_ad_not_skip)).getText().length() > 0, "splash shown");
        // Nothing starts while the countdown is still running.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        List<Intent> next = new ArrayList<>();
        Await.until(() -> {
            // Each poll drains the queue into next; collecting into one list keeps intents drained
            // by earlier polls.
            next.addAll(started(welcome));
            return !next.isEmpty();
        }, "next screen after the countdown");
        // A countdown that runs out opens login only, with no ad page.
        assertEquals(1, next.size());
        assertEquals(LoginActivity.class.getName(), next.get(0).getComponent().getClassName());
    }
}
