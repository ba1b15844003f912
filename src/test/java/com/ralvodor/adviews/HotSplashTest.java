/*
 * Runs a whole cold start and then two returns from the background, checking that
 * WelcomeHotActivity is launched only when the app was away longer than the server's
 * hotStartAdIntervalTime. The cold start must first save the ad configuration, because the return
 * check reads the interval from it. Background and foreground are simulated by stopping every
 * activity and then restarting one, with a real sleep between them. The launch must also store the
 * time of the last ad, and a tap on the hot splash finishes it and opens the ad's link instead of
 * going on to login.
 */
package com.ralvodor.adviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.WelcomeActivity;
import com.ralvodor.activity.WelcomeHotActivity;
import com.ralvodor.backend.AdsApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.StartApi;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.shared.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prefs.LocalPrefs;

/**
 * Back from the background after the interval, the hot-start splash shows its ad and then just closes.
 * The app's foreground watcher (util/AppLifecycleCallbacks) is the one MyApplication's ServiceManager.init registers.
 */
@RunWith(RobolectricTestRunner.class)
public class HotSplashTest {
    /**
     * Pref key holding the time of the last hot splash as a string of epoch milliseconds, read
     * back with Long.parseLong.
     */
    private static final String LAST_AD_TIME = "com.ralvodor.activity.WelcomeHotActivity.last_ad_time";

    @Test
    public void aReturnAfterTheIntervalShowsTheHotSplashOnceAndItClosesItself() {
        Backend.start();
        Backend.reset();
        LocalPrefs.init(RuntimeEnvironment.getApplication());
        // Both flags are stored before WelcomeActivity is built, so they are already set when it
        // first runs.
        LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
        StartApi.setConfig("hotStartAdIntervalTime", 1); // the operator wants the hot splash after 1 s away

        // cold start: no splash ad, on to login; the server's ad configuration is kept
        ActivityController<WelcomeActivity> cold = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent[] login = {null};
        // The assignment inside the lambda keeps the intent that ended the wait, because each
        // getNextStartedActivity call removes the intent it returns.
        Await.until(() -> (login[0] = shadowOf(cold.get()).getNextStartedActivity()) != null, "no splash ad: on to login");
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        // The configuration is saved asynchronously after the start request, so it is polled for
        // separately from the move to login.
        Await.until(() -> DspAdSwitch.getConfig() != null, "ad configuration saved");
        assertEquals(1, DspAdSwitch.getConfig().hotStartAdIntervalTime);
        // A plain activity stands in for the app's next screen, and starting it right after the
        // cold start must not count as a return.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertNull("moving on inside the app is no hot start", shadowOf(screen.get()).getNextStartedActivity());

        // to the background and straight back: too soon for the hot splash
        cold.pause().stop();
        // With both activities stopped, the app is in the background.
        screen.pause().stop();
        screen.restart().resume(); // from stopped: restarted (started again) and resumed
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        // to the background for longer than the interval
        AdsApi.putSchoolSplash(AdsApi.putImage("hot", 90, 160, 0x884422), "http://127.0.0.1:1/hot-news");
        screen.pause().stop();
        try {
            // A real sleep, because the away time must be at least the 1 s interval; 1300 ms
            // leaves a margin.
            Thread.sleep(1300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        screen.restart().resume(); // from stopped: restarted (started again) and resumed
        Intent hot = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull("hot-start splash", hot);
        assertEquals(WelcomeHotActivity.class.getName(), hot.getComponent().getClassName());
        // The stored time falls within the last minute, so it was written by this return.
        assertTrue(Long.parseLong(LocalPrefs.getString(LAST_AD_TIME, "0")) > System.currentTimeMillis() - 60_000);

        WelcomeHotActivity splash = Robolectric.buildActivity(WelcomeHotActivity.class, hot).setup().get();
        TextView countdown = splash.findViewById(R.id.tv_ad_not_skip);
        // Polled because the ad picture is loaded asynchronously, and the countdown text fills in
        // only once the ad is shown.
        Await.until(() -> countdown.getText().length() > 0, "hot splash ad shown with its countdown");
        splash.findViewById(R.id.remote_ad).performClick();
        // Unlike the cold splash, the tap finishes the hot splash and does not start login.
        assertTrue("closes instead of going to the login screen", splash.isFinishing());
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertTrue(String.valueOf(page), page.toUri(0).contains("hot-news"));
        // The ad's page is the only start: the queue is empty after it.
        assertNull("nothing else opens", shadowOf(splash).getNextStartedActivity());
    }
}
