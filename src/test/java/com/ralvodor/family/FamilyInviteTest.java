/*
 * Exercises family invitations against the test backend with mum signed in, and the family page
 * against a one-off empty family response. Before each test, setUp creates two accounts and a baby
 * owned by mum. The invite helper sends one invitation for that baby and parses the reply into a
 * BaseBean, so the tests compare its errcode. The family list is fetched after a successful invite
 * to see how a member who has not yet agreed appears.
 */
package com.ralvodor.family;

import com.ralvodor.Reply;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.ralvodor.Await;
import com.ralvodor.FailOnce;
import com.ralvodor.R;
import com.ralvodor.activity.FamilyAddActivity;
import com.ralvodor.bean.CheckinClassBean;

import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.module.addfamily.FamilyInviteApiImpl;
import com.ralvodor.module.family.FamilyApiImpl;
import com.ralvodor.parseBean.FamilyMemberParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Inviting a member by mobile (FamilyInviteApiImpl): the server's refusals, and the family list while she waits. */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteTest {
    private AccountApi.Account mum;
    private AccountApi.Account grandma;
    private FamilyApi.Baby baby;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000005", "pass05", "果果妈妈");
        grandma = AccountApi.createAccount("13800000006", "pass06", "果果奶奶");
        baby = FamilyApi.addBaby(mum, "果果", "2");
        Fam.login(mum);
    }

    /**
     * Title 4 is fixed for every invite, and empty strings fill the two other text arguments.
     * Fam.await blocks until the Reply is done before its JSON is parsed.
     */
    private BaseBean invite(String mobile) {
        Reply r = new Reply();
        new FamilyInviteApiImpl().invite(mobile, "", "", baby.id, 4, r);
        Fam.await(r::done);
        return GsonUtil.fromJson(r.json, BaseBean.class);
    }

    @Test
    public void invitingAnUnknownMobileOrAMemberIsRefusedAndAnInviteeWaitsUntilSheAgrees() {
        // An unregistered mobile is refused with 2002, and mum's own mobile, already in the
        // family, with 2003. Only grandma's registered mobile gets 0.
        assertEquals(2002, invite("13900000000").errcode);
        assertEquals(2003, invite(mum.mobile).errcode);
        assertEquals(0, invite(grandma.mobile).errcode);
        Reply r = new Reply();
        new FamilyApiImpl().fetchFamily(baby.id, r);
        Fam.await(r::fresh);
        // Two entries: mum first, then grandma. Grandma keeps flag 0 while she has not agreed, and
        // carries the title 4 she was invited with.
        FamilyMemberParseBean waiting = GsonUtil.fromJson(r.json, FamilyMemberParseBean.class);
        assertEquals(2, waiting.family.size());
        assertEquals(0, waiting.family.get(1).flag); // invited, not yet in the family
        assertEquals(4, waiting.family.get(1).title);
    }

    /** The family page (FamilyAddActivity) of a baby with no members yet stops its wait and offers the places to add them. */
    @Test
    public void aFamilyWithNoMembersYetShowsItsPlacesToAddThem() throws Exception {
        // FailOnce replaces the next family-info answer with an empty family array and reports
        // once that request has been made. Await.settle then lets the page finish handling it
        // before the views are checked.
        BooleanSupplier answered = FailOnce.at("parent/family/info", c -> Backend.ok("family", new JsonArray()));
        CheckinClassBean checkin = new CheckinClassBean();
        checkin.babyId = String.valueOf(baby.id);
        // The page reads the baby from the CheckinClassBean passed as the classCheckin extra.
        FamilyAddActivity page = Robolectric.buildActivity(FamilyAddActivity.class, new Intent().putExtra("classCheckin", checkin)).setup().get();
        Fam.await(answered);
        Await.settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rel_content).getVisibility());
        // With an empty family, the loading image must be gone and the content holding the add
        // places visible.
        assertEquals(View.GONE, page.findViewById(R.id.iv_loading).getVisibility());
    }
}
