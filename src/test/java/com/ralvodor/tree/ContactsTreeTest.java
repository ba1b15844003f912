/*
 * Exercises the contacts tree under Robolectric by building kindergarten, class and teacher rows
 * from hand-made beans, then clicking them. Some rows go through a TreeRecyclerViewAdapter and
 * some are reached through an item's children directly. A reflective proxy stands in for the
 * presenter and appends each called method's name and arguments to two parallel lists, so
 * assertions can check which callbacks fired and with which beans. The tests cover row counts in
 * collapse and show-all modes, class and staff rows that report instead of opening, and teachers
 * that become member rows only when they carry an IM id.
 */
package com.ralvodor.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvodor.homepage.contacts.ContactsContract;
import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.homepage.contacts.items.ClassItem;
import com.ralvodor.homepage.contacts.items.KindergartenItem;
import com.ralvodor.homepage.contacts.items.TeacherItem;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewAdapter;
import com.ralvodor.sharelibrary.tree.adpater.TreeRecyclerViewType;
import com.ralvodor.sharelibrary.tree.item.TreeItem;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contacts tree of the group member picker: a kindergarten row opens and closes its classes,
 * a class row reports itself to the presenter instead of opening.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTreeTest {

    /**
     * Filled together by the proxy, so entry i here belongs to entry i of callArgs; JUnit makes a
     * new instance per test, so both lists start empty in every test.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> callArgs = new ArrayList<>();

    /** A presenter that records what the rows report. */
    private ContactsContract.ContactsPresenter recordingPresenter() {
        // Every interface method, whatever its name, is recorded and answers null; args is null
        // for a method without parameters, and a method with a primitive return type would throw
        // NullPointerException on that null, so only callbacks returning void or an object can be
        // recorded this way.
        return (ContactsContract.ContactsPresenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ContactsContract.ContactsPresenter.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    callArgs.add(args);
                    return null;
                });
    }

    /**
     * Builds kindergarten 7 with two classes in a fixed order; checkinid is taken from the list
     * size before each add, so 大一班 gets 100 and 小二班 gets 101, and 小二班 is the row the first test
     * finds at adapter position 2.
     */
    private static ContactsParseBean.KindergartensBean kindergarten() {
        ContactsParseBean.KindergartensBean k = new ContactsParseBean.KindergartensBean();
        k.kindergartenid = 7;
        k.kindergartenname = "阳光幼儿园";
        k.checkins = new ArrayList<>();
        for (String name : new String[]{"大一班", "小二班"}) {
            ContactsParseBean.CheckinsBean c = new ContactsParseBean.CheckinsBean();
            c.checkinid = k.checkins.size() + 100;
            c.classname = name;
            k.checkins.add(c);
        }
        return k;
    }

    /**
     * Creates and binds a holder outside any RecyclerView: the position's view type picks the
     * layout, a throwaway FrameLayout is the parent, and the tests click the returned itemView. A
     * new holder is made on each call, so a row is always bound against the adapter's current
     * list.
     */
    private static RecyclerView.ViewHolder bind(TreeRecyclerViewAdapter<TreeItem> adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void kindergartenOpensItsClassesAndAClassTapGoesToThePresenter() {
        ContactsContract.ContactsPresenter presenter = recordingPresenter();
        ContactsParseBean.KindergartensBean bean = kindergarten();
        // setListener returns the item itself, which lets the call be chained into the
        // declaration.
        KindergartenItem kindergartenItem = new KindergartenItem(bean).setListener(presenter);

        TreeRecyclerViewAdapter<TreeItem> adapter = new TreeRecyclerViewAdapter<>(RuntimeEnvironment.getApplication(),
                TreeRecyclerViewType.SHOW_COLLAPSE_CHILDS);
        adapter.setPayloads(presenter);
        // Arrays.asList is fixed-size, so it is copied into an ArrayList before the adapter gets
        // it.
        adapter.setSourceData(new ArrayList<TreeItem>(Arrays.asList(kindergartenItem)), true);
        // In SHOW_COLLAPSE_CHILDS mode only the top-level row is listed until it is clicked.
        assertEquals("collapsed at first", 1, adapter.getItemCount());

        RecyclerView.ViewHolder row = bind(adapter, 0);
        assertEquals("阳光幼儿园", ((TextView) row.itemView.findViewById(R.id.text_content)).getText().toString());
        // Opening the kindergarten adds its two classes after it: 1 + 2 = 3 rows, the classes at
        // positions 1 and 2 in bean order.
        row.itemView.performClick();
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.getItem(1) instanceof ClassItem);
        // The class row's parent has to be the very item that was opened, which assertSame checks
        // by identity.
        assertSame(kindergartenItem, adapter.getItem(1).getParent());

        RecyclerView.ViewHolder classRow = bind(adapter, 2);
        assertEquals("小二班", ((TextView) classRow.itemView.findViewById(R.id.text_content)).getText().toString());
        // A class row is a leaf here: the count stays at 3 and the click reaches
        // gotoSelectClassMember with the kindergarten bean first and the tapped class's bean
        // second, index 1 being 小二班.
        classRow.itemView.performClick();
        assertEquals("a class does not open", 3, adapter.getItemCount());
        assertEquals(Arrays.asList("gotoSelectClassMember"), calls);
        assertSame(bean, callArgs.get(0)[0]);
        assertSame(bean.checkins.get(1), callArgs.get(0)[1]);

        // A freshly bound kindergarten row, clicked a second time, closes it and takes both class
        // rows away again, 3 back to 1.
        bind(adapter, 0).itemView.performClick();
        assertEquals("closed again", 1, adapter.getItemCount());
    }

    @Test
    public void managedKindergartenListsStaffAndClassRowsFirst() {
        ContactsContract.ContactsPresenter presenter = recordingPresenter();
        ContactsParseBean.KindergartensBean bean = kindergarten();
        // With enableManage set the test expects two more children ahead of the two classes, 2 + 2
        // = 4. The first child reports to gotoSelectEmployeeMember and the second to
        // gotoSelectGroupClass, in that order. No adapter is involved; children are clicked
        // directly.
        bean.enableManage = true;
        KindergartenItem item = new KindergartenItem(bean).setListener(presenter);
        assertEquals(4, item.getChildren().size());
        item.getChildren().get(0).performClick();
        item.getChildren().get(1).performClick();
        assertEquals(Arrays.asList("gotoSelectEmployeeMember", "gotoSelectGroupClass"), calls);
    }

    @Test
    public void showAllListsEveryDescendant() {
        ContactsParseBean.KindergartensBean bean = kindergarten();
        ContactsParseBean.TeachersBean teacher = new ContactsParseBean.TeachersBean();
        teacher.memberid = 5;
        teacher.nick = "李老师";
        // Only the first class gets a teacher, so the flattened list is kindergarten, 大一班, its
        // teacher, 小二班: 4 rows, with the teacher at position 2 right after its class.
        bean.checkins.get(0).teachers = new ArrayList<>(Arrays.asList(teacher));
        TreeRecyclerViewAdapter<TreeItem> adapter = new TreeRecyclerViewAdapter<>(RuntimeEnvironment.getApplication(),
                TreeRecyclerViewType.SHOW_ALL);
        // SHOW_ALL lists the whole tree without any click and without a presenter.
        adapter.setSourceData(new ArrayList<TreeItem>(Arrays.asList(new KindergartenItem(bean))));
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.getItem(2) instanceof TeacherItem);
    }

    @Test
    public void teacherOfAClassIsReportedAsAMemberWithItsCheckState() {
        ContactsContract.ContactsPresenter presenter = recordingPresenter();
        // Uses the ContactsParentBean types and the KindergartenClassItem of the kindergarten
        // package, not the ContactsParseBean rows above.
        ContactsParentBean.KindergartensBean.CheckinsBean checkin = new ContactsParentBean.KindergartensBean.CheckinsBean();
        checkin.classname = "中一班";
        ContactsParentBean.KindergartensBean.CheckinsBean.TeachersBean withIm =
                new ContactsParentBean.KindergartensBean.CheckinsBean.TeachersBean();
        withIm.memberid = 11;
        withIm.imid = "im11";
        withIm.nick = "周老师";
        ContactsParentBean.KindergartensBean.CheckinsBean.TeachersBean noIm =
                new ContactsParentBean.KindergartensBean.CheckinsBean.TeachersBean();
        noIm.memberid = 12;
        // Two teachers: memberid 11 with IM id "im11", and memberid 12 with no IM id.
        checkin.teachers = new ArrayList<>(Arrays.asList(withIm, noIm));

        com.ralvodor.homepage.contacts.kindergarten.KindergartenClassItem classItem =
                new com.ralvodor.homepage.contacts.kindergarten.KindergartenClassItem(checkin);
        // The children are read only after bindArgs, with null as the first argument and the
        // recording presenter as the second.
        classItem.bindArgs(null, presenter);
        assertEquals("teachers without an IM id are left out", 1, classItem.getChildren().size());

        // Tapping the one remaining teacher must report onMemberSelected with a member bean built
        // from that teacher: imid copied, memberid 11 turned into the string "11", and checked
        // true. indexOf finds the first such call, so other callbacks recorded before it don't
        // shift the lookup.
        classItem.getChildren().get(0).performClick();
        int selected = calls.indexOf("onMemberSelected");
        SelectGroupMemberViewBean member = (SelectGroupMemberViewBean) callArgs.get(selected)[0];
        assertEquals("im11", member.imid);
        assertEquals("11", member.id);
        assertTrue(member.checked);
    }
}
