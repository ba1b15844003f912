/*
 * Drives the class home's class switcher end to end against the test backend: each test resets the
 * backend, creates one parent in two classes, signs in on the class home tab and then taps through
 * the drawer and its dialogs. The first test checks the switcher's drawer, its manage mode and a
 * switch to the second class's timeline. The second test uses the same manage mode to leave a
 * class. Both wait with Await on the timeline rows or on backend state, because loading is
 * asynchronous. The private tap helper presses dialog buttons with touch events, not clicks.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pull.pullableview.RefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Switching class from the class home: the class name in the title opens the drawer listing the
 * parent's classes; choosing one shows that class's timeline under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassSwitchTest {

    /**
     * Returns null until the timeline's RefreshLayout exists and has a laid-out post row, so Await
     * can poll it from the moment the screen starts; otherwise it gives the topmost post text
     * shown.
     */
    private static String firstPost(ClassGuideFragmentAty aty) {
        RefreshLayout list = aty.findViewById(R.id.listView);
        List<String> shown = list == null ? null : ClassTimelineFeedTest.shownPosts(list.getRecyclerView());
        return shown == null || shown.isEmpty() ? null : shown.get(0);
    }

    @Test
    public void theTitleOpensTheClassListAndAnotherClassShowsItsTimeline() {
        Backend.start();
        // All data is created after the reset, so the two-class counts asserted below assume the
        // reset left no classes for this parent.
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000061", "pass61", "乐乐妈妈");
        // The class joined first is the one the class home is expected to open on: its post and
        // name are asserted before any switch.
        ClassApi.Member big = ClassApi.joinClass(mum, ClassApi.createClass(16, "阳光幼儿园", "大六班"), "乐乐妈妈", "乐乐");
        ClassApi.Member small = ClassApi.joinClass(mum, ClassApi.createClass(17, "星星幼儿园", "小一班"), "乐乐妈妈", "乐乐");
        ClassApi.addPost(big, "大六班去春游");
        ClassApi.addPost(small, "小一班学画画");

        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000061", "pass61", AppKeys.TAB_CLASS_HOME);
        // Polls until the first class's only post is the top shown row, which also proves the
        // timeline has loaded.
        Await.until(() -> "大六班去春游".equals(firstPost(aty)), "the first class's timeline did not show");
        // The title TextView is kept and read again after the switch, so the test expects the
        // title to be updated in place, not replaced.
        TextView title = aty.findViewById(R.id.title_view).findViewById(R.id.tv_title);
        assertEquals("大六班", title.getText().toString());

        // Tapping the title area opens the drawer; the lock mode, not an animation, is what the
        // test can observe.
        aty.findViewById(R.id.rel_switch_class).performClick();
        DrawerLayout drawer = aty.findViewById(R.id.drawer_layout);
        // the drawer slides open (no frames are drawn here): it is unlocked while it shows the list
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
        ListView classes = aty.findViewById(R.id.listClasses);
        ListAdapter rows = classes.getAdapter();
        // With header or footer views, the ListView's adapter counts them as rows too; for
        // example, one header and no footer gives 2 + 1 + 0 = 3.
        assertEquals(2 + classes.getHeaderViewsCount() + classes.getFooterViewsCount(), rows.getCount());
        // Adapter position of the first class row, just past the headers; the second class sits at
        // first + 1, in join order.
        int first = classes.getHeaderViewsCount();
        assertEquals("小一班", ((TextView) rows.getView(first + 1, null, classes).findViewById(R.id.className)).getText().toString());

        // "manage" shows each class's exit button, "OK" hides them again
        TextView manage = aty.findViewById(R.id.tv_mode_switch);
        // Manage mode flips the button's text to the OK string and shows an exit button on every
        // class row.
        manage.performClick();
        assertEquals(aty.getString(R.string.btn_ok), manage.getText().toString());
        // getView with a null convertView builds a fresh row, so its exit button's visibility
        // reflects the current mode.
        assertEquals(View.VISIBLE, rows.getView(first, null, classes).findViewById(R.id.tv_class_exit).getVisibility());
        manage.performClick();
        // Leaving manage mode hides the exit button as GONE, not just INVISIBLE.
        assertEquals(View.GONE, rows.getView(first, null, classes).findViewById(R.id.tv_class_exit).getVisibility());

        // The row view itself is clicked, so the row's own click handling, not the ListView's
        // item-click path, chooses the class.
        rows.getView(first + 1, null, classes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the class home waits for its page to settle
        Await.until(() -> "小一班学画画".equals(firstPost(aty)), "the chosen class's timeline did not show");
        // After the switch, the title shows the chosen class's name, and the drawer is locked
        // closed.
        assertEquals("小一班", title.getText().toString());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    }

    /** "Manage" in the class list, a class's exit button, the tips' OK and the confirmation take the parent out of it. */
    @Test
    public void theExitButtonOfTheClassListLeavesTheClass() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000062", "pass62", "乐乐妈妈");
        ClassApi.Klass big = ClassApi.createClass(16, "阳光幼儿园", "大六班");
        ClassApi.joinClass(mum, big, "乐乐妈妈", "乐乐");
        // The second class gets a post and keeps the parent in a class after leaving the first,
        // which the last assertion counts.
        ClassApi.addPost(ClassApi.joinClass(mum, ClassApi.createClass(17, "星星幼儿园", "小一班"), "乐乐妈妈", "乐乐"), "小一班学画画");

        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000062", "pass62", AppKeys.TAB_CLASS_HOME);
        // Waits on the app's static list of loaded classes, since the drawer's rows come from it.
        Await.until(() -> com.ralvodor.chat2.SessionState.checkinClasses.size() == 2, "the classes did not load");
        aty.findViewById(R.id.rel_switch_class).performClick();
        // Enters manage mode so the exit buttons are shown before the row is built.
        aty.findViewById(R.id.tv_mode_switch).performClick();
        ListView classes = aty.findViewById(R.id.listClasses);
        View row = classes.getAdapter().getView(classes.getHeaderViewsCount(), null, classes);
        assertEquals("大六班", ((TextView) row.findViewById(R.id.className)).getText().toString());
        // Exiting asks twice: a tips dialog, then a confirmation. Each tap reads the latest
        // dialog, so the order of the two taps must match the order the dialogs open.
        row.findViewById(R.id.tv_class_exit).performClick();
        tap(ShadowDialog.getLatestDialog(), aty.getString(R.string.ok));
        tap(ShadowDialog.getLatestDialog(), aty.getString(R.string.btn_yes));
        // Success is judged on the backend: the class has no members left, and the parent still
        // has one check-in, in the other class.
        Await.until(() -> ClassApi.membersOf(big.classid).isEmpty(), "the parent did not leave the class");
        assertEquals(1, ClassApi.checkinsOf(mum.openid).size());
    }

    /** Taps the shown button of the dialog that reads text (its buttons act on touch: press, release). */
    private static void tap(android.app.Dialog dialog, String text) {
        // Searches only the visible Buttons under the dialog's decor view; get() throws
        // NoSuchElementException when no button has the text, which fails the test.
        Button b = ClassToolsTest.find(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>()).stream()
                .filter(v -> text.equals(v.getText().toString())).findFirst().get();
        // A down and then an up event at the same point (1, 1) make up the press; performClick
        // would skip the touch handling these buttons act on.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Advances the paused main looper 400 ms so whatever the press posts, such as the next
        // dialog or a backend call, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
