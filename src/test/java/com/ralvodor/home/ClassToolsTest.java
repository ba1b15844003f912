/*
 * Checks the class home's tool entries for one class with six tools and two posts, built afresh in
 * setUp. The test finds the toolbar's GridView and opens the tools list from its "more" tile. It
 * then raises the timeline's "more" menu through the event bus and follows that menu to the
 * class-members page and the notice list, building each started activity from the intent it was
 * given. The static find helper walks a view tree for visible views of one type; ClassSwitchTest
 * uses it for dialog buttons.
 */
package com.ralvodor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.R;
import com.ralvodor.activity.AddFromClassListAty;
import com.ralvodor.activity.ClassChatListActivity;
import com.ralvodor.activity.MoreActivity;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.MoreMenuEvent;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.home.ui.ParentToolsListActivity;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.bean.ClassChatListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pull.pullableview.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The class tools on the class home: the toolbar shows the first four of the class's tools and a
 * "more" tile that opens the rest in the tools list; the timeline's "more" menu lists the class rows, and its notice row the class's notices.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassToolsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts with the same account, class, posts and
        // tools.
        Backend.start();
        Backend.reset();
        AccountApi.Account mum = AccountApi.createAccount("13900000051", "pass51", "乐乐妈妈");
        ClassApi.Klass klass = ClassApi.createClass(15, "阳光幼儿园", "大五班");
        ClassApi.Member me = ClassApi.joinClass(mum, klass, "乐乐妈妈", "乐乐");
        // The post added with the extra argument is the one the notice list is later expected to
        // show, while the plain post is not.
        ClassApi.addPost(me, "周五开家长会", "2");
        ClassApi.addPost(me, "今天去春游啦");
        // Tools are added in this order: the first four fill the toolbar, and the last two are
        // left for the tools list.
        String[] names = {"作业", "食谱", "考勤", "相册", "课程表", "成长档案"};
        for (String n : names) {
            ClassApi.addTool(klass, n, "http://127.0.0.1:18089/tools/" + n);
        }
    }

    /**
     * Depth-first, parent before children; a view is collected only when it is of the type and
     * isShown, meaning it and all its ancestors are visible and attached. Hidden groups are still
     * walked, but their children fail isShown. Returns out, so calls can start with a new list.
     */
    static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.isShown()) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private static String cell(GridView grid, int i) {
        // Assumes the toolbar adapter's row view is a TextView itself.
        return ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString();
    }

    @Test
    public void theToolbarShowsFourToolsAndMoreOpensTheRest() {
        ClassGuideFragmentAty aty = AppStart.mainScreen("13900000051", "pass51", AppKeys.TAB_CLASS_HOME);
        View root = aty.getWindow().getDecorView();
        Await.until(() -> {
            View list = aty.findViewById(R.id.listView);
            // Scrolls back to position 0 on each poll so the header holding the toolbar is laid
            // out and shown.
            if (list != null) ((RefreshLayout) list).getRecyclerView().scrollToPosition(0); // up to the header
            return !find(root, GridView.class, new ArrayList<>()).isEmpty();
        }, "no class toolbar");
        // The first visible GridView in tree order is taken as the toolbar.
        GridView toolbar = find(root, GridView.class, new ArrayList<>()).get(0);
        // Four tools plus the "more" tile make five cells: the first tool at 0, the tile at 4.
        assertEquals(5, toolbar.getAdapter().getCount());
        assertEquals("作业", cell(toolbar, 0));
        assertEquals(aty.getString(R.string.classhome_more), cell(toolbar, 4));

        // Clicks the "more" tile by position, with no view passed.
        toolbar.performItemClick(null, 4, 4);
        Intent open = shadowOf(aty).getNextStartedActivity();
        assertEquals(ParentToolsListActivity.class.getName(), open.getComponent().getClassName());
        // The activity is built from the captured intent so it gets whatever extras the toolbar
        // put in it.
        ParentToolsListActivity list = Robolectric.buildActivity(ParentToolsListActivity.class, open).setup().get();
        GridView rest = list.findViewById(R.id.gridView);
        // Six tools minus the four in the toolbar leave two; position 1 holds the sixth tool.
        assertEquals(2, rest.getAdapter().getCount());
        View row = rest.getAdapter().getView(1, null, rest);
        assertEquals("成长档案", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // the timeline's "more" menu: the class rows, with the notice and habit rows the feed allows
        EventBusHelper.post(new MoreMenuEvent());
        // The started intent is read right after posting, so the test relies on the event being
        // handled before post returns.
        Intent more = shadowOf(aty).getNextStartedActivity();
        assertNotNull(more);
        MoreActivity menu = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
        List<String> rows = new ArrayList<>();
        for (TextView t : find(menu.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (t.getId() == R.id.tv_item) rows.add(t.getText().toString());
        }
        // Row order is asserted through the list's string form, so both order and count must match
        // exactly.
        assertEquals("[通知, 好习惯, 班级成员, 课程, 退出该班级]", rows.toString());
        menu.findViewById(R.id.btn_class_members).performClick();
        assertEquals(AddFromClassListAty.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // the notice row lists the class's notices only
        for (TextView t : find(menu.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            // The label's grandparent is clicked, since the notice row's click handler sits two
            // levels above the text.
            if ("通知".equals(t.getText().toString())) ((View) t.getParent().getParent()).performClick();
        }
        Intent notices = shadowOf(menu).getNextStartedActivity();
        assertEquals(ClassChatListActivity.class.getName(), notices.getComponent().getClassName());
        ClassChatListActivity list2 = Robolectric.buildActivity(ClassChatListActivity.class, notices).setup().get();
        ExpandableListView posts = list2.findViewById(R.id.listClassList);
        // Two posts exist, but only one group is expected: the notice list filters the class's
        // posts.
        Await.until(() -> posts.getExpandableListAdapter().getGroupCount() == 1, "the notices did not load");
        assertEquals("周五开家长会", ((ClassChatListBean) posts.getExpandableListAdapter().getGroup(0)).data.content);
    }
}
