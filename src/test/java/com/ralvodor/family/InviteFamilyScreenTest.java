package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.ralvodor.R;
import com.ralvodor.activity.InviteV4Activity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.family.FamilyApiImpl;
import com.ralvodor.parseBean.FamilyMemberParseBean;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Inviting family from the invite screen: the screen asks for an invitation link and offers it for sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FamilyTestApp.class)
public class InviteFamilyScreenTest {
    private AccountApi.Account dad;
    private FamilyApi.Baby baby;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        dad = AccountApi.createAccount("13800000013", "pass13", "小宇爸爸");
        baby = FamilyApi.addBaby(dad, "小宇", "1");
        Fam.login(dad);
    }

    @Test
    public void theInvitationLinkLetsAGrandparentJoinTheFamily() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteV4Activity.class)
                .putExtra("kindergartenid", "1").putExtra("classid", "2").putExtra("classname", "小一班")
                .putExtra("babyid", String.valueOf(baby.id)).putExtra("BABY_NAME", baby.name);
        InviteV4Activity screen = Robolectric.buildActivity(InviteV4Activity.class, intent).setup().get();

        screen.findViewById(R.id.btn_ok).performClick();
        Fam.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share.findViewById(R.id.tv_weixin));
        assertEquals(1, FamilyApi.requests().size());
        share.findViewById(R.id.tv_weixin).performClick();
        assertFalse(share.isShowing());

        // The grandparent opens the link and agrees; the baby's family then lists her.
        AccountApi.Account grandpa = AccountApi.createAccount("13800000014", "pass14", "小宇爷爷");
        Fam.login(grandpa);
        RequestParam p = new RequestParam();
        p.addParam("inviteId", FamilyApi.requests().get(0).id);
        p.addParam("agree", 1);
        p.addParam("title", 3);
        Fam.Reply agree = new Fam.Reply();
        ApiClient.getInstance().getApi3(R.string.parent_family_inform_agree, p, agree);
        Fam.await(agree::done);
        assertTrue(agree.json, agree.json.contains("\"errcode\":0"));

        Fam.Reply list = new Fam.Reply();
        new FamilyApiImpl().fetchFamily(baby.id, list);
        Fam.await(list::fresh);
        FamilyMemberParseBean family = GsonUtil.fromJson(list.json, FamilyMemberParseBean.class);
        assertEquals(2, family.family.size());
        assertEquals("小宇爷爷", family.family.get(1).name);
        assertEquals(3, family.family.get(1).title);
    }
}
