package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.view.LinkSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pull.pullableview.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The class timeline on the class home, from signing in: the posts newest first, pull to refresh
 * and loading the next page (the feed pages by the last post's time).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassTimelineFeedTest {

    /** The post texts of the timeline rows laid out on screen, top to bottom. */
    static List<String> shownPosts(RecyclerView rv) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.textContent);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    @Test
    public void theClassHomeShowsTheTimelineRefreshesAndLoadsMore() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000021", "pass21", "乐乐妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13900000022", "pass22", "豆豆爸爸");
        ClassApi.Klass klass = ClassApi.createClass(11, "阳光幼儿园", "大一班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        ClassApi.Member author = ClassApi.joinClass(dad, klass, "豆豆爸爸", "豆豆");
        for (int i = 1; i <= 12; i++) {
            ClassApi.addPost(author, "第" + i + "条");
        }
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000021", "pass21", AppKeys.TAB_CLASS_HOME);
        Await.until(() -> aty.findViewById(R.id.listView) != null, "the class timeline did not open");
        RefreshLayout list = aty.findViewById(R.id.listView);
        RecyclerView rv = list.getRecyclerView();
        Await.until(() -> shownPosts(rv).contains("第12条"), "the timeline did not show");
        assertEquals("第12条", shownPosts(rv).get(0));
        int firstPage = rv.getAdapter().getItemCount();

        // pull to refresh: a post made meanwhile comes first, the page keeps ten posts
        ClassApi.addPost(author, "第13条");
        list.autoRefresh();
        Await.until(() -> shownPosts(rv).contains("第13条"), "the refresh did not show the new post");
        assertEquals("第13条", shownPosts(rv).get(0));
        assertEquals(firstPage, rv.getAdapter().getItemCount());

        // scrolling to the end loads the next page (the three oldest posts)
        list.requestLoadMore();
        Await.until(() -> rv.getAdapter().getItemCount() > firstPage, "no more posts were loaded");
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Await.until(() -> shownPosts(rv).contains("第1条"), "the oldest post did not show");
        List<String> end = shownPosts(rv);
        assertEquals("第1条", end.get(end.size() - 1));
    }

    /** Tapping one's own reply under a post of the class home offers to delete it; deleting takes it off the post. */
    @Test
    public void aParentDeletesTheirOwnReplyOnTheClassHome() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000023", "pass23", "乐乐妈妈");
        ClassApi.Member me = ClassApi.joinClass(mum, ClassApi.createClass(11, "阳光幼儿园", "大一班"), "乐乐妈妈", "乐乐");
        long post = ClassApi.addPost(me, "今天去春游啦");
        ClassApi.addReply(me, post, "玩得真开心");
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000023", "pass23", AppKeys.TAB_CLASS_HOME);
        Await.until(() -> aty.findViewById(R.id.listView) != null, "the class timeline did not open");
        RecyclerView rv = ((RefreshLayout) aty.findViewById(R.id.listView)).getRecyclerView();
        Await.until(() -> { // the reply's row is below the post's, past the screen's end once the avatar has loaded
            if (rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0) rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return aty.findViewById(R.id.text_chatlist2_content) != null;
        }, "the reply did not show");
        TextView reply = aty.findViewById(R.id.text_chatlist2_content);
        Spanned text = (Spanned) reply.getText();
        LinkSpan[] spans = text.getSpans(0, text.length(), LinkSpan.class);
        spans[spans.length - 1].onClick(reply); // the reply's words (the last span; the first is the nick)
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals(aty.getString(R.string.delete), ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.tv_item)).getText().toString());
        menu.getAdapter().getView(1, null, menu).findViewById(R.id.ly_item).performClick();
        Await.until(() -> ClassApi.repliesOf(post).isEmpty(), "the reply was not deleted");
        Await.until(() -> aty.findViewById(R.id.text_chatlist2_content) == null || !aty.findViewById(R.id.text_chatlist2_content).isShown(),
                "the reply still shows");
    }

    /** A short tap on a post's text on the class home opens no copy bubble (a long press does). */
    @Test
    public void aShortTapOnAPostsTextOpensNoCopyBubble() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000024", "pass24", "乐乐妈妈");
        ClassApi.addPost(ClassApi.joinClass(mum, ClassApi.createClass(11, "阳光幼儿园", "大一班"), "乐乐妈妈", "乐乐"), "今天去春游啦");
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000024", "pass24", AppKeys.TAB_CLASS_HOME);
        Await.until(() -> aty.findViewById(R.id.listView) != null, "the class timeline did not open");
        RecyclerView rv = ((RefreshLayout) aty.findViewById(R.id.listView)).getRecyclerView();
        Await.until(() -> shownPosts(rv).contains("今天去春游啦"), "the post did not show");
        TextView text = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.textContent);
            if (t != null && "今天去春游啦".equals(t.getText().toString())) text = t;
        }
        ViewGroup content = aty.findViewById(android.R.id.content);
        int layers = content.getChildCount();
        AppStart.tap(text);
        assertEquals(layers, content.getChildCount());
    }

    /** Tapping the body of a recommended social post's link card on the class home opens its link. */
    @Test
    public void aTapOnASocialLinkCardsRowOpensItsLink() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000025", "pass25", "乐乐妈妈");
        long post = ClassApi.addPost(ClassApi.joinClass(mum, ClassApi.createClass(11, "阳光幼儿园", "大一班"), "乐乐妈妈", "乐乐"), "育儿好文");
        ClassApi.makeSocial(post, "http://127.0.0.1:18089/page/social");
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000025", "pass25", AppKeys.TAB_CLASS_HOME);
        Await.until(() -> aty.findViewById(R.id.tv_link_text) != null, "the link card did not show");
        View row = null;
        RecyclerView rv = ((RefreshLayout) aty.findViewById(R.id.listView)).getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_link_text) != null) row = rv.getChildAt(i).findViewById(R.id.timeline_item);
        }
        AppStart.tap(row);
        Intent opened = shadowOf(aty).getNextStartedActivity();
        assertNotNull("the link did not open", opened);
        assertEquals("http://127.0.0.1:18089/page/social", opened.getStringExtra("weburl"));
    }
}
