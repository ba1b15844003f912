/*
 * Robolectric tests of the login screen against the Backend. setUp resets the Backend and creates
 * one account, kept in mum. open, type and logIn are shared helpers that AccountJobsTest uses too:
 * they build the screen, fill the mobile and password fields inside their compound views, tick the
 * check box, click and wait for the screen to finish. The assertions compare LocalPrefs values and
 * AccountApi records with what login should have stored.
 */
package com.ralvodor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.login.verification.PhoneVerificationActivity;
import com.ralvodor.v3.activity.SetPasswordFirstActivity;
import com.ralvodor.view.dialog.ConfirmParentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prefs.LocalPrefs;

/** Jobs 1 and 2: log in with phone and password, its error paths, the first login's new password, and the visitor login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * The account created in setUp is kept so tests can compare its openid and imid with what
     * login stored.
     */
    private AccountApi.Account mum;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000001", "abc123", "王妈妈");
    }

    /**
     * setup() takes the activity through create to resume, so its views are ready to find.
     */
    static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static void type(LoginActivity a, String mobile, String password) {
        ((EditText) a.findViewById(R.id.edit_username).findViewById(R.id.edit_content)).setText(mobile);
        ((EditText) a.findViewById(R.id.edit_password).findViewById(R.id.edit_content)).setText(password);
        ((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);
    }

    /** Logs in through the screen and returns the main-screen intent it starts. */
    static Intent logIn(String mobile, String password) {
        LoginActivity a = open();
        type(a, mobile, password);
        a.findViewById(R.id.btn_login).performClick();
        // The screen finishing marks a successful login. The intent it started is then popped and
        // returned, or null if it started none.
        Net.await(a::isFinishing);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        Intent main = logIn("13800000001", "abc123");
        // A successful login stores the account's openid, a token the Backend accepts, and the
        // account's imid under CHAT_HUANLIAO_USERNAME.
        assertEquals(mum.openid, LocalPrefs.getString("openid", ""));
        assertTrue(AccountApi.isLoggedIn(LocalPrefs.getString("accesstoken", "")));
        assertEquals(mum.imid, LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", ""));
        assertNotNull(main);
        // The main-screen intent must carry true in the isLoginEnter extra.
        assertTrue(main.getBooleanExtra("isLoginEnter", false));
        assertNotNull(main.getComponent());
    }

    @Test
    public void wrongPasswordShowsItsMessage() {
        LoginActivity a = open();
        type(a, "13800000001", "nope12");
        a.findViewById(R.id.btn_login).performClick();
        // The wrong password is detected by waiting for the toast to equal err_pwd_tip. No token
        // is stored and the screen stays open.
        Net.await(() -> a.getString(R.string.err_pwd_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", LocalPrefs.getString("accesstoken", ""));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void unknownMobileOffersTheSignupScreen() {
        LoginActivity a = open();
        type(a, "13900000009", "abc123");
        a.findViewById(R.id.btn_login).performClick();
        // Both checks are needed: getLatestDialog is null before any dialog exists, and the wait
        // needs a dialog that holds dialog_right_btn.
        Net.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick();
        com.ralvodor.Await.settle();
        Intent signup = shadowOf(a).getNextStartedActivity();
        assertEquals(com.ralvodor.activity.SignupPhoneActivity.class.getName(), signup.getComponent().getClassName());
        // The typed mobile is passed on to the signup screen in the mobile extra.
        assertEquals("13900000009", signup.getStringExtra("mobile"));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity a = open();
        type(a, "13800000001", "");
        a.findViewById(R.id.btn_login).performClick();
        // The test settles instead of waiting on a condition because nothing else should happen:
        // the empty-password toast appears, and no token is stored and no next screen starts.
        com.ralvodor.Await.settle();
        assertEquals(a.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("", LocalPrefs.getString("accesstoken", ""));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void firstLoginSetsANewPasswordAfterATextedCode() {
        AccountApi.Account gran = AccountApi.createAccount("13800000002", "init01", "李奶奶");
        // With mustChangePassword set, this login must bring up the first-login dialog instead of
        // reaching the main screen.
        gran.mustChangePassword = true;
        LoginActivity a = open();
        type(a, "13800000002", "init01");
        AppStart.tap(a.findViewById(R.id.btn_login));
        Net.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmParentDialog && ShadowDialog.getLatestDialog().isShowing());
        ConfirmParentDialog first = (ConfirmParentDialog) ShadowDialog.getLatestDialog();
        assertEquals("首次登录", first.titleView.getText().toString());
        AppStart.tap(first.rightButton);
        PhoneVerificationActivity v = Net.next(a, PhoneVerificationActivity.class);
        // This path passes 7 in VERIFICATON_TYPE, where the forgotten-password path passes 1.
        assertEquals(7, v.getIntent().getIntExtra("VERIFICATON_TYPE", 0));
        RegisterJobTest.verify(v, "13800000002");

        SetPasswordFirstActivity pwd = Net.next(v, SetPasswordFirstActivity.class);
        Net.type(pwd.findViewById(R.id.edit_username), "李奶奶");
        // The three-character password must be refused at once with the toast asserted right after
        // the tap, with no wait. The seven-character password then goes through.
        Net.type(pwd.findViewById(R.id.edit_password), "abc");
        AppStart.tap(pwd.findViewById(R.id.btn_login));
        assertEquals("密码长度为6-16位", ShadowToast.getTextOfLatestToast());
        Net.type(pwd.findViewById(R.id.edit_password), "newpw66");
        AppStart.tap(pwd.findViewById(R.id.btn_login));
        Net.await(pwd::isFinishing);
        // Success is checked on the Backend record, which must hold the new password with
        // mustChangePassword cleared, and ClassGuideFragmentAty must be started.
        assertEquals("newpw66", gran.password);
        assertFalse(gran.mustChangePassword);
        assertEquals(ClassGuideFragmentAty.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void visitorLogin() {
        LoginActivity a = open();
        ((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);
        // The check box is ticked first, as type does for a normal login, and the visitor entry
        // must be visible before it is clicked.
        View visitor = a.findViewById(R.id.tv_defautl_account);
        assertEquals(View.VISIBLE, visitor.getVisibility());
        visitor.performClick();
        Net.await(a::isFinishing);
        // The visitor login signs in as the Backend's account for 10000000000 and stores that
        // account's openid and mobile.
        assertEquals(AccountApi.account("10000000000").openid, LocalPrefs.getString("openid", ""));
        assertEquals("10000000000", LocalPrefs.getString("mobile", ""));
    }
}
