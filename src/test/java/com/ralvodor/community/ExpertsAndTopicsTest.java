/*
 * Covers screens reached from the community tab and the class home: the experts list and an
 * expert's page, special topics and the encyclopedia, and hot topic pages with their posts, likes
 * and replies. After setUp resets the backend, each test seeds data through CommunityApi or
 * ClassApi and opens screens by tapping or through AppRouter links. Lists are read by binding rows
 * directly, via Community.row or unwrapped adapters, rather than through layout. The failure tests
 * use FailOnce to break one request, then check that the next load-more fetches the same page. The
 * private helpers at the end find a post's popup, space out touches and collect row texts.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.ralvodor.AppStart;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.Await;
import com.ralvodor.FailOnce;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.bean.ExpertListBean;
import com.ralvodor.bean.ExpertPersonalHomeBean;
import com.ralvodor.bean.SpecialTopicBean;
import com.ralvodor.module.discovery.activity.BaikeActivity;
import com.ralvodor.module.discovery.activity.ExpertHomeActivity;
import com.ralvodor.module.discovery.activity.ExpertPersonalHomeActivity;
import com.ralvodor.module.discovery.activity.SpecialTopicActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.module.home.topic.HotTopicDetailActivity;
import com.ralvodor.module.home.topic.HotTopicHistoryActivity;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.util.AppRouter;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import pull.pullableview.RefreshLayout;

/** From the community tab to the experts, an expert's own page, a special topic and the encyclopedia (a topic of it); a hot topic's page. */
@RunWith(RobolectricTestRunner.class)
public class ExpertsAndTopicsTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    /**
     * Removes the wrapper a ListView adds for headers or footers, so counts and positions refer to
     * data items. A plain adapter, or null when none is set yet, is returned unchanged.
     */
    static ListAdapter wrapped(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a;
    }

    @Test
    public void expertsTheirPageAndASpecialTopic() {
        // The expert's post is expected as the first row of the experts list, and the picked post
        // ties special topic 21 to the topic rows checked below.
        CommunityApi.addPost("e41", "李医生", "11", "宝宝发烧怎么办", "先量体温");
        String picked = CommunityApi.addPost("7001", "豆豆妈妈", "11", "入园第一周", "哭了三天");
        CommunityApi.pickForTopic(21, picked);
        DiscoveryHomeFragment tab = Community.communityTab();

        tab.getView().findViewById(R.id.rel_expert_entrance).performClick();
        ExpertHomeActivity experts = Community.next(tab.getActivity(), ExpertHomeActivity.class);
        CusRelativeLayout list = (CusRelativeLayout) experts.findViewById(R.id.rel_parent);
        // The adapter can be null before the first load, so the null check comes before the count.
        Community.await(() -> wrapped(list.refreshListView) != null && wrapped(list.refreshListView).getCount() == 2);
        ExpertListBean.ExpertBean first = (ExpertListBean.ExpertBean) wrapped(list.refreshListView).getItem(0);
        assertEquals("宝宝发烧怎么办", first.post_title);

        // A fresh row is inflated with getView and clicked directly, so the list never needs a
        // layout.
        android.view.View row = wrapped(list.refreshListView).getView(0, null, list.refreshListView);
        row.performClick();
        ExpertPersonalHomeActivity page = Community.next(experts, ExpertPersonalHomeActivity.class);
        assertEquals(41, page.getIntent().getIntExtra("expertid", 0));

        final RecyclerView topics = (RecyclerView) tab.getView().findViewById(R.id.rv_topics);
        Community.await(() -> topics.getAdapter().getItemCount() == 2);
        // The topics list is measured and laid out by hand, because
        // findViewHolderForAdapterPosition finds holders only among laid-out rows and returns null
        // otherwise.
        topics.measure(0, 0);
        topics.layout(0, 0, 1000, 300);
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        SpecialTopicActivity topic = Community.next(tab.getActivity(), SpecialTopicActivity.class);
        assertEquals(21, topic.getIntent().getIntExtra("topicid", 0));

        Community.tap(tab.getView().findViewById(R.id.lin_special_topics_bar).findViewById(R.id.lin_more));
        BaikeActivity baike = Community.next(tab.getActivity(), BaikeActivity.class);
        ViewPager pages = (ViewPager) baike.findViewById(R.id.viewpager);
        Community.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        assertEquals("好习惯", ((TextView) baike.findViewById(R.id.rel_habit_entrance).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2岁", pages.getAdapter().getPageTitle(1).toString());
        // The pager is laid out so its first page exists as child 0. That page's list is then laid
        // out in turn, and its first row must open topic 21.
        pages.measure(0, 0);
        pages.layout(0, 0, 1000, 1500);
        RecyclerView ageThree = (RecyclerView) pages.getChildAt(0).findViewById(R.id.recyclerView);
        ageThree.measure(0, 0);
        ageThree.layout(0, 0, 1000, 1500);
        ageThree.findViewHolderForAdapterPosition(0).itemView.performClick();
        SpecialTopicActivity fromBaike = Community.next(baike, SpecialTopicActivity.class);
        assertEquals(21, fromBaike.getIntent().getIntExtra("topicid", 0));
    }

    /** A load-more of an expert's articles that fails once: the next one asks for that page again, so none is skipped. */
    @Test
    public void aFailedLoadMoreOfAnExpertsArticlesIsAskedForAgain() throws Exception {
        // Seeds 25 articles. The first load is awaited at 20, so the load-more must bring exactly
        // the other 5.
        for (int i = 1; i <= 25; i++) CommunityApi.addPost("e41", "李医生", "11", "第" + i + "篇", "内容");
        Community.signIn();
        ExpertPersonalHomeActivity page = Robolectric.buildActivity(ExpertPersonalHomeActivity.class,
                new Intent().putExtra("expertid", 41)).setup().get();
        RefreshListView list = page.findViewById(R.id.lv_expert_articles);
        Community.await(() -> wrapped(list) != null && wrapped(list).getCount() == 20);

        // the second page's request fails once, as a dropped connection does
        BooleanSupplier sent = FailOnce.at("api/parent/v1/expert/detail", c -> Backend.error(500, "服务器繁忙"));
        Community.tap(list.getListViewFooter());
        Community.await(sent);
        // settle runs before the second tap, so the failed response has been handled before the
        // retry is sent.
        Await.settle();

        Community.tap(list.getListViewFooter());
        Community.await(() -> wrapped(list).getCount() == 25);
        // A count of 25 rules out a repeated page. The last item being the first article written
        // shows the list runs newest first and ends without a gap.
        assertEquals("第1篇", ((ExpertPersonalHomeBean.Article) wrapped(list).getItem(24)).title);
    }

    /**
     * A hot topic's page, opened by its link (ibeiliao://hotTopicDetail?name=…) after signing in: the
     * topic's header and the class posts that joined it; its history button lists the topics, and a
     * row opens that topic's page.
     */
    @Test
    public void aTopicLinkShowsItsPostsAndTheTopicHistory() {
        AccountApi.Account mum = AccountApi.createAccount("13900000031", "pass31", "乐乐妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13900000032", "pass32", "豆豆爸爸");
        ClassApi.Klass klass = ClassApi.createClass(11, "阳光幼儿园", "大一班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        ClassApi.Member author = ClassApi.joinClass(dad, klass, "豆豆爸爸", "豆豆");
        // Topic times are in seconds: the autumn topic ran from 400 to 300 days ago, and the
        // spring one runs from a day ago to a week ahead.
        long now = System.currentTimeMillis() / 1000;
        ClassApi.addTopic("秋游", "去年的秋游", "", now - 400 * 86400, now - 300 * 86400);
        ClassApi.addTopic("春游", "说说孩子的春游", "晒图即可", now - 86400, now + 7 * 86400);
        // Only posts tagged with the spring topic should show on its page. The untagged post and
        // the one tagged with the other topic check that filtering.
        ClassApi.addPost(author, "#春游# 去了植物园");
        ClassApi.addPost(author, "#春游# 下雨没去成");
        ClassApi.addPost(author, "今天的作业");
        ClassApi.addPost(author, "#秋游# 果园摘苹果");

        ClassGuideFragmentAty main = AppStart.mainScreen("13900000031", "pass31", AppKeys.TAB_CLASS_HOME);
        // The link is handed to AppRouter with the main screen as context, and AppStart.next then
        // builds the screen it started.
        AppRouter.createIntent(main, "ibeiliao://hotTopicDetail?name=春游");
        HotTopicDetailActivity page = AppStart.next(main, HotTopicDetailActivity.class);
        RecyclerView rv = ((RefreshLayout) page.findViewById(R.id.listView)).getRecyclerView();
        Await.until(() -> page.findViewById(R.id.tv_title) != null
                && "#春游#".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()), "the topic's header did not show");
        android.view.View historyButton = page.findViewById(R.id.tv_topic_history);
        assertEquals("说说孩子的春游", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        // posts keeps only rows that have a textContent view, so the topic's header row does not
        // count toward the two.
        Await.until(() -> posts(rv).size() == 2, "the topic's posts did not show");
        assertEquals(true, posts(rv).contains("#春游# 去了植物园"));
        assertEquals(true, posts(rv).contains("#春游# 下雨没去成"));

        historyButton.performClick();
        HotTopicHistoryActivity history = AppStart.next(page, HotTopicHistoryActivity.class);
        ListView topics = ((CusRelativeLayout) history.findViewById(R.id.rel_parent)).refreshListView;
        Await.until(() -> wrapped(topics).getCount() == 2, "the topics did not show");
        TextView first = wrapped(topics).getView(0, null, topics).findViewById(R.id.tv_name);
        assertEquals("春游", first.getText().toString());
        // Row 1 is the ended topic; a click on its container must open that topic's own page with
        // its post.
        wrapped(topics).getView(1, null, topics).findViewById(R.id.container).performClick();
        HotTopicDetailActivity autumn = AppStart.next(history, HotTopicDetailActivity.class);
        RecyclerView autumnPosts = ((RefreshLayout) autumn.findViewById(R.id.listView)).getRecyclerView();
        Await.until(() -> posts(autumnPosts).contains("#秋游# 果园摘苹果"), "the other topic's posts did not show");
    }

    /** A load-more of a topic's posts that fails once: the next one asks for that page again and shows its posts. */
    @Test
    public void aFailedLoadMoreOfATopicsPostsIsAskedForAgain() throws Exception {
        AccountApi.Account mum = AccountApi.createAccount("13900000031", "pass31", "乐乐妈妈");
        ClassApi.Member me = ClassApi.joinClass(mum, ClassApi.createClass(11, "阳光幼儿园", "大一班"), "乐乐妈妈", "乐乐");
        long now = System.currentTimeMillis() / 1000;
        ClassApi.addTopic("春游", "说说孩子的春游", "晒图即可", now - 86400, now + 7 * 86400);
        // Twelve posts give the list more to load after its first page. The first page's size is
        // read from the adapter below rather than assumed.
        for (int i = 1; i <= 12; i++) ClassApi.addPost(me, "#春游# 第" + i + "天");
        ClassGuideFragmentAty main = AppStart.mainScreen("13900000031", "pass31", AppKeys.TAB_CLASS_HOME);
        AppRouter.createIntent(main, "ibeiliao://hotTopicDetail?name=春游");
        HotTopicDetailActivity page = AppStart.next(main, HotTopicDetailActivity.class);
        RefreshLayout list = page.findViewById(R.id.listView);
        RecyclerView rv = list.getRecyclerView();
        Await.until(() -> posts(rv).size() > 0, "the topic's posts did not show");
        Await.settle();
        int firstPage = rv.getAdapter().getItemCount();

        // This time the request fails with an IOException, as a network error does, rather than
        // with a server error response.
        BooleanSupplier sent = FailOnce.at("timeline/topic/posts", c -> {
            throw new java.io.IOException("connection dropped");
        });
        list.requestLoadMore();
        Await.until(sent, "the load-more was not sent");
        Await.settle();

        list.requestLoadMore();
        // Any growth past the first page's count shows the retried page arrived.
        Await.until(() -> rv.getAdapter().getItemCount() > firstPage, "the second page did not show");
    }

    /** From a running topic's page, 参与 opens the class publish screen; the topic picked there tags the post, which then shows on the topic's page. */
    @Test
    public void aPostWrittenFromATopicsPageJoinsIt() throws Exception {
        AccountApi.Account mum = AccountApi.createAccount("13900000031", "pass31", "乐乐妈妈");
        ClassApi.joinClass(mum, ClassApi.createClass(11, "阳光幼儿园", "大一班"), "乐乐妈妈", "乐乐");
        long now = System.currentTimeMillis() / 1000;
        ClassApi.addTopic("春游", "说说孩子的春游", "晒图即可", now - 86400, now + 7 * 86400);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000); // room to publish
        ClassGuideFragmentAty main = AppStart.mainScreen("13900000031", "pass31", AppKeys.TAB_CLASS_HOME);
        // Waits until the class home has set SessionState.currentCheckin before the topic link is
        // followed.
        Await.until(() -> com.ralvodor.chat2.SessionState.currentCheckin != null, "the class home did not load");
        AppRouter.createIntent(main, "ibeiliao://hotTopicDetail?name=春游");
        HotTopicDetailActivity page = AppStart.next(main, HotTopicDetailActivity.class);
        Await.until(() -> page.findViewById(R.id.tv_title) != null
                && "#春游#".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()), "the topic's header did not show");
        Community.tap(page.findViewById(R.id.tv_topic_join));
        PublishInClassActivity publish = AppStart.next(page, PublishInClassActivity.class);
        // The screen is told it has window focus before its topic list is awaited.
        publish.onWindowFocusChanged(true);
        RecyclerView tags = publish.findViewById(R.id.rv_topics);
        Await.until(() -> tags.getAdapter().getItemCount() == 1, "the running topic was not offered");
        View tag = Community.row(tags, 0).findViewById(R.id.text);
        assertEquals("#春游#", ((TextView) tag).getText().toString());
        // Tapping the tag puts the topic into the text. append then adds the words after it, where
        // setText would replace it, so the post is sent as the tag followed directly by the text,
        // as the final assertion expects.
        tag.performClick();
        EditText edit = publish.findViewById(R.id.edit_content);
        edit.append("去了植物园");
        Community.tap(publish.findViewById(R.id.btn_commit));
        Await.until(publish::isFinishing, "the post was not sent");

        // The topic page is opened anew so its first load includes the new post.
        AppRouter.createIntent(main, "ibeiliao://hotTopicDetail?name=春游");
        HotTopicDetailActivity again = AppStart.next(main, HotTopicDetailActivity.class);
        RecyclerView rv = ((RefreshLayout) again.findViewById(R.id.listView)).getRecyclerView();
        Await.until(() -> posts(rv).size() == 1, "the post did not join the topic");
        assertEquals("#春游#去了植物园", posts(rv).get(0));
    }

    /** On a topic's page, a post row's action icon opens 赞, which likes the post on the server; the popup then offers 取消, which unlikes it. */
    @Test
    public void aTopicPostIsLikedAndUnlikedFromItsRow() {
        AccountApi.Account mum = AccountApi.createAccount("13900000031", "pass31", "乐乐妈妈");
        ClassApi.Klass klass = ClassApi.createClass(11, "阳光幼儿园", "大一班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        ClassApi.Member author = ClassApi.joinClass("7002", klass, "豆豆爸爸", "豆豆");
        ClassApi.addTopic("春游", 7);
        long first = ClassApi.addPost(author, "#春游# 去了植物园");
        // popupButton picks the first row with an action icon. The like is expected on newest and
        // not on first, which shows that row holds the newer post.
        long newest = ClassApi.addPost(author, "#春游# 下雨没去成");
        ClassGuideFragmentAty main = AppStart.mainScreen("13900000031", "pass31", AppKeys.TAB_CLASS_HOME);
        AppRouter.createIntent(main, "ibeiliao://hotTopicDetail?name=春游");
        HotTopicDetailActivity page = AppStart.next(main, HotTopicDetailActivity.class);
        RecyclerView rv = ((RefreshLayout) page.findViewById(R.id.listView)).getRecyclerView();
        Await.until(() -> posts(rv).size() == 2, "the topic's posts did not show");

        TextView like = likeButton(page, rv);
        assertEquals("赞", like.getText().toString());
        Community.tap(like);
        Await.until(() -> likedBy(rv, "乐乐妈妈"), "the post did not show its like");
        assertEquals(Collections.singletonList("乐乐妈妈"), ClassApi.likesOf(newest));
        assertEquals(0, ClassApi.likesOf(first).size());
        // The popup is opened again, and its same button now reads 取消; tapping it must remove the
        // like on the server.
        TextView cancel = likeButton(page, rv);
        assertEquals("取消", cancel.getText().toString());
        Community.tap(cancel);
        Await.until(() -> ClassApi.likesOf(newest).isEmpty(), "the like was not taken back");
    }

    /** On a topic's page, 回复 in a post row's popup opens the reply box, which refuses an empty reply; a text sent is kept on the class post and shows under it. */
    @Test
    public void aTopicPostIsRepliedToFromItsRow() {
        AccountApi.Account mum = AccountApi.createAccount("13900000031", "pass31", "乐乐妈妈");
        ClassApi.Klass klass = ClassApi.createClass(11, "阳光幼儿园", "大一班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        ClassApi.addTopic("春游", 7);
        long post = ClassApi.addPost(ClassApi.joinClass("7002", klass, "豆豆爸爸", "豆豆"), "#春游# 去了植物园");
        ClassGuideFragmentAty main = AppStart.mainScreen("13900000031", "pass31", AppKeys.TAB_CLASS_HOME);
        AppRouter.createIntent(main, "ibeiliao://hotTopicDetail?name=春游");
        HotTopicDetailActivity page = AppStart.next(main, HotTopicDetailActivity.class);
        RecyclerView rv = ((RefreshLayout) page.findViewById(R.id.listView)).getRecyclerView();
        Await.until(() -> posts(rv).size() == 1, "the topic's post did not show");

        TextView reply = popupButton(page, rv, R.id.tv_reply);
        assertEquals("回复", reply.getText().toString());
        touch(reply);
        QuickReplyActivity box = AppStart.next(page, QuickReplyActivity.class);
        // The first send happens with the box empty and must be refused with a toast before any
        // text is typed.
        AppStart.tap(box.findViewById(R.id.btn_reply_send));
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) box.findViewById(R.id.edit_reply_content)).setText("植物园的花开了吗");
        AppStart.tap(box.findViewById(R.id.btn_reply_send));
        // (contains: the topic pages that this class's earlier tests left open hear the reply box too, and send it as well)
        Await.until(() -> ClassApi.repliesOf(post).contains("植物园的花开了吗"), "the reply did not reach the class post");
        Await.until(() -> repliedWith(rv, "植物园的花开了吗"), "the row did not show the reply");
    }

    /** Scrolls to the first post's action icon and taps it; returns the 赞/取消 button of the popup it opens. */
    private static TextView likeButton(Activity page, RecyclerView rv) {
        return popupButton(page, rv, R.id.tv_like);
    }

    /** Scrolls to the first post's action icon and touches it; returns the popup's button of that id. */
    private static TextView popupButton(Activity page, RecyclerView rv, int id) {
        int at = 0;
        while (Community.row(rv, at).findViewById(R.id.iv_icon) == null) at++;
        // Copied into an effectively final local so the lambda below can capture it.
        int position = at;
        rv.scrollToPosition(position);
        Await.until(() -> rv.findViewHolderForAdapterPosition(position) != null, "the post's action row was not laid out");
        touch(rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_icon));
        ViewGroup content = page.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1).findViewById(id);
    }

    /** A finger's touch (AppStart.tap), not within half a second of the last (the rows' buttons drop rapid repeats). */
    private static void touch(View v) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // An interruption of the sleep becomes an AssertionError, so a shortened pause fails the
        // test instead of sending a tap too soon.
        AppStart.tap(v);
    }

    /** Whether a post's reply lines (its rows bound as the list binds them) hold the text. */
    private static boolean repliedWith(RecyclerView list, String text) {
        // Rows without a reply view are skipped by the null check. contains is used rather than
        // equals because the line may hold more than the reply text.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = Community.row(list, i).findViewById(R.id.text_chatlist2_content);
            if (t != null && t.getText().toString().contains(text)) return true;
        }
        return false;
    }

    /** Whether a post's likes line (its rows bound as the list binds them) names the parent. */
    private static boolean likedBy(RecyclerView list, String nick) {
        // As with replies, rows without a likes line are skipped, and the nickname only has to
        // occur within the line.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = Community.row(list, i).findViewById(R.id.text_item_zanlist);
            if (t != null && t.getText().toString().contains(nick)) return true;
        }
        return false;
    }


    /** The post texts of the list's rows, each bound as the list binds it. */
    private static List<String> posts(RecyclerView list) {
        // Rows without a textContent view, such as headers, are left out, so the list holds post
        // texts only, in adapter order.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView t = Community.row(list, i).findViewById(R.id.textContent);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }
}
