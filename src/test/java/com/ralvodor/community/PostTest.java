package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.community.writepost.HttpPostSender;
import com.ralvodor.module.discovery.mvp.model.PostApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import prefs.LocalPrefs;

/**
 * Posts through the app's own senders: a signed-in parent writes a post (HttpPostSender), reads
 * it and its replies and likes it (PostApi).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class PostTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Community.signIn("10000000000", "123456");
    }

    private JSONObject send(String title, String richJson) throws Exception {
        Community.Reply r = new Community.Reply();
        new HttpPostSender().send(R.string.api_parent_post_add, "11", title, richJson, r);
        return r.await();
    }

    @Test
    public void writeReadLikeAndReplyToAPost() throws Exception {
        JSONObject added = send("第一次送园", "[{\"type\":\"text\",\"content\":\"今天宝宝第一次去幼儿园\"}]");
        assertEquals(0, added.getInt("errcode"));
        String postId = added.getString("post_id");
        assertEquals("第一次送园", CommunityApi.lastPostTitle());

        PostApi api = new PostApi();
        Community.Reply data = new Community.Reply();
        api.requestPostData(false, postId, "11", 0, data);
        JSONObject post = data.await().getJSONObject("post");
        assertEquals("今天宝宝第一次去幼儿园", post.getString("content"));
        assertEquals(0, post.getInt("isLike"));

        Community.Reply like = new Community.Reply();
        api.likePost(postId, "11", false, like);
        assertEquals(0, like.await().getInt("errcode"));
        assertEquals(1, CommunityApi.likeCount(postId));

        CommunityApi.addReply(postId, "7003", "园园妈妈", "加油！");
        Community.Reply replies = new Community.Reply();
        api.requestReplies(false, postId, null, 1, true, 0, true, replies, replies);
        JSONArray list = replies.await().getJSONArray("replies");
        assertEquals(1, list.length());
        assertEquals("加油！", list.getJSONObject(0).getString("content"));

        Community.Reply again = new Community.Reply();
        api.requestPostData(false, postId, "11", 0, again);
        assertEquals(1, again.await().getJSONObject("post").getInt("isLike"));
    }

    @Test
    public void aPostWithoutTitleOrBodyIsRefused() throws Exception {
        assertEquals(3002, send("", "[{\"type\":\"text\",\"content\":\"只有内容\"}]").getInt("errcode"));
        assertEquals(3003, send("只有标题", "[]").getInt("errcode"));
        assertEquals(0, CommunityApi.postCount());
    }

    @Test
    public void likingNeedsASignedInParent() throws Exception {
        String postId = CommunityApi.addPost("7001", "豆豆妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        LocalPrefs.putString("accesstoken", "");
        Community.Reply like = new Community.Reply();
        new PostApi().likePost(postId, "11", false, like);
        assertEquals(1004, like.await().getInt("errcode"));
        assertTrue(CommunityApi.likeCount(postId) == 0);
    }
}
