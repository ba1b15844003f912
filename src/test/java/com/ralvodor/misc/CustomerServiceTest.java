/*
 * Two Robolectric tests press the login screen's customer-service link while signed out, against a
 * local Backend that setUp starts and empties before each test. The first test feeds an OAID
 * through OaidHelper's callback before the click. It then follows the chat screen that was
 * started, sends a question, and signs in as the service account to read that question back. The
 * second test clicks without any OAID and expects a toast, no started screen and no saved visitor
 * name. tearDown logs the chat client out so that a session left by one test can't leak into the
 * next.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.RewardsApi;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.module.chatting.ChattingParentActivity;
import com.ralvodor.other.OaidHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import prefs.LocalPrefs;

/**
 * Customer service from the login screen: the device's OAID gets a visitor chat account, with which the chat with the
 * service account opens (在线客服) and a typed question reaches the service; a device without an OAID gets no account.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @After
    public void tearDown() {
        EMChatManager.getInstance().logout();
    }

    @Test
    public void signedOutTheServiceChatOpensWithAVisitorAccountAndSends() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Misc.welcome()).setup().get();
        // The OAID has to arrive before the click, because the click is what asks for a visitor
        // account built from it; the second test leaves this call out and so has no OAID at all.
        OaidHelper.getInstance().OnSupport(true, new IdSupplier() { // the device's id service answers
            public boolean isSupported() {
                return true;
            }

            public String getOAID() {
                return "oaid-7f3a";
            }
        });
        login.findViewById(R.id.tv_kefu).performClick();
        Intent open = Misc.started(ChattingParentActivity.class);
        String kefu = CustomerServiceHelper.getInstance().getKefuImid();
        // The chat screen is started toward the service account, whose id CustomerServiceHelper
        // holds.
        assertEquals(kefu, open.getStringExtra("userId"));
        String visitor = LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", "");
        // The name saved as the signed-in chat user must be the first element that
        // RewardsApi.visitorOf gives for the same OAID, which ties the account to the device id.
        assertEquals(RewardsApi.visitorOf("oaid-7f3a")[0], visitor);
        ChattingParentActivity chat = Robolectric.buildActivity(ChattingParentActivity.class, open).setup().get();
        assertEquals("在线客服", ((TextView) chat.findViewById(R.id.title_bar_center_text)).getText().toString());

        ((EditText) chat.findViewById(R.id.et_content)).setText("请问怎么绑定孩子？");
        chat.findViewById(R.id.tv_send).performClick();
        EMConversation sent = EMChatManager.getInstance().getConversation(kefu);
        // The test waits until the message is both counted and acknowledged, so the logout below
        // can't cut the send short.
        Misc.await(() -> sent.getMsgCount() == 1 && sent.getLastMessage().status == EMMessage.Status.SUCCESS);
        // The client holds one current user, so the visitor session ends before the service
        // account logs in.
        EMChatManager.getInstance().logout();

        EMChatManager.getInstance().login(kefu, "desk", null); // the service desk signs in to chat
        Misc.await(() -> kefu.equals(EMChatManager.getInstance().getCurrentUser()) && EMChatManager.getInstance().isConnected());
        // The service side finds the question in a conversation keyed by the visitor name, so the
        // message reached the server and not only the sender's local conversation.
        Misc.await(() -> EMChatManager.getInstance().getConversation(visitor).getMsgCount() == 1);
        EMMessage question = EMChatManager.getInstance().getConversation(visitor).getLastMessage();
        assertEquals("请问怎么绑定孩子？", ((TextMessageBody) question.getBody()).getMessage());

    }

    @Test
    public void signedOutADeviceWithoutAnOaidGetsNoVisitorAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Misc.welcome()).setup().get();
        login.findViewById(R.id.tv_kefu).performClick();
        // Waiting for the server's toast makes sure the request has finished before the test
        // checks that nothing was started and nothing was saved.
        Misc.await(() -> "无法识别设备，请稍后再试".equals(ShadowToast.getTextOfLatestToast())); // the server's answer, as shown
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", ""));
    }
}
