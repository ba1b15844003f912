/*
 * Walks the attendance-card screens from the me tab. setUp creates a parent in one class and
 * issues one card for the child; the test reads the card list, binds a second card, then opens the
 * first card's detail and unbinds it after a confirm dialog. Helpers collect card beans from the
 * list adapter, click the row for a card number or the add row, tap dialog buttons with touch
 * events, and build the next started screen after checking its class. Each step is checked on
 * screen and against the baby's cards list.
 */
package com.ralvodor.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.AttenceCardActivity;
import com.ralvodor.activity.AttenceCardBindAct;
import com.ralvodor.activity.AttenceCardDetailAct;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.backend.NearbyApi;
import com.ralvodor.bean.AttenceCardInfoBean;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * From the start: the me tab's attendance entry lists the baby's cards; a number that is not ten digits is
 * refused on the bind screen, a good one is bound and listed; a card's detail shows it and unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceCardTest {
    private AccountApi.Account mum;
    /**
     * Returned with the issued card; its cards list is read after each bind and unbind to see what
     * the server kept.
     */
    private FamilyApi.Baby baby;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        mum = AccountApi.createAccount("13800000011", "pass11", "糖糖妈妈");
        ClassApi.Member child = ClassApi.joinClass(mum, ClassApi.createClass(301, "阳光幼儿园", "大一班"), "糖糖妈妈", "糖糖");
        // The number has ten digits, the length the bind screen accepts.
        baby = NearbyApi.issueCard(child, "0011112222");
    }

    private static List<AttenceCardInfoBean> cards(ListView list) {
        List<AttenceCardInfoBean> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A hidden list counts as empty and a null adapter ends the loop at once; the add row is
        // also a card bean, so one card plus the add row gives two.
        for (int i = 0; a != null && list.getVisibility() == View.VISIBLE && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof AttenceCardInfoBean) out.add((AttenceCardInfoBean) o);
        }
        return out;
    }

    /** Clicks the list row showing the card (or the "add a card" row for null). */
    private static void clickRow(ListView list, String cardNum) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof AttenceCardInfoBean && (cardNum == null ? ((AttenceCardInfoBean) o).isAddItem
                    : cardNum.equals(((AttenceCardInfoBean) o).card_num))) {
                // The row's view is made from the adapter and clicked directly, so it need not be
                // laid out.
                a.getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + cardNum);
    }

    /** A finger's tap: the dialog's buttons answer touches (with a press animation), not clicks. */
    static void tap(View button) {
        // A down at time 0 and an up at 50 ms, both at point (5, 5) inside the button, make one
        // short press; idling a full second lets the press animation end and the action run.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the opening screen's name when nothing was started, and with the class when
        // the wrong screen was, instead of building whatever came next.
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void listBindRefuseAWrongNumberSeeTheDetailAndUnbind() {
        ClassGuideFragmentAty main = AppStart.mainScreen(mum.mobile, mum.password, AppKeys.TAB_CLASS_HOME);
        // The session's check-in history being filled is taken as the sign that the classes have
        // loaded.
        Await.until(() -> !SessionState.checkinHistory.isEmpty(), "classes not loaded");
        main.getTabBarView().tab4Container.performClick();
        // Runs the tab switch's fragment transaction at once so the me tab's views can be found on
        // the main screen.
        main.getSupportFragmentManager().executePendingTransactions();
        View entry = main.findViewById(R.id.userhome_card);
        Await.until(() -> entry.getVisibility() == View.VISIBLE, "no attendance entry on the me tab");
        entry.performClick();
        AttenceCardActivity list = open(main, AttenceCardActivity.class);
        ListView lv = list.findViewById(R.id.lv_card);
        // Two entries: the issued card and the add row.
        Await.until(() -> cards(lv).size() == 2, "the card is not listed");
        assertEquals("糖糖", cards(lv).get(0).baby_name);
        // The shown number groups the ten digits as four, four and two.
        assertEquals("0011 1122 22", cards(lv).get(0).card_num_show);

        // Bind a second card: the screen's own check refuses a number that is not ten digits.
        clickRow(lv, null);
        AttenceCardBindAct bind = open(list, AttenceCardBindAct.class);
        EditText number = bind.findViewById(R.id.edit_content);
        number.setText("12345");
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals(bind.getString(R.string.attence_card_num_illegal), ShadowToast.getTextOfLatestToast());
        // The refused number leaves the baby with only its issued card.
        assertEquals(1, baby.cards.size());
        number.setText("0033334444");
        bind.findViewById(R.id.btn_bind).performClick();
        Await.until(bind::isFinishing, "bind did not finish");
        // The new card is added after the issued one.
        assertEquals("0033334444", baby.cards.get(1).number);
        Await.until(() -> cards(lv).size() == 3, "the new card is not listed");

        // The detail of the first card, and unbinding it after the confirmation.
        clickRow(lv, "0011112222");
        AttenceCardDetailAct detail = open(list, AttenceCardDetailAct.class);
        assertEquals("0011 1122 22", ((android.widget.TextView) detail.findViewById(R.id.tv_cardnum)).getText().toString());
        detail.findViewById(R.id.btn_unbind).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The right button of the confirm dialog is the one that unbinds.
        tap(confirm.findViewById(R.id.dialog_right_btn));
        Await.until(detail::isFinishing, "unbind did not finish");
        assertEquals(1, baby.cards.size());
        // Removing the first card moves the second to the front, both in the baby's cards and at
        // the top of the list.
        assertEquals("0033334444", baby.cards.get(0).number);
        Await.until(() -> cards(lv).size() == 2 && "0033334444".equals(cards(lv).get(0).card_num), "the list still shows the card");
    }
}
