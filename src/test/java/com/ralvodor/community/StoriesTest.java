package com.ralvodor.community;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.module.dailystory.storylist.StoryListActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6 (the story list part): the community tab's course tile links to the daily stories; the
 * list shows the server's stories of the linked type (two stories; the poem is left out), newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @Test
    public void theDailyStoriesFromTheCommunityTab() {
        DiscoveryHomeFragment tab = Community.communityTab();
        Community.await(() -> tab.getView().findViewById(R.id.iv_weike).hasOnClickListeners());
        Community.tap(tab.getView().findViewById(R.id.iv_weike));
        StoryListActivity stories = Community.next(tab.getActivity(), StoryListActivity.class);
        ExpandableListView list = ((CusRelativeLayout) stories.findViewById(R.id.rel_parent)).expandableListView;
        Community.await(() -> childCount(list.getExpandableListAdapter()) == 2);

        android.view.View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("小熊过河", ((android.widget.TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    private static int childCount(ExpandableListAdapter a) {
        int n = 0;
        for (int g = 0; a != null && g < a.getGroupCount(); g++) n += a.getChildrenCount(g);
        return n;
    }
}
