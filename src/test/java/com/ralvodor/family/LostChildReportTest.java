package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.bean.BabyLoseDataBean;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.GsonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lost-child alert: a report as InformationPreviewActivity submits it, then clues from a helper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FamilyTestApp.class)
public class LostChildReportTest {
    private AccountApi.Account mum;
    private FamilyApi.Baby baby;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000008", "pass08", "小米妈妈");
        baby = FamilyApi.addBaby(mum, "小米", "2");
        Fam.login(mum);
    }

    private String call(int endpoint, RequestParam p) {
        Fam.Reply r = new Fam.Reply();
        ApiClient.getInstance().getApi3(endpoint, p, r);
        Fam.await(r::done);
        return r.json;
    }

    private BabyLoseDataBean report() {
        RequestParam p = new RequestParam();
        p.addParam("babyid", String.valueOf(baby.id));
        p.addParam("baby_img", "http://127.0.0.1/a.jpg,http://127.0.0.1/b.jpg");
        p.addParam("lost_addr", "人民公园南门");
        p.addParam("addr_lng_lat", "22.54,114.05");
        p.addParam("lost_desc", "红色外套");
        p.addParam("lost_time", "2026-12-13");
        p.addParam("alarm_number", "");
        p.addParam("contact_member_id", mum.openid);
        return GsonUtil.fromJson(call(R.string.parent_littleChicken_addLost, p), BabyLoseDataBean.class);
    }

    @Test
    public void aReportShowsInTheParentsHistoryAndGathersClues() throws Exception {
        BabyLoseDataBean submitted = report();
        assertEquals(0, submitted.errcode);
        assertEquals("小米", submitted.babyLost.baby_name);
        assertEquals(2, submitted.babyLost.baby_img.size());

        WarningHistoryBabyBean mine = GsonUtil.fromJson(
                call(R.string.parent_littleChicken_myLost, new RequestParam()), WarningHistoryBabyBean.class);
        assertEquals(1, mine.babyLosts.size());
        String item = mine.babyLosts.get(0).item_number;
        assertEquals("人民公园南门", mine.babyLosts.get(0).lost_addr);
        assertTrue(mine.babyLosts.get(0).lost_time > 0);

        Fam.login(AccountApi.createAccount("13800000009", "pass09", "热心人"));
        RequestParam clue = new RequestParam();
        clue.addParam("item_number", item);
        clue.addParam("mobile", "13800000009");
        clue.addParam("clue_addr", "公园东门");
        clue.addParam("clue_desc", "看到一个穿红外套的孩子");
        assertTrue(call(R.string.parent_littleChicken_addClue, clue).contains("\"errcode\":0"));

        Fam.login(mum);
        RequestParam page = new RequestParam();
        page.addParam("item_number", item);
        page.addParam("page", 1);
        page.addParam("page_size", 20);
        JSONObject clues = new JSONObject(call(R.string.parent_littleChicken_clue, page));
        assertEquals(1, clues.getInt("totalCount"));
        assertEquals("公园东门", clues.getJSONArray("clues").getJSONObject(0).getString("clue_addr"));
    }

    @Test
    public void onlyTheFamilyMayReportTheBaby() {
        Fam.login(AccountApi.createAccount("13800000010", "pass10", "陌生人"));
        assertEquals(2001, report().errcode);
        assertEquals(0, FamilyApi.lostReports().size());
    }
}
