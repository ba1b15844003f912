package com.ralvodor.family;

import static org.junit.Assert.assertEquals;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.bean.AttenceCardBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Binding an attendance card with the requests the card screens send (bind_card, list_baby, unbind_card). */
@RunWith(RobolectricTestRunner.class)
@Config(application = FamilyTestApp.class)
public class AttendanceCardTest {
    private FamilyApi.Baby baby;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        AccountApi.Account dad = AccountApi.createAccount("13800000007", "pass07", "朵朵爸爸");
        baby = FamilyApi.addBaby(dad, "朵朵", "1");
        Fam.login(dad);
    }

    /** As AttenceCardBindAct.bindCard and AttenceCardDetailAct send them. */
    private BaseBean card(int endpoint, String number) {
        RequestParam p = new RequestParam();
        p.addParam("cardnum", number);
        p.addParam("babyid", String.valueOf(baby.id));
        p.setLoadCache(false);
        Fam.Reply r = new Fam.Reply();
        ApiClient.getInstance().getApi3(endpoint, p, r);
        Fam.await(r::done);
        return GsonUtil.fromJson(r.json, BaseBean.class);
    }

    private AttenceCardBean list() {
        RequestParam p = new RequestParam();
        p.setLoadCache(false);
        Fam.Reply r = new Fam.Reply();
        ApiClient.getInstance().getApi3(R.string.parent_card_list_baby, p, r);
        Fam.await(r::done);
        return GsonUtil.fromJson(r.json, AttenceCardBean.class);
    }

    @Test
    public void aBoundCardIsListedUnderTheBabyAndCanBeUnbound() {
        assertEquals(0, card(R.string.parent_card_bind_card, "0012345678").errcode);
        AttenceCardBean cards = list();
        assertEquals(1, cards.data.size());
        assertEquals("朵朵", cards.data.get(0).baby_name);
        assertEquals("0012345678", cards.data.get(0).cardnums.get(0).cardnum);

        assertEquals(0, card(R.string.parent_card_unbind_card, "0012345678").errcode);
        assertEquals(0, list().data.get(0).cardnums.size());
    }

    @Test
    public void aCardBoundAlreadyOrNotTenDigitsIsRefused() {
        assertEquals(0, card(R.string.parent_card_bind_card, "0012345678").errcode);
        assertEquals(4101, card(R.string.parent_card_bind_card, "0012345678").errcode);
        assertEquals(4102, card(R.string.parent_card_bind_card, "12345").errcode);
    }
}
