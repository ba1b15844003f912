/*
 * Exercises the community tab from end to end. After setUp resets the backend, each test seeds
 * posts or notices through CommunityApi and opens the tab through Community.communityTab. It waits
 * for the views filled from the server, then taps an entrance and checks the next screen's intent
 * extras or the URL its WebView loaded. Started screens are found through AppStart.started or
 * Community.next and built from that intent, so assertions read what the app actually put in it.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.bean.DiscoveryBannerBean;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.module.creditmall.CreditMallActivity;
import com.ralvodor.module.coupon.activity.CouponCenterActivity;
import com.ralvodor.module.discovery.activity.CommunityActivity;
import com.ralvodor.module.discovery.activity.SpecialTopicActivity;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.BannerView;
import com.ralvodor.view.MarqueeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The community tab (DiscoveryHomeFragment) shown in a plain FragmentActivity: banner, headline
 * ticker, entrance tiles and the hot posts come from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @Test
    public void theTabShowsBannerHeadlinesEntrancesAndHotPosts() {
        // The hot post is seeded before the tab opens, so the tab's first load already includes
        // it. The count of one below depends on no other post existing.
        CommunityApi.addPost("7001", "豆豆妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        DiscoveryHomeFragment tab = Community.communityTab();
        final MarqueeView marquee = (MarqueeView) tab.getView().findViewById(R.id.marqueeView);
        // Only the headlines are waited for; the banner, tiles and list are read right after
        // without further waiting.
        Community.await(() -> marquee.getHeadlines().size() > 0);

        assertEquals("春季幼儿园入园指南", marquee.getHeadlines().get(0).title);
        BannerView banner = (BannerView) tab.getView().findViewById(R.id.bannerView);
        ViewPager pager = banner.getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        TextView habitTile = (TextView) tab.getView().findViewById(R.id.rel_baike_entrance).findViewById(R.id.tv_name);
        assertEquals("好习惯", habitTile.getText().toString());

        CusRelativeLayout container = (CusRelativeLayout) tab.getView().findViewById(R.id.rel_parent);
        ListAdapter adapter = container.refreshListView.getAdapter();
        // A list with headers wraps its adapter, so it is unwrapped here. That way the count and
        // item 0 refer to posts, not to header rows.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        assertEquals(1, adapter.getCount());
        DiscoveryItemBean.HotTopicItem item = (DiscoveryItemBean.HotTopicItem) adapter.getItem(0);
        assertEquals("宝宝不爱睡午觉", item.post.title);
        assertTrue(container.refreshListView.getVisibility() == android.view.View.VISIBLE);
    }

    /** The tab's 探园 tile opens its page on the web screen. */
    @Test
    public void theVisitTileOpensItsPage() {
        DiscoveryHomeFragment tab = Community.communityTab();
        Community.tap(tab.getView().findViewById(R.id.rel_visitruyuan_entrance));
        // Finds the intent started for the web screen by class name, builds the screen from it and
        // compares the URL loaded into its WebView.
        Intent visit = AppStart.started(WebviewAct.class.getName());
        WebviewAct page = Robolectric.buildActivity(WebviewAct.class, visit).setup().get();
        assertEquals("http://127.0.0.1:18089/page/visit-ruyuan.html",
                shadowOf(PostTest.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /** A plate's 版规 link opens its rules page, which names the plate and what it is for. */
    @Test
    public void aPlatesRulesPage() throws Exception {
        DiscoveryHomeFragment tab = Community.communityTab();
        Community.tap(tab.getView().findViewById(R.id.rel_community_entrance));
        CommunityActivity community = Community.next(tab.getActivity(), CommunityActivity.class);
        GridView plates = (GridView) community.findViewById(R.id.gridview_section);
        // Waits for three grid children, which exist only once the grid has both its data and a
        // layout.
        Community.await(() -> plates.getChildCount() == 3);
        Community.tap(plates.getChildAt(0).findViewById(R.id.ly_plate));
        HuatiListActivity plate = Community.next(community, HuatiListActivity.class);
        Community.tap(plate.findViewById(R.id.tv_rule_description));
        WebviewAct page = Robolectric.buildActivity(WebviewAct.class, AppStart.started(WebviewAct.class.getName())).setup().get();
        String url = shadowOf(PostTest.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // Only the path and the plate_id parameter are checked, so other query parameters may
        // vary.
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/api/parent/plate/instruct?") && url.contains("plate_id=11"));
        // Fetches the rules URL straight from the test backend to check the page it serves, and
        // reads it as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(html, html.contains("育儿交流版规") && html.contains("宝宝成长的点滴"));
        }
    }

    /** A plate's notice shows as the banner of the plate's page; a touch on it opens the notice's post. */
    @Test
    public void aPlatesNoticeShowsAsItsBannerAndOpensItsPost() {
        String post = CommunityApi.addPost("7001", "豆豆妈妈", "11", "本版须知", "文明发言");
        CommunityApi.addNotice("11", post, "本版须知", "");
        DiscoveryHomeFragment tab = Community.communityTab();
        com.ralvodor.util.AppRouter.createIntent(tab.getActivity(), "ibeiliao://plate?id=11"); // the plate's link, as the tab's banner has it
        HuatiListActivity plate = Community.next(tab.getActivity(), HuatiListActivity.class);
        BannerView[] banner = new BannerView[1]; // a header of the plate list, in the window once the list is laid out
        // The one-slot array lets the lambda store the banner it finds, since a lambda can only
        // capture effectively final locals. The wait also requires that the banner is shown and
        // holds its text view.
        Community.await(() -> (banner[0] = PostTest.find(plate.getWindow().getDecorView(), BannerView.class)) != null
                && banner[0].isShown() && banner[0].findViewById(R.id.tv_banner) != null);
        assertEquals("本版须知", ((TextView) banner[0].findViewById(R.id.tv_banner)).getText().toString());
        AppStart.tap(banner[0].findViewById(R.id.rel_banner));
        // The post screen started by the banner tap must carry the id that addPost returned for
        // the notice's post.
        assertEquals(post, Community.next(plate, TopicDetailActivity.class).getIntent().getStringExtra("post_id"));
    }

    /** The first banner opens its plate, the first headline its special topic, the trial tile the coupon centre. */
    @Test
    public void theBannerTheFirstHeadlineAndTheTrialTileOpenTheirScreens() {
        DiscoveryHomeFragment tab = Community.communityTab();
        MarqueeView marquee = (MarqueeView) tab.getView().findViewById(R.id.marqueeView);
        Community.await(() -> marquee.getHeadlines().size() > 0);
        ViewPager pager = ((BannerView) tab.getView().findViewById(R.id.bannerView)).getViewPager();
        android.view.View[] first = new android.view.View[1];
        // The pager builds its pages asynchronously, so bannerOf is retried until a page tagged
        // with ad id 1 appears.
        Community.await(() -> (first[0] = bannerOf(pager, 1)) != null);
        Community.tap(first[0]);
        assertEquals("11", AppStart.started(HuatiListActivity.class.getName()).getStringExtra("plate_id"));

        Community.tap(marquee.getChildAt(0));
        // getIntExtra defaults to 0, so a missing topic id fails this check rather than passing by
        // accident.
        assertEquals(21, AppStart.started(SpecialTopicActivity.class.getName()).getIntExtra("topicid", 0));

        Community.tap(tab.getView().findViewById(R.id.iv_try_center));
        // Only that the coupon centre was started is checked; its intent's extras are not
        // inspected.
        AppStart.started(CouponCenterActivity.class.getName());
    }

    /** The banner page showing the ad of this id. */
    private static android.view.View bannerOf(android.view.View v, int id) {
        Object ad = v.getTag(R.id.img_item);
        if (ad instanceof DiscoveryBannerBean.AdBarsEntity.AdEntity && ((DiscoveryBannerBean.AdBarsEntity.AdEntity) ad).id == id) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = bannerOf(((android.view.ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aHotPostWithAPictureShowsItsCoverAndOpens() {
        String post = CommunityApi.addPost("7001", "豆豆妈妈", "11", "秋游带什么", "水和帽子", "http://127.0.0.1:18089/img/autumn.png");
        DiscoveryHomeFragment tab = Community.communityTab();
        CusRelativeLayout container = (CusRelativeLayout) tab.getView().findViewById(R.id.rel_parent);
        // Waits until the list holds one post, then inflates and binds a fresh row by calling
        // getView with a null convertView.
        Community.await(() -> ExpertsAndTopicsTest.wrapped(container.refreshListView).getCount() == 1);

        android.view.View row = ExpertsAndTopicsTest.wrapped(container.refreshListView).getView(0, null, container.refreshListView);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.iv_cover).getVisibility());
        assertEquals("秋游带什么", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // openOnlyHotPost taps the same post's title through the laid-out list, and the started
        // screen's post_id must equal the id that addPost returned.
        assertEquals(post, Community.openOnlyHotPost(tab).getIntent().getStringExtra("post_id"));
    }

    @Test
    public void thePointsMallTileOpensTheMallUnderItsOwnTitleBar() {
        DiscoveryHomeFragment tab = Community.communityTab();
        Community.tap(tab.getView().findViewById(R.id.iv_point_mall));
        CreditMallActivity page =
                Community.next(tab.getActivity(), CreditMallActivity.class);
        assertEquals("http://127.0.0.1:18089/page/credit-mall.html", page.getIntent().getStringExtra(CreditMallActivity.INTENT_URL));
        android.view.View back = page.findViewById(R.id.navi_bar_leftbtn);
        // The back button's text label must be shown, and a click on the button must finish the
        // page.
        assertTrue(back.findViewById(R.id.text_left).isShown());
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
