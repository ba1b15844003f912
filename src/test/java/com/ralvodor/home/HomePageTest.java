/*
 * Covers the newer HomePageActivity and the switch between main screens. The first test marks an
 * account for the new version on the server, launches once on the old main screen, relaunches, and
 * checks the pager's pages, the contacts page's kindergarten and the tab bar. The second test
 * sends a chat message from a teacher account over the chat client, signs in as the parent, and
 * waits for the conversation list to show it. The last test checks only that the local version
 * flags send the main intent to the old main screen.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.StartApi;
import com.ralvodor.homepage.contacts.kindergarten.KindergartenItem;
import com.ralvodor.module.contact.addcontacts.AddContactActivity;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.homepage.HomePageActivity;
import com.ralvodor.homepage.conversation.ConversationPresenter;
import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.chat.message.MessageSender;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.LocalPrefs;

/**
 * An account that the server puts on the new version reaches HomePageActivity on its next launch, which opens with its four pages;
 * the contacts page shows the user's kindergarten from the server, and a tab tap turns the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void anAccountTheServerMarksNewVersionReachesTheHomePageOnItsNextLaunch() throws Exception {
        Backend.start();
        Backend.reset();
        AccountApi.Account dad = AccountApi.createAccount("13900000031", "pass31", "果果爸爸");
        ClassApi.joinClass(dad, ClassApi.createClass(41, "阳光幼儿园", "大一班"), "果果爸爸", "果果");
        // The server flag alone does not change this launch: the next comment explains how the
        // switch reaches the following one.
        StartApi.setNewVersion(dad.openid, true);
        // this launch keeps the old main screen, whose client-restart reply carries the switch for the next one
        AppStart.mainScreen("13900000031", "pass31", null);
        HomePageActivity aty = AppStart.relaunchToHomePage();
        ViewPager pager = aty.findViewById(R.id.home_view_pager);
        // The pager holds four pages, with conversations first and contacts second.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("com.ralvodor.homepage.fragment.ConversationFragment",
                aty.getSupportFragmentManager().getFragments().get(0).getClass().getName());

        Fragment contacts = aty.getSupportFragmentManager().getFragments().get(1);
        assertEquals("com.ralvodor.homepage.fragment.ContactsFragment", contacts.getClass().getName());
        RecyclerView list = contacts.getView().findViewById(R.id.rv_todo_list);
        TreeRecyclerViewAdapter<?> adapter = (TreeRecyclerViewAdapter<?>) list.getAdapter();
        // The contacts tree fills from the server asynchronously, so the wait needs both a
        // non-empty list and a kindergarten item at the top.
        Await.until(() -> adapter.getItemCount() > 0 && adapter.getItem(0) instanceof KindergartenItem, "no kindergarten");
        assertEquals("阳光幼儿园",
                ((KindergartenItem) adapter.getItem(0)).getData().kindergartenname);
        // the contacts page's 添加 opens the add-contact page
        contacts.getView().findViewById(R.id.navi_bar_rightbtn).performClick();
        AppStart.next(aty, AddContactActivity.class);

        aty.findViewById(R.id.tv_home_tab_me).performClick();
        // The "me" tab turns the pager to index 3, the last of its four pages, and marks its tab
        // as selected.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(aty.findViewById(R.id.tv_home_tab_me).isSelected());
    }

    @Test
    public void theConversationPageListsTheChatsOfTheAccount() {
        Backend.start();
        Backend.reset();
        AccountApi.Account dad = AccountApi.createAccount("13900000032", "pass32", "豆豆爸爸");
        AccountApi.Account teacher = AccountApi.createAccount("13900000033", "pass33", "李老师");
        // The teacher signs in first so the message can be sent from that account to the parent's
        // chat id.
        AppStart.signIn(teacher.mobile, teacher.password);
        Await.until(() -> EMChatManager.getInstance().isConnected(), "chat not signed in");
        MessageSender.sendTextMessage(dad.imid, "明天带水彩笔");
        // Waits until the chat client reports the last message as sent, so the message exists
        // before the teacher signs out.
        Await.until(() -> EMChatManager.getInstance().getConversation(dad.imid).getLastMessage().status
                == EMMessage.Status.SUCCESS, "not sent");
        // The chat client is a process-wide instance, so the teacher must sign out before the
        // parent signs in on it.
        EMChatManager.getInstance().logout();
        AppStart.signIn(dad.mobile, dad.password);
        // One unread message confirms delivery before the home page is built.
        Await.until(() -> EMChatManager.getInstance().getUnreadMsgsCount() == 1, "no message came");
        Robolectric.buildActivity(HomePageActivity.class).setup();
        Await.until(() -> {
            // Conversation items are read through the presenter's static accessor and matched on
            // the teacher's chat id.
            for (ConversationItem item : ConversationPresenter.getConversationItems()) {
                if (teacher.imid.equals(item.chatid)) return true;
            }
            return false;
        }, "no conversation with the teacher");
        // Signing out leaves the shared chat client signed out at the end of the test.
        EMChatManager.getInstance().logout();
    }

    @Test
    public void thePreviousVersionFlagKeepsTheOldMainScreen() {
        LocalPrefs.putBoolean("TAG_USERVERSION4_0", true);
        LocalPrefs.putBoolean("TAG_PREVIOUS_VERSION", true);
        Intent intent = new Intent();
        // With both flags set, setMainClass points the intent at the old main screen.
        IntentHelper.setMainClass(RuntimeEnvironment.getApplication(), intent);
        assertEquals("com.ralvodor.fragment.ClassGuideFragmentAty", intent.getComponent().getClassName());
    }
}
