/*
 * Robolectric tests that walk the account screens from end to end against the Backend. Each test
 * builds an activity, types into it, clicks and waits for the reply, then follows started intents
 * to the next screens. setUp restarts and resets the Backend and creates one account, so every
 * test begins from the same state. The assertions compare AccountApi records (password, openid,
 * reports, closed) and LocalPrefs values with what the screens did.
 */
package com.ralvodor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.RegSMSVerifyActivity;
import com.ralvodor.activity.RemoveAccountActivity;
import com.ralvodor.activity.SettingChangePasswordActivity;
import com.ralvodor.activity.SignupPhoneActivity;
import com.ralvodor.activity.SignupVerifyCodeActivity;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.module.login.verification.PhoneVerificationActivity;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.setting.view.SettingAty;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import prefs.LocalPrefs;

/**
 * Jobs 4 to 6: forgotten password, a new mobile from the me tab's profile, the older signup screens, logging out and
 * removing the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // Each test starts from a reset Backend that holds only this one account.
        Backend.start();
        Backend.reset();
        AccountApi.createAccount("13800000001", "abc123", "王妈妈");
    }

    /**
     * Clicks the right button of the most recently created dialog. It must follow the click that
     * opens the confirmation; if no dialog exists, getLatestDialog returns null and this throws.
     */
    private static void confirmBlDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        com.ralvodor.Await.settle();
    }

    @Test
    public void forgottenPasswordSetsANewOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Net.type(login.findViewById(R.id.edit_username), "13800000001");
        login.findViewById(R.id.tv_forget).performClick();
        PhoneVerificationActivity v = Net.next(login, PhoneVerificationActivity.class);
        // The forgotten-password path passes 1 to the verification screen in this extra.
        assertEquals(1, v.getIntent().getIntExtra("VERIFICATON_TYPE", 0));
        RegisterJobTest.verify(v, "13800000001");

        SettingChangePasswordActivity change = Net.next(v, SettingChangePasswordActivity.class);
        Net.type(change.findViewById(R.id.edit_first), "newpass9");
        Net.type(change.findViewById(R.id.edit_second), "newpass9");
        change.findViewById(R.id.roundbtn_next).performClick();
        // The change screen finishing, followed by reading the password the Backend stored, shows
        // that the request went through.
        Net.await(change::isFinishing);
        assertEquals("newpass9", AccountApi.account("13800000001").password);

        // The stored token is cleared first, so the token read after logIn can only come from this
        // new login.
        LocalPrefs.putString("accesstoken", "");
        LoginJobTest.logIn("13800000001", "newpass9");
        String token = LocalPrefs.getString("accesstoken", "");
        assertTrue(AccountApi.isLoggedIn(token));

        // The old password must now be refused: the wait ends when the latest toast equals the
        // wrong-password message.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginJobTest.type(again, "13800000001", "abc123");
        again.findViewById(R.id.btn_login).performClick();
        Net.await(() -> again.getString(R.string.err_pwd_tip).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changeMobileFromTheProfileTextsTheNewNumber() {
        ClassGuideFragmentAty main = AppStart.mainScreen("13800000001", "abc123", AppKeys.TAB_USER_HOME);
        // The test waits until the user tab shows the account's name before it clicks into the
        // profile.
        Net.await(() -> "王妈妈".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        main.findViewById(R.id.rel_user_info_top).performClick();
        UserSettingAct profile = Net.next(main, UserSettingAct.class);
        profile.findViewById(R.id.relUpdatePhone).performClick();
        // The profile starts verification for a result, so the verification activity is built here
        // from that intent and its result is handed back by receiveResult below.
        ShadowActivity.IntentForResult asked = shadowOf(profile).getNextStartedActivityForResult();
        PhoneVerificationActivity v = Robolectric.buildActivity(PhoneVerificationActivity.class, asked.intent).setup().get();
        RegisterJobTest.verify(v, "13900000009");
        Net.await(v::isFinishing);
        // After the change the Backend keeps the account only under the new number, and the
        // locally stored openid matches that account.
        assertEquals(AccountApi.account("13900000009").openid, LocalPrefs.getString("openid", ""));
        assertEquals(null, AccountApi.account("13800000001"));
        // receiveResult replays the verification screen's result code and intent into the profile,
        // after which its phone row must show the new number.
        shadowOf(profile).receiveResult(asked.intent, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertEquals("13900000009", ((TextView) profile.findViewById(R.id.relUpdatePhone).findViewById(R.id.tv_right)).getText().toString());
    }

    @Test
    public void olderSignupScreensRegisterByTextingTheCode() {
        SignupPhoneActivity phone = Robolectric.buildActivity(SignupPhoneActivity.class).setup().get();
        Net.type(phone.findViewById(R.id.edit_content), "13600000003");
        phone.findViewById(R.id.roundbtn_next).performClick();
        com.ralvodor.Await.settle();
        SignupVerifyCodeActivity code = Net.next(phone, SignupVerifyCodeActivity.class);
        // The verification screen must receive the Backend's SMS_CENTRE in the SMSCenterNum extra.
        assertEquals(AccountApi.SMS_CENTRE, code.getIntent().getStringExtra("SMSCenterNum"));
        code.findViewById(R.id.tv_register_sms).performClick();

        RegSMSVerifyActivity sms = Net.next(code, RegSMSVerifyActivity.class);
        String text = ((TextView) sms.findViewById(R.id.regsms_content)).getText().toString();
        sms.findViewById(R.id.regsms_btn_send).performClick();
        Intent send = shadowOf(sms).getNextStartedActivityForResult().intent;
        shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        // The SMS body is handed to the Backend as if texted from the new number, which is what
        // creates the account. The body must also equal the text the screen showed.
        AccountApi.receiveSms("13600000003", send.getStringExtra("sms_body"));
        assertEquals(text, send.getStringExtra("sms_body"));
        // RESULT_OK is handed back as the SMS app's result; the account then appears and the
        // password screen follows.
        shadowOf(sms).receiveResult(send, Activity.RESULT_OK, null);
        Net.await(() -> AccountApi.account("13600000003") != null);
        com.ralvodor.Await.settle();
        Net.next(sms, SettingChangePasswordActivity.class);
        assertTrue(AccountApi.account("13600000003") != null);
        assertEquals(AccountApi.account("13600000003").openid, LocalPrefs.getString("openid", ""));
    }

    @Test
    public void logOutFromSettingsThenRemoveTheAccount() {
        LoginJobTest.logIn("13800000001", "abc123");
        // The token is kept so the test can check that the Backend no longer accepts it, not only
        // that the local copy was cleared.
        String token = LocalPrefs.getString("accesstoken", "");
        assertTrue(CheckUtil.isLoggedIn());
        SettingAty settings = Robolectric.buildActivity(SettingAty.class).setup().get();
        settings.findViewById(R.id.rel_login_out).performClick();
        confirmBlDialog();
        Net.await(() -> !AccountApi.isLoggedIn(token));
        assertEquals("", LocalPrefs.getString("accesstoken", ""));
        assertFalse(CheckUtil.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // The test logs in again because logging out cleared the session.
        LoginJobTest.logIn("13800000001", "abc123");
        RemoveAccountActivity remove = Robolectric.buildActivity(RemoveAccountActivity.class).setup().get();
        remove.findViewById(R.id.button).performClick();
        confirmBlDialog();
        // The removal is awaited as a report on the account that contains its mobile number. The
        // account stays open and a tip becomes visible, so the request is filed rather than
        // carried out at once.
        Net.await(() -> !AccountApi.account("13800000001").reports.isEmpty());
        assertTrue(AccountApi.account("13800000001").reports.get(0).contains("13800000001"));
        com.ralvodor.Await.settle();
        assertEquals(android.view.View.VISIBLE, remove.findViewById(R.id.tv_tip).getVisibility());
        assertFalse(AccountApi.account("13800000001").closed);
    }
}
