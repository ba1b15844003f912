package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.notification.NotificationTabFragment;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main screen as the login screen opens it: the "Class" extra names the tab shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeTestApp.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Home.login(AccountApi.createAccount("13900000011", "pass11", "乐乐妈妈"));
    }

    private ClassGuideFragmentAty open(String tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassGuideFragmentAty.class);
        intent.putExtra("refresh", true);
        intent.putExtra(AppKeys.TAB_CLASS, tab);
        intent.putExtra("isLoginEnter", true);
        return Robolectric.buildActivity(ClassGuideFragmentAty.class, intent).setup().get();
    }

    @Test
    public void opensOnTheNamedTabWhichCountsNoticesAwaitingReceipt() {
        FamilyApi.publishNotice("家长会", "周三下午三点", true);

        ClassGuideFragmentAty aty = open(AppKeys.TAB_NOTIFICATION);
        Fragment shown = aty.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_NOTIFICATION);
        assertTrue(shown instanceof NotificationTabFragment);
        assertTrue(shown.isVisible());
        // only the shown tab's screen is made
        assertEquals(1, aty.getSupportFragmentManager().getFragments().size());

        // the notice list loads and the notification tab shows how many notices wait for a receipt
        Home.await(() -> aty.getTabBarView().tab5RedDot.getVisibility() == View.VISIBLE);
        assertEquals("1", aty.getTabBarView().tab5RedDot.getText().toString());
    }

    @Test
    public void tappingTheShownTabKeepsItsScreen() {
        ClassGuideFragmentAty aty = open(AppKeys.TAB_NOTIFICATION);
        Fragment before = aty.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_NOTIFICATION);
        aty.getTabBarView().tab5Container.performClick();
        aty.getSupportFragmentManager().executePendingTransactions();
        assertSame(before, aty.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_NOTIFICATION));
    }
}
