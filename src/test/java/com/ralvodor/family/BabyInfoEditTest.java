package com.ralvodor.family;

import static org.junit.Assert.assertEquals;

import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.parseBean.FamilyBaby2InfoParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.v3.api.BabyApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Editing the baby's information the way the baby info screen does it (BabyApi). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FamilyTestApp.class)
public class BabyInfoEditTest {
    private AccountApi.Account dad;
    private FamilyApi.Baby baby;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        dad = AccountApi.createAccount("13800000003", "pass03", "乐乐爸爸");
        baby = FamilyApi.addBaby(dad, "乐乐", "1");
        Fam.login(dad);
    }

    private FamilyBaby2InfoParseBean info() {
        Fam.Reply r = new Fam.Reply();
        new BabyApi().getBabyInfo(String.valueOf(baby.id), r);
        Fam.await(r::fresh);
        return GsonUtil.fromJson(r.json, FamilyBaby2InfoParseBean.class);
    }

    private BaseBean update(java.util.function.Consumer<Fam.Reply> call) {
        Fam.Reply r = new Fam.Reply();
        call.accept(r);
        Fam.await(r::done);
        return GsonUtil.fromJson(r.json, BaseBean.class);
    }

    @Test
    public void nameGenderAndBirthChangesShowOnTheNextLoad() {
        String id = String.valueOf(baby.id);
        assertEquals(0, update(r -> new BabyApi().updateBabyName(id, "乐乐宝", r)).errcode);
        assertEquals(0, update(r -> new BabyApi().updateBabyGender(id, "2", r)).errcode);
        assertEquals(0, update(r -> new BabyApi().updateBabyBirth(id, "1500000000", r)).errcode);

        FamilyBaby2InfoParseBean bean = info();
        assertEquals("乐乐宝", bean.baby.name);
        assertEquals("2", bean.baby.gender);
        assertEquals("1", bean.baby.title);
        assertEquals(1, bean.baby.parents.size());
    }

    @Test
    public void onlyTheBabysFamilyMayEditIt() {
        Fam.login(AccountApi.createAccount("13800000004", "pass04", "邻居"));
        BaseBean refused = update(r -> new BabyApi().updateBabyName(String.valueOf(baby.id), "别人", r));
        assertEquals(2001, refused.errcode);
        assertEquals("乐乐", FamilyApi.baby(baby.id).name);
    }
}
