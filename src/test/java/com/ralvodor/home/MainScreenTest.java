/*
 * Checks the old main screen, ClassGuideFragmentAty, as sign-in reaches it: which tab opens first,
 * how the tab bar swaps tab fragments, and how the title bar reacts per tab. setUp resets the
 * backend and creates the one account all tests sign in with. The tab helper flushes pending
 * fragment transactions before looking a tab's fragment up by its tag, so assertions right after a
 * click see the result. The later tests cover recreation, which must not double or leave showing
 * any tab fragment, and later intents that name a tab.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.activity.MyApplication;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.contact.contacts.ContactsClassActivity;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.view.FragmentTabBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The main screen as the program reaches it: signing in on the login screen starts the main
 * screen on the tab its "Class" extra names; each tab shows its own screen and tapping the tab bar
 * switches between them, keeping the screens already made.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        AccountApi.createAccount("13900000011", "pass11", "乐乐妈妈");
    }

    /** Signs in on the login screen (with the manifest's MyApplication) and returns the main-screen intent it starts. */
    private static Intent signIn() {
        // The sign-in path depends on the application class from the manifest; this fails early if
        // Robolectric ran under another one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        return AppStart.signIn("13900000011", "pass11");
    }

    private static Fragment tab(ClassGuideFragmentAty aty, String name) {
        // Tab switches commit fragment transactions asynchronously; without flushing them,
        // findFragmentByTag can miss a tab just clicked.
        aty.getSupportFragmentManager().executePendingTransactions();
        return aty.getSupportFragmentManager().findFragmentByTag(name);
    }

    @Test
    public void signingInOpensTheClassHomeAndEachTabShowsItsOwnScreen() {
        Intent main = signIn();
        assertEquals(ClassGuideFragmentAty.class.getName(), main.getComponent().getClassName());
        assertEquals(AppKeys.TAB_CLASS_HOME, main.getStringExtra(AppKeys.TAB_CLASS));

        ClassGuideFragmentAty aty = Robolectric.buildActivity(ClassGuideFragmentAty.class, main).setup().get();
        Fragment home = tab(aty, AppKeys.TAB_CLASS_HOME);
        assertEquals("TimelineHomeFragment", home.getClass().getSimpleName());
        assertTrue(home.isVisible());
        // Only the opening tab's fragment exists at first; the others are made when their tab is
        // first shown.
        assertEquals(1, aty.getSupportFragmentManager().getFragments().size());

        FragmentTabBarView bar = aty.getTabBarView();
        // The three arrays run in parallel: tab i has the tag names[i] and shows a fragment of
        // class screens[i].
        View[] tabs = {bar.tab2Container, bar.tab3Container, bar.tab4Container, bar.tab5Container};
        String[] names = {AppKeys.TAB_COMMUNITY, AppKeys.TAB_CHAT_HOME, AppKeys.TAB_USER_HOME, AppKeys.TAB_NOTIFICATION};
        String[] screens = {"DiscoveryHomeFragment", "ChatHomeFragment", "UserHomeFragment", "NotificationTabFragment"};
        Fragment previous = home;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performClick();
            Fragment shown = tab(aty, names[i]);
            assertEquals(screens[i], shown.getClass().getSimpleName());
            assertTrue(shown.isVisible());
            assertNotNull(shown.getView());
            // Each switch must hide the fragment shown before, so only one tab's screen is visible
            // at a time.
            assertFalse(previous.isVisible());
            previous = shown;
        }

        bar.tab1Container.performClick();
        // Returning to the first tab reuses the same fragment instance instead of making a new
        // one.
        assertSame(home, tab(aty, AppKeys.TAB_CLASS_HOME));
        assertTrue(home.isVisible());
    }

    /**
     * The common title over the chat tab (its one header: the chat list comes right under it) opens the contacts;
     * over the me tab, the profile settings.
     */
    @Test
    public void theTitleOfTheChatAndMeTabsOpensTheContactsAndTheProfile() {
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000011", "pass11", AppKeys.TAB_CHAT_HOME);
        TextView right = aty.findViewById(R.id.title_view).findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, aty.findViewById(R.id.title_view).getVisibility());
        assertEquals("聊聊", ((TextView) aty.findViewById(R.id.title_view).findViewById(R.id.tv_title)).getText().toString());
        // The chat list lies in the first child of lin_normal, which means no other header sits
        // between the title and the list.
        assertNotNull(((ViewGroup) tab(aty, AppKeys.TAB_CHAT_HOME).getView().findViewById(R.id.lin_normal)).getChildAt(0).findViewById(R.id.listChathome));
        assertEquals("通讯录", right.getText().toString());
        right.performClick();
        AppStart.next(aty, ContactsClassActivity.class);

        // tab4 is the "me" tab; the same title button changes its text and target when this tab is
        // shown.
        aty.getTabBarView().tab4Container.performClick();
        assertEquals("编辑", right.getText().toString());
        right.performClick();
        AppStart.next(aty, UserSettingAct.class);
    }

    /** Turning the phone remakes the main screen: the tabs' screens it keeps are reused, never doubled or left showing. */
    @Test
    public void aRemadeMainScreenShowsOneScreenAtATime() {
        ActivityController<ClassGuideFragmentAty> c = Robolectric.buildActivity(ClassGuideFragmentAty.class, signIn()).setup();
        AppStart.tap(c.get().getTabBarView().tab4Container);
        // recreate rebuilds the activity, and the FragmentManager restores the tab fragments that
        // were already made.
        ClassGuideFragmentAty aty = c.recreate().get();
        // Although tab4 was showing, the remade screen shows the class home, which the signed-in
        // intent names.
        assertTrue(tab(aty, AppKeys.TAB_CLASS_HOME).isVisible());
        int homes = 0;
        for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
            if (AppKeys.TAB_CLASS_HOME.equals(f.getTag())) homes++;
        }
        // Counting by tag catches a restored fragment and a newly made one both showing the class
        // home.
        assertEquals(1, homes);
        // The "me" fragment survives the rebuild but must stay hidden; tab() has to find it, or
        // this line throws.
        assertFalse(tab(aty, AppKeys.TAB_USER_HOME).isVisible());
    }

    @Test
    public void aNamedTabOpensFirstAndCountsNoticesAwaitingReceipt() {
        Intent main = signIn();
        // The notice is published after sign-in but before the main screen is built, so the badge
        // count comes from the screen's own load.
        FamilyApi.publishNotice("家长会", "周三下午三点", true);
        // Replacing the extra makes the screen open on the notice tab instead of the class home.
        main.putExtra(AppKeys.TAB_CLASS, AppKeys.TAB_NOTIFICATION);

        ActivityController<ClassGuideFragmentAty> c = Robolectric.buildActivity(ClassGuideFragmentAty.class, main).setup();
        ClassGuideFragmentAty aty = c.get();
        assertTrue(tab(aty, AppKeys.TAB_NOTIFICATION).isVisible());
        assertEquals(1, aty.getSupportFragmentManager().getFragments().size());
        // The badge is filled asynchronously; it shows "1" for the single notice awaiting receipt.
        Await.until(() -> aty.getTabBarView().tab5RedDot.getVisibility() == View.VISIBLE, "no notice count");
        assertEquals("1", aty.getTabBarView().tab5RedDot.getText().toString());

        // a later intent naming another tab switches to it; one naming none keeps the shown tab
        Intent again = new Intent(RuntimeEnvironment.getApplication(), ClassGuideFragmentAty.class);
        // An intent without the extra leaves the notice tab shown.
        c.newIntent(again);
        assertTrue(tab(aty, AppKeys.TAB_NOTIFICATION).isVisible());
        again.putExtra(AppKeys.TAB_CLASS, AppKeys.TAB_USER_HOME);
        // The same intent object, now naming the "me" tab, switches to that tab.
        c.newIntent(again);
        assertTrue(tab(aty, AppKeys.TAB_USER_HOME).isVisible());
    }
}
