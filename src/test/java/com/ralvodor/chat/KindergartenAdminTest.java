package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ChatPagesApi;
import com.ralvodor.backend.ClassApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.addclass.AddClassActivity;
import com.ralvodor.module.contact.addteacher.AddTeacherActivity;
import com.ralvodor.module.contact.kindergartencreate.CreateKindergartenActivity;
import com.ralvodor.module.contact.rolesetting.RoleSettingActivity;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity.SimpleCheckBean;
import com.ralvodor.sharelibrary.bean.EmployeeListBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Kindergarten admin screens: create a kindergarten, add a class to it, add a teacher for that class. */
@RunWith(RobolectricTestRunner.class)
public class KindergartenAdminTest {

    private AccountApi.Account head;
    private ClassGuideFragmentAty main;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        head = AccountApi.createAccount("13800000061", "123456", "李园长");
        main = AppStart.mainScreen(head.mobile, head.password, AppKeys.TAB_CHAT_HOME);
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static Intent picked(SimpleCheckBean bean) {
        return new Intent().putExtra("INTENT_BEEN", bean);
    }

    private CreateKindergartenActivity createScreen() {
        return Robolectric.buildActivity(CreateKindergartenActivity.class, new Intent(main, CreateKindergartenActivity.class))
                .setup().get();
    }

    @Test
    public void createAKindergartenThenAddAClassAndATeacher() {
        CreateKindergartenActivity create = createScreen();
        set(create, R.id.et_kindergarten_name, "阳光实验幼儿园");
        set(create, R.id.et_kindergarten_address, "浙江省 杭州市"); // what the region picker fills in
        set(create, R.id.et_kindergarten_leader_name, "李园长");
        set(create, R.id.et_kindergarten_phone, head.mobile);
        create.findViewById(R.id.tv_kindergarten_type).performClick();
        Intent typePicker = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(typePicker, Activity.RESULT_OK, picked(new SimpleCheckBean("3", "公办园", "", true)));
        assertEquals("公办园", ((TextView) create.findViewById(R.id.tv_kindergarten_type)).getText().toString());
        create.findViewById(R.id.btn_create).performClick();
        Await.until(create::isFinishing, "kindergarten not created");
        assertEquals("幼儿园创建成功", ShadowToast.getTextOfLatestToast());
        ChatPagesApi.Kindergarten k = ChatPagesApi.kindergarten(7001);
        assertEquals("阳光实验幼儿园", k.name);
        assertEquals("3", k.fields.get("natureType"));
        assertEquals(Integer.valueOf(1), k.staff.get(head.openid));

        // add a class
        AddClassActivity addClass = Robolectric.buildActivity(AddClassActivity.class,
                new Intent(main, AddClassActivity.class).putExtra("INTENT_KINDERGARDEN_ID", k.kid)).setup().get();
        set(addClass, R.id.et_class_name, "大一班");
        addClass.findViewById(R.id.tv_class_year).performClick();
        shadowOf(addClass).receiveResult(shadowOf(addClass).getNextStartedActivity(), Activity.RESULT_OK,
                picked(new SimpleCheckBean("1", "2026年入学", "2026", true)));
        ((CusRelativeLayout) addClass.findViewById(R.id.rel_content)).rightMostButton.performClick();
        Await.until(addClass::isFinishing, "class not added");
        ClassApi.Klass klass = k.classes.get(0);
        assertEquals("大一班", klass.className);
        assertEquals("2026", k.fields.get("year:" + klass.classid));

        // add a teacher of that class: post from the post picker, class from the class picker
        EmployeeListBean.ClassBean classBean = new EmployeeListBean.ClassBean();
        classBean.classid = klass.classid;
        classBean.classname = klass.className;
        AddTeacherActivity addTeacher = Robolectric.buildActivity(AddTeacherActivity.class,
                new Intent(main, AddTeacherActivity.class).putExtra("INTENT_KINDERGARDEN_ID", k.kid)
                        .putExtra("INTENT_CLASS_LIST", new ArrayList<>(Arrays.asList(classBean)))).setup().get();
        set(addTeacher, R.id.et_name, "王老师");
        set(addTeacher, R.id.et_phone, "13800000062");
        addTeacher.findViewById(R.id.tv_position).performClick();
        Intent toRoles = shadowOf(addTeacher).getNextStartedActivity();
        RoleSettingActivity roles = Robolectric.buildActivity(RoleSettingActivity.class, toRoles).setup().get();
        ListView list = roles.findViewById(R.id.listview);
        Await.until(() -> list.getAdapter().getCount() > 1 + list.getHeaderViewsCount() + list.getFooterViewsCount(), "posts not loaded");
        int at = list.getHeaderViewsCount() + 1; // 主班老师
        list.getAdapter().getView(at, null, list).findViewById(R.id.rel_item).performClick();
        ((CusRelativeLayout) roles.findViewById(R.id.rel_parent)).rightMostButton.performClick();
        assertTrue(roles.isFinishing());
        shadowOf(addTeacher).receiveResult(toRoles, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        assertEquals("主班老师", ((TextView) addTeacher.findViewById(R.id.tv_position)).getText().toString());

        addTeacher.findViewById(R.id.tv_class).performClick();
        Intent classPicker = shadowOf(addTeacher).getNextStartedActivity();
        assertNotNull(classPicker);
        shadowOf(addTeacher).receiveResult(classPicker, Activity.RESULT_OK, new Intent().putExtra("INTENT_BEEN",
                new ArrayList<>(Arrays.asList(new SimpleCheckBean(String.valueOf(klass.classid), "大一班", "", true)))));
        ((CusRelativeLayout) addTeacher.findViewById(R.id.rel_content)).rightMostButton.performClick();
        Await.until(addTeacher::isFinishing, "teacher not added");
        AccountApi.Account teacher = AccountApi.account("13800000062");
        assertEquals(Integer.valueOf(2), k.staff.get(teacher.openid));
        assertEquals("王老师", teacher.name);
    }

    @Test
    public void aShortNameIsRefusedBeforeAnythingIsSent() {
        CreateKindergartenActivity create = createScreen();
        set(create, R.id.et_kindergarten_name, "阳光园");
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("幼儿园名称不能少于5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        Chat.settle(300);
        assertEquals(null, ChatPagesApi.kindergarten(7001));
    }

    @Test
    public void aTeacherNeedsAPost() {
        AddTeacherActivity addTeacher = Robolectric.buildActivity(AddTeacherActivity.class,
                new Intent(main, AddTeacherActivity.class).putExtra("INTENT_KINDERGARDEN_ID", 7001)).setup().get();
        set(addTeacher, R.id.et_name, "王老师");
        set(addTeacher, R.id.et_phone, "1380000");
        ((CusRelativeLayout) addTeacher.findViewById(R.id.rel_content)).rightMostButton.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        set(addTeacher, R.id.et_phone, "13800000062");
        ((CusRelativeLayout) addTeacher.findViewById(R.id.rel_content)).rightMostButton.performClick();
        assertEquals("请选择职位", ShadowToast.getTextOfLatestToast());
        addTeacher.findViewById(R.id.tv_class).performClick();
        assertEquals("请先选择职位", ShadowToast.getTextOfLatestToast());
    }
}
