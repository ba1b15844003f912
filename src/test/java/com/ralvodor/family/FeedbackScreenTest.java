/*
 * Drives the signed-in parent's me tab under Robolectric, starting each test from the main screen
 * that setUp builds against a started and reset backend with one new account. Each test clicks a
 * row, follows the intent that screen started into the next activity, and checks toasts, dialogs
 * and view text there. It then checks what reached the backend through the account's reports and
 * password. The failure tests make the report route fail once with FailOnce.at, wait on the
 * supplier it returns, and let pending work finish with Await.settle before checking that the
 * screen stayed open. openFeedbackLink reaches the link's feedback screen after initialising
 * RequestUtil.
 */
package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.FailOnce;
import com.ralvodor.R;
import com.ralvodor.activity.AboutBeiliaoAty;
import com.ralvodor.activity.FeedbackBaby;
import com.ralvodor.bean.Image;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.SettingChangePasswordActivity;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.StartApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.setting.view.AboutUsAty;
import com.ralvodor.module.setting.view.FeedbackAty;
import com.ralvodor.module.setting.view.SetPrivacyActivity;
import com.ralvodor.module.setting.view.SettingAty;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.AppLinkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Me tab -> settings: the update check, feedback (an empty one refused on the screen), privacy, about; profile -> change password. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackScreenTest {
    /**
     * The account made fresh for each test; tests read its reports list and password after the app
     * acts, so the assertions see what the backend stored.
     */
    private AccountApi.Account mum;
    /**
     * The main screen, signed in as that account and opened on the user home tab; every test
     * except the update-check test starts its clicks here.
     */
    private ClassGuideFragmentAty main;

    @Before
    public void setUp() {
        // Starting and then resetting gives each test an empty backend, and the account must exist
        // before mainScreen signs in with its mobile and password.
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000031", "pass31", "豆豆妈妈");
        main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
    }

    /**
     * Takes the intent the activity last started (getNextStartedActivity removes it from the
     * shadow's queue), asserts it targets the expected class, and builds that activity with the
     * intent so its extras reach it; if nothing was started the intent is null and the component
     * lookup throws before the assert.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() drives the new activity through create, start and resume, so its views exist and
        // its start-up requests are sent.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Settings from the me tab: an empty feedback is refused and the screen stays, a written one
     * closes it and reaches the account's reports, and privacy and about both open.
     */
    @Test
    public void feedbackPrivacyAndAboutFromTheSettings() {
        main.findViewById(R.id.userhome_setting).performClick();
        SettingAty settings = next(main, SettingAty.class);
        // the update row: the server has no release newer than this one
        TextView version = settings.findViewById(R.id.frameUpdateCheck).findViewById(R.id.tv_right);
        // The update check answers asynchronously, so the test polls until the tip string is
        // written into the row's right-hand text; reading it at once would see the text from
        // before the answer.
        Fam.await(() -> settings.getString(R.string.setting_version_tip).equals(version.getText().toString()));
        settings.findViewById(R.id.rel_feedback).performClick();
        FeedbackAty feedback = next(settings, FeedbackAty.class);
        // Sending with the edit box still empty is refused on the screen itself, so no report
        // reaches the account.
        feedback.findViewById(R.id.btn_right_most).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.edit_feed_back)).setText("通知页面打不开");
        feedback.findViewById(R.id.btn_right_most).performClick();
        // The send is asynchronous and the screen finishes only after the report is accepted, so
        // the success toast is checked after this wait.
        Fam.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        // The list's toString is its bracketed form, so this matches exactly one report with
        // exactly that text.
        assertEquals("[通知页面打不开]", mum.reports.toString());

        // The settings screen is still alive under the closed feedback screen, and each next call
        // takes the next intent it started.
        settings.findViewById(R.id.framePrivacy).performClick();
        assertFalse(next(settings, SetPrivacyActivity.class).isFinishing());
        settings.findViewById(R.id.frameAbout).performClick();
        assertFalse(next(settings, AboutUsAty.class).isFinishing());
    }

    /** With a newer release on the server, the about screen's update check asks with its own button, 版本更新. */
    @Test
    public void theUpdateQuestionOffersTheUpdateOnItsOkButton() {
        // A version code of Integer.MAX_VALUE is above any installed version, so the check always
        // finds this release newer.
        StartApi.publishRelease(Integer.MAX_VALUE, "9.9.9", "http://127.0.0.1:18089/release/parent-9.9.9.apk");
        // The about screen is built directly here, not through the app's start, so RequestUtil is
        // initialised first, as openFeedbackLink does.
        com.ralvodor.http.RequestUtil.getInstance().init(RuntimeEnvironment.getApplication());
        AboutBeiliaoAty about = Robolectric.buildActivity(AboutBeiliaoAty.class).setup().get();
        View check = about.findViewById(R.id.frameUpdateCheck);
        // The row's dot turns visible only once the check has found the newer release; tapping
        // earlier would raise no question.
        Fam.await(() -> check.findViewById(R.id.tv_circle_dot).getVisibility() == View.VISIBLE);
        AppStart.tap(check);
        // The latest dialog is the question the tap opened; its right button must carry the string
        // R.string.time.
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn);
        assertEquals(about.getString(R.string.time), ok.getText().toString());
    }

    /** The privacy list's album row (相册) follows the storage permission: with storage allowed and no camera, it shows as on. */
    @Test
    public void thePrivacyListShowsTheAlbumOnWhenStorageIsAllowed() {
        // Only storage is granted; camera stays ungranted, so the album row depends on storage
        // alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.userhome_setting).performClick();
        SettingAty settings = next(main, SettingAty.class);
        settings.findViewById(R.id.framePrivacy).performClick();
        RecyclerView list = next(settings, SetPrivacyActivity.class).findViewById(R.id.setting_list);
        // Without a size the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition would return null.
        AppStart.layOut(list);
        // Position 2 is taken as the album row, and the title assert below confirms it is
        // set_privacy3_title.
        View album = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(settings.getString(R.string.set_privacy3_title), ((TextView) album.findViewById(R.id.tv_privacy_title)).getText().toString());
        assertEquals(settings.getString(R.string.set_privacy_enabled), ((TextView) album.findViewById(R.id.tv_privacy_state)).getText().toString());
    }

    @Test
    public void feedbackTheServerFailsToTakeStaysOnTheScreen() throws Exception {
        // the stand-in's report route fails (HTTP 500) for this one report
        BooleanSupplier failed = FailOnce.at("parent/question/report", c -> {
            // Throwing in the route's handler makes this report request fail; the returned
            // supplier turns true once that failure has happened.
            throw new IllegalStateException("server error");
        });
        AppStart.tap(main.findViewById(R.id.userhome_setting));
        SettingAty settings = AppStart.next(main, SettingAty.class);
        AppStart.tap(settings.findViewById(R.id.rel_feedback));
        FeedbackAty feedback = AppStart.next(settings, FeedbackAty.class);
        EditText text = feedback.findViewById(R.id.edit_feed_back);
        text.setText("服务器这时出错");
        // Clearing the toasts first means that no toast shown earlier can be the one the
        // not-the-success check below reads.
        ShadowToast.reset();
        AppStart.tap(feedback.findViewById(R.id.btn_right_most));
        // Waits until the failing route was hit, then settle lets the app handle the failed answer
        // before the screen is checked.
        Fam.await(failed);
        com.ralvodor.Await.settle();
        assertFalse(feedback.isFinishing());
        assertFalse(feedback.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
        // The written text stays in the box, so the parent can send it again without retyping.
        assertEquals("服务器这时出错", text.getText().toString());
    }

    /** The feedback link's screen, too, stays open with the text when the server fails the report. */
    @Test
    public void theFeedbackLinkScreenStaysOpenWhenTheServerFails() throws Exception {
        // The same one-shot failure on the report route as in the test above.
        BooleanSupplier failed = FailOnce.at("parent/question/report", c -> {
            throw new IllegalStateException("server error");
        });
        FeedbackBaby feedback = openFeedbackLink();
        ((EditText) feedback.findViewById(R.id.edit_feed_back)).setText("服务器这时出错");
        ShadowToast.reset();
        // This screen sends with btn_commit rather than the title-bar button that FeedbackAty
        // uses.
        AppStart.tap(feedback.findViewById(R.id.btn_commit));
        Fam.await(failed);
        com.ralvodor.Await.settle();
        assertFalse(feedback.isFinishing());
        assertFalse(feedback.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sent again after the server failed it, a report with pictures goes once. */
    @Test
    public void aReportWithPicturesSentAgainGoesOnce() throws Exception {
        // Only the first send fails; the second reaches the server.
        BooleanSupplier failed = FailOnce.at("parent/question/report", c -> {
            throw new IllegalStateException("server error");
        });
        FeedbackBaby feedback = openFeedbackLink();
        ((EditText) feedback.findViewById(R.id.edit_feed_back)).setText("图片打不开");
        // The tap starts a picker for a result; instead of running it, the test hands the result
        // back itself below.
        AppStart.tap(feedback.findViewById(R.id.rel_add_image));
        ArrayList<Image> picked = new ArrayList<>();
        // Two real 40 by 40 PNG files are written to the cache, so the picked images point at
        // files that exist; PNG ignores the quality of 100.
        for (int i = 0; i < 2; i++) {
            File file = new File(feedback.getCacheDir(), "feedback" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked.add(new Image(file.getPath()));
        }
        // receiveResult matches the picker's started intent and delivers request code 999 with the
        // images under "selectImages", as a finished picker would.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, 999,
                new Intent().putParcelableArrayListExtra("selectImages", picked));
        // The first send fails; after it settles, the second send below goes through and closes
        // the screen.
        AppStart.tap(feedback.findViewById(R.id.btn_commit));
        Fam.await(failed);
        com.ralvodor.Await.settle();
        AppStart.tap(feedback.findViewById(R.id.btn_commit));
        Fam.await(feedback::isFinishing);
        com.ralvodor.Await.settle();
        // A single entry shows the report, pictures and all, was stored once and not twice after
        // the retry.
        assertEquals("[图片打不开]", mum.reports.toString());
    }

    /** Opens the screen of the feedback link, as the app's link router does. */
    private FeedbackBaby openFeedbackLink() {
        // the app's start sets up no RequestUtil, which this screen sends through
        com.ralvodor.http.RequestUtil.getInstance().init(RuntimeEnvironment.getApplication());
        // createIntent is given main as the context and starts the feedback screen from it, so
        // AppStart.next finds that intent on main.
        AppLinkUtil.createIntent(main, "ibeiliao://feedback");
        return AppStart.next(main, FeedbackBaby.class);
    }

    /**
     * The change-password screen refuses a too-short password and a mismatched pair with their own
     * toasts, then a matching pair changes the password and signs the parent out.
     */
    @Test
    public void aNewPasswordMustBeLongEnoughAndSignsTheParentOut() {
        main.findViewById(R.id.rel_user_info_top).performClick();
        UserSettingAct profile = next(main, UserSettingAct.class);
        profile.findViewById(R.id.relPassword).performClick();
        SettingChangePasswordActivity change = next(profile, SettingChangePasswordActivity.class);
        EditText first = change.findViewById(R.id.edit_first);
        EditText second = change.findViewById(R.id.edit_second);
        // Three characters is short enough to get signuppassword_err3.
        first.setText("abc");
        second.setText("abc");
        change.findViewById(R.id.roundbtn_next).performClick();
        assertEquals(change.getString(R.string.signuppassword_err3), ShadowToast.getTextOfLatestToast());
        // Both are long enough but they differ, which gets signuppassword_err4 instead.
        first.setText("newpass31");
        second.setText("newpass32");
        change.findViewById(R.id.roundbtn_next).performClick();
        assertEquals(change.getString(R.string.signuppassword_err4), ShadowToast.getTextOfLatestToast());

        second.setText("newpass31");
        change.findViewById(R.id.roundbtn_next).performClick();
        // The change goes to the server asynchronously and the screen finishes afterwards, so the
        // stored password is checked only after this wait.
        Fam.await(change::isFinishing);
        assertEquals("newpass31", mum.password);
        // The next screen the change screen starts is the login screen, which is how signing out
        // shows here.
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }
}
