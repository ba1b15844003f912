/*
 * Covers the settings' message alerts and one file-size helper. The chat test walks from the main
 * screen through settings to the alert screen, turns chat alerts off, and waits until the backend
 * profile shows chatPush "2" and the local chat settings report sound off. Each switch test starts
 * and resets the backend with its own account. The hold test sends a raw press and release at the
 * class switch's centre a second apart and expects the switch to stay on. The cache test needs no
 * backend.
 */
package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.setting.view.NewMsgSettingAty;
import com.ralvodor.module.setting.view.SettingAty;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.view.SlideSwitch;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import easemob.ext.settings.ChatSettingsStore;

/** Me tab -> settings -> message alerts: switching chat alerts off reaches the server, then the local setting. */
@RunWith(RobolectricTestRunner.class)
public class MessageAlertTest {

    /**
     * Chat alerts start on; one click turns them off, and the change must reach both the server
     * profile and the local chat setting, while class and social alerts are left as they are.
     */
    @Test
    public void switchingChatAlertsOffReachesTheServerAndTheLocalSetting() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000033", "pass33", "豆豆妈妈");
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
        main.findViewById(R.id.userhome_setting).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingAty.class.getName(), toSettings.getComponent().getClassName());
        // The settings screen is built with the captured intent, so it opens as the click started
        // it.
        SettingAty settings = Robolectric.buildActivity(SettingAty.class, toSettings).setup().get();

        settings.findViewById(R.id.rel_tongzhi).performClick();
        Intent toAlerts = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewMsgSettingAty.class.getName(), toAlerts.getComponent().getClassName());
        NewMsgSettingAty alerts = Robolectric.buildActivity(NewMsgSettingAty.class, toAlerts).setup().get();
        // The SlideSwitch sits inside the check_chat row, so it is looked up within that row.
        SlideSwitch chat = alerts.findViewById(R.id.check_chat).findViewById(R.id.slideswitch_btn);
        assertTrue(chat.isChecked());
        assertEquals(alerts.getString(R.string.newmsg_text_open),
                ((TextView) alerts.findViewById(R.id.tv_msg_setting_state)).getText().toString());

        chat.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the switch's thumb slides over before it flips
        // The checked state reads false only after the idle above has let the thumb's slide
        // finish.
        assertFalse(chat.isChecked());
        // The profile may still be null before the change arrives, hence the null guard; "2" is
        // what chatPush holds once chat alerts are off.
        Fam.await(() -> "2".equals(FamilyApi.profile(mum) == null ? null : FamilyApi.profile(mum).chatPush));
        // The local store changes separately from the server, so it gets its own wait.
        Fam.await(() -> !ChatSettingsStore.getInstance(alerts).isSoundEnabled());
        // The other two fields are "1", so the change touched only chatPush.
        assertEquals("1", FamilyApi.profile(mum).classPush);
        assertEquals("1", FamilyApi.profile(mum).socialPush);
    }

    /** The settings' cache size takes a plain file handed for a folder as empty instead of failing on it. */
    @Test
    public void theCacheSizeOfAPlainFileIsNothing() throws Exception {
        // The temp file is a plain empty file, not a folder; the assert passes only if
        // getDirectorySize returns 0 rather than throwing.
        assertEquals(0, com.ralvodor.util.FileSizeUtil.getInstance().getDirectorySize(java.io.File.createTempFile("cache", ".log")));
    }

    /** Pressing the class alert switch and holding it a second without sliding leaves the alerts on. */
    @Test
    public void holdingTheClassAlertSwitchWithoutSlidingLeavesItOn() {
        Backend.start();
        Backend.reset();
        AccountApi.Account dad = AccountApi.createAccount("13800000034", "pass34", "豆豆爸爸");
        ClassGuideFragmentAty main = AppStart.mainScreen(dad.mobile, dad.password, AppKeys.TAB_USER_HOME);
        AppStart.tap(main.findViewById(R.id.userhome_setting));
        SettingAty settings = AppStart.next(main, SettingAty.class);
        AppStart.tap(settings.findViewById(R.id.rel_tongzhi));
        NewMsgSettingAty alerts = AppStart.next(settings, NewMsgSettingAty.class);
        SlideSwitch klass = alerts.findViewById(R.id.check_class).findViewById(R.id.slideswitch_btn);
        assertTrue(klass.isChecked());

        // layOut sizes the views and returns the root, so the window location and the width and
        // height below are real numbers.
        View root = AppStart.layOut(klass);
        int[] at = new int[2];
        klass.getLocationInWindow(at);
        // The centre of the switch in window coordinates; the press and the release both land
        // there, so the touch never slides.
        float x = at[0] + klass.getWidth() / 2f, y = at[1] + klass.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The release is timed one second after the press at the same point: a hold with no
        // sliding.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        // Lets any animation the touch started run out before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(klass.isChecked());
    }
}
