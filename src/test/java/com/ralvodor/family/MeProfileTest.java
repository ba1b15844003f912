package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.parseBean.SelfInfoParseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.v3.api.MemberApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The me tab's profile as MemberApi asks for it (parent/member/self) and edits it (name, intro). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FamilyTestApp.class)
public class MeProfileTest {
    private AccountApi.Account mum;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000002", "pass02", "豆豆妈妈");
        Fam.login(mum);
    }

    private SelfInfoParseBean self() {
        Fam.Reply r = new Fam.Reply();
        new MemberApi().getSelfInfo(r);
        Fam.await(r::fresh);
        SelfInfoParseBean bean = GsonUtil.fromJson(r.json, SelfInfoParseBean.class);
        org.junit.Assert.assertNotNull(r.json + " / " + r.error, bean);
        return bean;
    }

    private void await(Fam.Reply r) {
        Fam.await(r::done);
        assertTrue(r.json, r.json.contains("\"errcode\":0"));
    }

    @Test
    public void theMeTabShowsTheParentAndTheEditedNameAndIntro() {
        FamilyApi.addBaby(mum, "豆豆", "2");
        SelfInfoParseBean before = self();
        assertEquals(0, before.errcode);
        assertEquals("豆豆妈妈", before.userInfo.name);
        assertEquals("0", before.cardNum);

        Fam.Reply rename = new Fam.Reply();
        new MemberApi().updateName("豆豆的妈妈", rename);
        await(rename);
        Fam.Reply intro = new Fam.Reply();
        new MemberApi().updateShortIntro("爱运动", intro);
        await(intro);

        SelfInfoParseBean after = self();
        assertEquals("豆豆的妈妈", after.userInfo.name);
        assertEquals("爱运动", after.shortIntro);
    }

    @Test
    public void aSignedOutParentGetsTheTokenError() {
        prefs.LocalPrefs.putString("accesstoken", "stale");
        Fam.Reply r = new Fam.Reply();
        new MemberApi().getSelfInfo(r);
        Fam.await(r::fresh);
        assertTrue(r.json, r.json.contains("\"errcode\":1004"));
    }
}
