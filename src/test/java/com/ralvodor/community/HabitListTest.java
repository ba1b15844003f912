package com.ralvodor.community;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.module.habit.activity.HabitBabySelectActivity;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.module.habit.activity.MyLessonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.LocalPrefs;

/** Job 7: the community tab's habit tile, the baby (picked by itself when only one), the lessons and one habit. */
@RunWith(RobolectricTestRunner.class)
public class HabitListTest {

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        ClassApi.joinClass(Community.parent(), ClassApi.createClass(9, "阳光幼儿园", "小一班"), "豆豆妈妈", "豆豆");
        LocalPrefs.putBoolean("GOOD_HABIT_GUIDE_HAS_SHOW", true);
    }

    /** Signs in, taps the habit tile; returns the baby's lessons screen it leads to. */
    static MyLessonActivity myLessons() {
        DiscoveryHomeFragment tab = Community.communityTab();
        Community.tap(tab.getView().findViewById(R.id.rel_baike_entrance));
        HabitBabySelectActivity select = Community.next(tab.getActivity(), HabitBabySelectActivity.class);
        Community.await(select::isFinishing);
        return Community.next(select, MyLessonActivity.class);
    }

    /** Opens the first recommended habit of the lessons screen. */
    static HabitInfoDetailActivity openRecommendedHabit(MyLessonActivity lessons) {
        RecyclerView habits = (RecyclerView) lessons.findViewById(R.id.lv_habit_list);
        Community.await(() -> habits.getAdapter().getItemCount() == 3);
        habits.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        habits.layout(0, 0, 1000, 300);
        Community.tap(habits.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rel_parent));
        return Community.next(lessons, HabitInfoDetailActivity.class);
    }

    @Test
    public void theBabysLessonsAndOneHabit() {
        MyLessonActivity lessons = myLessons();
        assertEquals("豆豆", lessons.getIntent().getStringExtra("BABY_NAME"));
        HabitInfoDetailActivity habit = openRecommendedHabit(lessons);
        assertEquals("31", habit.getIntent().getStringExtra("HABIT_TEMPLATEID"));
    }
}
