/*
 * Checks sharing a link into a class. After a backend reset, one parent joins one class and signs
 * in through the main screen, and the share screen is built directly with the link map in its
 * start intent. Sending before a class is chosen is refused with a toast; the picker is then
 * opened, its one class tapped and confirmed, and its result handed back with receiveResult, since
 * the two screens are built separately. Reading the class's post count before and after shows the
 * share became exactly one new post.
 */
package com.ralvodor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.R;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.module.share.ShareToClassActivity;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Share a link to a class: sending before a class is chosen is refused; once chosen it lands in the class timeline. */
@RunWith(RobolectricTestRunner.class)
public class ShareToClassTest {

    @Test
    public void aSharedLinkIsPostedToTheChosenClass() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000061", "pass61", "乐乐妈妈");
        ClassApi.Klass klass = ClassApi.createClass(7, "阳光幼儿园", "中二班");
        ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        AppStart.mainScreen(mum.mobile, mum.password, null);

        // The share screen reads title and contentString from this map under SHARED_DEFAULT_VALUE;
        // the title is the one the screen shows.
        HashMap<String, String> link = new HashMap<>();
        link.put("title", "春游安排");
        link.put("contentString", "春游安排：周五出发");
        link.put("imgurl", "");
        Intent start = new Intent().putExtra(AppKeys.SHARED_DEFAULT_VALUE, link);
        ShareToClassActivity share = Robolectric.buildActivity(ShareToClassActivity.class, start).setup().get();
        assertEquals("春游安排", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());

        share.findViewById(R.id.btn_right_most).performClick();
        assertEquals("请选择要分享的班级", ShadowToast.getTextOfLatestToast());

        // A one-slot array lets the lambda keep the intent it finds.
        Intent[] picker = new Intent[1];
        // The click is repeated inside the wait because the class row may start nothing until the
        // classes have loaded; each try pops whatever was started.
        Misc.await(() -> {
            share.findViewById(R.id.rel_selected_class).performClick();
            picker[0] = shadowOf(share).getNextStartedActivity();
            return picker[0] != null;
        });
        assertEquals(SimpleCheckActivity.class.getName(), picker[0].getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<SimpleCheckActivity.SimpleCheckBean> offered =
                (ArrayList<SimpleCheckActivity.SimpleCheckBean>) picker[0].getSerializableExtra(SimpleCheckActivity.INTENT_BEEN);
        assertEquals(1, offered.size());
        assertEquals("中二班", offered.get(0).name);
        SimpleCheckActivity pick = Robolectric.buildActivity(SimpleCheckActivity.class, picker[0]).setup().get();
        ListView rows = ((CusRelativeLayout) pick.findViewById(R.id.rel_content)).refreshListView;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the picker's window draws its rows
        // The first data row follows the list's headers, so its child index is the header count.
        AppStart.tap(rows.getChildAt(rows.getHeaderViewsCount()));
        AppStart.tap(pick.findViewById(R.id.btn_right_most));
        // The picker's result code and data go back to the share screen, which fills the chosen
        // class from them.
        shadowOf(share).receiveResult(picker[0], shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("中二班", ((TextView) share.findViewById(R.id.tv_selected_class)).getText().toString());

        // Counted just before sending, so the check holds whatever the class already had.
        int before = ClassApi.postCount(klass);
        ((EditText) share.findViewById(R.id.edit_content)).setText("大家一起去");
        share.findViewById(R.id.btn_right_most).performClick();
        // The share screen finishes once the send is done, so waiting for isFinishing is waiting
        // for the post.
        Misc.await(share::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ClassApi.postCount(klass) == before + 1);
    }
}
