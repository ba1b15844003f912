/*
 * Checks the class members page, built straight from an intent that carries a checkinid as a
 * string extra. setUp resets the backend and puts two parents in one class. Each test signs one
 * account in through the API, opens the page for the first parent's checkin, and waits with a
 * local polling loop. A member sees both parents and can open another member's page, while an
 * account outside the class sees only the empty text.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvodor.R;
import com.ralvodor.activity.AddFromClassListAty;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The class members page (AddFromClassListAty, opened from the class menu and from app links with a
 * checkinid): it lists the parents of the class's babies and a tap opens that member's page; an
 * account that is not in the class sees the empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassMembersScreenTest {

    /**
     * Set fresh by setUp before every test; only the first parent's checkinid is used to open the
     * page.
     */
    private AccountApi.Account mum;
    private AccountApi.Account dad;
    private ClassApi.Member mumCheckin;
    private ClassApi.Member dadCheckin;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13900000061", "pass61", "乐乐妈妈");
        dad = AccountApi.createAccount("13900000062", "pass62", "豆豆爸爸");
        ClassApi.Klass klass = ClassApi.createClass(21, "阳光幼儿园", "中二班");
        mumCheckin = ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        dadCheckin = ClassApi.joinClass(dad, klass, "豆豆爸爸", "豆豆");
    }

    @Test
    public void listsClassParentsAndOpensMemberPage() throws Exception {
        com.ralvodor.AppStart.signInByApi(mum);
        AddFromClassListAty aty = open(mumCheckin.checkinid);
        ListView list = aty.findViewById(R.id.list_class_members);
        // The adapter is attached only once the member load returns.
        await(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.tv_class_members_empty).getVisibility());

        // populateItems creates and lays out the list's child rows. Without it the ListView has no
        // children and getChildAt returns null.
        shadowOf(list).populateItems();
        View secondRow = list.getChildAt(1).findViewById(R.id.list_item_rel_family);
        secondRow.performClick();
        Intent next = shadowOf(aty).getNextStartedActivity();
        assertNotNull(next);
        // the start sets PageNavigator's package override (com.ralvodor.parent) once per process
        assertTrue(next.getAction().endsWith(".userinfoshow"));
        // Row 1 is the second parent. The intent carries that member's openid parsed as a long,
        // and the default 0 would fail the check.
        assertEquals(Long.parseLong(dad.openid), next.getLongExtra("INTENT_MEMBER_ID", 0));
        assertEquals("豆豆爸爸", next.getStringExtra("INTENT_USER_NAME"));
    }

    @Test
    public void strangerSeesEmptyText() throws Exception {
        AccountApi.Account other = AccountApi.createAccount("13900000063", "pass63", "路人");
        com.ralvodor.AppStart.signInByApi(other);
        AddFromClassListAty aty = open(mumCheckin.checkinid);
        View empty = aty.findViewById(R.id.tv_class_members_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, aty.findViewById(R.id.list_class_members).getVisibility());
    }

    private static AddFromClassListAty open(int checkinid) {
        // The page reads checkinid as a String extra, so the int is converted first.
        Intent intent = new Intent().putExtra("checkinid", String.valueOf(checkinid));
        return Robolectric.buildActivity(AddFromClassListAty.class, intent).setup().get();
    }

    private static void await(BooleanSupplier done) {
        // Wall-clock deadline of 30 seconds; past it the wait fails instead of hanging the run.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend");
            }
            // Drains the main looper each round so backend callbacks posted to the main thread
            // run. The 20 ms sleep then gives background work time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last drain runs anything posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
