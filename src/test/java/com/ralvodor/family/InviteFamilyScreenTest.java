/*
 * Follows the invite-family path from the Me tab for a father with two children in two classes. He
 * picks the second child on the baby selector, and the invite screen fetches a link and shows a
 * share dialog. The test then plays a grandparent accepting that link over the API. The first
 * request FamilyApi records is the link, and its babyId ties the sharing step to the chosen child.
 * The final check reads the grandparent's title from that child's family.
 */
package com.ralvodor.family;

import com.ralvodor.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.InviteV4Activity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.habit.activity.HabitBabySelectActivity;
import com.ralvodor.shared.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Me tab -> invite family: the parent chooses which of her children (one per class) the family is invited to, the
 * invite screen asks for that child's invitation link and offers it for sharing; opening the link joins the family.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFamilyScreenTest {

    @Test
    public void theChosenChildsInvitationLinkLetsAGrandparentJoin() throws InterruptedException {
        Backend.start();
        Backend.reset();
        AccountApi.Account dad = AccountApi.createAccount("13800000013", "pass13", "小宇爸爸");
        // Two classes give two children, so the selector has a real choice; only the second member
        // is kept, for its babyId.
        ClassApi.joinClass(dad, ClassApi.createClass(1, "阳光幼儿园", "小一班"), "小宇爸爸", "小宇");
        ClassApi.Member second = ClassApi.joinClass(dad, ClassApi.createClass(1, "阳光幼儿园", "大二班"), "小宇爸爸", "小雨");
        ClassGuideFragmentAty main = AppStart.mainScreen(dad.mobile, dad.password, AppKeys.TAB_USER_HOME);

        main.findViewById(R.id.userhome_family).performClick();
        // The selector is started for a result, so it is read with getNextStartedActivityForResult
        // rather than getNextStartedActivity.
        ShadowActivity.IntentForResult choose = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HabitBabySelectActivity.class.getName(), choose.intent.getComponent().getClassName());
        HabitBabySelectActivity select = Robolectric.buildActivity(HabitBabySelectActivity.class, choose.intent).setup().get();
        ViewGroup children = select.findViewById(R.id.lin_container);
        Fam.await(() -> children.getChildCount() == 1); // one row: child, space, child
        // Index 2 in the row is the second child, after the first child at 0 and the space at 1.
        View rain = ((ViewGroup) children.getChildAt(0)).getChildAt(2);
        assertEquals("小雨", ((TextView) rain.findViewById(R.id.tv_name)).getText().toString());
        rain.findViewById(R.id.rel_container).performClick();
        Intent invite = shadowOf(select).getNextStartedActivity();
        assertEquals(InviteV4Activity.class.getName(), invite.getComponent().getClassName());
        InviteV4Activity screen = Robolectric.buildActivity(InviteV4Activity.class, invite).setup().get();
        Thread.sleep(600); // a tap within a moment of the last one is dropped (CheckUtil.isRapidClick)
        screen.findViewById(R.id.btn_ok).performClick();
        // The share dialog appears only after the link request answers, so the test waits for it
        // to show.
        Fam.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share.findViewById(R.id.tv_weixin));
        share.findViewById(R.id.tv_weixin).performClick();
        // Choosing the share target closes the dialog straight away.
        assertFalse(share.isShowing());
        // After the reset, the link is the first request on the server, and it must name the
        // chosen child's baby.
        FamilyApi.Request link = FamilyApi.requests().get(0);
        assertEquals(second.babyId, link.babyId);

        // The grandparent opens the link and agrees; the chosen child's family then has him.
        AccountApi.Account grandpa = AccountApi.createAccount("13800000014", "pass14", "小雨爷爷");
        Fam.login(grandpa);
        com.ralvodor.http.RequestParam p = new com.ralvodor.http.RequestParam();
        p.addParam("inviteId", link.id);
        p.addParam("agree", 1);
        // The title 3 sent here is the member value read back at the end.
        p.addParam("title", 3);
        Reply agree = new Reply();
        com.ralvodor.http.ApiClient.getInstance().getApi3(R.string.parent_family_inform_agree, p, agree);
        Fam.await(agree::done);
        // The child's family maps the grandparent's openid to his title as a string.
        assertEquals("3", FamilyApi.baby(second.babyId).members.get(grandpa.openid));
    }
}
