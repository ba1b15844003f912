/*
 * Tests blocking and unblocking another user, and removing a contact, through the chat's "more"
 * page and through the other user's home, checking the result on the backend, in the blacklist
 * screen and by a failed send. setUp creates two accounts on a reset backend and opens mum's main
 * screen, which the tests use as the Context for their intents and for the path into the settings.
 * more() opens the "more" page on dad. confirm presses the OK button of the latest dialog by
 * touch. The backend relation value is read through ChatPagesApi.relation after each change.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.ChattingMoreActivity;
import com.ralvodor.activity.UserHomeShowAty;
import com.ralvodor.activity.UserShowMoreActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ChatPagesApi;
import com.ralvodor.backend.ContactsApi;
import com.ralvodor.bean.FriendBean;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.chatting.ChattingParentActivity;
import com.ralvodor.module.setting.view.ChatBlackListAty;
import com.ralvodor.module.setting.view.SettingAty;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.shared.AppKeys;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The 1:1 chat's "more" page (or the other user's home it shows) blocks the other user: the blacklist in the settings
 * then lists them, and their messages no longer arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreBlacklistTest {

    /**
     * Each test signs in as mum; dad is the user being blocked or removed.
     */
    private AccountApi.Account mum;
    private AccountApi.Account dad;
    private ClassGuideFragmentAty main;

    /**
     * Every test starts from a fresh backend state, so the accounts and the relation between them
     * never carry over from another test.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000071", "123456", "小明妈妈");
        dad = AccountApi.createAccount("13800000072", "123456", "小红爸爸");
        // mum's main screen, opened on the user-home tab, where the settings entry used by the
        // first test sits.
        main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_USER_HOME);
    }

    private ChattingMoreActivity more() {
        // The page reads the other user's id, chat id and display name from these extras.
        Intent intent = new Intent(main, ChattingMoreActivity.class).putExtra("targetid", dad.openid)
                .putExtra("hxUsername", dad.imid).putExtra("showName", dad.name);
        return Robolectric.buildActivity(ChattingMoreActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search of the view tree; it returns the first Button whose text equals text
     * exactly, or null when none matches.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Taps the dialog's OK button: the app's dialog buttons act on touch (press, release, short animation). */
    private static void confirm(android.app.Activity more) {
        // The button is found by the text of R.string.btn_yes in the latest dialog's window, so
        // the dialog must already be showing.
        Button ok = button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), more.getString(R.string.btn_yes));
        // A down event followed by an up event at (1,1) makes a tap, because these buttons act on
        // touch and not on performClick.
        ok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ok.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Advancing the main looper by 400 ms lets the press animation end and the button's action
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * The label sits in the tv_item view inside the text_black row, and it changes with the block
     * state.
     */
    private static String blackLabel(ChattingMoreActivity more) {
        return ((TextView) more.findViewById(R.id.text_black).findViewById(R.id.tv_item)).getText().toString();
    }

    @Test
    public void blockFromTheMorePageThenSeeTheBlacklist() {
        ChattingMoreActivity more = more();
        // The block label appearing means the page has loaded the current relation; a tap made
        // before that could act on an unknown state.
        Await.until(() -> "拉黑".equals(blackLabel(more)), "friendship not loaded");
        more.findViewById(R.id.text_black).performClick();
        confirm(more);
        // After a confirmed block the page finishes, so isFinishing signals that the block went
        // through.
        Await.until(more::isFinishing, "not blocked");
        // The backend now reports 2 for this pair; the unblock test expects 0 after removal.
        assertEquals(2, ChatPagesApi.relation(mum, dad));

        // main screen, "me" tab: settings, then the blacklist
        View me = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_USER_HOME).getView();
        // The setting entry starts SettingAty, which the shadow records, and the test then builds
        // it from that intent.
        me.findViewById(R.id.userhome_setting).performClick();
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingAty.class.getName(), toSettings.getComponent().getClassName());
        SettingAty settings = Robolectric.buildActivity(SettingAty.class, toSettings).setup().get();
        settings.findViewById(R.id.rel_black_list).performClick();
        Intent toBlacklist = shadowOf(settings).getNextStartedActivity();
        ChatBlackListAty blacklist = Robolectric.buildActivity(ChatBlackListAty.class, toBlacklist).setup().get();
        // The blacklist rows live in the CusRelativeLayout's refreshListView, which may carry
        // header and footer views.
        ListView list = ((CusRelativeLayout) blacklist.findViewById(R.id.rel_parent)).refreshListView;
        // Header and footer views are left out of the count, so the wait ends only once a real
        // blacklist row exists.
        Await.until(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), "blacklist empty");
        ListAdapter rows = list.getAdapter();
        // The first data row sits right after the headers, at index getHeaderViewsCount().
        FriendBean row = (FriendBean) rows.getItem(list.getHeaderViewsCount());
        assertEquals("小红爸爸", row.nick);
        assertEquals(dad.imid, row.imid);
    }

    /** The chat's more page shows the other user's home; its 更多 blocks them, and what they send no longer arrives. */
    @Test
    public void blockFromTheUsersHomeStopsTheirMessages() {
        // dad sends first, so a conversation with him exists in mum's chat list for openFromList
        // to tap.
        Chat.send(dad, mum, "周末一起去公园吗");
        ChattingParentActivity chat = Chat.openFromList(mum, dad);
        chat.findViewById(R.id.right_btn).performClick();
        // The title bar's right button opens the "more" page; AppStart.next takes the screen that
        // chat started.
        ChattingMoreActivity more = AppStart.next(chat, ChattingMoreActivity.class);
        more.findViewById(R.id.text_see).performClick();
        UserHomeShowAty home = AppStart.next(more, UserHomeShowAty.class);
        TextView phone = home.findViewById(R.id.text_userhome_phone);
        Await.until(() -> dad.mobile.equals(phone.getText().toString()), "the user's home did not load");
        home.findViewById(R.id.right_btn).performClick();
        // The home starts its "more" page for a result, so the intent is taken from the
        // started-for-result record.
        Intent toSettings = shadowOf(home).getNextStartedActivityForResult().intent;
        UserShowMoreActivity settings = Robolectric.buildActivity(UserShowMoreActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.usershow_more_black).performClick();
        confirm(settings);
        Await.until(settings::isFinishing, "not blocked");
        // Blocking from the user's home leaves the same relation value as blocking from the chat's
        // "more" page.
        assertEquals(2, ChatPagesApi.relation(mum, dad));

        // Logging in as dad replaces mum's chat session; dad's message to mum must then end in
        // FAIL, which shows the block holds for sending as well.
        Chat.login(dad);
        MessageSender.sendTextMessage(mum.imid, "在吗");
        EMConversation sent = EMChatManager.getInstance().getConversation(mum.imid);
        Await.until(() -> sent.getLastMessage().status == EMMessage.Status.FAIL, "the blocked user's message went through");
    }

    @Test
    public void aBlockedUserIsOfferedRemovalWhichAsksNothing() {
        // The first page blocks dad and finishes; a second page opened afterwards has to show the
        // blocked state.
        ChattingMoreActivity first = more();
        Await.until(() -> "拉黑".equals(blackLabel(first)), "friendship not loaded");
        first.findViewById(R.id.text_black).performClick();
        confirm(first);
        Await.until(first::isFinishing, "not blocked");

        ChattingMoreActivity again = more();
        // Once blocked, the same row shows the removal label.
        Await.until(() -> "移出黑名单".equals(blackLabel(again)), "block not shown");
        // The removal is not confirmed by a dialog: no confirm(...) call follows the tap.
        again.findViewById(R.id.text_black).performClick();
        Await.until(() -> "拉黑".equals(blackLabel(again)), "not removed");
        // After removal the relation is 0, and the page stays open, unlike after a block.
        assertEquals(0, ChatPagesApi.relation(mum, dad));
        assertTrue(!again.isFinishing());
    }

    /** A contact's home: its 更多 page's 删除好友 asks, then removes the contact. */
    @Test
    public void aContactIsRemovedFromTheUsersHome() {
        // Makes dad mum's contact first, so the home's "more" page offers removing the contact.
        ContactsApi.befriend(mum, dad);
        Intent open = new Intent(main, UserHomeShowAty.class).putExtra("targetid", dad.openid).putExtra("showName", dad.name);
        UserHomeShowAty home = Robolectric.buildActivity(UserHomeShowAty.class, open).setup().get();
        TextView phone = home.findViewById(R.id.text_userhome_phone);
        Await.until(() -> dad.mobile.equals(phone.getText().toString()), "the user's home did not load");
        home.findViewById(R.id.right_btn).performClick();
        Intent toMore = shadowOf(home).getNextStartedActivityForResult().intent;
        UserShowMoreActivity more = Robolectric.buildActivity(UserShowMoreActivity.class, toMore).setup().get();
        more.findViewById(R.id.usershow_more_delcontact).performClick();
        confirm(more);
        // The removal runs after the confirm, so the test waits for the backend relation to reach
        // 0 instead of reading it once.
        Await.until(() -> ChatPagesApi.relation(mum, dad) == 0, "the contact was not removed");
    }
}
