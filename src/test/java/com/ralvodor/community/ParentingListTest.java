/*
 * Opens the parenting column by tapping the second of the community tab's three marquee headlines,
 * then checks the posts it lists. openColumn takes the intent that tap started and builds the
 * activity from it. One test follows a row to the post it opens. The other makes one load-more
 * request fail and checks that the next load-more still brings the missing posts.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.FailOnce;
import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.module.home.ui.YuerListFragmentActivity;
import com.ralvodor.view.MarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The parenting list: the community tab's second headline opens its plate's list; a tap opens the post. */
@RunWith(RobolectricTestRunner.class)
public class ParentingListTest {

    @Test
    public void aPostFromTheParentingColumn() {
        // There is no @Before here; each test starts and resets the backend itself.
        Backend.start();
        Backend.reset();
        String post = CommunityApi.addPost("7002", "园园妈妈", "11", "宝宝不爱吃青菜", "试试做成小饺子");
        ListView posts = openColumn().findViewById(R.id.listView);
        Community.await(() -> ExpertsAndTopicsTest.wrapped(posts).getCount() == 1);
        View row = ExpertsAndTopicsTest.wrapped(posts).getView(0, null, posts);
        assertEquals("宝宝不爱吃青菜", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        Community.tap(row.findViewById(R.id.rel_container));
        // The detail screen is never built; only the intent the tap started is checked for the
        // post and plate ids.
        Intent detail = AppStart.started(TopicDetailActivity.class.getName());
        assertEquals(post, detail.getStringExtra("post_id"));
        assertEquals("11", detail.getStringExtra("plate_id"));
    }

    /** A load-more of the list that fails once: the next one asks for that page again, so no post is skipped. */
    @Test
    public void aFailedLoadMoreOfTheParentingColumnIsAskedForAgain() throws Exception {
        Backend.start();
        Backend.reset();
        // Twenty-two posts on plate "11" give a first page of 20 and leave 2 for load-more. If the
        // failed page were skipped, the count would never reach 22.
        for (int i = 1; i <= 22; i++) CommunityApi.addPost("7002", "园园妈妈", "11", "第" + i + "篇", "内容");
        com.ralvodor.view.RefreshListView posts = openColumn().findViewById(R.id.listView);
        Community.await(() -> ExpertsAndTopicsTest.wrapped(posts).getCount() == 20);

        // The first request to this path throws an IOException. The returned supplier is awaited
        // before anything else, so the failure has really happened before the retry.
        BooleanSupplier sent = FailOnce.at("api/parent/plate/list/revision", c -> {
            throw new java.io.IOException("connection dropped");
        });
        Community.tap(posts.getListViewFooter());
        Community.await(sent);
        // Lets the failed call's handling finish before the footer is tapped again.
        Await.settle();

        Community.tap(posts.getListViewFooter());
        Community.await(() -> ExpertsAndTopicsTest.wrapped(posts).getCount() == 22);
    }

    /** The community tab's second headline, tapped: the parenting column it opens. */
    private static YuerListFragmentActivity openColumn() {
        DiscoveryHomeFragment tab = Community.communityTab();
        MarqueeView marquee = tab.getView().findViewById(R.id.marqueeView);
        Community.await(() -> marquee.getHeadlines().size() == 3);
        // Child 1 is the second headline; the wait above makes sure there are three before it is
        // tapped.
        Community.tap(marquee.getChildAt(1));
        Intent column = AppStart.started(YuerListFragmentActivity.class.getName());
        return Robolectric.buildActivity(YuerListFragmentActivity.class, column).setup().get();
    }
}
