package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.community.writepost.HttpPostSender;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.module.discovery.mvp.model.PostApi;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.LocalPrefs;

/**
 * Job 2: a hot post opened from the community tab takes a like; the rules
 * underneath: the server refuses a post without title or body, and likes need a signed-in parent.
 */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    private JSONObject send(String title, String richJson) throws Exception {
        Community.Reply r = new Community.Reply();
        new HttpPostSender().send(R.string.api_parent_post_add, "11", title, richJson, r);
        return r.await();
    }

    @Test
    public void readAPostFromTheCommunityTabAndLikeIt() {
        String postId = CommunityApi.addPost("7001", "园园妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        DiscoveryHomeFragment tab = Community.communityTab();
        ListView hot = ((CusRelativeLayout) tab.getView().findViewById(R.id.rel_parent)).refreshListView;
        Community.await(() -> ExpertsAndTopicsTest.wrapped(hot).getCount() == 1);
        View row = ExpertsAndTopicsTest.wrapped(hot).getView(0, null, hot);
        Community.tap(row.findViewById(R.id.rel_topic_article_item));

        TopicDetailActivity detail = Community.next(tab.getActivity(), TopicDetailActivity.class);
        assertEquals(postId, detail.getIntent().getStringExtra("post_id"));
        Community.tap(detail.findViewById(R.id.layout_like));
        Community.await(() -> CommunityApi.likeCount(postId) == 1);
        TextView likes = (TextView) detail.findViewById(R.id.tv_like);
        Community.await(() -> "1".equals(likes.getText().toString()));
    }

    @Test
    public void aPostWithoutTitleOrBodyIsRefused() throws Exception {
        Community.signIn();
        assertEquals(3002, send("", "[{\"type\":\"text\",\"content\":\"只有内容\"}]").getInt("errcode"));
        assertEquals(3003, send("只有标题", "[]").getInt("errcode"));
        assertEquals(0, CommunityApi.postCount());
    }

    @Test
    public void likingNeedsASignedInParent() throws Exception {
        Community.signIn();
        String postId = CommunityApi.addPost("7001", "豆豆妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        LocalPrefs.putString("accesstoken", "");
        Community.Reply like = new Community.Reply();
        new PostApi().likePost(postId, "11", false, like);
        assertEquals(1004, like.await().getInt("errcode"));
        assertTrue(CommunityApi.likeCount(postId) == 0);
    }
}
