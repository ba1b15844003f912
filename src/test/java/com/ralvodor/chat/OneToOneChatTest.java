package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.chat2.ChatUserProvider;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.event.ChatNewMessageEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** 1:1 chat: a text sent by one account reaches the other, through the app's sender and message listener. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatTest {

    private final List<ChatNewMessageEvent> events = new ArrayList<>();

    public void onEventMainThread(ChatNewMessageEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EMChatManager.getInstance().logout();
    }

    @Test
    public void textSentByOneAccountIsReceivedByTheOther() {
        AccountApi.Account mum = AccountApi.createAccount("13800000001", "123456", "小明妈妈");
        AccountApi.Account teacher = AccountApi.createAccount("13800000002", "123456", "王老师");

        Chat.login(mum);
        MessageSender.sendTextMessage(teacher.imid, "明天几点接孩子？");
        EMConversation sent = EMChatManager.getInstance().getConversation(teacher.imid);
        Chat.await(() -> sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        assertTrue(MessageUtils.isSentByMe(sent.getLastMessage()));
        EMChatManager.getInstance().logout();

        Chat.login(teacher);
        EMConversation received = EMChatManager.getInstance().getConversation(mum.imid);
        Chat.await(() -> received.getMsgCount() == 1 && !events.isEmpty());
        EMMessage msg = received.getLastMessage();
        assertEquals("明天几点接孩子？", ((TextMessageBody) msg.getBody()).getMessage());
        assertFalse(MessageUtils.isSentByMe(msg));
        assertEquals(mum.imid, MessageUtils.getConversationId(msg));
        assertEquals("小明妈妈", MessageUtils.getSenderNick(msg));
        assertEquals(mum.openid, MessageUtils.getSenderOpenId(msg));
        assertEquals(1, received.getUnreadMsgCount());
        assertNotNull(events.get(0).getEMNotifierEvent());
        assertTrue(MessageUtils.isNewMessageEvent(events.get(0)));

        // the chat screen shows the sender by looking the chat id up, and keeps the answer as a contact
        ChatUser sender = ChatUserProvider.getInstance().getChatUser(RuntimeEnvironment.getApplication(), mum.imid, true);
        assertEquals("小明妈妈", sender.getNick());
        assertEquals(mum.openid, UserDbHelper.openUserDao(RuntimeEnvironment.getApplication())
                .queryByHuanxinId(mum.imid).getUserId());
    }

    @Test
    public void receivedMessagesAreKeptAcrossLogins() {
        AccountApi.Account a = AccountApi.createAccount("13800000003", "123456", "A");
        AccountApi.Account b = AccountApi.createAccount("13800000004", "123456", "B");
        Chat.login(a);
        MessageSender.sendTextMessage(b.imid, "one");
        Chat.await(() -> EMChatManager.getInstance().getConversation(b.imid).getLastMessage().status == EMMessage.Status.SUCCESS);
        EMChatManager.getInstance().logout();

        Chat.login(b);
        Chat.await(() -> EMChatManager.getInstance().getConversation(a.imid).getMsgCount() == 1);
        EMChatManager.getInstance().getConversation(a.imid).resetUnreadMsgCount();
        EMChatManager.getInstance().logout();

        Chat.login(b);
        EMChatManager.getInstance().loadAllConversations();
        EMConversation c = EMChatManager.getInstance().getAllConversations().get(a.imid);
        assertNotNull(c);
        assertEquals(1, c.getMsgCount());
        assertEquals(0, c.getUnreadMsgCount());
    }

    @Test
    public void aWrongChatPasswordIsRefused() {
        AccountApi.Account a = AccountApi.createAccount("13800000005", "123456", "A");
        Chat.login(a);
        EMChatManager.getInstance().logout();
        final String[] error = new String[1];
        EMChatManager.getInstance().login(a.imid, "wrong", new com.easemob.EMCallBack() {
            public void onSuccess() {
                error[0] = "none";
            }

            public void onError(int code, String message) {
                error[0] = String.valueOf(code);
            }

            public void onProgress(int p, String s) {
            }
        });
        Chat.await(() -> error[0] != null);
        assertEquals("202", error[0]);
    }
}
