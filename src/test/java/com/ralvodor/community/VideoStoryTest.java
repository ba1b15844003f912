/*
 * Drives the video story flow against a local backend that setUp starts and resets before each
 * test, so both tests begin from the same seeded data. The first test goes from the community
 * tab's headline marquee to the parent–child column list and then to the video screen. Along the
 * way it checks the list row, the reply count kept in a view tag, and that a like reaches the
 * server. The second test opens a story id the backend does not have and expects the page's
 * failure view.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.module.home.ui.QinziListFragmentActivity;
import com.ralvodor.module.post.VideoPostActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.MarqueeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Video story posts: the community tab's headline links to the parent–child column; its list
 * shows the server's video stories, and a tap opens the video story screen, which loads the story,
 * shows the replies' count and keeps the parent's like.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStoryTest {

    @Before
    public void setUp() {
        // Reset follows start, so each test sees the backend's starting data rather than whatever
        // an earlier test added.
        Backend.start();
        Backend.reset();
    }

    @Test
    public void aVideoStoryFromTheParentChildColumn() {
        DiscoveryHomeFragment tab = Community.communityTab();
        MarqueeView marquee = tab.getView().findViewById(R.id.marqueeView);
        // The marquee fills after a load; waiting for all three headlines makes sure child 2, the
        // third headline, exists before it is tapped.
        Community.await(() -> marquee.getHeadlines().size() == 3);
        Community.tap(marquee.getChildAt(2));
        Intent column = AppStart.started(QinziListFragmentActivity.class.getName());
        QinziListFragmentActivity list = Robolectric.buildActivity(QinziListFragmentActivity.class, column).setup().get();
        ListView stories = list.findViewById(R.id.listView);
        // Waits for exactly one story. The row below is then built straight from the adapter with
        // getView, without waiting for the ListView to lay it out.
        Community.await(() -> ExpertsAndTopicsTest.wrapped(stories).getCount() == 1);
        android.view.View row = ExpertsAndTopicsTest.wrapped(stories).getView(0, null, stories);
        assertEquals("亲子手工：纸飞机", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());

        // The reply is added after the list has loaded but before the tap, so the count of 1
        // checked below must come from the video screen's own load.
        CommunityApi.addStoryReply(8101, "7002", "园园妈妈", "我们也折了", "", 0);
        Community.tap(row.findViewById(R.id.container));
        VideoPostActivity video = Community.next(list, VideoPostActivity.class);
        TextView hot = video.findViewById(R.id.tv_replies_hot);
        // The reply count is read from the view's tag as an Integer, not from its text.
        Community.await(() -> Integer.valueOf(1).equals(hot.getTag()));

        Community.tap(video.findViewById(R.id.layout_like));
        TextView likes = video.findViewById(R.id.tv_like);
        Community.await(() -> "1".equals(likes.getText().toString()));
        // The like is checked on the server as well as in the like text view.
        assertEquals(1, CommunityApi.storyLikeCount(8101));
    }

    @Test
    public void aStoryTheServerNoLongerHasOffersARetry() {
        Community.signIn();
        // Story 9999 does not exist in the backend; the screen is then built from the intent
        // AppStart.started returns for VideoPostActivity.
        VideoPostActivity.start(RuntimeEnvironment.getApplication(), 9999L);
        VideoPostActivity video = Robolectric.buildActivity(VideoPostActivity.class,
                AppStart.started(VideoPostActivity.class.getName())).setup().get();
        CusRelativeLayout page = video.findViewById(R.id.cus_layout);
        // A visible failView means the failed load left the retry page on screen.
        Community.await(() -> page.failView.isShown());
    }
}
