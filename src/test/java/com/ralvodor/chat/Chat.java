/*
 * Helpers shared by the chat tests, which drive the app's screens under Robolectric against the
 * test backend. await and settle poll on the main looper through Await.until, login goes through
 * the app's sign-in and waits for the chat service to report the account as connected, and send
 * and openFromList build on login. send signs out when it is done, so a test can send as one
 * account and then log in as another. openFromList goes from the chat tab's list to the chat
 * screen and returns it only once its title shows the other account's name.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.R;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.chatting.ChattingParentActivity;
import com.ralvodor.shared.AppKeys;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import prefs.LocalPrefs;

/** Test helpers: wait for background work while running the main looper; sign an account in as the app does. */
final class Chat {
    /**
     * Only static helpers; no instances.
     */
    private Chat() {
    }

    /**
     * Every wait in these tests fails with the same "timed out" message.
     */
    static void await(BooleanSupplier done) {
        com.ralvodor.Await.until(done, "timed out");
    }

    /** Runs the main looper for about ms milliseconds while replies come in. */
    static void settle(long ms) {
        // The deadline is fixed once, so each poll only compares the clock to it; settle(20) keeps
        // running the looper until 20 ms have passed.
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    /**
     * Signs the account in on the app's login screen (AppStart), which logs it in to chat through
     * ChatHelper.loginHuanxin with the account's imid/impwd; waits until the chat login is done and
     * returns the main-screen intent the login screen started.
     */
    static Intent login(AccountApi.Account a) {
        Intent main = com.ralvodor.AppStart.signIn(a.mobile, a.password);
        // All three must hold at once: the chat service's current user is this account's imid, it
        // is connected, and the app has stored its chat-login flag, so the later chat calls run on
        // a finished login.
        await(() -> a.imid.equals(EMChatManager.getInstance().getCurrentUser()) && EMChatManager.getInstance().isConnected()
                && LocalPrefs.getBoolean("HUANXIN_LOGIN_SUCCESS", false));
        return main;
    }

    /** Signs from in, sends each text to to (waiting for each to be sent, a little apart), signs out. */
    static void send(AccountApi.Account from, AccountApi.Account to, String... texts) {
        Chat.login(from);
        for (String text : texts) {
            MessageSender.sendTextMessage(to.imid, text);
            // Each message must reach SUCCESS before the next is sent, so the messages arrive in
            // the order given.
            Chat.await(() -> EMChatManager.getInstance().getConversation(to.imid).getLastMessage().status
                    == EMMessage.Status.SUCCESS);
            Chat.settle(20); // keeps the message times apart
        }
        // Signing out leaves no chat session behind, so the next login(...) starts from a
        // signed-out state.
        EMChatManager.getInstance().logout();
    }

    /** Signs me in, opens the chat tab and taps the other account's row; returns the chat screen it opens. */
    static ChattingParentActivity openFromList(AccountApi.Account me, AccountApi.Account other) {
        // The extra makes the main screen open on the chat tab.
        Intent main = login(me).putExtra(AppKeys.TAB_CLASS, AppKeys.TAB_CHAT_HOME);
        ClassGuideFragmentAty aty = Robolectric.buildActivity(ClassGuideFragmentAty.class, main).setup().get();
        // Runs the tab's fragment transaction now, so findFragmentByTag on the next line returns
        // an attached fragment with a view.
        aty.getSupportFragmentManager().executePendingTransactions();
        ListView list = aty.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_CHAT_HOME).getView().findViewById(R.id.listChathome);
        // A one-element array is a holder the lambda can write to; -1 means no row found yet.
        int[] row = {-1};
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                // Rows of type ChatItemBean are skipped even when they are ChatUser rows, so only
                // the conversation rows whose chat id is the other account's imid count.
                if (o instanceof ChatUser && !(o instanceof ChatItemBean) && other.imid.equals(((ChatUser) o).getHuanxinId())) {
                    // The scan does not stop at a match, so if several rows match, the last one is
                    // used.
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // The row gets a fresh view from the adapter, and its position is passed as both the
        // position and the id.
        list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
        // The shadow only records the started intent; the test builds the chat screen itself from
        // that intent below.
        Intent open = shadowOf(aty).getNextStartedActivity();
        assertEquals(ChattingParentActivity.class.getName(), open.getComponent().getClassName());

        ChattingParentActivity chat = Robolectric.buildActivity(ChattingParentActivity.class, open).setup().get();
        TextView title = chat.findViewById(R.id.title_bar_center_text);
        // The title showing the other account's name is the sign that the screen loaded the right
        // conversation.
        com.ralvodor.Await.until(() -> other.name.contentEquals(title.getText()), "chat title " + other.name + " not shown");
        return chat;
    }
}
