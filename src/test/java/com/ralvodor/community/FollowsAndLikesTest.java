/*
 * Robolectric tests drive the parent's Me tab against a freshly reset in-process backend. Each
 * test seeds accounts, follows, likes and posts through the API classes, opens the main screen on
 * the user-home tab, taps its entries and checks the screens started from it. The first test walks
 * through follows, fans with a follow-back, a liked post opened into its detail, recently viewed,
 * and then own posts and replied posts, in that order, because later steps rely on earlier ones.
 * The second test checks that a long press on a liked post raises a delete prompt and starts
 * nothing. The helpers force a layout so that view holders exist, simulate a held touch, and
 * search a view tree for a history row.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.activity.UserHomeHistoryAty;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.discoverydata.followorfanslist.FollowOrFansListActivity;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discoverydata.mylikerecord.MyLikeRecordActivity;
import com.ralvodor.module.discoverydata.myrecenthistory.MyRecentRecordActivity;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pull.pullableview.RefreshLayout;

/**
 * From the Me tab (its counters) to the parent's follows, fans (following one back), liked posts (one read:
 * recently viewed), own posts and the posts replied to.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowsAndLikesTest {

    /**
     * Reassigned in setUp after the backend reset, so no test sees accounts created by another.
     */
    private AccountApi.Account me;
    private AccountApi.Account other;

    @Before
    public void setUp() {
        // The backend is started before it is reset, and accounts are created only after the
        // reset, so the reset cannot drop them.
        Backend.start();
        Backend.reset();
        me = Community.parent();
        other = AccountApi.createAccount("13900000082", "pass82", "园园妈妈");
    }

    /** The text of a view in the list's first row, once the list shows that many rows. */
    private static String firstRowText(RefreshLayout list, int rows, int id) {
        RecyclerView rv = list.getRecyclerView();
        // The rows arrive asynchronously, so the count is awaited first; a different count than
        // expected makes the wait, and so the test, fail.
        Community.await(() -> rv.getAdapter().getItemCount() == rows);
        // A RecyclerView creates view holders only during layout. Without this exact 1000 by 2000
        // measure and layout, findViewHolderForAdapterPosition(0) returns null and the chained
        // cast throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void followsFansAndLikedPostsFromTheMeTab() {
        AccountApi.Account fan = AccountApi.createAccount("13900000083", "pass83", "乐乐爸爸");
        // Relations traced: fan follows me, me follows other, and other follows me. The Me tab
        // should therefore show 1 followed (other) and 2 fans (fan and other).
        CommunityApi.follow(fan.openid, me.openid);
        CommunityApi.follow(me.openid, other.openid);
        CommunityApi.follow(other.openid, me.openid);
        String post = CommunityApi.addPost(other.openid, "园园妈妈", "11", "周末去哪儿玩", "推荐几个公园");
        // This like is what later fills the liked-posts list and makes the detail's like count
        // read 1.
        CommunityApi.like(post, me.openid);

        ClassGuideFragmentAty main = AppStart.mainScreen(Community.MOBILE, Community.PASSWORD, AppKeys.TAB_USER_HOME);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_USER_HOME);
        // the tab's counters: one followed, two fans (both new)
        TextView fanCount = tab.getView().findViewById(R.id.tv_my_fans);
        // The fan count is awaited because the counters load after the tab opens; the follow count
        // is then read once.
        Community.await(() -> "2".equals(fanCount.getText().toString()));
        assertEquals("1", ((TextView) tab.getView().findViewById(R.id.tv_my_follow)).getText().toString());

        Community.tap(tab.getView().findViewById(R.id.rel_my_follow));
        FollowOrFansListActivity follows = Community.next(main, FollowOrFansListActivity.class);
        assertEquals("园园妈妈", firstRowText((RefreshLayout) follows.findViewById(R.id.listview), 1, R.id.tv_name));

        Community.tap(tab.getView().findViewById(R.id.rel_my_fans));
        FollowOrFansListActivity fans = Community.next(main, FollowOrFansListActivity.class);
        RefreshLayout fanList = (RefreshLayout) fans.findViewById(R.id.listview);
        // The first fan row is the fan that me does not follow back, so its button offers 关注. The
        // other fan is already followed.
        assertEquals("乐乐爸爸", firstRowText(fanList, 2, R.id.tv_name));
        TextView followBack = fanList.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow);
        assertEquals("关注", followBack.getText().toString());
        Community.tap(followBack);
        // Success is judged on the backend relation rather than on the button text.
        Community.await(() -> CommunityApi.follows(me.openid, fan.openid));

        Community.tap(tab.getView().findViewById(R.id.rel_my_like));
        MyLikeRecordActivity likes = Community.next(main, MyLikeRecordActivity.class);
        RefreshLayout likeList = (RefreshLayout) likes.findViewById(R.id.listView);
        assertEquals("周末去哪儿玩", firstRowText(likeList, 1, R.id.tv_title));
        // Tapping the row's container, not the title, is what opens the post.
        Community.tap(likeList.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container));
        TopicDetailActivity read = Community.next(likes, TopicDetailActivity.class);
        TextView likeCount = (TextView) read.findViewById(R.id.tv_like);
        Community.await(() -> "1".equals(likeCount.getText().toString()));

        // Opening the detail above is what puts the post into recently viewed, which is why the
        // list is expected to hold exactly one row.
        Community.tap(tab.getView().findViewById(R.id.rel_recent_view));
        MyRecentRecordActivity recent = Community.next(main, MyRecentRecordActivity.class);
        RecyclerView recentList = (RecyclerView) recent.findViewById(R.id.listView);
        // The adapter can still be null when the screen starts, so it is checked before counting.
        Community.await(() -> recentList.getAdapter() != null && recentList.getAdapter().getItemCount() == 1);
        // The taps along the way must not have changed me's follow of other.
        assertTrue(CommunityApi.follows(me.openid, other.openid));

        // Adding one own post and one reply here makes the history's first tab hold only the own
        // post, while the reply tab shows the other's post.
        CommunityApi.addPost(me.openid, "豆豆妈妈", "11", "我家的早餐", "鸡蛋饼");
        CommunityApi.addReply(post, me.openid, "豆豆妈妈", "我们也想去");
        Community.tap(tab.getView().findViewById(R.id.userhome_history));
        UserHomeHistoryAty history = Community.next(main, UserHomeHistoryAty.class);
        ListView posts = (ListView) history.findViewById(R.id.list_history);
        Community.await(() -> ExpertsAndTopicsTest.wrapped(posts).getCount() == 1);
        assertEquals("我家的早餐", ((TopicListParseBean.NewTopic) ExpertsAndTopicsTest.wrapped(posts).getItem(0)).title);
        // the replies tab: the post replied to
        Community.tap(history.findViewById(R.id.text_reply));
        // The whole decor view is searched, because the reply tab's rows may sit in a different
        // list instance with the same id.
        Community.await(() -> listShows(history.getWindow().getDecorView(), "周末去哪儿玩"));
    }

    @Test
    public void longPressingALikedPostAsksToDeleteItWithoutOpeningIt() {
        String post = CommunityApi.addPost(other.openid, "园园妈妈", "11", "周末去哪儿玩", "推荐几个公园");
        CommunityApi.like(post, me.openid);
        ClassGuideFragmentAty main = AppStart.mainScreen(Community.MOBILE, Community.PASSWORD, AppKeys.TAB_USER_HOME);
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_USER_HOME);
        Community.tap(tab.getView().findViewById(R.id.rel_my_like));
        MyLikeRecordActivity likes = Community.next(main, MyLikeRecordActivity.class);
        RefreshLayout likeList = (RefreshLayout) likes.findViewById(R.id.listView);
        assertEquals("周末去哪儿玩", firstRowText(likeList, 1, R.id.tv_title));
        // A plain tap would open the detail, so a held touch is needed to reach the delete prompt.
        longPress(likeList.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container));
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals("确认删除此条信息吗？", ask.getText().toString());
        // No activity may start, which shows the long press did not also count as a click.
        assertNull(shadowOf(likes).getNextStartedActivity());
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    private static void longPress(View view) {
        // Events are dispatched to the root that AppStart.layOut returns, at the view's centre in
        // window coordinates.
        View root = AppStart.layOut(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Both events share this down time, so the view treats them as one gesture.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the main looper past the long-press timeout, plus a 500 ms margin, runs the
        // long-press callback posted on DOWN before UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Flushes whatever the UP and the long press posted, such as the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a history list under v shows a post of this title. */
    private static boolean listShows(View v, String title) {
        // Only a list with the history id and an adapter is read, and its rows must be NewTopic.
        // The search is depth-first and stops at the first match.
        if (v instanceof ListView && v.getId() == R.id.list_history && ((ListView) v).getAdapter() != null) {
            android.widget.ListAdapter rows = ExpertsAndTopicsTest.wrapped((ListView) v);
            for (int i = 0; i < rows.getCount(); i++) {
                if (title.equals(((TopicListParseBean.NewTopic) rows.getItem(i)).title)) return true;
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (listShows(((android.view.ViewGroup) v).getChildAt(i), title)) return true;
            }
        }
        return false;
    }
}
