package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.FailOnce;
import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.module.habit.activity.HabitAnimationActivity;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.module.habit.activity.MyLessonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import prefs.LocalPrefs;

/**
 * Starting a habit opens its animation; when the animation page reports the day done the
 * baby earns a red flower, which the lessons screen's honour page counts; the detail offers to share the day.
 * The detail's day follows the habit's tasks: 0 before it is taken up, then the day done today.
 */
@RunWith(RobolectricTestRunner.class)
public class HabitCheckInTest {

    private String babyId;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        babyId = String.valueOf(ClassApi.joinClass(Community.parent(), ClassApi.createClass(9, "阳光幼儿园", "小一班"), "豆豆妈妈", "豆豆").babyId);
        LocalPrefs.putBoolean("GOOD_HABIT_GUIDE_HAS_SHOW", true);
    }

    @Test
    public void aDayDoneEarnsARedFlower() {
        MyLessonActivity lessons = HabitListTest.myLessons();
        HabitInfoDetailActivity habit = HabitListTest.openRecommendedHabit(lessons);
        Button begin = (Button) habit.findViewById(R.id.btn_begin_brush);
        String unloaded = begin.getText().toString();
        Community.await(() -> !unloaded.equals(begin.getText().toString()));
        // a habit not taken up: no task list, the progress at day 0
        TextView day = (TextView) habit.findViewById(R.id.tv_habit_daily);
        assertEquals("0天", day.getText().toString());

        Community.tap(begin);
        Community.await(() -> shadowOf(habit).peekNextStartedActivity() != null);
        assertEquals("1天", day.getText().toString());
        HabitAnimationActivity animation = Community.next(habit, HabitAnimationActivity.class);
        assertTrue(animation.getIntent().getStringExtra("weburl").endsWith("anim31.html"));
        assertEquals(0, CommunityApi.redFlowers(babyId));

        animation.habitDone();
        Community.await(() -> CommunityApi.redFlowers(babyId) == 1);
        // the detail reloads: the server's tasks keep today on the day done
        Community.await(() -> habit.getString(R.string.habit_info_today_done).equals(begin.getText().toString()));
        assertEquals("1天", day.getText().toString());
        // the page's share button (its script calls habitShareCard): the detail offers the day done, with the
        // baby's name and the habit's
        animation.habitShareCard();
        Community.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_habit) != null);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("第1天", ((TextView) share.findViewById(R.id.tv_habit)).getText().toString());
        assertEquals(habit.getString(R.string.habit_with_content, "豆豆", "早睡早起"),
                ((TextView) share.findViewById(R.id.tv_habit_content)).getText().toString());

        Community.tap(lessons.findViewById(R.id.btn_right_most));
        Intent honour = shadowOf(lessons).getNextStartedActivity();
        assertTrue(String.valueOf(honour), honour != null && String.valueOf(honour.getExtras()).contains("habit/medal.html?babyId=" + babyId));
    }

    /** Starting a habit that the server turns down (busy) leaves it not taken up: day 0, no animation. */
    @Test
    public void aStartTheServerTurnsDownLeavesTheHabitNotTakenUp() throws Exception {
        HabitInfoDetailActivity habit = HabitListTest.openRecommendedHabit(HabitListTest.myLessons());
        Button begin = (Button) habit.findViewById(R.id.btn_begin_brush);
        String unloaded = begin.getText().toString();
        Community.await(() -> !unloaded.equals(begin.getText().toString()));

        BooleanSupplier sent = FailOnce.at("parent/habit/draw", c -> Backend.error(500, "服务器繁忙"));
        Community.tap(begin);
        Community.await(sent);
        Await.settle();
        assertEquals("0天", ((TextView) habit.findViewById(R.id.tv_habit_daily)).getText().toString());
        assertNull(shadowOf(habit).peekNextStartedActivity());
    }

    /** The days' path is drawn inside the day view, which sits below the habit's header. */
    @Test
    public void theDaysAreDrawnInsideTheirView() {
        View daily = loadedDayView();
        AppStart.layOut(daily);
        // laid out once more, the view is as tall as its rows
        daily.requestLayout();
        AppStart.layOut(daily);
        float[] lowest = {0};
        daily.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                lowest[0] = Math.max(lowest[0], cy + radius);
            }
        });
        assertTrue(daily.getTop() > 0);
        assertTrue(lowest[0] + " below " + daily.getHeight(), lowest[0] > 0 && lowest[0] <= daily.getHeight());
    }

    /** In the list's header (no height limit), the day view is as tall as its rows from its first layout on. */
    @Test
    public void theDayViewIsTallOnItsFirstLayout() {
        View daily = loadedDayView();
        AppStart.layOut(daily);
        int first = daily.getHeight();
        daily.requestLayout();
        AppStart.layOut(daily);
        assertTrue("first " + first + ", then " + daily.getHeight(), first > 0 && first == daily.getHeight());
    }

    /** Opens a recommended habit and waits for its details, so that its day view has its days. */
    private static View loadedDayView() {
        HabitInfoDetailActivity habit = HabitListTest.openRecommendedHabit(HabitListTest.myLessons());
        Button begin = (Button) habit.findViewById(R.id.btn_begin_brush);
        String unloaded = begin.getText().toString();
        Community.await(() -> !unloaded.equals(begin.getText().toString()));
        return habit.findViewById(R.id.view_habit_daily);
    }
}
