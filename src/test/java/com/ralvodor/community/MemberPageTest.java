/*
 * Opens a poster's page in two ways. The first test taps the avatar in a post detail's title bar,
 * then checks the member id passed on, the name shown and that posts load. The second starts
 * CommunityInfoActivity directly, recreates it, and checks that its content holds a single child
 * whose back button finishes the page.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.module.discovery.activity.CommunityInfoActivity;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.module.discovery.view.TopicContentTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pull.pullableview.RefreshLayout;

/**
 * A poster's personal page (community/attention), opened from the avatar on their post:
 * their name, the likes they gained and their posts, from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPageTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @Test
    public void aPostersPageFromTheAvatarOnTheirPost() {
        String postId = CommunityApi.addPost("7001", "园园妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        CommunityApi.addReply(postId, "7002", "乐乐爸爸", "睡前讲个故事试试");
        DiscoveryHomeFragment tab = Community.communityTab();
        TopicDetailActivity detail = Community.openOnlyHotPost(tab);

        ListView list = (ListView) detail.findViewById(R.id.listDetail);
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        TopicContentTitleBar bar = null;
        // The title bar sits inside one of the list's header views, not a normal row; the loop
        // stops at the first header that holds one. If no header holds one, bar stays null and the
        // next line fails with a NullPointerException.
        for (int i = 0; bar == null && i < all.getHeadersCount(); i++) {
            bar = PostTest.find(all.getView(i, null, list), TopicContentTitleBar.class);
        }
        TextView title = (TextView) bar.findViewById(R.id.tv_title);
        // Waiting for the title makes sure the bar is bound to the post before its avatar is
        // tapped.
        Community.await(() -> "宝宝不爱睡午觉".equals(title.getText().toString()));
        Community.tap(bar.findViewById(R.id.iv_avatar));

        CommunityInfoActivity page = Community.next(detail, CommunityInfoActivity.class);
        assertEquals("7001", page.getIntent().getStringExtra("INTENT_MEMBER_ID"));
        // The page's content comes from its first fragment; the name and post list are looked up
        // in that fragment's view.
        View root = page.getSupportFragmentManager().getFragments().get(0).getView();
        TextView name = (TextView) root.findViewById(R.id.title_bar_center_text);
        Community.await(() -> "园园妈妈".equals(name.getText().toString()));
        RefreshLayout posts = (RefreshLayout) root.findViewById(R.id.listView);
        // At least one post is required, the one added at the start of the test.
        Community.await(() -> posts.getRecyclerView().getAdapter().getItemCount() >= 1);
    }

    /** The page as the avatar opens it (its path is the test above), then turned sideways. */
    @Test
    public void aPostersPageTurnedSidewaysShowsOnceAndItsBackButtonCloses() throws Exception {
        DiscoveryHomeFragment tab = Community.communityTab();
        // The page is started from the tab's activity. The next line builds it from the intent
        // that call started, so it gets the same extras a real start passes.
        CommunityInfoActivity.start(tab.getActivity(), "7001");
        ActivityController<CommunityInfoActivity> opened = Robolectric.buildActivity(CommunityInfoActivity.class,
                AppStart.started(CommunityInfoActivity.class.getName())).setup();
        // recreate destroys and creates the activity again, as a turn of the screen does; the
        // count check then fails if the content gained a second child.
        opened.recreate();
        CommunityInfoActivity page = opened.get();
        ViewGroup content = page.findViewById(R.id.content_layout);
        assertEquals(1, content.getChildCount());
        Thread.sleep(600);
        AppStart.tap(content.getChildAt(0).findViewById(R.id.navi_bar_leftbtn));
        assertTrue("the back button did not close the page", page.isFinishing());
    }
}
