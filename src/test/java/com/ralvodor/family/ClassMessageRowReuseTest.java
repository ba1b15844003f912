/*
 * Gives one parent two class messages on the same post and checks that a reused row drops the join
 * request's highlight. The first message is type 5, seeded through
 * InteractionMessagesTest.classMessages; the second is a teacher's reply delivered as a push
 * payload. The test then opens the message list and binds one row view to each message in turn.
 * Passing the join request's row back as convertView for the reply checks that getView clears the
 * background it set before.
 */
package com.ralvodor.family;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.ralvodor.R;
import com.ralvodor.activity.MessageListActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.igexin.GexinIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A class message row that the list reuses takes the look of the message it shows now (a class of its own: the message store is set up once a run). */
@RunWith(RobolectricTestRunner.class)
public class ClassMessageRowReuseTest {

    /** Type 5 (a join request) has a highlighted background; a reply shown in its reused row has none. */
    @Test
    public void aReplyInARowThatHeldAJoinRequestLosesItsBackground() {
        // The backend is started inside the test itself, since this class holds its one test.
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000018", "pass18", "安安妈妈");
        // The post id seeds the type 5 message and is also the postid and timelineid inside the
        // reply push, so both messages point at the same post.
        long post = ClassApi.addPost(ClassApi.joinClass(mum, ClassApi.createClass(18, "阳光幼儿园", "小一班"), "安安妈妈", "安安"), "今天的手工");
        MessageListActivity first = InteractionMessagesTest.classMessages(mum, 5, post);
        String reply = "{\"aps\":{\"data\":\"0|9\",\"alert\":\"王老师回复了你\",\"notification\":0,\"time\":1700000100},\"customMsg\":{\"type\":\"class\",\"url\":\"\",\"data\":{\"type\":1,\"postid\":\"" + post + "\",\"createdatetime\":1700000100,"
                + "\"data\":{\"content\":\"谢谢\",\"nick\":\"王老师\",\"memberid\":\"77\",\"classname\":\"小一班\",\"timelineid\":" + post + "}}}}";
        // The payload goes through the push service's receive method. The wait then checks that
        // this openid's first page in the message cache holds both messages.
        GexinIntentService push = Robolectric.setupService(GexinIntentService.class);
        push.onReceiveMessageData(push, new GTTransmitMessage("app", "t9", "m9", reply.getBytes()));
        Fam.await(() -> com.ralvodor.igexin.MessageCache.getInstance().queryClassMessagesPage(prefs.LocalPrefs.getString("openid", ""), 1).size() == 2);

        // A fresh activity is built from the first one's intent, so its list loads with both
        // messages already cached.
        ListView shown = Robolectric.buildActivity(MessageListActivity.class, first.getIntent()).setup().get().findViewById(R.id.listMessages);
        // at[0] takes the position of the type 5 row and at[1] that of any other class message.
        // Both start at 0, so the wait ends only when the two positions differ, meaning the
        // adapter holds both rows.
        int[] at = new int[2];
        Fam.await(() -> {
            for (int i = 0; shown.getAdapter() != null && i < shown.getAdapter().getCount(); i++) {
                Object row = shown.getAdapter().getItem(i);
                if (row instanceof ClassAndCommunityMessageBean) at[((ClassAndCommunityMessageBean) row).dataType == 5 ? 0 : 1] = i;
            }
            return at[0] != at[1];
        });
        // Passing null builds a new row for the join request. The same view is then handed back as
        // convertView for the reply, as a scrolling list would do.
        View row = shown.getAdapter().getView(at[0], null, shown);
        assertNotNull(row.findViewById(R.id.bg_layout).getBackground());
        shown.getAdapter().getView(at[1], row, shown);
        assertNull(row.findViewById(R.id.bg_layout).getBackground());
    }
}
