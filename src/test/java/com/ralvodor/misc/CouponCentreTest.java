/*
 * Exercises the coupon screens reached from the me tab. The backend is seeded with one parent and
 * two coupon packages whose validity runs from an hour ago to a week ahead and a day ahead
 * respectively (3600_000 ms is one hour, 86400_000 ms is one day). One test pre-takes coupons and
 * checks that they are listed. The other takes a coupon in the coupon centre and follows the
 * started detail. It then has another account empty the second package and checks that the
 * parent's take is refused. The helpers search view trees, including rows of lists that were never
 * laid out, and tap list rows after the app's 500 ms click guard.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.module.coupon.activity.CouponCenterActivity;
import com.ralvodor.module.coupon.activity.CouponDetailActivity;
import com.ralvodor.module.coupon.activity.MyCouponActivity;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The me tab's coupons: a taken coupon and a course coupon listed; the coupon centre: taking a coupon opens it; an emptied package is refused. */
@RunWith(RobolectricTestRunner.class)
public class CouponCentreTest {
    private AccountApi.Account mum;
    /**
     * The first package. The test's successful take comes from it.
     */
    private RewardsApi.CouponPackage tea;
    /**
     * The second package, which the test empties with a single take from another account.
     */
    private RewardsApi.CouponPackage last;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13900000041", "pass41", "果果妈妈");
        long now = System.currentTimeMillis();
        tea = RewardsApi.addCouponPackage("满100减20", "亲子乐园", 50, 1, now - 3600_000L, now + 7 * 86400_000L);
        last = RewardsApi.addCouponPackage("绘本八折券", "小书房", 1, 1, now - 3600_000L, now + 86400_000L);
    }

    private static android.view.View clickable(android.view.View v, int id) {
        // Depth-first, the first view with this id that has a click listener wins. This skips
        // same-id views that cannot be tapped.
        if (v.getId() == id && v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = clickable(((android.view.ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tapRow(ListView list, int position) {
        // Positions are counted from the first data row. With one header, position 0 is adapter
        // index 1.
        ListAdapter adapter = list.getAdapter();
        int headers = list.getHeaderViewsCount();
        try {
            Thread.sleep(550); // the app drops a click that comes within 500 ms of the one before
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The row's view is built from the adapter, and its rel_item, not the row itself, receives
        // the click.
        adapter.getView(headers + position, null, list).findViewById(R.id.rel_item).performClick();
    }

    /** A coupon taken earlier shows on the me tab's coupons page. */
    @Test
    public void aTakenCouponShowsInMyCoupons() {
        // The coupon is taken on the server before sign-in, so the list loads it on first fetch.
        RewardsApi.take(mum.openid, tea.id);
        RewardsApi.giveCourseCoupon(mum.openid, "绘画课立减50元", "少儿绘画", System.currentTimeMillis(), System.currentTimeMillis() + 86400_000L);
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
        // The me tab is found by its fragment tag, and its coupon entry is clicked inside that
        // fragment's view.
        main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_USER_HOME).getView().findViewById(R.id.userhome_my_coupon).performClick();
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, Misc.started(MyCouponActivity.class)).setup().get();
        Misc.await(() -> shows(mine.getWindow().getDecorView(), "满100减20"));
        Misc.await(() -> shows(mine.getWindow().getDecorView(), "绘画课立减50元")); // the course coupons' page
    }

    private static boolean shows(android.view.View v, String text) {
        // Only exact text matches count.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return true;
        // A list with an adapter has its rows built from the adapter, because an unlaid list has
        // no child views to search.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), text)) return true;
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void takingACouponOpensItsDetailAndASecondOneIsRefused() {
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
        main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_USER_HOME).getView().findViewById(R.id.userhome_my_coupon).performClick();
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, Misc.started(MyCouponActivity.class)).setup().get();
        clickable(mine.getWindow().getDecorView(), R.id.tv_coupon_center).performClick(); // 领券中心 on the unexpired page
        CouponCenterActivity act = Robolectric.buildActivity(CouponCenterActivity.class, Misc.started(CouponCenterActivity.class)).setup().get();
        ListView list = ((CusRelativeLayout) act.findViewById(R.id.rel_parent)).refreshListView;
        // Headers and footers are subtracted, so the count is exactly the two packages seeded in
        // setUp.
        Misc.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);

        tapRow(list, 0);
        Misc.await(() -> ShadowToast.showedToast("领取成功"));
        assertEquals(1, RewardsApi.couponsOf(mum.openid, tea.id).size());
        Intent detail = null;
        Intent next;
        // Every started intent is drained, and the last coupon detail among them is kept.
        while ((next = shadowOf(act).getNextStartedActivity()) != null) {
            if (CouponDetailActivity.class.getName().equals(next.getComponent().getClassName())) detail = next;
        }
        assertNotNull(detail);
        int couponId = RewardsApi.couponsOf(mum.openid, tea.id).get(0);
        // The detail receives the new coupon's server id as a string extra.
        assertEquals(String.valueOf(couponId), detail.getStringExtra("couponId"));
        CouponDetailActivity taken = Robolectric.buildActivity(CouponDetailActivity.class, detail).setup().get();
        Misc.await(() -> shows(taken.getWindow().getDecorView(), "CP" + couponId)); // the coupon's code to copy

        // Meanwhile another parent takes the last coupon of the second package.
        assertEquals(0, RewardsApi.take(AccountApi.createAccount("13900000042", "pass42", "豆豆爸爸").openid, last.id).get("errcode").getAsInt());
        try {
            Thread.sleep(600); // the list's rapid-tap guard
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Row 1 is the second package.
        tapRow(list, 1);
        Misc.await(() -> ShadowToast.showedToast("优惠券已被领完"));
        // The refused take gave the parent nothing from that package.
        assertEquals(0, RewardsApi.couponsOf(mum.openid, last.id).size());
        // Tapped again, the emptied package opens its detail, which shows who took it.
        tapRow(list, 1);
        Intent empty = null;
        // The queue is drained again, so only a detail started by this second tap counts.
        while ((next = shadowOf(act).getNextStartedActivity()) != null) {
            if (CouponDetailActivity.class.getName().equals(next.getComponent().getClassName())) empty = next;
        }
        assertNotNull(empty);
        CouponDetailActivity gone = Robolectric.buildActivity(CouponDetailActivity.class, empty).setup().get();
        // The emptied package's detail shows the count 1 next to the shop name.
        Misc.await(() -> shows(gone.getWindow().getDecorView(), "1") && shows(gone.getWindow().getDecorView(), "小书房"));
    }
}
