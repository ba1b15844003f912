package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.BannerView;
import com.ralvodor.view.MarqueeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        CommunityApi.addPost("7001", "豆豆妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        DiscoveryHomeFragment tab = Community.communityTab();
        final MarqueeView marquee = (MarqueeView) tab.getView().findViewById(R.id.marqueeView);
        Community.await(() -> marquee.getHeadlines().size() > 0);

        assertEquals("春季幼儿园入园指南", marquee.getHeadlines().get(0).title);
        BannerView banner = (BannerView) tab.getView().findViewById(R.id.bannerView);
        ViewPager pager = banner.getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        TextView habitTile = (TextView) tab.getView().findViewById(R.id.rel_baike_entrance).findViewById(R.id.tv_name);
        assertEquals("好习惯", habitTile.getText().toString());

        CusRelativeLayout container = (CusRelativeLayout) tab.getView().findViewById(R.id.rel_parent);
        ListAdapter adapter = container.refreshListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        assertEquals(1, adapter.getCount());
        DiscoveryItemBean.HotTopicItem item = (DiscoveryItemBean.HotTopicItem) adapter.getItem(0);
        assertEquals("宝宝不爱睡午觉", item.post.title);
        assertTrue(container.refreshListView.getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void aHotPostWithAPictureShowsItsCoverAndOpens() {
        String post = CommunityApi.addPost("7001", "豆豆妈妈", "11", "秋游带什么", "水和帽子", "http://127.0.0.1:18089/img/autumn.png");
        DiscoveryHomeFragment tab = Community.communityTab();
        CusRelativeLayout container = (CusRelativeLayout) tab.getView().findViewById(R.id.rel_parent);
        Community.await(() -> ExpertsAndTopicsTest.wrapped(container.refreshListView).getCount() == 1);

        android.view.View row = ExpertsAndTopicsTest.wrapped(container.refreshListView).getView(0, null, container.refreshListView);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.iv_cover).getVisibility());
        assertEquals("秋游带什么", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(post, Community.openOnlyHotPost(tab).getIntent().getStringExtra("post_id"));
    }

    @Test
    public void thePointsMallTileOpensTheMallUnderItsOwnTitleBar() {
        DiscoveryHomeFragment tab = Community.communityTab();
        String mall = "CREDIT_MALL_ENTRANCE_LOGIN";
        if (com.ralvodor.util.ConfigUtil.getMetaString(tab.getActivity(), mall).isEmpty()) { // until the manifest names the mall's address
            com.ralvodor.util.ConfigUtil.putMetaData(tab.getActivity(), java.util.Collections.singletonMap(mall, "http://127.0.0.1:18089/creditmall"));
        }
        Community.tap(tab.getView().findViewById(R.id.iv_point_mall));
        com.ralvodor.module.creditmall.CreditMallActivity page =
                Community.next(tab.getActivity(), com.ralvodor.module.creditmall.CreditMallActivity.class);
        assertEquals(com.ralvodor.util.ConfigUtil.getMetaString(page, mall), page.getIntent().getStringExtra("url"));
        android.view.View back = page.findViewById(R.id.navi_bar_leftbtn);
        assertTrue(back.findViewById(R.id.text_left).isShown());
        back.performClick();
        assertTrue(page.isFinishing());
    }
}
