package com.ralvodor.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ralvodor.R;
import com.ralvodor.activity.AttenceCardActivity;
import com.ralvodor.activity.AttenceCardBindAct;
import com.ralvodor.bean.AttenceCardInfoBean;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.FamilyApi;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.UserHomeItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Binding an attendance card on the bind screen: the screen's own check of the number, then the request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FamilyTestApp.class)
public class AttendanceBindScreenTest {
    private FamilyApi.Baby baby;
    private AttenceCardBindAct screen;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13800000011", "pass11", "糖糖妈妈");
        baby = FamilyApi.addBaby(mum, "糖糖", "2");
        Fam.login(mum);
        UserHomeItemBean only = new UserHomeItemBean();
        only.checkinClassBean = new CheckinClassBean();
        only.checkinClassBean.babyId = String.valueOf(baby.id);
        only.checkinClassBean.babyName = baby.name;
        ArrayList<UserHomeItemBean> babies = new ArrayList<>();
        babies.add(only);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttenceCardBindAct.class)
                .putParcelableArrayListExtra("baby", babies);
        screen = Robolectric.buildActivity(AttenceCardBindAct.class, intent).setup().get();
    }

    private void bind(String typed) {
        ((EditText) screen.findViewById(R.id.edit_content)).setText(typed);
        screen.findViewById(R.id.btn_bind).performClick();
    }

    @Test
    public void aNumberThatIsNotTenDigitsIsRefusedOnTheScreen() {
        bind("12345");
        assertEquals(screen.getString(R.string.attence_card_num_illegal), ShadowToast.getTextOfLatestToast());
        Fam.await(() -> true);
        assertTrue(FamilyApi.baby(baby.id).cards.isEmpty());
    }

    @Test
    public void aTenDigitNumberIsBoundToTheOnlyBaby() {
        bind("0012345678");
        Fam.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.attence_card_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("0012345678", FamilyApi.baby(baby.id).cards.get(0).number);

        // The card list screen shows the new card under the baby, split as printed on the card.
        AttenceCardActivity list = Robolectric.buildActivity(AttenceCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttenceCardActivity.class)).setup().get();
        android.widget.ListView cards = (android.widget.ListView) list.findViewById(R.id.lv_card);
        Fam.await(() -> cards.getAdapter() != null && findCard(cards.getAdapter()) != null);
        AttenceCardInfoBean card = findCard(cards.getAdapter());
        assertEquals("糖糖", card.baby_name);
        assertEquals("0012 3456 78", card.card_num_show);
    }

    private static AttenceCardInfoBean findCard(android.widget.ListAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof AttenceCardInfoBean && !((AttenceCardInfoBean) o).isAddItem) return (AttenceCardInfoBean) o;
        }
        return null;
    }
}
