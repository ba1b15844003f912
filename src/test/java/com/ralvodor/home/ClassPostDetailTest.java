/*
 * Exercises a class post's detail screen and the pinned posts on the class home. setUp builds a
 * class with two parents and one pinned post by the second. openFromTimeline signs in, waits for
 * that post's pinned row, taps it, and builds the detail from the captured intent. The helper
 * lookups walk the decor view and return null until the home has rendered the row, which lets
 * callers poll. The tests then like, reply, delete, follow the author's home, or check that the
 * home shows five of six pinned posts while "see all" lists every one.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.activity.ClassChatAllTopListAty;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.ClassChatDetailActivity;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.activity.UserHomeShowAty;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.v3.activity.ClassLifeActivity;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import pull.pullableview.RefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A class post as the class home opens it (its pinned row): ClassChatDetailActivity loads the post, the like button
 * likes it (the count shows on the button), the reply bar opens QuickReplyActivity, and the sent
 * reply shows in the detail's reply list once the detail reloads; its author deletes it there. The home shows the first five
 * pinned posts and a "see all" row, which lists every pinned post.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassPostDetailTest {

    /**
     * Id of the pinned post, used to read its likes and replies straight from the backend.
     */
    private long timelineid;
    private ClassApi.Klass klass;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000031", "pass31", "乐乐妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13900000032", "pass32", "豆豆爸爸");
        klass = ClassApi.createClass(12, "阳光幼儿园", "大二班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        ClassApi.Member dadInClass = ClassApi.joinClass(dad, klass, "豆豆爸爸", "豆豆");
        timelineid = ClassApi.addPost(dadInClass, "今天去春游啦");
        ClassApi.pin(timelineid);
    }

    /** The row of the pinned post on the class home (ChatMessageHolder), or null while it is not shown. */
    static View pinnedRow(Activity home, String text) {
        List<TextView> texts = ClassToolsTest.find(home.getWindow().getDecorView(), TextView.class, new ArrayList<>());
        for (TextView t : texts) {
            // Matches the TextView with id textMesContent and exactly this text. Its parent's
            // rel_container is the clickable row.
            if (t.getId() == R.id.textMesContent && text.equals(t.getText().toString())) {
                return ((View) t.getParent()).findViewById(R.id.rel_container);
            }
        }
        return null;
    }

    /** Signs in, and on the class home taps the pinned post, which opens its detail. */
    private ClassChatDetailActivity openFromTimeline() {
        // By default signs in as the first parent, who is not the post's author.
        return openFromTimeline("13900000031", "pass31");
    }

    private ClassChatDetailActivity openFromTimeline(String mobile, String password) {
        ClassGuideFragmentAty home = AppStart.mainScreen(mobile, password, AppKeys.TAB_CLASS_HOME);
        Await.until(() -> pinnedRow(home, "今天去春游啦") != null, "the pinned post did not show");
        pinnedRow(home, "今天去春游啦").performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassChatDetailActivity.class.getName(), open.getComponent().getClassName());
        ClassChatDetailActivity detail = Robolectric.buildActivity(ClassChatDetailActivity.class, open).setup().get();
        ListView list = detail.findViewById(R.id.listDetail);
        // The reply list turns visible only after the post loads, so callers receive a loaded
        // detail.
        Await.until(() -> list.getVisibility() == View.VISIBLE, "the detail did not load");
        return detail;
    }

    private static String likeText(Activity a) {
        // The like count is the text inside the like button.
        return ((TextView) a.findViewById(R.id.text_chatlist_detail_zan).findViewById(R.id.tv_like)).getText().toString();
    }

    /** The author's avatar in the detail opens their home; its class row lists that parent's posts of the class. */
    @Test
    public void theAuthorsHomeListsTheirPostsOfTheClass() {
        ClassChatDetailActivity detail = openFromTimeline();
        detail.findViewById(R.id.img_avatar).performClick();
        UserHomeShowAty home = AppStart.next(detail, UserHomeShowAty.class);
        ListView classes = home.findViewById(R.id.timeListview);
        // The author is in one class, so the home lists one row.
        Await.until(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1, "the author's classes did not show");
        classes.getAdapter().getView(0, null, classes).findViewById(R.id.rel_item_publish).performClick();
        ClassLifeActivity life = AppStart.next(home, ClassLifeActivity.class);
        ClassLifeAdapter2 list = (ClassLifeAdapter2) ClassToolsTest.find(life.getWindow().getDecorView(),
                XExpandableListView.class, new ArrayList<>()).get(0).getExpandableListAdapter();
        Await.until(() -> list.getItems().size() == 1, "the author's posts did not show");
        assertEquals("今天去春游啦", list.getItems().get(0).chatListBean.data.content);
    }

    /** The author's detail: its more button deletes the post (menu, then the confirmation), and the class loses it. */
    @Test
    public void theAuthorDeletesThePostFromItsDetail() {
        // Signs in as the author, whose more menu offers the delete at item 0.
        ClassChatDetailActivity detail = openFromTimeline("13900000032", "pass32");
        detail.findViewById(R.id.right_btn).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.ly_item).performClick();
        // Picks the confirm button among the shown buttons of the newest dialog by its label.
        Button confirm = ClassToolsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class,
                new ArrayList<>()).stream().filter(b -> b.isShown() && detail.getString(R.string.confirm).equals(b.getText().toString()))
                .findFirst().get();
        // the dialog's buttons act on touch (press, release, a short animation)
        confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        confirm.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Advances the main looper clock by 400 ms so the release animation ends and the button's
        // action runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        Await.until(detail::isFinishing, "the post was not deleted");
        // The class has no posts left.
        assertEquals(0, ClassApi.postCount(klass));
    }

    @Test
    public void likingAndReplyingShowInTheDetail() {
        ClassChatDetailActivity detail = openFromTimeline();
        assertEquals("今天去春游啦", ((TextView) detail.findViewById(R.id.textContent)).getText().toString());
        ListView list = detail.findViewById(R.id.listDetail);
        // Row count before replying; the reload must add exactly one row.
        int rowsBefore = list.getAdapter().getCount();

        detail.findViewById(R.id.text_chatlist_detail_zan).performClick();
        // Waits for both the backend record and the button text "1", since either can lag the
        // other.
        Await.until(() -> !ClassApi.likesOf(timelineid).isEmpty() && likeText(detail).equals("1"), "the like did not show");
        assertEquals(Collections.singletonList("乐乐妈妈"), ClassApi.likesOf(timelineid));

        detail.findViewById(R.id.rel_bottom_text).performClick();
        // The reply bar starts QuickReplyActivity for a result.
        Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(QuickReplyActivity.class.getName(), open.getComponent().getClassName());
        QuickReplyActivity box = Robolectric.buildActivity(QuickReplyActivity.class, open).setup().get();
        ((EditText) box.findViewById(R.id.edit_reply_content)).setText("玩得真开心");
        box.findViewById(R.id.btn_reply_send).performClick();
        Await.until(box::isFinishing, "the reply was not sent");
        assertEquals(Arrays.asList("玩得真开心"), ClassApi.repliesOf(timelineid));

        // The detail reloads its replies only when the reply box's result is delivered to it.
        shadowOf(detail).receiveResult(open, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
        Await.until(() -> list.getAdapter().getCount() > rowsBefore, "the reply did not show");
        assertEquals(rowsBefore + 1, list.getAdapter().getCount());
    }

    /** The shown "see all" row under the pinned posts, or null. */
    private static View seeAll(Activity home) {
        for (View v : ClassToolsTest.find(home.getWindow().getDecorView(), View.class, new ArrayList<>())) {
            // view_bottom is the see-all row; it exists only once the RecyclerView has bound it.
            if (v.getId() == R.id.view_bottom) return v;
        }
        return null;
    }

    @Test
    public void theHomeShowsFivePinnedPostsAndSeeAllListsEveryOne() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000081", "pass81", "乐乐妈妈");
        ClassApi.Klass klass = ClassApi.createClass(18, "阳光幼儿园", "大八班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        ClassApi.Member teacher = ClassApi.joinClass(AccountApi.createAccount("13900000082", "pass82", "王老师"),
                klass, "王老师", "");
        long first = 0;
        // Six pinned notices numbered 1 to 6. first keeps the id of notice 1, the oldest, and one
        // unpinned post follows so it can be shown absent from the pinned list.
        for (int i = 1; i <= 6; i++) {
            long id = ClassApi.addPost(teacher, "通知" + i);
            ClassApi.pin(id);
            first = i == 1 ? id : first;
        }
        ClassApi.addPost(teacher, "普通动态");

        ClassGuideFragmentAty home = AppStart.mainScreen("13900000081", "pass81", AppKeys.TAB_CLASS_HOME);
        Await.until(() -> pinnedRow(home, "通知6") != null, "the pinned posts did not show");
        // The home shows the five newest pinned posts, notices 6 down to 2, so notice 1 is not
        // there.
        assertEquals(null, pinnedRow(home, "通知1"));
        RecyclerView rv = ((RefreshLayout) home.findViewById(R.id.listView)).getRecyclerView();
        // A RecyclerView binds only rows on screen. Each poll scrolls 200 px down until the
        // see-all row exists.
        Await.until(() -> {
            View more = seeAll(home);
            if (more == null) rv.scrollBy(0, 200);
            return more != null;
        }, "no see-all row");
        seeAll(home).performClick();
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassChatAllTopListAty.class.getName(), all.getComponent().getClassName());

        ClassChatAllTopListAty list = Robolectric.buildActivity(ClassChatAllTopListAty.class, all).setup().get();
        ListView rows = list.findViewById(R.id.list_alltop);
        // Six pinned rows; the unpinned post is not among them.
        Await.until(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 6,
                "the pinned list did not load");
        // Position of the sixth row: headers + 5. Newest first makes it notice 1.
        int last = rows.getHeaderViewsCount() + 5;
        assertEquals("通知1", ((ClassChatItemDataBean) rows.getItemAtPosition(last)).content);
        // performItemClick with a null view still fires the item click listener.
        rows.performItemClick(null, last, 0);
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ClassChatDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is opened with classInfo whose timelineid is the oldest pinned post's id as a
        // string.
        assertEquals(String.valueOf(first), ((CheckinClassBean) detail.getParcelableExtra("classInfo")).timelineid);
    }
}
