/*
 * Starts the app against the test backend with one account in a class holding four posts. It then
 * reaches the timeline adapter through the fragment tree and reflection, and checks the adapter's
 * rows and the view holder of the slot row. The lookup first waits for the fragment and its
 * presenter, then for data, since both appear only after start-up.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.adapter.BaseListAdapter;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.home.ui.TimelineListFragment;
import com.ralvodor.timeline.R;
import com.ralvodor.timeline.bean.TimelineBean;
import com.ralvodor.timeline.holder.AdViewHolder;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the program's start: the class timeline on the main screen keeps ad slots at its
 * fixed feed positions (3, 11, 16) between the class's posts; with no ad handed over, the slot's
 * ad view shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineFeedAdTest {
    private static final int AD_SLOT = 17;

    @Test
    public void theTimelinesAdSlotSitsAtItsPositionAndShowsNothingWithoutAnAd() throws Exception {
        // The reset makes the class and posts below the only data the timeline loads.
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000041", "pass41", "乐乐妈妈");
        ClassApi.Klass klass = ClassApi.createClass(11, "阳光幼儿园", "大一班");
        ClassApi.Member me = ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        for (int i = 1; i <= 4; i++) {
            ClassApi.addPost(me, "第" + i + "条");
        }

        // Logs in with the account just made and returns the main screen activity.
        ClassGuideFragmentAty main = AppStart.mainScreen("13900000041", "pass41", null);
        BaseListAdapter<TimelineBean> adapter = timelineAdapter(main);
        // Posts arrive asynchronously, so rows are read only once the adapter holds some.
        Await.until(() -> adapter.getDataCount() > 0, "the timeline did not load");

        List<TimelineBean> rows = adapter.getData();
        int slot = -1;
        int slots = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getItemViewType(i) == AD_SLOT) {
                slot = i;
                slots++;
            }
        }
        assertEquals("four posts reach only the slot at position 3", 1, slots);
        assertTrue(slot > 0);
        int postsBefore = 0;
        for (int i = 0; i < slot; i++) {
            // A post can span several rows. A row counts as a new post only when its chatListBean
            // differs from the previous row's, and slot rows are skipped.
            if (rows.get(i).getItemViewType(i) != AD_SLOT && rows.get(i).chatListBean != null
                    && (i == 0 || rows.get(i - 1).chatListBean != rows.get(i).chatListBean)) {
                postsBefore++;
            }
        }
        assertEquals("the slot comes after two posts", 2, postsBefore);

        ViewGroup parent = new FrameLayout(main);
        // The holder is made with the adapter's own view type for that row, as a RecyclerView
        // would make it.
        Object holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(slot));
        assertTrue(holder instanceof AdViewHolder);
        adapter.onBindViewHolder((com.ralvodor.adapter.BaseViewHolder<TimelineBean>) holder, slot);
        // The ad container is looked up inside the bound holder's item view.
        ViewGroup adView = ((AdViewHolder) holder).itemView.findViewById(R.id.bc_feed_view);
        assertEquals("no ad: nothing shown", 0, adView.getChildCount());
    }

    @SuppressWarnings("unchecked")
    private static BaseListAdapter<TimelineBean> timelineAdapter(ClassGuideFragmentAty main) throws Exception {
        // The presenter and its adapter are private fields reached by name through reflection.
        // Renaming either field breaks this test when it runs, not when it compiles.
        Field p = TimelineListFragment.class.getDeclaredField("timelinePresenter");
        p.setAccessible(true);
        TimelineListFragment[] list = new TimelineListFragment[1];
        // The wait keeps searching until a TimelineListFragment exists and its presenter field is
        // set. The lambda stores the fragment it found in list[0] for use after the wait.
        Await.until(() -> (list[0] = find(main.getSupportFragmentManager())) != null && get(p, list[0]) != null,
                "no class timeline");
        Object presenter = p.get(list[0]);
        // getDeclaredField searches only the presenter's run-time class, so the adapter field has
        // to be declared on that class itself.
        Field a = presenter.getClass().getDeclaredField("adapter");
        a.setAccessible(true);
        return (BaseListAdapter<TimelineBean>) a.get(presenter);
    }

    /**
     * Wraps Field.get for use in the lambda, which cannot throw a checked exception. An access
     * failure ends the test as an AssertionError.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches the fragment tree depth first. Each fragment is checked before its child fragments,
     * and the first match in list order wins.
     */
    private static TimelineListFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TimelineListFragment) {
                return (TimelineListFragment) f;
            }
            TimelineListFragment inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
