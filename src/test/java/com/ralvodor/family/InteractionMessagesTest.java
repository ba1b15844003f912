/*
 * Follows an interaction message from a push, through the screen and back to the server.
 * classMessages stores a pushed class message, opens it from the chat tab and returns the message
 * list; the test then answers the message and deletes it through the row's menu. classMessages
 * runs its steps in a fixed order: the welcome screen first, so the message store exists, then
 * sign-in, then the push. Only after that does it look for the chat row, which appears once the
 * message is stored. The post id created on the server travels in the push, so the answer lands on
 * that post.
 */
package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.ClassChatDetailReplyAcitivity;
import com.ralvodor.activity.MessageListActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.igexin.GexinIntentService;
import com.ralvodor.shared.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Interaction messages: a reply pushed to the parent is stored and listed under the chat tab's class messages, answered from there and deleted there. */
@RunWith(RobolectricTestRunner.class)
public class InteractionMessagesTest {

    @Test
    public void aReplyPushedToTheParentShowsUnderClassMessagesIsAnsweredAndDeletedFromItsMenu() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000015", "pass15", "安安妈妈");
        // One nested call creates a class, joins mum to it and adds a post; the post id is carried
        // into the push and later checked for the answer.
        long post = ClassApi.addPost(ClassApi.joinClass(mum, ClassApi.createClass(16, "阳光幼儿园", "小一班"), "安安妈妈", "安安"), "今天的手工");
        // The type 1 argument goes straight into the payload's inner data.type field.
        MessageListActivity messages = classMessages(mum, 1, post);
        ListView shown = messages.findViewById(R.id.listMessages);
        // Rows before getHeaderViewsCount are headers, so the first message sits at that position.
        ClassAndCommunityMessageBean reply = (ClassAndCommunityMessageBean) shown.getAdapter().getItem(shown.getHeaderViewsCount());
        assertEquals("宝宝今天很棒", reply.content);
        assertEquals("王老师", reply.nick);
        // the row's avatar holds Glide's request under Glide's tag id, and its plain tag stays the row's message
        android.view.View row = shown.getAdapter().getView(shown.getHeaderViewsCount(), null, shown);
        assertTrue(row.findViewById(R.id.imgIcon).getTag(R.id.glide_custom_view_target_tag) instanceof com.bumptech.glide.request.Request);
        // assertSame proves the plain tag holds the very bean the adapter returned, not a copy.
        assertSame(reply, row.findViewById(R.id.imgIcon).getTag());

        row.findViewById(R.id.bg_layout).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // The first menu item opens the reply screen.
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.ly_item).performClick();
        ClassChatDetailReplyAcitivity answer = AppStart.next(messages, ClassChatDetailReplyAcitivity.class);
        ((EditText) answer.findViewById(R.id.edit_content)).setText("谢谢老师");
        // The empty media area shows because nothing has been attached.
        assertEquals(android.view.View.VISIBLE, answer.findViewById(R.id.rel_media_empty).getVisibility());
        answer.findViewById(R.id.right_btn).performClick();
        // The answer is sent asynchronously; waiting on the server's replies to this post confirms
        // it arrived.
        Fam.await(() -> ClassApi.repliesOf(post).contains("谢谢老师"));

        // Deleted from its menu (删除, then confirmed), the message leaves the list once the server removes it.
        shown.getAdapter().getView(shown.getHeaderViewsCount(), null, shown).findViewById(R.id.bg_layout).performClick();
        // The menu is read from the newest dialog, which the tap above opened.
        menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // Position 2 of the menu deletes the message; a confirmation dialog follows, and its right
        // button confirms.
        menu.getAdapter().getView(2, null, menu).findViewById(R.id.ly_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.business_btn_right).performClick();
        // The list holds no messages once its count is only its header and footer views.
        Fam.await(() -> shown.getAdapter().getCount() == shown.getHeaderViewsCount() + shown.getFooterViewsCount());
    }

    /** A class message of the given type on the given post, pushed to the parent, opened from the chat tab's class messages. */
    static MessageListActivity classMessages(AccountApi.Account mum, int type, long timelineid) {
        // the welcome screen (privacy agreed before) opens the message store the pushes go to
        prefs.LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        // Both flags are stored before the welcome activity is built, so they are in place when
        // its setup runs.
        prefs.LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
        Robolectric.buildActivity(com.ralvodor.activity.WelcomeActivity.class).setup();
        // The push is delivered only after this wait, because a store that is not open yet would
        // have nowhere to put it.
        Fam.await(() -> com.ralvodor.util.DbHelper.getDbUtils() != null);
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_CHAT_HOME);
        // The class message sits under customMsg.data. Its type and postid come from the
        // arguments, and timelineid appears both as the string postid and as a number. The content
        // and nick are the values the test asserts later.
        String payload = "{\"aps\":{\"data\":\"0|9\",\"alert\":\"王老师回复了你\",\"notification\":0,\"time\":1700000000},"
                + "\"customMsg\":{\"type\":\"class\",\"url\":\"\",\"data\":{\"type\":" + type + ",\"postid\":\"" + timelineid + "\",\"createdatetime\":1700000000,"
                + "\"data\":{\"content\":\"宝宝今天很棒\",\"nick\":\"王老师\",\"memberid\":\"77\",\"classname\":\"小一班\",\"timelineid\":" + timelineid + "}}}}";
        GexinIntentService push = Robolectric.setupService(GexinIntentService.class);
        // The payload reaches the service as bytes, the same way a transmitted push does.
        push.onReceiveMessageData(push, new GTTransmitMessage("app", "t8", "m8", payload.getBytes()));
        // The query is keyed by the openid stored in local prefs, so it finds the signed-in
        // parent's messages.
        Fam.await(() -> com.ralvodor.igexin.MessageCache.getInstance().queryClassMessage(prefs.LocalPrefs.getString("openid", "")) != null);

        ListView list = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_CHAT_HOME).getView()
                .findViewById(R.id.listChathome);
        int[] at = {-1};
        Fam.await(() -> {
            ListAdapter rows = list.getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                Object row = rows.getItem(i);
                // A row counts only if it has item type 1 and an unread count of 1, which singles
                // out the pushed message; the last match wins.
                if (row instanceof ChatItemBean && ((ChatItemBean) row).itemType == 1 && ((ChatItemBean) row).itemUnread == 1) at[0] = i;
            }
            return at[0] >= 0;
        });
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        ListView shown = messages.findViewById(R.id.listMessages);
        // Waits until a real message bean sits just past the headers, not merely until the adapter
        // exists.
        Fam.await(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > shown.getHeaderViewsCount()
                && shown.getAdapter().getItem(shown.getHeaderViewsCount()) instanceof ClassAndCommunityMessageBean);
        return messages;
    }
}
