package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.addfamily.FamilyInviteApiImpl;
import com.ralvodor.module.family.FamilyApiImpl;
import com.ralvodor.parseBean.FamilyMemberParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The family list and inviting a member by mobile (FamilyApiImpl, FamilyInviteApiImpl). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FamilyTestApp.class)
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

    private FamilyMemberParseBean family() {
        Fam.Reply r = new Fam.Reply();
        new FamilyApiImpl().fetchFamily(baby.id, r);
        Fam.await(r::fresh);
        return GsonUtil.fromJson(r.json, FamilyMemberParseBean.class);
    }

    private BaseBean invite(String mobile) {
        Fam.Reply r = new Fam.Reply();
        new FamilyInviteApiImpl().invite(mobile, "", "", baby.id, 4, r);
        Fam.await(r::done);
        return GsonUtil.fromJson(r.json, BaseBean.class);
    }

    @Test
    public void anInvitedGrandmaWaitsUntilSheAgreesThenIsFamily() {
        assertEquals(0, invite(grandma.mobile).errcode);
        FamilyMemberParseBean waiting = family();
        assertEquals(2, waiting.family.size());
        assertEquals(0, waiting.family.get(1).flag);
        assertEquals(4, waiting.family.get(1).title);

        Fam.login(grandma);
        RequestParam p = new RequestParam();
        p.addParam("inviteId", FamilyApi.requests().get(0).id);
        p.addParam("agree", 1);
        Fam.Reply agree = new Fam.Reply();
        ApiClient.getInstance().getApi3(R.string.parent_family_inform_agree, p, agree);
        Fam.await(agree::done);
        assertTrue(agree.json, agree.json.contains("\"errcode\":0"));

        FamilyMemberParseBean joined = family();
        assertEquals(2, joined.family.size());
        assertEquals(1, joined.family.get(1).flag);
        assertEquals("果果奶奶", joined.family.get(1).name);
    }

    @Test
    public void invitingAnUnknownMobileOrAMemberIsRefused() {
        assertEquals(2002, invite("13900000000").errcode);
        assertEquals(2003, invite(mum.mobile).errcode);
    }
}
