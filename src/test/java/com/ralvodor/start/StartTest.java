/*
 * Exercises the start sequence, where WelcomeActivity under MyApplication chooses from two stored
 * flags between the privacy dialog, the guide and the splash path to login. setUp initialises
 * LocalPrefs before any activity, so consented() can write flags ahead of launch(). The main
 * looper is paused, so launch(), settle() and awaitNextActivity() idle it by hand. Real time lets
 * the HTTP threads answer while the looper's clock stays still, and only idleFor moves that clock
 * to fire the splash timeout.
 */
package com.ralvodor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.MyApplication;
import com.ralvodor.activity.WelcomeActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.StartApi;
import com.ralvodor.module.guide.ParentAppGuideActivity;
import com.ralvodor.shared.AppKeys;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.LocalPrefs;

/**
 * The program's start: MyApplication, the welcome screen, the privacy consent and the splash rules.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        LocalPrefs.init(RuntimeEnvironment.getApplication());
    }

    private static ActivityController<WelcomeActivity> launch() {
        // setup() runs the whole launch lifecycle; the idle then runs the tasks the welcome screen
        // posted to the paused main looper.
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Runs the paused main looper while the okhttp threads answer, until an activity is started or 10 s pass. */
    private static Intent awaitNextActivity(Activity from) throws InterruptedException {
        // Each pass idles the looper to deliver what background threads posted, then checks for a
        // started intent. It sleeps 20 ms between passes and returns null at the deadline, which
        // the caller's assertNotNull turns into a failure.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void settle() throws InterruptedException {
        // About one second of real time (25 × 40 ms), with the looper idled each round so
        // background work can finish or fail. idle() runs only tasks already due, so timed
        // callbacks do not fire here.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private static void consented(boolean guideSeen) {
        // Both flags are written before launch: privacy agreed, and the guide flag true meaning
        // the guide was already seen.
        LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", guideSeen);
    }

    @Test
    public void firstRunShowsPrivacyDialogAndAgreeingOpensTheGuide() throws Exception {
        WelcomeActivity welcome = launch().get();
        assertTrue(welcome.getApplication() instanceof MyApplication);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog", dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.business_tv_message);
        assertTrue(message.getText().toString().contains("隐私政策"));
        // No activity may start until the dialog is answered.
        assertNull("nothing starts before consent", shadowOf(welcome).getNextStartedActivity());

        // The right button agrees: the dialog closes, consent is stored, and with the guide flag
        // unset the guide starts and the flag becomes true.
        dialog.findViewById(R.id.business_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(LocalPrefs.getBoolean(AppKeys.PRIVACY_ENABLED_KEY, false));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ParentAppGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue("guide shown once", LocalPrefs.getBoolean("SHOW_APP_GUIDE_FLAG_1", false));
    }

    @Test
    public void refusingPrivacyClosesTheAppAndStoresNothing() {
        WelcomeActivity welcome = launch().get();
        // The left button refuses: the welcome screen finishes, no consent is stored and nothing
        // is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.business_btn_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(welcome.isFinishing());
        assertFalse(LocalPrefs.getBoolean(AppKeys.PRIVACY_ENABLED_KEY, false));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void noSplashAdGoesOnToLoginWithoutWaitingForTheTimeout() throws Exception {
        consented(true);
        WelcomeActivity welcome = launch().get();
        // With consent already stored, no dialog appears.
        assertNull("no dialog after consent", ShadowDialog.getLatestDialog());

        // The server has no boot image: the splash has nothing to show and the clock is never advanced.
        Intent next = awaitNextActivity(welcome);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Umeng's init found its asms library (else it logs and toasts that it failed)
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("UMConfigure").stream().noneMatch(l -> l.msg.contains("asms")));

        // signed in, no start has toasted Umeng's library-version notice (its init shows it from a thread of its own)
        AccountApi.createAccount("13800000001", "abc123", "王妈妈");
        AppStart.signIn("13800000001", "abc123");
        assertFalse(ShadowToast.showedToast("基础组件库9.3.x版本仅支持6.2.0及更高版本推送SDK、7.1.0及更高版本分享SDK。"));
    }

    @Test
    public void splashThatNeverLoadsMovesOnWhenTheLoadTimeoutPasses() throws Exception {
        consented(true);
        // The boot image points at an address nothing answers, so the splash load never completes.
        StartApi.addBootImage("http://127.0.0.1:1/never.jpg", "", "boot");
        WelcomeActivity welcome = launch().get();
        // settle() lets the load attempt run without moving the looper clock, so nothing may have
        // started yet.
        settle();
        assertNull("still waiting for the splash", shadowOf(welcome).getNextStartedActivity());

        // Moving the clock by 3000 ms fires the load timeout, which starts login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
