/*
 * Drives the post detail screen against the in-process test backend. Each UI test seeds posts,
 * replies or a coupon offer through CommunityApi and RewardsApi, opens the only hot post from the
 * community tab, and checks both what the screen shows and what the backend recorded. Loading the
 * replies waits on the page's pageVisible bridge call, which pageDrawn invokes by reflection. The
 * find and hasText helpers walk view trees depth-first to reach the web view and the reply text.
 * The last two tests bypass the UI: they call the post sender and the like API directly and read
 * the server's errcode from a Reply.
 */
package com.ralvodor.community;

import com.ralvodor.Reply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.community.writepost.HttpPostSender;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.module.discovery.mvp.model.PostApi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.LocalPrefs;

/**
 * A hot post opened from the community tab shows its replies and takes a like; the rules
 * underneath: the server refuses a post without title or body, and likes need a signed-in parent.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    /**
     * Runs before every test. Starting and then resetting the backend clears earlier posts,
     * replies, likes and reports, so counts such as likeCount 1 or postCount 0 refer only to this
     * test's own data.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    /**
     * Sends one post to the add-post endpoint under category "11" and blocks until the Reply holds
     * the server's JSON answer. richJson is the body as a JSON array of typed parts, so "[]" is an
     * empty body.
     */
    private JSONObject send(String title, String richJson) throws Exception {
        Reply r = new Reply();
        new HttpPostSender().send(R.string.api_parent_post_add, "11", title, richJson, r);
        return r.await();
    }

    @Test
    public void readAPostFromTheCommunityTabAndLikeIt() {
        // Seeded straight into the backend, so this post is the single hot post that
        // openOnlyHotPost opens.
        String postId = CommunityApi.addPost("7001", "园园妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        CommunityApi.addReply(postId, "7002", "乐乐爸爸", "睡前讲个故事试试");
        long now = System.currentTimeMillis();
        // The offer's window runs from an hour before now to a day after now (3600_000 ms and
        // 86400_000 ms), so it is live while the test runs.
        com.ralvodor.backend.RewardsApi.CouponPackage offer = com.ralvodor.backend.RewardsApi.addCouponPackage("午睡枕立减10元", "好梦家居", 5, 1, now - 3600_000L, now + 86400_000L);
        com.ralvodor.backend.RewardsApi.offerOnPost(postId, offer.id);
        DiscoveryHomeFragment tab = Community.communityTab();
        TopicDetailActivity detail = Community.openOnlyHotPost(tab);
        assertEquals(postId, detail.getIntent().getStringExtra("post_id"));
        // the header: when it was written (the server's first post time), and the author's intro (none)
        TextView when = (TextView) detail.findViewById(R.id.tv_desc);
        // Formatted with Locale.ROOT in the JVM's default time zone from the fixed post time. The
        // header must format the same instant the same way for the startsWith wait to end.
        String written = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.ROOT).format(new java.util.Date(1_700_000_000_000L));
        Community.await(() -> when.getText().toString().startsWith(written));
        // The trailing space is where the author's intro would follow; with no intro the text ends
        // right after the time.
        assertEquals(written + " ", when.getText().toString());
        // The replies load once the post's web page reports itself drawn (its script calls
        // pageVisible() on the bridge); Robolectric runs no page script, so the test does it.
        ListView replies = (ListView) detail.findViewById(R.id.listDetail);
        // Without this call the reply list is never loaded, and the wait below times out.
        pageDrawn(detail);
        // A count of 1 matches the single reply seeded above.
        Community.await(() -> ExpertsAndTopicsTest.wrapped(replies).getCount() == 1);
        View replyRow = ExpertsAndTopicsTest.wrapped(replies).getView(0, null, replies);
        assertTrue(hasText(replyRow, "睡前讲个故事试试"));
        // the post's own like, in the bottom bar (a reply row has a like of its own)
        View bar = detail.findViewById(R.id.rel_bottom);
        // Looked up inside the bottom bar, so the tap hits the post's own like and not a like in a
        // reply row. The backend count is awaited first, then the label.
        Community.tap(bar.findViewById(R.id.layout_like));
        Community.await(() -> CommunityApi.likeCount(postId) == 1);
        TextView likes = (TextView) bar.findViewById(R.id.tv_like);
        Community.await(() -> "1".equals(likes.getText().toString()));

        // The coupon the post offers: its mark shows how many there are, and a tap takes one.
        ViewGroup content = detail.findViewById(android.R.id.content);
        // The coupon view is taken as the last child of the content root, so it is expected to
        // have been added over the page after the screen's own layout.
        View coupon = content.getChildAt(content.getChildCount() - 1);
        // Both conditions are awaited together, because the mark can turn visible before its "x1"
        // count is filled in.
        Community.await(() -> coupon.findViewById(R.id.coupon_img).getVisibility() == View.VISIBLE
                && "x1".equals(((TextView) coupon.findViewById(R.id.tv_num)).getText().toString()));
        Community.tap(coupon.findViewById(R.id.coupon_img));
        Community.await(() -> coupon.findViewById(R.id.coupon_success).getVisibility() == View.VISIBLE);
        assertEquals("好梦家居", ((TextView) coupon.findViewById(R.id.tv_content)).getText().toString());
        // Checks the backend side of the tap: the signed-in account's openid now holds exactly one
        // coupon from this offer.
        assertEquals(1, com.ralvodor.backend.RewardsApi.couponsOf(com.ralvodor.backend.AccountApi.account(Community.MOBILE).openid, offer.id).size());
    }

    @Test
    public void reportAPostFromItsMoreMenu() {
        // The author is another parent ("7001"), so the viewer is not the author and the menu's
        // first item is the report entry.
        String postId = CommunityApi.addPost("7001", "园园妈妈", "11", "低价转让玩具", "加我微信");
        TopicDetailActivity detail = Community.openOnlyHotPost(Community.communityTab());
        pageDrawn(detail);
        View more = detail.findViewById(R.id.right_btn);
        // The more button only becomes visible once the post has loaded, so the tap waits for it.
        Community.await(() -> more.getVisibility() == View.VISIBLE);
        Community.tap(more);
        // The menu is the latest dialog, the one the tap opened. Its first row is built from the
        // adapter and clicked through its item layout.
        ListView menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals("举报", ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.tv_item)).getText().toString());
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.ly_item).performClick();
        // Picks the first reason in the alert dialog that follows. The backend stores a report as
        // its index and label, hence the "0: ..." string awaited below.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Community.await(() -> CommunityApi.reportsOf(postId).contains("0: 广告或垃圾信息"));
    }

    @Test
    public void theAuthorOfAPostMayDeleteItFromItsMoreMenu() {
        // Posted under the signed-in parent's own openid, so the viewer is the author. The menu
        // then has two rows, with the delete entry second.
        String postId = CommunityApi.addPost(Community.parent().openid, "豆豆妈妈", "11", "低价转让玩具", "九成新");
        CommunityApi.addReply(postId, "7002", "乐乐爸爸", "还在吗");
        TopicDetailActivity detail = Community.openOnlyHotPost(Community.communityTab());
        pageDrawn(detail);
        ListView replies = (ListView) detail.findViewById(R.id.listDetail);
        // Waiting for the reply makes sure the post has loaded before its menu is opened.
        Community.await(() -> ExpertsAndTopicsTest.wrapped(replies).getCount() == 1);
        Community.tap(detail.findViewById(R.id.right_btn));
        ListView menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("删除", ((TextView) menu.getAdapter().getView(1, null, menu).findViewById(R.id.tv_item)).getText().toString());
    }

    /**
     * The post's page is on a host the client-restart reply names, so its bridge hands it the
     * user; a page that a link in it opens elsewhere gets nothing.
     */
    @Test
    public void onlyThePostsOwnPageGetsTheUserFromItsBridge() throws Exception {
        String openid = Community.parent().openid;
        CommunityApi.addPost("7001", "园园妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        TopicDetailActivity detail = Community.openOnlyHotPost(Community.communityTab());
        // Waits for the session state to be filled in before any page start is simulated on the
        // bridge.
        Community.await(() -> com.ralvodor.chat2.SessionState.pendingClassIds != null);
        ListView replies = (ListView) detail.findViewById(R.id.listDetail);
        HeaderViewListAdapter all = (HeaderViewListAdapter) replies.getAdapter();
        com.ralvodor.view.MyWebView page = null;
        // Header views are searched in order, and the loop stops at the first one that holds a
        // MyWebView.
        for (int i = 0; page == null && i < all.getHeadersCount(); i++) {
            page = find(all.getView(i, null, replies), com.ralvodor.view.MyWebView.class);
        }
        // The platform web view inside MyWebView is the one Robolectric shadows. Its shadow
        // supplies the web view client and the last loaded URL used below.
        android.webkit.WebView system = find(page, android.webkit.WebView.class);
        // getUserInfo is reached by reflection. setAccessible lets the call succeed even when the
        // declaring class itself is not public.
        java.lang.reflect.Method userInfo = page.getClass().getMethod("getUserInfo");
        userInfo.setAccessible(true);

        // Simulates a page start on the URL the view actually loaded. Both the bridge getter and
        // jsGetData must then return JSON that carries the signed-in parent's openid.
        shadowOf(system).getWebViewClient().onPageStarted(system, shadowOf(system).getLastLoadedUrl(), null);
        assertTrue(((String) userInfo.invoke(page)).contains("\"openid\":\"" + openid + "\""));
        assertTrue(page.jsGetData(0, "").contains("\"openid\":\"" + openid + "\""));

        // A start on an outside host replaces that state, after which both calls must return an
        // empty string.
        shadowOf(system).getWebViewClient().onPageStarted(system, "https://news.example.org/story.html", null);
        assertEquals("", userInfo.invoke(page));
        assertEquals("", page.jsGetData(0, ""));
    }

    /** The post's web page reports itself drawn, as its script does. */
    private static void pageDrawn(TopicDetailActivity detail) {
        ListView replies = (ListView) detail.findViewById(R.id.listDetail);
        HeaderViewListAdapter all = (HeaderViewListAdapter) replies.getAdapter();
        // Here the search is for the SDK WebView type. pageVisible is then looked up on whatever
        // concrete class the found view has.
        WebView page = null;
        for (int i = 0; page == null && i < all.getHeadersCount(); i++) {
            page = find(all.getView(i, null, replies), WebView.class);
        }
        try {
            java.lang.reflect.Method visible = page.getClass().getMethod("pageVisible");
            visible.setAccessible(true);
            visible.invoke(page);
        } catch (ReflectiveOperationException e) {
            // A missing or failing pageVisible becomes a test failure instead of a checked
            // exception, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns v itself if it is an instance of cls; otherwise it returns the first match among its
     * descendants in child order, depth-first, or null when there is none.
     */
    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * True if v or any descendant TextView contains text as a substring. Views that are neither
     * TextViews nor ViewGroups never match.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aPostWithoutTitleOrBodyIsRefused() throws Exception {
        // Signs in first, so neither refusal can be put down to a missing sign-in.
        Community.signIn();
        // An empty title with a one-part text body gives 3002, and a title with an empty body
        // array gives 3003. Neither creates a post, as postCount 0 confirms.
        assertEquals(3002, send("", "[{\"type\":\"text\",\"content\":\"只有内容\"}]").getInt("errcode"));
        assertEquals(3003, send("只有标题", "[]").getInt("errcode"));
        assertEquals(0, CommunityApi.postCount());
    }

    @Test
    public void likingNeedsASignedInParent() throws Exception {
        Community.signIn();
        String postId = CommunityApi.addPost("7001", "豆豆妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        // Clearing the stored access token after signing in makes the like request go out
        // unsigned. The server answers 1004 and the like count stays at 0.
        LocalPrefs.putString("accesstoken", "");
        Reply like = new Reply();
        new PostApi().likePost(postId, "11", false, like);
        assertEquals(1004, like.await().getInt("errcode"));
        assertTrue(CommunityApi.likeCount(postId) == 0);
    }
}
