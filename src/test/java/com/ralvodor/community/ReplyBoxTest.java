/*
 * Builds QuickReplyActivity straight from an intent with post, plate and nick extras, presses
 * send, and checks the server's reply count and the event posted on the default EventBus. The test
 * class itself is the subscriber. setUp registers it after signing in; tearDown unregisters it and
 * clears the static replyContent, so nothing carries into the next test.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ralvodor.R;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.bean.PostReplyEventBus;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * Replying to a community post through the reply box (QuickReplyActivity): the reply reaches the
 * server and the open post screens hear of it; an empty reply is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyBoxTest {

    /**
     * The last event received; volatile because the event may arrive on another thread than the
     * test's.
     */
    private volatile PostReplyEventBus heard;

    /**
     * This EventBus finds subscriber methods by the name onEvent and the event's parameter type,
     * so renaming this method stops delivery.
     */
    public void onEvent(PostReplyEventBus event) {
        heard = event;
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Community.signIn();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // replyContent is static and outlives the activity; it is cleared so the next test starts
        // without it.
        QuickReplyActivity.replyContent = null;
    }

    private QuickReplyActivity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickReplyActivity.class)
                .putExtra("post_id", postId)
                .putExtra("plate_id", "11")
                .putExtra("nick", "豆豆妈妈");
        return Robolectric.buildActivity(QuickReplyActivity.class, intent).setup().get();
    }

    @Test
    public void aReplyIsSentAndAnnounced() {
        String postId = CommunityApi.addPost("7001", "豆豆妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        QuickReplyActivity box = open(postId);
        ((EditText) box.findViewById(R.id.edit_reply_content)).setText("试试讲故事");
        box.findViewById(R.id.btn_reply_send).performClick();
        // The box finishing is taken as the sign that the send has completed.
        Community.await(() -> box.isFinishing());

        assertEquals(1, CommunityApi.replyCount(postId));
        assertNotNull(heard);
        assertEquals("试试讲故事", heard.getReply().content);
        assertEquals(postId, heard.getReply().post_id);
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        String postId = CommunityApi.addPost("7001", "豆豆妈妈", "11", "宝宝不爱睡午觉", "有什么好办法吗");
        QuickReplyActivity box = open(postId);
        box.findViewById(R.id.btn_reply_send).performClick();
        // With nothing typed, it settles and then checks that no reply reached the server and the
        // box is still open.
        com.ralvodor.Await.settle();
        assertEquals(0, CommunityApi.replyCount(postId));
        assertTrue(!box.isFinishing());
    }
}
