/*
 * Runs the leave-request list screen under Robolectric against the local test backend. The backend
 * is reset before each test, and one teacher account is logged into the main screen on the chat
 * tab. Requests are filed through the backend API before the screen opens. Each page of the view
 * pager is then read: the first page should hold only requests still running, the second those
 * already over, and another teacher's requests must not appear. The lists fill asynchronously, so
 * every read goes through rows, which waits until either data rows or the empty notice appear.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ChatPagesApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.chatting.R;
import com.ralvodor.module.chatting.leave.LeaveListActivity;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The leave requests list: current requests on the first tab, those already over on the second. */
@RunWith(RobolectricTestRunner.class)
public class LeaveListTest {

    /**
     * The account each test logs in as and files leave requests for; it is created again after
     * every reset.
     */
    private AccountApi.Account teacher;

    @Before
    public void setUp() {
        // Start, then reset, so each test begins from the same backend state and sees only the
        // accounts and requests it creates.
        Backend.start();
        Backend.reset();
        teacher = AccountApi.createAccount("13800000041", "123456", "王老师");
    }

    private LeaveListActivity open() {
        // The main screen is built first, logged in as the teacher, and it serves as the context
        // of the intent that starts the list screen.
        ClassGuideFragmentAty main = AppStart.mainScreen(teacher.mobile, teacher.password, AppKeys.TAB_CHAT_HOME);
        return Robolectric.buildActivity(LeaveListActivity.class, new Intent(main, LeaveListActivity.class)).setup().get();
    }

    private static ListAdapter rows(View page) {
        ListView list = page.findViewById(R.id.listView);
        // Header and footer views count as adapter items, so the wait ends only when at least one
        // real row exists beyond them, or when the empty view shows. For example, with one header
        // and one footer the count must reach 3.
        com.ralvodor.Await.until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                || page.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE, "leave list did not load");
        return list.getAdapter();
    }

    @Test
    public void currentAndPastLeaveRequestsOnTheirTabs() {
        LocalDate today = LocalDate.now();
        // Dates are relative to today: this request ended three days ago, so it belongs on the
        // past page. The next one spans today and tomorrow, so it is current. The third is filed
        // by another teacher and must not be listed for this one.
        ChatPagesApi.applyLeave(teacher, "小明妈妈", "病假", today.minusDays(5), today.minusDays(3));
        ChatPagesApi.applyLeave(teacher, "小红爸爸", "事假", today, today.plusDays(1));
        ChatPagesApi.applyLeave(AccountApi.createAccount("13800000042", "123456", "李老师"), "小刚妈妈", "事假", today, today);

        LeaveListActivity screen = open();
        assertEquals("请假条", ((TextView) screen.findViewById(R.id.title_bar_center_text)).getText().toString());
        ViewPager pager = screen.findViewById(R.id.viewPager);
        View current = pager.getChildAt(0);
        View past = pager.getChildAt(1);

        ListAdapter now = rows(current);
        ListView list = current.findViewById(R.id.listView);
        // Removing headers and footers from the count leaves only data rows; exactly one shows
        // that the ended request and the other teacher's request were both left out.
        assertEquals(1, now.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Adapter positions include the headers, so the first data row sits at index
        // getHeaderViewsCount().
        View row = now.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("申请人：小红爸爸", ((TextView) row.findViewById(R.id.tv_content1)).getText().toString());
        assertEquals("请假类型：事假", ((TextView) row.findViewById(R.id.tv_content2)).getText().toString());

        ListView pastList = past.findViewById(R.id.listView);
        ListAdapter over = rows(past);
        View pastRow = over.getView(pastList.getHeaderViewsCount(), null, pastList);
        assertEquals("申请人：小明妈妈", ((TextView) pastRow.findViewById(R.id.tv_content1)).getText().toString());

        // Tapping the right tab label should move the pager to the second page and swap which
        // indicator block is visible.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.block_right).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.block_left).getVisibility());
    }

    @Test
    public void noLeaveRequestsShowsTheEmptyNotice() {
        // With no requests filed, rows returns because the empty view became visible, not because
        // data arrived.
        LeaveListActivity screen = open();
        View current = ((ViewPager) screen.findViewById(R.id.viewPager)).getChildAt(0);
        rows(current);
        TextView empty = current.findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("没有找到任何请假消息", empty.getText().toString());
        assertEquals(View.GONE, current.findViewById(R.id.listView).getVisibility());
    }
}
