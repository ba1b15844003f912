/*
 * Covers completing a baby's info from the class home, and who may edit a baby. setUp creates a
 * father who joins a new class with one baby; the returned Member supplies the class and baby ids.
 * The first test builds ClassGuideFragmentAty twice, because the prompt appears only from the
 * second check on. It then follows the dialog into BabyInfoAct and MyIdentityAct, passing results
 * back by hand. The second test calls BabyApi as the father and then as a neighbour, and expects
 * the neighbour's rename to be refused.
 */
package com.ralvodor.family;

import com.ralvodor.Reply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.BabyInfoAct;
import com.ralvodor.activity.MyIdentityAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.v3.api.BabyApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The class home asks, from the second check on, to complete a baby lacking gender and birthday; the baby info
 * screen then sets the parent's identity (MyIdentityAct). Only the baby's family may edit it (BabyApi).
 */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoEditTest {
    private AccountApi.Account dad;
    private ClassApi.Member place;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        dad = AccountApi.createAccount("13800000003", "pass03", "乐乐爸爸");
        place = ClassApi.joinClass(dad, ClassApi.createClass(1, "阳光幼儿园", "小一班"), "乐乐爸爸", "乐乐");
    }

    @Test
    public void theHomeAsksToCompleteTheBabyAndTheInfoScreenSetsTheIdentity() {
        Intent main = AppStart.signIn(dad.mobile, dad.password);
        // The check counter is kept in LocalPrefs per class, under this prefix plus the class id.
        String checks = "REQUEST_CHECK_BABY_INFO_COUNT" + place.klass.classid;
        ClassGuideFragmentAty home = Robolectric.buildActivity(ClassGuideFragmentAty.class, main).setup().get();
        Fam.await(() -> prefs.LocalPrefs.getInt(checks, 0) == 1);
        // The dialog from the first home, if any, is remembered so that the second home's new
        // dialog can be told apart from it.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog(); // asked from the second check on
        home = Robolectric.buildActivity(ClassGuideFragmentAty.class, main).setup().get();
        // ProgressDialog is a subclass of AlertDialog, so loading spinners are excluded and only a
        // new, real prompt counts.
        Fam.await(() -> ShadowAlertDialog.getLatestAlertDialog() != first
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An effectively final copy of home, which the lambda needs because home was reassigned
        // above.
        ClassGuideFragmentAty shown = home;
        // peek waits for the start without consuming the intent, which the next line then takes.
        Fam.await(() -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BabyInfoAct.class.getName(), open.getComponent().getClassName());
        BabyInfoAct info = Robolectric.buildActivity(BabyInfoAct.class, open).setup().get();

        info.findViewById(R.id.babytool_identify).performClick();
        // The identity screen is started for a result, which is delivered back by hand below.
        ShadowActivity.IntentForResult forTitle = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MyIdentityAct.class.getName(), forTitle.intent.getComponent().getClassName());
        MyIdentityAct identity = Robolectric.buildActivity(MyIdentityAct.class, forTitle.intent).setup().get();
        identity.findViewById(R.id.family_babyinfo_bt_gfather).performClick();
        identity.findViewById(R.id.babyinfo_title).findViewById(R.id.navi_bar_leftbtn).performClick();
        shadowOf(info).receiveResult(forTitle.intent, shadowOf(identity).getResultCode(), shadowOf(identity).getResultIntent());
        // After the result is delivered, the server's member map for the baby is polled until the
        // father's entry reads "3".
        Fam.await(() -> "3".equals(FamilyApi.baby(place.babyId).members.get(dad.openid)));
    }

    @Test
    public void onlyTheBabysFamilyMayEditIt() {
        AccountApi.Account neighbour = AccountApi.createAccount("13800000004", "pass04", "邻居");
        Fam.login(dad);
        // Reply collects the asynchronous response; done tells await when the answer has arrived.
        Reply own = new Reply();
        new BabyApi().updateBabyName(String.valueOf(place.babyId), "乐乐宝", own);
        Fam.await(own::done);
        assertEquals(0, GsonUtil.fromJson(own.json, BaseBean.class).errcode);
        Fam.login(neighbour);
        Reply r = new Reply();
        new BabyApi().updateBabyName(String.valueOf(place.babyId), "别人", r);
        Fam.await(r::done);
        // The neighbour gets errcode 2001, and the name keeps the father's change.
        assertEquals(2001, GsonUtil.fromJson(r.json, BaseBean.class).errcode);
        assertEquals("乐乐宝", FamilyApi.baby(place.babyId).name);
    }
}
