/*
 * Checks the chat tab's conversation list after two other accounts have sent messages to mum.
 * Chat.send puts the messages on the chat service in order, then mum logs in and the test waits
 * until all unread messages have arrived before it opens the main screen on the chat tab. The list
 * rows are filtered down to conversation rows, then their order, names, last message and unread
 * badge are read from the views the adapter builds.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The chat tab lists the account's conversations, newest first, each with its unread count. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
    }

    @After
    public void tearDown() {
        // Ends the chat session so that later tests start signed out.
        EMChatManager.getInstance().logout();
    }

    @Test
    public void chatTabShowsConversationsNewestFirstWithUnreadCounts() {
        AccountApi.Account mum = AccountApi.createAccount("13800000021", "123456", "小明妈妈");
        AccountApi.Account teacher = AccountApi.createAccount("13800000022", "123456", "王老师");
        AccountApi.Account dad = AccountApi.createAccount("13800000023", "123456", "小红爸爸");
        // The teacher sends two messages first and dad sends one afterwards, so dad's conversation
        // is the newer one.
        Chat.send(teacher, mum, "明天带水彩笔", "下午三点放学");
        Chat.send(dad, mum, "周末一起去公园吗？");

        Intent intent = Chat.login(mum).putExtra(AppKeys.TAB_CLASS, AppKeys.TAB_CHAT_HOME);
        // 2 from the teacher plus 1 from dad makes 3; waiting for all of them keeps the list from
        // being read half-filled.
        Chat.await(() -> EMChatManager.getInstance().getUnreadMsgsCount() == 3);
        ClassGuideFragmentAty aty = Robolectric.buildActivity(ClassGuideFragmentAty.class, intent).setup().get();
        // Attaches the chat tab's fragment now, so its view is there on the next line.
        aty.getSupportFragmentManager().executePendingTransactions();
        View tab = aty.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_CHAT_HOME).getView();
        ListView list = (ListView) tab.findViewById(R.id.listChathome);
        List<ChatUser> rows = new ArrayList<>();
        // Adapter positions are kept apart from the rows, because the list also holds
        // non-conversation rows and getView needs the real position.
        List<Integer> at = new ArrayList<>(); // list positions of the conversation rows
        Chat.await(() -> {
            // The lambda is run again on every poll, so both lists are cleared to avoid collecting
            // rows twice.
            rows.clear();
            at.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i);
                if (row instanceof ChatUser && !(row instanceof ChatItemBean)) {
                    rows.add((ChatUser) row);
                    at.add(i);
                }
            }
            // Exactly two conversations: one with the teacher and one with dad.
            return rows.size() == 2;
        });
        // Dad's conversation comes first because its message was sent last.
        assertEquals(dad.imid, rows.get(0).getHuanxinId());
        assertEquals(teacher.imid, rows.get(1).getHuanxinId());

        View dadRow = list.getAdapter().getView(at.get(0), null, list);
        View teacherRow = list.getAdapter().getView(at.get(1), null, list);
        assertEquals("小红爸爸", ((TextView) dadRow.findViewById(R.id.textName)).getText().toString());
        // The badge shows each conversation's unread count as text: 1 for dad and 2 for the
        // teacher.
        assertEquals("1", ((TextView) dadRow.findViewById(R.id.textCornerNum)).getText().toString());
        assertEquals("周末一起去公园吗？", ((TextView) dadRow.findViewById(R.id.textContent)).getText().toString());
        assertEquals("王老师", ((TextView) teacherRow.findViewById(R.id.textName)).getText().toString());
        assertEquals("2", ((TextView) teacherRow.findViewById(R.id.textCornerNum)).getText().toString());
        assertEquals(View.VISIBLE, teacherRow.findViewById(R.id.textCornerNum).getVisibility());
    }
}
