package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.module.coupon.activity.CouponCenterActivity;
import com.ralvodor.module.coupon.activity.CouponDetailActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The coupon centre: the merchants' packages are listed; a tap takes a coupon and opens it; a package someone else
 * emptied since the list came is refused by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MiscTestApp.class)
public class CouponCentreTest {
    private AccountApi.Account mum;
    private RewardsApi.CouponPackage tea;
    private RewardsApi.CouponPackage last;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = Misc.login("13900000041", "果果妈妈");
        long now = System.currentTimeMillis();
        tea = RewardsApi.addCouponPackage("满100减20", "亲子乐园", 50, 1, now - 3600_000L, now + 7 * 86400_000L);
        last = RewardsApi.addCouponPackage("绘本八折券", "小书房", 1, 1, now - 3600_000L, now + 86400_000L);
    }

    private static void tapRow(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        int headers = list.getHeaderViewsCount();
        adapter.getView(headers + position, null, list).findViewById(R.id.rel_item).performClick();
    }

    @Test
    public void takingACouponOpensItsDetailAndASecondOneIsRefused() {
        CouponCenterActivity act = Robolectric.buildActivity(CouponCenterActivity.class).setup().get();
        ListView list = ((CusRelativeLayout) act.findViewById(R.id.rel_parent)).refreshListView;
        Misc.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        tapRow(list, 0);
        Misc.await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, RewardsApi.couponsOf(mum.openid, tea.id).size());
        Intent detail = null;
        Intent next;
        while ((next = shadowOf(act).getNextStartedActivity()) != null) {
            if (CouponDetailActivity.class.getName().equals(next.getComponent().getClassName())) detail = next;
        }
        assertNotNull(detail);
        assertEquals(String.valueOf(RewardsApi.couponsOf(mum.openid, tea.id).get(0)), detail.getStringExtra("couponId"));

        // Meanwhile another parent takes the last coupon of the second package.
        assertEquals(0, RewardsApi.take(AccountApi.createAccount("13900000042", "pass42", "豆豆爸爸").openid, last.id).get("errcode").getAsInt());
        try {
            Thread.sleep(600); // the list's rapid-tap guard
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        tapRow(list, 1);
        Misc.await(() -> "优惠券已被领完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, RewardsApi.couponsOf(mum.openid, last.id).size());
    }
}
