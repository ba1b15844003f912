/*
 * Walks a kindergarten head through the contacts page of the new-version home screen. After the
 * account and kindergarten are created and the new version is flagged, the app is signed in and
 * relaunched to the home page. Taps then lead through management, the class list, adding a class,
 * the staff list and adding a teacher. A screen started by another is brought up from the
 * starter's last started intent, and picker screens are answered by feeding their result back to
 * the starter. The shown helper both waits for asynchronous loads and finds the views to tap.
 */
package com.ralvodor.chat;

import static com.ralvodor.chat.KindergartenAdminTest.picked;
import static com.ralvodor.chat.KindergartenAdminTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ChatPagesApi;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.backend.StartApi;
import com.ralvodor.homepage.HomePageActivity;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.addclass.AddClassActivity;
import com.ralvodor.module.contact.addteacher.AddTeacherActivity;
import com.ralvodor.module.contact.classlist.ClassListActivity;
import com.ralvodor.module.contact.employeelist.EmployeeListActivity;
import com.ralvodor.module.contact.kindergartenmanagement.KindergartenManagementActivity;
import com.ralvodor.module.contact.rolesetting.RoleSettingActivity;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity.SimpleCheckBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The 园长 of a kindergarten (ChatPagesApi.createKindergarten), on the new-version main screen's contacts page: 管理
 * opens the management page, whose 班级列表 adds a class and then lists it, and whose 员工名单 lists the staff and adds
 * a teacher of that class. A class of its own: the relaunch starts the app's tracker, whose worker keeps this test's
 * application (and so its sign-in) for the rest of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class KindergartenManagementTest {

    @Test
    public void theHeadManagesItsKindergartenFromTheContactsPage() {
        Backend.start();
        Backend.reset();
        AccountApi.Account head = AccountApi.createAccount("13800000061", "123456", "李园长");
        ChatPagesApi.Kindergarten k = ChatPagesApi.createKindergarten(head, "阳光实验幼儿园");
        // The head is flagged for the new version before the app starts, so the relaunch lands on
        // HomePageActivity.
        StartApi.setNewVersion(head.openid, true);
        AppStart.mainScreen(head.mobile, head.password, null);
        HomePageActivity home = AppStart.relaunchToHomePage();
        AppStart.tap(home.findViewById(R.id.tv_home_tab_contacts));
        // After the contacts tab is tapped, fragment index 1 is taken as the contacts page, and
        // its 管理 entry is tapped.
        AppStart.tap(shown(home.getSupportFragmentManager().getFragments().get(1).getView(), "管理"));
        KindergartenManagementActivity manage = AppStart.next(home, KindergartenManagementActivity.class);

        // 班级列表: 添加班级 adds a class; back on the list, it shows
        AppStart.tap(manage.findViewById(R.id.rel_class_list));
        // The class list is kept as a controller so it can be paused and resumed after the class
        // is added.
        ActivityController<ClassListActivity> classList = opened(manage, ClassListActivity.class);
        AppStart.tap(((CusRelativeLayout) classList.get().findViewById(R.id.rel_content)).rightMostButton);
        AddClassActivity addClass = AppStart.next(classList.get(), AddClassActivity.class);
        set(addClass, R.id.et_class_name, "大一班");
        AppStart.tap(addClass.findViewById(R.id.tv_class_year));
        // The year picker's answer carries 2026 as its third value, and the backend stores that
        // value for the class.
        shadowOf(addClass).receiveResult(shadowOf(addClass).getNextStartedActivity(), Activity.RESULT_OK,
                picked(new SimpleCheckBean("1", "2026年入学", "2026", true)));
        AppStart.tap(((CusRelativeLayout) addClass.findViewById(R.id.rel_content)).rightMostButton);
        // Adding completes asynchronously; the screen finishing marks success.
        Await.until(addClass::isFinishing, "class not added");
        ClassApi.Klass klass = k.classes.get(0);
        assertEquals("大一班", klass.className);
        // The year is stored in the kindergarten's fields under year: followed by the class id.
        assertEquals("2026", k.fields.get("year:" + klass.classid));
        // Pausing and resuming the list stands in for coming back to it, and the new class must
        // then show.
        classList.pause().resume();
        shown(classList.get().getWindow().getDecorView(), "大一班");

        // 员工名单 lists the staff; 添加员工 adds a teacher: post from the post picker, class from the class picker
        AppStart.tap(manage.findViewById(R.id.rel_employee_list));
        ActivityController<EmployeeListActivity> staff = opened(manage, EmployeeListActivity.class);
        shown(staff.get().getWindow().getDecorView(), "李园长");
        AppStart.tap(((CusRelativeLayout) staff.get().findViewById(R.id.rel_parent)).rightMostButton);
        AddTeacherActivity addTeacher = AppStart.next(staff.get(), AddTeacherActivity.class);
        set(addTeacher, R.id.et_name, "王老师");
        set(addTeacher, R.id.et_phone, "13800000062");
        AppStart.tap(addTeacher.findViewById(R.id.tv_position));
        Intent toRoles = shadowOf(addTeacher).getNextStartedActivity();
        // The role screen is built from the exact intent the add screen started, so its result can
        // be handed back under that same intent.
        RoleSettingActivity roles = Robolectric.buildActivity(RoleSettingActivity.class, toRoles).setup().get();
        AppStart.tap(shown(roles.findViewById(R.id.listview), "主班老师"));
        AppStart.tap(((CusRelativeLayout) roles.findViewById(R.id.rel_parent)).rightMostButton);
        assertTrue(roles.isFinishing());
        // The role screen's result code and result intent are delivered to the add screen, as the
        // system would deliver them on return.
        shadowOf(addTeacher).receiveResult(toRoles, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        assertEquals("主班老师", ((TextView) addTeacher.findViewById(R.id.tv_position)).getText().toString());

        AppStart.tap(addTeacher.findViewById(R.id.tv_class));
        Intent classPicker = shadowOf(addTeacher).getNextStartedActivity();
        // Because a post is now set, tapping the class field does start the class picker.
        assertNotNull(classPicker);
        // The class picker answers with an ArrayList of choices under INTENT_BEEN, unlike the
        // single bean the type and year pickers return.
        shadowOf(addTeacher).receiveResult(classPicker, Activity.RESULT_OK, new Intent().putExtra("INTENT_BEEN",
                new ArrayList<>(Arrays.asList(new SimpleCheckBean(String.valueOf(klass.classid), "大一班", "", true)))));
        AppStart.tap(((CusRelativeLayout) addTeacher.findViewById(R.id.rel_content)).rightMostButton);
        Await.until(addTeacher::isFinishing, "teacher not added");
        AccountApi.Account teacher = AccountApi.account("13800000062");
        // The new teacher's account exists under the entered phone number, with staff value 2 in
        // the kindergarten.
        assertEquals(Integer.valueOf(2), k.staff.get(teacher.openid));
        assertEquals("王老师", teacher.name);
        staff.pause().resume();
        // After the list is resumed, the teacher's row shows the post and the class together.
        shown(staff.get().getWindow().getDecorView(), "主班老师 大一班");
    }

    /** The screen the activity started last, of the class given, brought up with its controller (to resume it later). */
    private static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> cls) {
        // The started intent must name the expected class, otherwise the test fails before that
        // screen is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The view under root that shows the text, once its window, laid out, shows one. */
    private static View shown(View root, String text) {
        // Lays out the tree again on each poll, because views only become findable and shown once
        // layout has run after an asynchronous load.
        ArrayList<View> found = new ArrayList<>();
        Await.until(() -> {
            AppStart.layOut(root);
            found.clear();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Views that match the text but are not shown, whether hidden themselves or under a
            // hidden parent, are dropped, so only visible text counts.
            found.removeIf(v -> !v.isShown());
            return !found.isEmpty();
        }, "nothing shows " + text);
        return found.get(0);
    }
}
