/*
 * Tests message forwarding, both in the contact-search picker and from the chat screen's
 * long-press menu, up to the forwarded message arriving. The test class registers itself on the
 * default EventBus, so every ChatMessageForwardEvent posted while a test runs is collected in
 * forwarded. The first test opens the picker directly with a message id and checks the posted
 * event. The second goes from a message in the chat to the friends picker, then checks that the
 * copy is sent and that dad receives it after logging in.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ContactsApi;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.event.ChatMessageForwardEvent;
import com.ralvodor.module.chatting.ChattingParentActivity;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.contacts.ContactsClassActivity;
import com.ralvodor.module.contact.contacts.search.ContactSearchActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwarding a message: the forward picker (contact search in forward mode) finds the contact, asks to confirm and
 * hands the chat screen the message and the chosen contact (ChatMessageForwardEvent), which it sends on.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardPickTest {

    /**
     * Collects every forward event posted while the test is registered, in the order they are
     * delivered.
     */
    private final List<ChatMessageForwardEvent> forwarded = new ArrayList<>();

    /**
     * EventBus finds this subscriber by its method name and calls it on the main thread, so the
     * events land while the looper runs.
     */
    public void onEventMainThread(ChatMessageForwardEvent e) {
        forwarded.add(e);
    }

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        // Registering before each test and unregistering after it keeps events from one test out
        // of another.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EMChatManager.getInstance().logout();
    }

    private static ChatUser contact(AccountApi.Account a) {
        // Builds the contact from the account: the imid goes into both imid and huanxinId, and the
        // openid is the member id.
        ChatUser u = new ChatUser();
        u.setNick(a.name);
        u.setMemberid(a.openid);
        u.setImid(a.imid);
        u.setHuanxinId(a.imid);
        return u;
    }

    @Test
    public void theChosenContactAndMessageGoToTheChat() {
        AccountApi.Account mum = AccountApi.createAccount("13800000091", "123456", "小明妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13800000092", "123456", "小红爸爸");
        AccountApi.Account teacher = AccountApi.createAccount("13800000093", "123456", "王老师");
        Chat.login(mum);
        ArrayList<ChatUser> members = new ArrayList<>();
        members.add(contact(dad));
        members.add(contact(teacher));
        // what the chat screen's "forward" menu opens for the message
        ContactSearchActivity.startWithForwardModel(org.robolectric.RuntimeEnvironment.getApplication(), members, "msg-42");
        android.content.Intent open = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ContactSearchActivity search = Robolectric.buildActivity(ContactSearchActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.edit_content)).setText("王");
        ListView list = search.findViewById(R.id.list_select);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, "contact not found");
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "no confirm");
        // btn_right is the dialog's confirm button; the event is posted only after it is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Await.until(() -> !forwarded.isEmpty(), "nothing forwarded");
        ChatMessageForwardEvent e = forwarded.get(0);
        assertEquals("msg-42", e.msgId);
        // The event carries the chosen contact's openid as memberId, together with its nick name.
        assertEquals(teacher.openid, e.memberId);
        assertEquals("王老师", e.nickName);
        // A single confirm must post exactly one event.
        assertTrue(forwarded.size() == 1);
    }

    /** From the chat screen: a text's long-press 转发 opens the picker; the friend picked there gets the copy. */
    @Test
    public void aTextForwardedFromTheChatReachesThePickedFriend() {
        AccountApi.Account mum = AccountApi.createAccount("13800000094", "123456", "小明妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13800000095", "123456", "小红爸爸");
        AccountApi.Account teacher = AccountApi.createAccount("13800000096", "123456", "王老师");
        // dad is mum's friend, so the picker lists him; the teacher is not a friend.
        ContactsApi.befriend(mum, dad);
        Chat.send(teacher, mum, "明天春游，记得带水");
        ChattingParentActivity chat = Chat.openFromList(mum, teacher);
        ArrayList<View> text = new ArrayList<>();
        Await.until(() -> {
            // findViewsWithText appends on every poll, so the list may hold the same view more
            // than once; only the first entry is used.
            chat.findViewById(R.id.listview).findViewsWithText(text, "明天春游，记得带水", View.FIND_VIEWS_WITH_TEXT);
            return !text.isEmpty();
        }, "message not shown");
        View bubble = text.get(0);
        // Walks up from the text view to the bubble (rel_content), which handles the long click;
        // if no ancestor has that id, the walk fails at the root.
        while (bubble.getId() != R.id.rel_content) {
            bubble = (View) bubble.getParent();
        }
        assertTrue(bubble.performLongClick());
        ArrayList<View> forward = new ArrayList<>();
        // The long-press menu is the latest popup window; its "转发" entry starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(forward, "转发", View.FIND_VIEWS_WITH_TEXT);
        forward.get(0).performClick();

        ContactsClassActivity picker = AppStart.next(chat, ContactsClassActivity.class);
        ExpandableListView list = picker.findViewById(R.id.list);
        // Only friends are listed, so there is one group: dad.
        Await.until(() -> list.getExpandableListAdapter().getGroupCount() == 1, "friends not listed");
        View friend = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("小红爸爸", ((TextView) friend.findViewById(R.id.tv_name)).getText().toString());
        friend.findViewById(R.id.rel_item).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "no confirm");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Await.until(picker::isFinishing, "picker still open");
        // The forward event names dad's chat id as the target.
        assertEquals(dad.imid, forwarded.get(0).forwordUserId);
        EMConversation toDad = EMChatManager.getInstance().getConversation(dad.imid);
        // Waits until exactly one message is in the conversation with dad and it was sent, then
        // logs out so that dad can log in.
        Chat.await(() -> toDad.getMsgCount() == 1 && toDad.getLastMessage().status == EMMessage.Status.SUCCESS);
        EMChatManager.getInstance().logout();

        Chat.login(dad);
        EMConversation received = EMChatManager.getInstance().getConversation(mum.imid);
        // As dad, the conversation with mum holds that one forwarded message, with the original
        // text.
        Chat.await(() -> received.getMsgCount() == 1);
        assertEquals("明天春游，记得带水", ((TextMessageBody) received.getLastMessage().getBody()).getMessage());
    }
}
