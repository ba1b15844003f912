package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.notification.NotificationFragment;
import com.ralvodor.module.notification.NotificationTabFragment;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.bean.notification.NotificationListBean;
import com.ralvodor.sharelibrary.event.RefreshNotificationEvent;
import com.ralvodor.view.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notification tab of the main screen: the school's notices, the count waiting for a receipt, a confirmed receipt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FamilyTestApp.class)
public class NotificationTabTest {
    private AccountApi.Account mum;
    private ClassGuideFragmentAty main;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000012", "pass12", "安安妈妈");
        Fam.login(mum);
    }

    private void openTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassGuideFragmentAty.class)
                .putExtra(AppKeys.TAB_CLASS, AppKeys.TAB_NOTIFICATION);
        main = Robolectric.buildActivity(ClassGuideFragmentAty.class, intent).setup().get();
    }

    /** The first list of the tab (all notices), once its page has arrived. */
    private ListAdapter allNotices(int expected) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_NOTIFICATION);
        assertTrue(tab instanceof NotificationTabFragment);
        final RefreshListView[] list = new RefreshListView[1];
        Fam.await(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof NotificationFragment && f.getView() != null) {
                    list[0] = findList(f.getView());
                }
            }
            return list[0] != null && list[0].getAdapter() != null
                    && list[0].getAdapter().getCount() >= expected + list[0].getHeaderViewsCount();
        });
        return list[0].getAdapter();
    }

    private static RefreshListView findList(View v) {
        if (v instanceof RefreshListView) return (RefreshListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RefreshListView r = findList(g.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static NotificationListBean item(ListAdapter adapter, String title) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof NotificationListBean && title.equals(((NotificationListBean) o).title)) {
                return (NotificationListBean) o;
            }
        }
        throw new AssertionError("no notice " + title);
    }

    @Test
    public void theTabListsTheSchoolNoticesAndCountsThoseWaitingForAReceipt() {
        FamilyApi.Notice trip = FamilyApi.publishNotice("春游通知", "周五春游", true);
        FamilyApi.publishNotice("放假通知", "周一放假", false);
        openTab();

        ListAdapter notices = allNotices(2);
        assertTrue(item(notices, "春游通知").isUnconfirmed());
        TextView dot = main.getTabBarView().tab5RedDot;
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals("1", dot.getText().toString());

        // The parent confirms the receipt on the notice's page; the list reloads when asked to.
        FamilyApi.confirm(trip, mum);
        EventBusHelper.post(new RefreshNotificationEvent());
        Fam.await(() -> main.getTabBarView().tab5RedDot.getVisibility() == View.GONE);
        assertNotNull(item(allNotices(2), "春游通知"));
        assertTrue(item(allNotices(2), "春游通知").isConfirmed());
    }
}
