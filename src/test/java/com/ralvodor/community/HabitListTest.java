package com.ralvodor.community;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.module.habit.activity.HabitListAty;
import com.ralvodor.module.habit.model.bean.HabitListParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import prefs.LocalPrefs;

/** The habit list screen (HabitListAty) shows a baby's habits from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommunityTestApp.class)
public class HabitListTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        Community.signIn("10000000000", "123456");
        LocalPrefs.putBoolean("GOOD_HABIT_GUIDE_HAS_SHOW", true);
    }

    @Test
    public void theHabitsOfABabyAreListed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HabitListAty.class)
                .putExtra("checkinid", "501").putExtra("babyid", "601").putExtra("BABY_NAME", "豆豆");
        HabitListAty screen = Robolectric.buildActivity(HabitListAty.class, intent).setup().get();
        CusRelativeLayout layout = (CusRelativeLayout) screen.findViewById(R.id.rel_parent);
        Community.await(() -> wrapped(layout).getCount() > 0);
        ListAdapter adapter = wrapped(layout);
        assertEquals(3, adapter.getCount());
        assertEquals("早睡早起", ((HabitListParseBean.Habits) adapter.getItem(0)).name);
    }

    private static ListAdapter wrapped(CusRelativeLayout layout) {
        ListAdapter a = layout.refreshListView.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a == null ? new android.widget.ArrayAdapter<String>(layout.getContext(), 0) : a;
    }
}
