package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.bean.DiscoveryBannerBean;
import com.ralvodor.bean.DiscoveryDataBean;
import com.ralvodor.bean.DiscoverySpecialTopicsBean;
import com.ralvodor.bean.HeadLineListBean;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.module.discovery.data.DiscoveryDataLoader;
import com.ralvodor.module.discovery.data.DiscoveryListener;
import com.ralvodor.other.ad.DspDataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The community tab's data: DiscoveryDataLoader asks the server for the discovery page (banner,
 * headlines and entrance tiles, special topics, hot posts) and hands each part to its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class CommunityHomeDataTest {

    static final class Listener implements DiscoveryListener {
        DiscoveryDataBean data;
        boolean success;
        int calls;

        @Override
        public void onBanners(boolean success, DiscoveryBannerBean banner, DspDataBean dsp) {
        }

        @Override
        public void onHotPosts(boolean success, DiscoveryItemBean items) {
        }

        @Override
        public void onSpecialTopics(boolean success, DiscoverySpecialTopicsBean topics) {
        }

        @Override
        public void onDiscoverData(boolean success, DiscoveryDataBean data) {
            this.success = success;
            this.data = data;
            calls++;
        }

        @Override
        public void onAdResponse(String response) {
        }

        @Override
        public void onHeadlines(boolean success, HeadLineListBean headlines) {
        }
    }

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @Test
    public void communityHomeShowsBannerHeadlinesEntrancesTopicsAndHotPosts() {
        CommunityApi.addPost("7001", "豆豆妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        String liked = CommunityApi.addPost("7002", "乐乐爸爸", "12", "周末去哪儿玩", "推荐几个公园");
        Listener l = new Listener();
        DiscoveryDataLoader loader = new DiscoveryDataLoader(l);
        loader.loadDiscoverData(false, 1, 20);
        Community.await(() -> l.calls > 0);

        assertTrue(l.success);
        DiscoveryDataBean d = l.data;
        assertEquals(0, d.errcode);
        assertEquals(2, d.adBars.ads.size());
        assertTrue(d.adBars.width > 0 && d.adBars.height > 0);
        assertEquals(2, d.headline.headline.size());
        assertEquals("春季幼儿园入园指南", d.headline.headline.get(0).title);
        assertEquals(3, d.headline.module.size());
        assertEquals(2, d.baike.size());
        assertEquals(2, d.communityAndTrial.size());
        DiscoveryItemBean.HotTopicItem first = d.communityAndTrial.get(0);
        assertNotNull(first.post);
        // no likes or replies yet: the newer post comes first, shown as a row without pictures
        assertEquals(liked, first.post.post_id);
        assertEquals(0, first.getItemViewType(0));
    }

    @Test
    public void aPageBeyondTheLastHasNoHotPosts() {
        CommunityApi.addPost("7001", "豆豆妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        Listener l = new Listener();
        new DiscoveryDataLoader(l).loadDiscoverData(false, 2, 20);
        Community.await(() -> l.calls > 0);
        assertTrue(l.success);
        assertEquals(0, l.data.communityAndTrial.size());
    }
}
