/*
 * Drives the family messages end to end against the backend. In the first flow mum invites grandma
 * to her baby, and grandma agrees through the title selector. In the second flow the uncle applies
 * to join and mum refuses. Both flows go through familyMessages, which signs a parent in on the
 * chat tab, finds the conversation row whose user id is "5", taps it and builds the activity its
 * intent names. The backend is reset at the start, and the chat session is logged out between the
 * two parents and again in tearDown, so each sign-in starts without the previous account's chat
 * login.
 */
package com.ralvodor.family;

import com.ralvodor.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.FamilyMessageListActivity;
import com.ralvodor.activity.FamilySelectorActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.addfamily.FamilyInviteApiImpl;
import com.ralvodor.shared.AppKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Family messages on the chat tab: an invitation answered yes with a title, an application to join answered no. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMessagesTest {

    /**
     * Runs after each test, failing or not, so the chat login of whichever parent was signed in
     * last does not carry into the next test.
     */
    @After
    public void tearDown() {
        EMChatManager.getInstance().logout();
    }

    /** Signs in, opens the family-space conversation of the chat tab and returns its message list. */
    private static FamilyMessageListActivity familyMessages(AccountApi.Account a) {
        // mainScreen opens on the chat tab, and the fragment lookup below uses that same tab key
        // as its tag, so the two must stay in step.
        ClassGuideFragmentAty main = AppStart.mainScreen(a.mobile, a.password, AppKeys.TAB_CHAT_HOME);
        ListView list = main.getSupportFragmentManager().findFragmentByTag(AppKeys.TAB_CHAT_HOME).getView()
                .findViewById(R.id.listChathome);
        // A one-element array gives the lambda a slot it can write, since a captured local must be
        // effectively final; -1 means no row has matched yet.
        int[] at = {-1};
        Fam.await(() -> {
            ListAdapter rows = list.getAdapter();
            // The adapter can still be null while the tab loads, so the loop guards it and the
            // wait tries again; if several rows match, the last one wins.
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                Object row = rows.getItem(i);
                if (row instanceof ChatUser && "5".equals(((ChatUser) row).getUserId())) at[0] = i;
            }
            return at[0] >= 0;
        });
        // performItemClick with a freshly built row view fires the list's item listener as a tap
        // would, and the intent it starts is read back from the shadow instead of being launched.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FamilyMessageListActivity.class.getName(), open.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned activity has already built its
        // adapter.
        return Robolectric.buildActivity(FamilyMessageListActivity.class, open).setup().get();
    }

    @Test
    public void anInvitationIsAgreedWithATitleAndAnApplicationRefused() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000041", "pass41", "朵朵妈妈");
        AccountApi.Account grandma = AccountApi.createAccount("13800000042", "pass42", "朵朵奶奶");
        AccountApi.Account uncle = AccountApi.createAccount("13800000043", "pass43", "朵朵舅舅");
        FamilyApi.Baby baby = FamilyApi.addBaby(mum, "朵朵", "2");
        Fam.login(mum);
        Reply sent = new Reply();
        // The title code 4 sent with the invitation is the value grandma's member entry must hold
        // once she agrees.
        new FamilyInviteApiImpl().invite(grandma.mobile, "", "", baby.id, 4, sent);
        Fam.await(sent::done);

        FamilyMessageListActivity inbox = familyMessages(grandma);
        // Grandma has exactly one item: the invitation just sent.
        assertEquals(1, inbox.adapter.getCount());
        android.view.View row = inbox.adapter.getView(0, null, null);
        row.findViewById(R.id.family_isagree_bt_agree).performClick();
        Intent pick = shadowOf(inbox).getNextStartedActivity();
        assertEquals(FamilySelectorActivity.class.getName(), pick.getComponent().getClassName());
        FamilySelectorActivity selector = Robolectric.buildActivity(FamilySelectorActivity.class, pick).setup().get();
        // The baby shows, and the mother's title, taken, is no longer offered.
        Fam.await(() -> "朵朵".equals(((android.widget.TextView) selector.findViewById(R.id.family_selector_tv_name)).getText().toString()));
        assertEquals(android.view.View.GONE, selector.findViewById(R.id.family_selector_bt_mother).getVisibility());
        selector.findViewById(R.id.right_btn).performClick(); // no title chosen yet: nothing is sent
        // Checked before any title is picked, to prove the earlier tap sent nothing.
        assertFalse(baby.members.containsKey(grandma.openid));
        selector.findViewById(R.id.family_selector_bt_gmother).performClick();
        selector.findViewById(R.id.right_btn).performClick();
        Fam.await(selector::isFinishing);
        // Members map an openid to the title code as a string, so "4" here matches the invitation
        // above.
        assertEquals("4", baby.members.get(grandma.openid));
        // Grandma is logged out before the uncle signs in, so his login does not reuse her chat
        // session.
        EMChatManager.getInstance().logout();

        // The uncle applies to the family; the mother refuses on her family message list.
        Fam.login(uncle);
        Reply applied = new Reply();
        // The application goes straight through the API client, with title 7, instead of through a
        // screen.
        com.ralvodor.http.RequestParam p = new com.ralvodor.http.RequestParam();
        p.addParam("babyId", baby.id);
        p.addParam("title", 7);
        com.ralvodor.http.ApiClient.getInstance().getApi3(R.string.parent_family_apply, p, applied);
        Fam.await(applied::done);
        FamilyMessageListActivity mine = familyMessages(mum);
        mine.adapter.getView(0, null, null).findViewById(R.id.family_isagree_bt_unagree).performClick();
        // The refusal is sent asynchronously, so this waits for a request that is not an
        // invitation (the application) to reach state 2 on the server.
        Fam.await(() -> FamilyApi.requests().stream().anyMatch(r -> !r.invite && r.state == 2));
        assertFalse(baby.members.containsKey(uncle.openid));
        // Grandma's earlier membership is left untouched by the refusal.
        assertTrue(baby.members.containsKey(grandma.openid));
    }
}
