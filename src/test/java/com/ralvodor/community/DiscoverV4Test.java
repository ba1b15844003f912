/*
 * Reaches the V4 discovery home by hosting its fragment in a bare FragmentActivity after
 * Community.signIn. A SlidingTabLayout is bound first, then the fragment is added, and the test
 * walks the nested child fragment managers down to the recommend waterfall. From there it taps
 * into the post feed, likes the post and opens its comments, checking both the backend like count
 * and the rebound row. Each level is waited for because the child fragments and lists appear
 * asynchronously.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.module.discovery.fragment.DiscoverHomeV4Fragment;
import com.ralvodor.module.discovery.fragment.DiscoverRecommendFragment;
import com.ralvodor.module.discovery.fragment.DiscoverRecommendHomeFragment;
import com.ralvodor.module.postfeed.PostFeedActivity;
import com.ralvodor.module.postfeed.commentdetail.PostFeedCommentListAct;
import com.ralvodor.view.SlidingTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The V4 tabbed home. Nothing in the program opens DiscoverHomeV4Fragment (no tab, switch or
 * link names it), so it is opened directly here, its tab strip bound as its bindTabLayout asks, after
 * signing in: the recommend tab's waterfall shows the server's posts; a tap opens the post feed,
 * where the parent likes the post.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverV4Test {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @Test
    public void theRecommendWaterfallOpensThePostFeed() {
        // Seeds one post with a cover image and one reply from another account. The waterfall and
        // the feed are expected to hold exactly this one post.
        String post = CommunityApi.addPost("7001", "园园妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗",
                "http://127.0.0.1:18089/img/nap.png");
        CommunityApi.addReply(post, "7002", "豆豆妈妈", "早点关灯");
        Community.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverHomeV4Fragment home = new DiscoverHomeV4Fragment();
        // The tab strip is bound while the fragment is still detached, before the transaction
        // below adds it.
        home.bindTabLayout(new SlidingTabLayout(host));
        // commitNow attaches the fragment synchronously, so its view exists before the waits below
        // begin.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();

        // The recommend home is a child of the V4 fragment, and the waterfall a child of that, so
        // each manager is polled in turn until its fragment has a view.
        Community.await(() -> child(home.getChildFragmentManager(), DiscoverRecommendHomeFragment.class) != null);
        DiscoverRecommendHomeFragment recommendHome = child(home.getChildFragmentManager(), DiscoverRecommendHomeFragment.class);
        Community.await(() -> child(recommendHome.getChildFragmentManager(), DiscoverRecommendFragment.class) != null);
        DiscoverRecommendFragment waterfall = child(recommendHome.getChildFragmentManager(), DiscoverRecommendFragment.class);
        RecyclerView list = ((pull.pullableview.RefreshLayout) waterfall.getView().findViewById(R.id.listView)).getRecyclerView();
        Community.await(() -> list.getAdapter().getItemCount() == 1);
        // Community.row binds a fresh holder, so the card's title is read without laying out the
        // list.
        View card = Community.row(list, 0);
        assertEquals("宝宝不爱睡午觉", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());

        Community.tap(card.findViewById(R.id.rel_parent));
        PostFeedActivity feed = Community.next(host, PostFeedActivity.class);
        RecyclerView posts = feed.findViewById(R.id.recyclerView);
        Community.await(() -> posts.getAdapter().getItemCount() == 1);
        Community.tap(Community.row(posts, 0).findViewById(R.id.lin_like));
        // The server-side like is awaited first. Then the row is rebound on every poll until its
        // count reads 1, since a holder bound earlier would still show the old value.
        Community.await(() -> CommunityApi.likeCount(post) == 1);
        Community.await(() -> "1".equals(((TextView) Community.row(posts, 0).findViewById(R.id.tv_like_num)).getText().toString()));

        // the post's comments open on a page of their own, without the post's like and reply bar
        Community.tap(Community.row(posts, 0).findViewById(R.id.rel_comment_zone));
        // The comment page must receive the same post id as the feed and hide the interaction bar.
        PostFeedCommentListAct comments = Community.next(feed, PostFeedCommentListAct.class);
        assertEquals(post, comments.getIntent().getStringExtra("post_id"));
        assertEquals(View.GONE, comments.findViewById(R.id.layout_interact).getVisibility());
    }

    /**
     * Returns the first fragment of the class whose view has been created, or null. A fragment
     * that is added but has no view yet counts as absent, so callers never read a null getView.
     */
    private static <T extends Fragment> T child(android.support.v4.app.FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f) && f.getView() != null) return cls.cast(f);
        return null;
    }
}
