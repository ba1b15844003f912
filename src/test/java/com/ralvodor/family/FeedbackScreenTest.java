package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralvodor.R;
import com.ralvodor.activity.MyApplication;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.module.setting.view.AboutUsAty;
import com.ralvodor.module.setting.view.FeedbackAty;
import com.ralvodor.module.setting.view.SetPrivacyActivity;
import com.ralvodor.module.setting.view.SettingAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings -> feedback in the real app: an empty feedback is refused on the screen, a filled one reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {

    @Test
    public void emptyFeedbackIsRefusedAndFilledFeedbackIsSent() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000031", "pass31", "豆豆妈妈");
        Fam.login(mum);

        SettingAty settings = Robolectric.buildActivity(SettingAty.class).setup().get();
        assertTrue(settings.getApplication() instanceof MyApplication);
        settings.findViewById(R.id.rel_feedback).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackAty.class.getName(), next.getComponent().getClassName());

        FeedbackAty feedback = Robolectric.buildActivity(FeedbackAty.class, next).setup().get();
        feedback.findViewById(R.id.btn_right_most).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.edit_feed_back)).setText("通知页面打不开");
        feedback.findViewById(R.id.btn_right_most).performClick();
        Fam.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals("[通知页面打不开]", mum.reports.toString());
    }

    @Test
    public void privacyAndAboutRowsOpenTheirScreens() {
        Backend.start();
        Backend.reset();
        Fam.login(AccountApi.createAccount("13800000033", "pass33", "豆豆爸爸"));
        SettingAty settings = Robolectric.buildActivity(SettingAty.class).setup().get();
        int[] rows = {R.id.framePrivacy, R.id.frameAbout};
        Class<?>[] screens = {SetPrivacyActivity.class, AboutUsAty.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            assertFalse(screen.isFinishing());
        }
    }
}
