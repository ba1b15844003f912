package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.notification.NotificationApiImpl;
import com.ralvodor.sharelibrary.bean.notification.NotificationParentBean;
import com.ralvodor.util.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The parent's notice list as the notification tab asks for it: school notices with the parent's receipts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FamilyTestApp.class)
public class NoticeListTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        Fam.login(AccountApi.createAccount("13800000001", "pass01", "豆豆妈妈"));
    }

    private NotificationParentBean requestPage(int page) {
        Fam.Reply r = new Fam.Reply();
        new NotificationApiImpl().requestParentList(null, -1, 1, page, 10, false, r);
        Fam.await(r::done);
        assertNotNull(String.valueOf(r.error), r.json);
        return GsonUtil.fromJson(r.json, NotificationParentBean.class);
    }

    @Test
    public void schoolNoticesArriveNewestFirstWithTheReceiptStillOpen() {
        FamilyApi.publishNotice("春游通知", "周五春游，请带水壶", true);
        FamilyApi.publishNotice("放假通知", "周一放假一天", false);

        NotificationParentBean bean = requestPage(1);
        assertTrue(bean.isSuccess());
        assertEquals(2, bean.data.list.size());
        assertEquals("放假通知", bean.data.list.get(0).title);
        assertEquals("春游通知", bean.data.list.get(1).title);
        assertTrue(bean.data.list.get(1).isUnconfirmed());
        assertEquals(1, bean.data.noAckNum);
    }

    @Test
    public void aConfirmedReceiptShowsOnTheNextLoad() {
        FamilyApi.Notice n = FamilyApi.publishNotice("家长会", "周三下午三点", true);
        FamilyApi.confirm(n, AccountApi.account("13800000001"));

        NotificationParentBean bean = requestPage(1);
        assertTrue(bean.data.list.get(0).isConfirmed());
        assertEquals(0, bean.data.noAckNum);
    }
}
