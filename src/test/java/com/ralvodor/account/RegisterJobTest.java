/*
 * Drives a whole sign-up through the real screens against the local test backend, then logs in
 * with the new credentials. The backend is started and reset before each test so that account
 * state from other tests does not leak in. verify is static so other tests can reuse the
 * phone-verification step. Each step clicks a control, settles pending work, and fetches the next
 * started activity, which also checks that the expected screen follows.
 */
package com.ralvodor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.module.login.verification.PhoneVerificationActivity;
import com.ralvodor.module.register.activity.BabyBasicInfoActivity;
import com.ralvodor.module.register.activity.BabyBirthDayActivity;
import com.ralvodor.module.register.activity.BabyClassActivity;
import com.ralvodor.module.register.activity.RegisterSucessActivity;
import com.ralvodor.module.register.activity.UserBabyStateActivity;
import com.ralvodor.v3.activity.SetPasswordFirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import prefs.LocalPrefs;

/** Register with captcha and SMS code, set name and password, enter the baby, then log in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * The fixed mobile number under which the backend keeps the new account and the captcha and
     * SMS codes it issues.
     */
    static final String MOBILE = "13700000002";

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    /** Fills the verification screen: captcha for the mobile, SMS code, consent; then submits. */
    static void verify(PhoneVerificationActivity v, String mobile) {
        com.ralvodor.Await.settle();
        // The previous captcha id is read first, so the wait below can tell a fresh captcha from
        // one an earlier test left behind.
        String before = AccountApi.lastCaptchaId(mobile);
        Net.type(v.findViewById(R.id.edit_phone), mobile);
        v.findViewById(R.id.iv_refresh).performClick();
        // Polls until the backend has issued a new captcha id for this number; a null or unchanged
        // id means the refresh request has not arrived yet.
        Net.await(() -> AccountApi.lastCaptchaId(mobile) != null && !AccountApi.lastCaptchaId(mobile).equals(before));
        com.ralvodor.Await.settle();
        // The captcha text is read back from the backend, which keeps the last one it issued for
        // the number.
        Net.type(v.findViewById(R.id.edit_graph_code), AccountApi.lastCaptcha(mobile));
        v.findViewById(R.id.tv_get_verify_code).performClick();
        // The SMS code is requested only after the captcha field is filled, and the wait lasts
        // until the backend has recorded a code for the number.
        Net.await(() -> AccountApi.lastSmsCode(mobile) != null);
        Net.type(v.findViewById(R.id.edit_verify_code), AccountApi.lastSmsCode(mobile));
        ((CheckBox) v.findViewById(R.id.check_box)).setChecked(true);
        // Consent is ticked before submitting, and the settle afterwards lets the submit's
        // response open the next screen.
        v.findViewById(R.id.btn_ok).performClick();
        com.ralvodor.Await.settle();
    }

    @Test
    public void registerThroughAllScreensThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        PhoneVerificationActivity v = Net.next(login, PhoneVerificationActivity.class);
        verify(v, MOBILE);
        // The account already exists right after verification, before a name or password is set.
        assertNotNull(AccountApi.account(MOBILE));

        SetPasswordFirstActivity pwd = Net.next(v, SetPasswordFirstActivity.class);
        Net.type(pwd.findViewById(R.id.edit_username), "小明妈妈");
        Net.type(pwd.findViewById(R.id.edit_password), "secret1");
        pwd.findViewById(R.id.btn_login).performClick();
        com.ralvodor.Await.settle();

        UserBabyStateActivity state = Net.next(pwd, UserBabyStateActivity.class);
        state.findViewById(R.id.tv_has_kids).performClick();
        BabyBasicInfoActivity basic = Net.next(state, BabyBasicInfoActivity.class);
        basic.findViewById(R.id.tv_relationship).performClick();
        // Index 1 of the relationship grid; the click just above opened that dialog, so it is the
        // latest one.
        Net.pickGridItem(1);
        Net.type(basic.findViewById(R.id.edit_baby_name), "小明");
        basic.findViewById(R.id.btnMan).performClick();
        basic.findViewById(R.id.btn_ok).performClick();

        BabyBirthDayActivity birthday = Net.next(basic, BabyBirthDayActivity.class);
        birthday.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 selects the fifth month.
        picker.updateDate(2021, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the chosen date reach the birthday screen before its confirm button is
        // pressed.
        com.ralvodor.Await.settle();
        birthday.findViewById(R.id.btn_ok).performClick();

        BabyClassActivity grade = Net.next(birthday, BabyClassActivity.class);
        grade.findViewById(R.id.tv_baby_class).performClick();
        Net.pickGridItem(0);
        grade.findViewById(R.id.btn_ok).performClick();
        com.ralvodor.Await.settle();
        // Reaching the success screen is the check itself; the returned activity is not used.
        Net.next(grade, RegisterSucessActivity.class);

        AccountApi.Account a = AccountApi.account(MOBILE);
        assertEquals("小明妈妈", a.name);
        assertEquals(1, a.babies.size());
        assertEquals("小明", a.babies.get(0).get("name").getAsString());
        // Gender is stored as the string 1 after btnMan was tapped.
        assertEquals("1", a.babies.get(0).get("gender").getAsString());

        // The stored access token is blanked before logging in again with the new password; the
        // openid check then shows that the login stored the registered account's id.
        LocalPrefs.putString("accesstoken", "");
        LoginJobTest.logIn(MOBILE, "secret1");
        assertEquals(a.openid, LocalPrefs.getString("openid", ""));
    }
}
