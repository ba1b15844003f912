/*
 * Reports a class post from the class messages list. The mother and a father join the same class,
 * and the father posts. InteractionMessagesTest.classMessages then opens the mother's messages
 * with a type-1 message about that post. Tapping the row opens a menu dialog, whose fourth row
 * opens the report reasons. Choosing the second reason should store that reason's text against the
 * post.
 */
package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.activity.MessageListActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The class messages' menu reports the post a message is about (a class of its own: the message store is set up once a run). */
@RunWith(RobolectricTestRunner.class)
public class ClassMessageReportTest {

    /** A reply to a class post in the class messages: its menu's report sends the chosen reason for the post. */
    @Test
    public void aClassMessageReportsItsPost() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000015", "pass15", "安安妈妈");
        AccountApi.Account dad = AccountApi.createAccount("13800000016", "pass16", "豆豆爸爸");
        ClassApi.Klass klass = ClassApi.createClass(15, "阳光幼儿园", "小一班");
        ClassApi.joinClass(mum, klass, "安安妈妈", "安安");
        long post = ClassApi.addPost(ClassApi.joinClass(dad, klass, "豆豆爸爸", "豆豆"), "今天去春游啦");
        MessageListActivity messages = InteractionMessagesTest.classMessages(mum, 1, post);
        ListView shown = messages.findViewById(R.id.listMessages);
        // getHeaderViewsCount() is the first data position, so this builds the first message row
        // below any headers, straight from the adapter.
        shown.getAdapter().getView(shown.getHeaderViewsCount(), null, shown).findViewById(R.id.bg_layout).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the menu's window draws its rows
        // Menu row 3, the fourth, is the report entry; its view exists only after the idle above.
        AppStart.tap(menu.getChildAt(3).findViewById(R.id.ly_item));
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 and id 1 choose the second reason; no item view is passed.
        reasons.getListView().performItemClick(null, 1, 1);
        Fam.await(() -> !ClassApi.reportsOf(post).isEmpty());
        // The stored report equals the second reason's string resource, resolved by the activity.
        assertEquals(messages.getString(R.string.huatidetail_jubao_2), ClassApi.reportsOf(post).get(0));
    }

}
