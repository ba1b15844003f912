package com.ralvodor.family;

import static org.junit.Assert.assertTrue;

import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.v3.api.MemberApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The me tab's profile request (parent/member/self) with a stale token; the screen path is MeTabScreenTest. */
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

    @Test
    public void aSignedOutParentGetsTheTokenError() {
        prefs.LocalPrefs.putString("accesstoken", "stale");
        Fam.Reply r = new Fam.Reply();
        new MemberApi().getSelfInfo(r);
        Fam.await(r::fresh);
        assertTrue(r.json, r.json.contains("\"errcode\":1004"));
    }
}
