/*
 * Drives the community tab's habit entrance under Robolectric against the local test backend.
 * setUp joins one baby to a class. Each test then walks from the tab's tile through the baby
 * choice to that baby's lessons, and on to a habit page, a course catalogue or a lesson page.
 * myLessons and openRecommendedHabit are static steps that chain: the second takes the lessons
 * screen the first returns. The red-flower test skips the walk and builds the lesson page straight
 * from an intent.
 */
package com.ralvodor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.CommunityApi;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.fragment.DiscoveryHomeFragment;
import com.ralvodor.module.habit.activity.HabitBabySelectActivity;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.module.habit.activity.LessonCatalogActivity;
import com.ralvodor.module.habit.activity.LessonWebActivity;
import com.ralvodor.module.habit.activity.MyLessonActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.LocalPrefs;

/** The community tab's habit tile, the baby (picked by itself when only one), the lessons and one habit. */
@RunWith(RobolectricTestRunner.class)
public class HabitListTest {

    /**
     * The one baby joined in setUp; its babyId is what the course record is stored under and what
     * the next lesson page's "babyid" extra is checked against.
     */
    private ClassApi.Member baby;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        // Only one baby is joined to the class, so the baby-select screen has a single choice to
        // make.
        baby = ClassApi.joinClass(Community.parent(), ClassApi.createClass(9, "阳光幼儿园", "小一班"), "豆豆妈妈", "豆豆");
        // Marks the habit guide as already shown before any screen opens, so every test runs the
        // path where it has been seen.
        LocalPrefs.putBoolean("GOOD_HABIT_GUIDE_HAS_SHOW", true);
    }

    /** Signs in, taps the habit tile; returns the baby's lessons screen it leads to. */
    static MyLessonActivity myLessons() {
        DiscoveryHomeFragment tab = Community.communityTab();
        Community.tap(tab.getView().findViewById(R.id.rel_baike_entrance));
        HabitBabySelectActivity select = Community.next(tab.getActivity(), HabitBabySelectActivity.class);
        // No tap is made on the select screen; the test only waits until it finishes by itself,
        // then takes the lessons screen it started.
        Community.await(select::isFinishing);
        return Community.next(select, MyLessonActivity.class);
    }

    /** Opens the first recommended habit of the lessons screen. */
    static HabitInfoDetailActivity openRecommendedHabit(MyLessonActivity lessons) {
        RecyclerView habits = (RecyclerView) lessons.findViewById(R.id.lv_habit_list);
        // Waits for the three recommended habits the backend serves before laying the list out.
        Community.await(() -> habits.getAdapter().getItemCount() == 3);
        // A RecyclerView has no view holders until it is measured and laid out. Without these two
        // calls, findViewHolderForAdapterPosition(0) returns null. The exact 1000 by 300 size
        // gives the first row room to be bound.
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
        // "31" is the template id of the first recommended habit as the backend serves it.
        assertEquals("31", habit.getIntent().getStringExtra("HABIT_TEMPLATEID"));
    }

    @Test
    public void aHabitsPageListsItsPlatesPosts() {
        // The two posts go to different plates, "13" and "11". The habit page is expected to list
        // only the one on plate "13", so the count awaited below is 1, not 2.
        String post = CommunityApi.addPost("7001", "园园妈妈", "13", "早睡第三天", "九点就睡着了");
        CommunityApi.addPost("7001", "园园妈妈", "11", "周末去哪玩", "求推荐");
        HabitInfoDetailActivity habit = openRecommendedHabit(myLessons());
        ListView list = ((CusRelativeLayout) habit.findViewById(R.id.rel_parent)).refreshListView;
        Community.await(() -> list.getAdapter() != null && ExpertsAndTopicsTest.wrapped(list).getCount() == 1);
        View row = ExpertsAndTopicsTest.wrapped(list).getView(0, null, list);
        assertEquals("早睡第三天", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        Community.tap(row);
        TopicDetailActivity detail = Community.next(habit, TopicDetailActivity.class);
        assertEquals(post, detail.getIntent().getStringExtra("post_id"));
    }

    @Test
    public void aCoursesLessonCatalogue() {
        // Registers course 51 for this baby before the lessons screen opens, so its list has one
        // group holding one course.
        CommunityApi.studyCourse(String.valueOf(baby.babyId), 51, 1);
        MyLessonActivity lessons = myLessons();
        ExpandableListView courses = ((CusRelativeLayout) lessons.findViewById(R.id.rel_parent)).expandableListView;
        ExpandableListAdapter mine = courses.getExpandableListAdapter();
        Community.await(() -> mine.getGroupCount() == 1 && mine.getChildrenCount(0) == 1);
        // getChildView builds a fresh row that is not attached to the list; a tap on its rel_item
        // still opens the catalogue for course 51.
        Community.tap(mine.getChildView(0, 0, true, null, courses).findViewById(R.id.rel_item));
        LessonCatalogActivity catalogue = Community.next(lessons, LessonCatalogActivity.class);
        assertEquals("51", catalogue.getIntent().getStringExtra("courseid"));
        ListView list = ((CusRelativeLayout) catalogue.findViewById(R.id.rel_parent)).refreshListView;
        ListAdapter units = ExpertsAndTopicsTest.wrapped(list);
        Community.await(() -> units.getCount() == 3);
        View first = units.getView(0, null, list);
        View second = units.getView(1, null, list);
        assertEquals("听指令做动作", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("找不同", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_status).getVisibility());

        // a lesson opens its page; the page's "next" opens the next lesson's page for the same baby
        Community.tap(second);
        LessonWebActivity page = Community.next(catalogue, LessonWebActivity.class);
        assertEquals("http://127.0.0.1:18089/course/51/2.html", page.getIntent().getStringExtra("weburl"));
        // Called directly, as the page's script would call it; idling the main looper runs
        // whatever it queued before the next page is looked up.
        page.newWebview("http://127.0.0.1:18089/course/51/3.html", "第三课");
        shadowOf(Looper.getMainLooper()).idle();
        LessonWebActivity next = Community.next(page, LessonWebActivity.class);
        assertEquals("http://127.0.0.1:18089/course/51/3.html", next.getIntent().getStringExtra("weburl"));
        // The next lesson keeps the same baby: its "babyid" is the one joined in setUp.
        assertEquals(String.valueOf(baby.babyId), next.getIntent().getStringExtra("babyid"));
    }

    @Test
    public void aLessonsPageAwardsARedFlower() throws Exception {
        // The page is built from an intent, not reached through the tab, so the sign-in is done
        // here explicitly.
        Community.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LessonWebActivity.class)
                .putExtra("weburl", "http://127.0.0.1:18089/course/51/2.html").putExtra("courseid", "51");
        LessonWebActivity page = Robolectric.buildActivity(LessonWebActivity.class, open).setup().get();
        // the page's script calls the bridge, which runs on the WebView's own thread
        Thread bridge = new Thread(() -> page.showRedFlower("13"));
        bridge.start();
        // Joining makes sure showRedFlower has returned before the looper is idled. Idling then
        // runs what it posted to the main thread, so the dialog exists when getLatestDialog is
        // read.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog flower = ShadowDialog.getLatestDialog();
        // A non-null share button shows that the latest dialog is the flower's and not some other
        // dialog.
        assertTrue(flower != null && flower.isShowing() && flower.findViewById(R.id.btn_share) != null);
    }
}
