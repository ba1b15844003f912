/*
 * Checks how notices published on the backend reach the screens. The class home floats the notice
 * that waits for an answer and opens its page. The notification tab lists the notices and shows a
 * red-dot count until the survey is confirmed. The helper notice searches the tab's child
 * fragments for their list view and returns the bean with a given title, using find to walk the
 * view tree depth first. setUp gives each test a fresh backend and account.
 */
package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.notification.NotificationFragment;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.bean.notification.NotificationListBean;
import com.ralvodor.sharelibrary.event.RefreshNotificationEvent;
import com.ralvodor.view.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Notices from the program's start: the class home floats the survey waiting for an answer and opens its page,
 * the notification tab lists the notices and counts those waiting; (the chat tab's class messages: InteractionMessagesTest).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTabTest {
    private AccountApi.Account mum;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000012", "pass12", "安安妈妈");
    }

    /**
     * Returns the view itself if it matches, otherwise the first match found among its children in
     * order, or null if there is none; a view that is not a group ends the loop at once.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T r = find(((ViewGroup) v).getChildAt(i), type);
            if (r != null) return r;
        }
        return null;
    }

    /** The notice titled so on the notification tab's first list, once the list shows it. */
    private static NotificationListBean notice(ClassGuideFragmentAty main, String title) {
        // Pending fragment transactions run first so that the tab's fragment exists for the
        // lookup.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_NOTIFICATION);
        NotificationListBean[] found = new NotificationListBean[1];
        Fam.await(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // Only NotificationFragment children are searched; any other fragment gives a null
                // list and skips the inner loop, as does a list whose adapter is not set yet.
                RefreshListView list = f instanceof NotificationFragment ? find(f.getView(), RefreshListView.class) : null;
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object o = list.getAdapter().getItem(i);
                    // If more than one bean carries the title, the last one found is kept.
                    if (o instanceof NotificationListBean && title.equals(((NotificationListBean) o).title)) {
                        found[0] = (NotificationListBean) o;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theSurveyFloatsOnTheHomeAndTheTabCountsNoticesUntilAnswered() {
        // The third argument true marks the notice that waits for an answer; the second notice is
        // published with false.
        FamilyApi.Notice survey = FamilyApi.publishNotice("亲子活动问卷", "请选择活动时间", true);
        FamilyApi.publishNotice("放假通知", "周一放假", false);
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_CLASS_HOME);

        View floatView = main.findViewById(R.id.notificationFloatView);
        Fam.await(() -> floatView.getVisibility() == View.VISIBLE);
        assertEquals("亲子活动问卷", ((TextView) floatView.findViewById(R.id.tv_title)).getText().toString());
        floatView.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewAct.class.getName(), page.getComponent().getClassName());
        // The page url in the intent must equal the one the backend builds for the survey.
        assertEquals(FamilyApi.noticePage(survey), page.getStringExtra("weburl"));
        // Opening the page hides the float view.
        assertEquals(View.GONE, floatView.getVisibility());

        // Tapping the fifth tab shows the notification tab, whose lists the helper below reads.
        main.getTabBarView().tab5Container.performClick();
        assertTrue(notice(main, "亲子活动问卷").isUnconfirmed());
        // With one notice waiting for an answer, the red dot reads "1".
        assertEquals("1", main.getTabBarView().tab5RedDot.getText().toString());

        FamilyApi.confirm(survey, mum); // answered on the survey's page
        // Confirming on the server alone does not update the tab; posting the refresh event makes
        // it reload, after which the dot hides and the notice reads as confirmed.
        EventBusHelper.post(new RefreshNotificationEvent());
        Fam.await(() -> main.getTabBarView().tab5RedDot.getVisibility() == View.GONE);
        Fam.await(() -> notice(main, "亲子活动问卷").isConfirmed());
    }
}
