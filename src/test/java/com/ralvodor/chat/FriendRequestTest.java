/*
 * Drives the new-friends flow against the in-process backend. Accounts and a pending request are
 * created through the backend APIs, the receiver signs in to chat, and then either the presenter
 * or the real chat-tab screens load the request and accept it. The presenter's view interface is
 * package-private, so setUp builds it as a dynamic proxy that records every list shown and every
 * accepted request. The tests wait on those records because the presenter reports back
 * asynchronously. The backend is reset before each test and chat is logged out after it, so
 * accounts and sessions do not carry from one test to the next.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ContactsApi;
import com.ralvodor.bean.ChatItemBean;
import com.ralvodor.bean.NewFriendListBean;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.friend.NewFriendListParentActivity;
import com.ralvodor.module.newfriend.NewFriendAdapter;
import com.ralvodor.module.newfriend.NewFriendPresenter;
import com.ralvodor.shared.AppKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import pull.pullableview.RefreshLayout;

/** Friend requests: the chat tab's new-friends list shows a request and accepting it makes both friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    /** What the new-friends screen is shown by the presenter (its View interface is package-private). */
    private final List<List<NewFriendListBean.NewFriendBean>> shown = new ArrayList<>();
    /**
     * Each request the presenter reports through onPassApplySuccess is appended here in order; an
     * empty list means no acceptance was reported.
     */
    private final List<NewFriendListBean.NewFriendBean> passed = new ArrayList<>();
    private NewFriendPresenter presenter;

    @Before
    public void setUp() throws Exception {
        // The backend is started and then emptied, so the only accounts and requests present are
        // the ones this test creates.
        Backend.start();
        Backend.reset();
        // The interface is loaded by name because it is package-private in another package, so
        // this class cannot name it as a type.
        Class<?> view = Class.forName("com.ralvodor.module.newfriend.NewFriendContract$View");
        // The proxy answers every interface method. The two recorded callbacks append their first
        // argument, and every other call is ignored and returns null.
        Object screen = Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[]{view}, (p, m, args) -> {
            if (m.getName().equals("onShowNewFriendList")) shown.add(cast(args[0]));
            if (m.getName().equals("onPassApplySuccess")) passed.add((NewFriendListBean.NewFriendBean) args[0]);
            return null;
        });
        // The constructor is found reflectively because its second parameter type is the
        // package-private interface; it gets the application context and the proxy.
        presenter = (NewFriendPresenter) NewFriendPresenter.class
                .getConstructor(android.content.Context.class, view)
                .newInstance(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Keeps the unchecked cast of the proxy's argument in one place, so the lambda itself needs no
     * suppression.
     */
    @SuppressWarnings("unchecked")
    private static List<NewFriendListBean.NewFriendBean> cast(Object o) {
        return (List<NewFriendListBean.NewFriendBean>) o;
    }

    @After
    public void tearDown() {
        // Logging out after each test keeps one test's chat session out of the next test.
        EMChatManager.getInstance().logout();
    }

    @Test
    public void acceptingARequestMakesBothFriends() {
        AccountApi.Account mum = AccountApi.createAccount("13800000021", "123456", "小明妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13800000022", "123456", "小红爸爸");
        // The request goes from dad to mum, so mum is the one who must see it and accept it after
        // signing in.
        ContactsApi.apply(dad, mum);
        Chat.login(mum);

        // Page 1 with at most 20 rows. The list arrives later through the proxy, which is why the
        // next line waits for shown to fill.
        presenter.loadFriendList(1, 20);
        Chat.await(() -> !shown.isEmpty());
        List<NewFriendListBean.NewFriendBean> list = shown.get(0);
        assertEquals(1, list.size());
        NewFriendListBean.NewFriendBean request = list.get(0);
        assertEquals("小红爸爸", request.applicantNick);
        // The pending row starts with status 3; the reload at the end expects status 1 for the
        // same request.
        assertEquals(3, request.status);

        presenter.passFriendApply(request, false);
        Chat.await(() -> !passed.isEmpty());
        // Friendship is checked in both directions, because accepting must link both accounts and
        // not only the accepter's side.
        assertTrue(ContactsApi.isFriend(mum, dad));
        assertTrue(ContactsApi.isFriend(dad, mum));
        // the "you can chat now" notice is kept in the new friend's conversation
        EMMessage notice = EMChatManager.getInstance().getConversation(dad.imid).getLastMessage();
        // The notice must carry the int attribute type with value 16; a message without that
        // attribute reads as the default 0 and fails.
        assertEquals(16, notice.getIntAttribute("type", 0));
        assertTrue(((TextMessageBody) notice.getBody()).getMessage().contains("小红爸爸"));

        // Clearing shown before the reload makes the next wait see only the fresh list and not the
        // first one.
        shown.clear();
        presenter.loadFriendList(1, 20);
        Chat.await(() -> !shown.isEmpty());
        assertEquals(1, shown.get(0).get(0).status);
    }

    /** The chat tab's 新朋友 row opens the new-friends screen (a screen the manifest lacks is not started, as on a device). */
    @Test
    public void theChatTabsNewFriendsOffersTheRequestAndAcceptsIt() {
        AccountApi.Account mum = AccountApi.createAccount("13800000026", "123456", "小明妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13800000027", "123456", "小红爸爸");
        ContactsApi.apply(dad, mum);
        // With checkActivities on, Robolectric refuses to start an activity the manifest does not
        // declare.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent main = Chat.login(mum).putExtra(AppKeys.TAB_CLASS, AppKeys.TAB_CHAT_HOME);
        ClassGuideFragmentAty aty = Robolectric.buildActivity(ClassGuideFragmentAty.class, main).setup().get();
        aty.getSupportFragmentManager().executePendingTransactions();
        ListView list = aty.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_CHAT_HOME).getView()
                .findViewById(R.id.listChathome);
        // A one-element array lets the lambda record the position it finds; -1 means the row has
        // not appeared yet.
        int[] at = {-1};
        Chat.await(() -> {
            // The whole list is scanned again on each poll because the chat list fills
            // asynchronously; if several rows match, the last one wins.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object o = list.getAdapter().getItem(i);
                if (o instanceof ChatItemBean && aty.getString(R.string.new_friend_apply).equals(((ChatItemBean) o).itemName)) at[0] = i;
            }
            return at[0] >= 0;
        });
        // performItemClick needs a real row view, so the adapter builds one for the found
        // position.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], at[0]);
        NewFriendListParentActivity screen = AppStart.next(aty, NewFriendListParentActivity.class);
        RecyclerView rows = ((RefreshLayout) screen.findViewById(R.id.listview)).getRecyclerView();
        Chat.await(() -> rows.getAdapter().getItemCount() > 0);
        // Building and binding a holder directly gives the first row's views without depending on
        // the RecyclerView's own layout.
        NewFriendAdapter.ViewHolder row = (NewFriendAdapter.ViewHolder) rows.getAdapter().createViewHolder(rows,
                rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals("小红爸爸", row.nameView.getText().toString());
        // The add button must be visible on a pending request before it can be clicked.
        assertEquals(View.VISIBLE, row.addView.getVisibility());
        row.addView.performClick();
        Chat.await(() -> ContactsApi.isFriend(mum, dad) && ContactsApi.isFriend(dad, mum));
    }

    @Test
    public void aRequestToSomeoneElseCannotBeAccepted() {
        AccountApi.Account a = AccountApi.createAccount("13800000023", "123456", "A");
        AccountApi.Account b = AccountApi.createAccount("13800000024", "123456", "B");
        AccountApi.Account c = AccountApi.createAccount("13800000025", "123456", "C");
        // The request goes from a to b, but c is the one who signs in.
        ContactsApi.Apply toB = ContactsApi.apply(a, b);
        Chat.login(c);
        // The bean carries only the id of b's request, as if c had it in their own list.
        NewFriendListBean.NewFriendBean bean = new NewFriendListBean.NewFriendBean();
        bean.id = toB.id;
        presenter.passFriendApply(bean, false);
        // Nothing should happen here, so there is no condition to wait for; settle simply gives
        // any reply time to arrive before the checks.
        Chat.settle(1000);
        assertTrue(passed.isEmpty());
        // The request stays pending: no acceptance is reported and b has not gained a as a friend.
        assertFalse(ContactsApi.isFriend(b, a));
    }
}
