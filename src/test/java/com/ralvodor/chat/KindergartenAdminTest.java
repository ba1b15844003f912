/*
 * Drives the kindergarten admin screens through Robolectric against the in-process backend. Each
 * test signs a fresh head account into the main screen and opens an admin screen from it, then
 * fills the screen's fields directly. Pickers are answered by feeding a result intent back to the
 * screen. The tests read outcomes from the latest toast, from whether the screen finishes, and
 * from the backend's kindergarten records. The static set and picked helpers are shared with
 * KindergartenManagementTest.
 */
package com.ralvodor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.AppStart;
import com.ralvodor.Await;
import com.ralvodor.backend.AccountApi;
import com.ralvodor.backend.Backend;
import com.ralvodor.backend.ChatPagesApi;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.addteacher.AddTeacherActivity;
import com.ralvodor.module.contact.kindergartencreate.CreateKindergartenActivity;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity.SimpleCheckBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.shared.AppKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Kindergarten admin screens: create a kindergarten (its management from the contacts page: KindergartenManagementTest). */
@RunWith(RobolectricTestRunner.class)
public class KindergartenAdminTest {

    private AccountApi.Account head;
    private ClassGuideFragmentAty main;

    @Before
    public void setUp() {
        Backend.start();
        Backend.reset();
        head = AccountApi.createAccount("13800000061", "123456", "李园长");
        // The signed-in main screen is the context the admin screens' intents are built from.
        main = AppStart.mainScreen(head.mobile, head.password, AppKeys.TAB_CHAT_HOME);
    }

    static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static Intent picked(SimpleCheckBean bean) {
        // Wraps one picker choice the way the pickers return it, under the INTENT_BEEN extra.
        return new Intent().putExtra("INTENT_BEEN", bean);
    }

    private CreateKindergartenActivity createScreen() {
        return Robolectric.buildActivity(CreateKindergartenActivity.class, new Intent(main, CreateKindergartenActivity.class))
                .setup().get();
    }

    @Test
    public void createAKindergarten() {
        CreateKindergartenActivity create = createScreen();
        set(create, R.id.et_kindergarten_name, "阳光实验幼儿园");
        set(create, R.id.et_kindergarten_address, "浙江省 杭州市"); // what the region picker fills in
        set(create, R.id.et_kindergarten_leader_name, "李园长");
        set(create, R.id.et_kindergarten_phone, head.mobile);
        // Tapping the type field starts the picker, and the next line answers it with the 公办园
        // choice, whose id is 3.
        create.findViewById(R.id.tv_kindergarten_type).performClick();
        Intent typePicker = shadowOf(create).getNextStartedActivity();
        // The picked label shows on the field at once, while the id 3 is what the backend later
        // stores as natureType.
        shadowOf(create).receiveResult(typePicker, Activity.RESULT_OK, picked(new SimpleCheckBean("3", "公办园", "", true)));
        assertEquals("公办园", ((TextView) create.findViewById(R.id.tv_kindergarten_type)).getText().toString());
        create.findViewById(R.id.btn_create).performClick();
        // Creation completes asynchronously, and the screen finishing is the sign that it
        // succeeded.
        Await.until(create::isFinishing, "kindergarten not created");
        assertEquals("幼儿园创建成功", ShadowToast.getTextOfLatestToast());
        // The backend record under id 7001 must hold the name, the picked type id, and the creator
        // in staff mapped to 1.
        ChatPagesApi.Kindergarten k = ChatPagesApi.kindergarten(7001);
        assertEquals("阳光实验幼儿园", k.name);
        assertEquals("3", k.fields.get("natureType"));
        assertEquals(Integer.valueOf(1), k.staff.get(head.openid));
    }

    @Test
    public void aShortNameIsRefusedBeforeAnythingIsSent() {
        CreateKindergartenActivity create = createScreen();
        set(create, R.id.et_kindergarten_name, "阳光园");
        create.findViewById(R.id.btn_create).performClick();
        // The three-character name is refused on the screen with a toast, and the screen stays
        // open.
        assertEquals("幼儿园名称不能少于5个字", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // After a short settle there is still no record under 7001, so nothing reached the
        // backend.
        Chat.settle(300);
        assertEquals(null, ChatPagesApi.kindergarten(7001));
    }

    @Test
    public void aTeacherNeedsAPost() {
        // The add-teacher screen gets the kindergarten id under the INTENT_KINDERGARDEN_ID extra.
        AddTeacherActivity addTeacher = Robolectric.buildActivity(AddTeacherActivity.class,
                new Intent(main, AddTeacherActivity.class).putExtra("INTENT_KINDERGARDEN_ID", 7001)).setup().get();
        set(addTeacher, R.id.et_name, "王老师");
        set(addTeacher, R.id.et_phone, "1380000");
        ((CusRelativeLayout) addTeacher.findViewById(R.id.rel_content)).rightMostButton.performClick();
        // The seven-digit phone number is refused before any other check runs.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        set(addTeacher, R.id.et_phone, "13800000062");
        ((CusRelativeLayout) addTeacher.findViewById(R.id.rel_content)).rightMostButton.performClick();
        // With a valid phone number, the next refusal is the missing post.
        assertEquals("请选择职位", ShadowToast.getTextOfLatestToast());
        addTeacher.findViewById(R.id.tv_class).performClick();
        // The class field will not open its picker until a post has been chosen.
        assertEquals("请先选择职位", ShadowToast.getTextOfLatestToast());
    }
}
