package com.ralvodor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralvodor.activity.LoginActivity;
import com.ralvodor.fragment.ClassGuideFragmentAty;

import org.robolectric.Robolectric;

/** The program's way in for the parts' tests: the manifest's MyApplication, the login screen, then the main screen it opens. */
public final class AppStart {
    private AppStart() {
    }

    /** Signs in on the login screen and returns the main-screen intent it starts. */
    public static Intent signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_username).findViewById(R.id.edit_content)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password).findViewById(R.id.edit_content)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_box)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Await.until(login::isFinishing, "login did not finish");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // what the login posted (its toast) shows before the test goes on
        Intent main = shadowOf(login).getNextStartedActivity();
        if (main == null) {
            throw new AssertionError("login started no screen");
        }
        return main;
    }

    /** Signs in and opens the main screen on the tab named (AppKeys.TAB_*), or the default one for null. */
    public static ClassGuideFragmentAty mainScreen(String mobile, String password, String tab) {
        Intent main = signIn(mobile, password);
        if (tab != null) {
            main.putExtra(com.ralvodor.shared.AppKeys.TAB_CLASS, tab);
        }
        ClassGuideFragmentAty aty = Robolectric.buildActivity(ClassGuideFragmentAty.class, main).setup().get();
        aty.getSupportFragmentManager().executePendingTransactions();
        return aty;
    }
}
