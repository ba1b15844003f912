/*
 * Checks the Me tab and profile editing against the backend. The tab and the profile show the
 * account's name. The nickname editor returns a result that the profile sends to the server, and
 * the self-introduction editor works the same way. The framework does not pass results here.
 * Instead, the test reads each editor's result code and intent from its shadow and hands them to
 * the profile with receiveResult. The waits then follow the change to the server, the profile row
 * and the tab.
 */
package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.UserIntroSettingAty;
import com.ralvodor.activity.UserHomeNameAty;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.v3.activity.ClassLifeActivity;
import com.ralvodor.shared.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Me tab in the real app shows the signed-in parent; editing the profile's nickname reaches the server and
 * comes back to the tab, so does a new self-introduction (the password row: FeedbackScreenTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabScreenTest {

    @Test
    public void meTabShowsTheParentAndANewNicknameReachesTheServer() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000032", "pass32", "豆豆妈妈");
        ClassGuideFragmentAty aty = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
        TextView name = aty.findViewById(R.id.tv_name);
        // The name appears only after the profile loads, so the tab is waited on rather than read
        // at once.
        Fam.await(() -> "豆豆妈妈".equals(name.getText().toString()));

        aty.findViewById(R.id.rel_user_info_top).performClick();
        Intent edit = shadowOf(aty).getNextStartedActivity();
        assertEquals(UserSettingAct.class.getName(), edit.getComponent().getClassName());
        UserSettingAct profile = Robolectric.buildActivity(UserSettingAct.class, edit).setup().get();
        TextView shown = profile.findViewById(R.id.rel_userhome_name).findViewById(R.id.tv_right);
        Fam.await(() -> "豆豆妈妈".equals(shown.getText().toString()));

        profile.findViewById(R.id.rel_userhome_name).performClick();
        ShadowActivity.IntentForResult forName = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(UserHomeNameAty.class.getName(), forName.intent.getComponent().getClassName());
        UserHomeNameAty nameAty = Robolectric.buildActivity(UserHomeNameAty.class, forName.intent).setup().get();
        EditText field = nameAty.findViewById(R.id.edit_content);
        // The editor opens with the current nickname already filled in.
        assertEquals("豆豆妈妈", field.getText().toString());
        field.setText("豆豆的妈妈");
        AppStart.tap(nameAty.findViewById(R.id.btn_right_most));
        assertTrue(nameAty.isFinishing());
        // The editor finishes with result code 999, and the same code is passed on to the profile
        // below.
        assertEquals(999, shadowOf(nameAty).getResultCode());

        // Delivering the result to the profile starts the update; the waits then see it reach the
        // server account, the profile row and the tab, in that order.
        shadowOf(profile).receiveResult(forName.intent, 999, shadowOf(nameAty).getResultIntent());
        Fam.await(() -> "豆豆的妈妈".equals(mum.name));
        Fam.await(() -> "豆豆的妈妈".equals(shown.getText().toString()));
        Fam.await(() -> "豆豆的妈妈".equals(name.getText().toString()));

        profile.findViewById(R.id.rel_intro).performClick();
        ShadowActivity.IntentForResult forIntro = shadowOf(profile).getNextStartedActivityForResult();
        UserIntroSettingAty introAty = Robolectric.buildActivity(UserIntroSettingAty.class, forIntro.intent).setup().get();
        ((EditText) introAty.findViewById(R.id.edit_content)).setText("爱运动");
        AppStart.tap(introAty.findViewById(R.id.btn_right_most));
        // Here the result code is taken from the shadow instead of being fixed, so whatever the
        // intro editor sets is passed through.
        shadowOf(profile).receiveResult(forIntro.intent, shadowOf(introAty).getResultCode(), shadowOf(introAty).getResultIntent());
        // profile can be null until the server holds one, hence the null check inside the wait.
        Fam.await(() -> FamilyApi.profile(mum) != null && "爱运动".equals(FamilyApi.profile(mum).shortIntro));
    }
}
