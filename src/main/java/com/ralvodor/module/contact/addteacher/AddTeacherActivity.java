/*
 * Collects a new staff member's name, phone, role and optional classes, then posts them to the
 * staff-add API. The kindergarten id and the class list come from the launching intent in
 * initData. Role, class and phone-contact pickers are started for a result, and onActivityResult
 * routes each reply by request code into selectedRole, classIds or the text fields. The class row
 * stays hidden until the chosen role allows classes. submitTeacher checks the fields in order and
 * stops at the first gap, and only then calls addTeacher.
 */
package com.ralvodor.module.contact.addteacher;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.rolesetting.RoleSettingActivity;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.ContactSelectedBean;
import com.ralvodor.sharelibrary.bean.EmployeeListBean;
import com.ralvodor.sharelibrary.bean.RoleSettingBean;
import com.ralvodor.sharelibrary.helper.ProgressDialogHelper;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddTeacherActivity extends ModuleBaseActivity {

    /**
     * The three request codes are distinct so onActivityResult can tell the role, class and
     * phone-contact pickers apart.
     */
    public static final int REQUEST_CODE_CHOOSE_POSITION = 1001;
    public static final int REQUEST_CODE_CHOOSE_CLASS = 1002;
    public static final int REQUEST_CODE_CHOOSE_FROM_CONTACT = 1000;
    private CusRelativeLayout stateLayout;
    private EditText nameEdit;
    private ImageView addButton;
    private EditText phoneEdit;
    private TextView positionText;
    private TextView classText;
    private int kindergartenId;
    /**
     * Replaced in initData by the intent's class list, so it can be null if that extra is absent;
     * chooseClass checks for this.
     */
    private ArrayList<EmployeeListBean.ClassBean> classList = new ArrayList<>();
    private RoleSettingBean selectedRole;
    /**
     * Comma-joined ids of the chosen classes, built by applySelectedClasses and cleared to an
     * empty string when the role does not allow classes; it stays null until either happens.
     */
    private String classIds;
    private List<SimpleCheckActivity.SimpleCheckBean> selectedClasses;
    private LinearLayout setClassLayout;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_add_teacher);
    }

    @Override
    protected void initView() {
        stateLayout = (CusRelativeLayout) findViewById(R.id.rel_content);
        setClassLayout = (LinearLayout) findViewById(R.id.rel_set_class);
        // Hidden at start; onRoleSelected shows it only when the chosen role has classFlag equal
        // to 1.
        setClassLayout.setVisibility(View.GONE);
        stateLayout.titleText.setText(R.string.bm_contact_add_teacher_title);
        stateLayout.backText.setText(R.string.cancel);
        stateLayout.backText.setVisibility(View.VISIBLE);
        stateLayout.leftText.setVisibility(View.GONE);
        stateLayout.backView.setVisibility(View.VISIBLE);
        stateLayout.rightMostButton.setText(R.string.btn_sure);
        stateLayout.rightMostButton.setVisibility(View.VISIBLE);
        nameEdit = (EditText) findViewById(R.id.et_name);
        // Caps the typed name at 16 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(16)};
        nameEdit.setFilters(filters);
        addButton = (ImageView) findViewById(R.id.iv_add);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        positionText = (TextView) findViewById(R.id.tv_position);
        classText = (TextView) findViewById(R.id.tv_class);
    }

    @Override
    protected void initListener() {
        stateLayout.rightMostButton.setOnClickListener(this);
        stateLayout.backView.setOnClickListener(this);
        positionText.setOnClickListener(this);
        classText.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is missing, and that 0 is then sent as the kindergarten id.
        kindergartenId = getIntent().getIntExtra("INTENT_KINDERGARDEN_ID", 0);
        classList = (ArrayList<EmployeeListBean.ClassBean>) getIntent().getSerializableExtra("INTENT_CLASS_LIST");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.tv_position) {
            chooseRole();
        } else if (id == R.id.tv_class) {
            chooseClass();
        } else if (id == R.id.btn_right_most) {
            submitTeacher();
        } else if (id == R.id.iv_add) {
            PageNavigator.startPageForResult(this, "com.ralvodor.app.phonecontactselect", REQUEST_CODE_CHOOSE_FROM_CONTACT);
        }
    }

    /**
     * The checks run in order (name, phone present, phone format, role), and each failure shows
     * its own toast and returns, so only the first problem is reported. Classes are optional: a
     * null or empty classIds is passed on and left out of the request.
     */
    private void submitTeacher() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_name_empty_tip);
            return;
        }
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_moblie_empty_tip);
            return;
        }
        if (!prefs.AppUtils.isPhoneNumber(phone)) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_illegal_phone_number);
            return;
        }
        if (selectedRole == null) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_postion_empty_tip);
            return;
        }
        addTeacher(kindergartenId, classIds, name, phone, selectedRole.postid);
    }

    /**
     * Shows a progress dialog and dismisses it on both success and failure. The screen closes only
     * when the reply parses with errcode 0. Any other errcode shows the server's errmsg, and a
     * reply that does not parse just dismisses the dialog and leaves the form as it is.
     */
    private void addTeacher(int kid, final String classIds, final String name, final String phone, int postId) {
        ProgressDialogHelper.show(this, getString(R.string.bm_contact_add_teacher_loading_tip));
        RequestParam param = new RequestParam();
        // Cache loading is turned off so the add request always goes to the server.
        param.setLoadCache(false);
        param.addParam("mobile", phone);
        param.addParam("name", name);
        param.addParam("postid", postId);
        // The classids parameter is sent only when at least one class was picked, so roles without
        // classes send no classids key.
        if (!TextUtils.isEmpty(classIds)) {
            param.addParam("classids", classIds);
        }
        param.addParam("kindergartenid", kid);

        ApiClient.getInstance().getApi3Https(R.string.bm_contact_teacher_contacts_staff_add, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String result) {
                ProgressDialogHelper.dismiss();
                BaseBean bean = GsonUtil.fromJson(result, BaseBean.class);

                if (bean != null && bean.errcode == 0) {
                    ToastUtils.showBottomToastRes(R.string.bm_contact_add_teacher_sucess_tip);
                    finish();
                } else if (bean != null) {
                    ToastUtils.showBottomToast(bean.errmsg);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                ProgressDialogHelper.dismiss();
                ToastUtils.showBottomToastRes(R.string.network_unavailable);
            }
        });
    }

    private void chooseRole() {
        Intent intent = new Intent(this, RoleSettingActivity.class);
        intent.putExtra("INTENT_KINDERGARDEN_ID", kindergartenId);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_POSITION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored, which keeps the earlier role, classes and fields
        // unchanged.
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE_CHOOSE_POSITION){
                onRoleSelected((ArrayList<RoleSettingBean>) data.getSerializableExtra("SELECTED_DATA"));
            } else if(requestCode == REQUEST_CODE_CHOOSE_CLASS){
                selectedClasses = (ArrayList<SimpleCheckActivity.SimpleCheckBean>) data.getSerializableExtra("INTENT_BEEN");
                applySelectedClasses();
            } else if (requestCode == REQUEST_CODE_CHOOSE_FROM_CONTACT) {
                // The contact picker may return no bean; in that case the form is left untouched.
                ContactSelectedBean bean = (ContactSelectedBean) data.getSerializableExtra("SELECTED_CONTACT");
                if (bean == null) {
                    return;
                }
                fillContactInfo(bean.name, bean.mobileNumber);
            }
        }
    }

    /**
     * Fills the name and phone fields from a picked contact.
     */
    private void fillContactInfo(String name, String mobileNumber) {
        // Each field is overwritten only when the picked value is non-empty, and the cursor is
        // moved to the end of the new text.
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            nameEdit.setSelection(nameEdit.getText().length());
        }

        if (!TextUtils.isEmpty(mobileNumber)) {
            phoneEdit.setText(mobileNumber);
            phoneEdit.setSelection(phoneEdit.getText().length());
        }
    }

    /**
     * Turns the picked classes into display text and an id string. For one class both are taken
     * directly. For several, names and ids are joined with commas: classes (id 3, name A) and (id
     * 7, name B) give text A,B and classIds 3,7. An empty list falls into the loop branch and
     * gives empty strings.
     */
    private void applySelectedClasses(){
        String text;
        String ids;
        if (selectedClasses.size() == 1) {
            text = selectedClasses.get(0).name;
            ids = selectedClasses.get(0).id;
        } else {
            StringBuilder textBuilder = new StringBuilder();
            StringBuilder classIdsBuilder = new StringBuilder();
            for (int i = 0; i < selectedClasses.size(); i++) {
                SimpleCheckActivity.SimpleCheckBean bean = selectedClasses.get(i);
                textBuilder.append(i == 0 ? bean.name : "," + bean.name);
                classIdsBuilder.append(i == 0 ? bean.id : "," + bean.id);
            }
            text = textBuilder.toString();
            ids = classIdsBuilder.toString();
        }

        classIds = ids;
        classText.setText(text);
    }
    
    /**
     * Only the first returned role is used. A role whose classFlag is not 1 wipes any classes
     * picked earlier and hides the class row, so classes from a previous role are never submitted
     * with it.
     */
    private void onRoleSelected(ArrayList<RoleSettingBean> list){
        if (list != null && list.size() > 0) {
            selectedRole = list.get(0);
            positionText.setText(selectedRole.identity);
            if (selectedRole.classFlag != 1) {
                classIds = "" ;
                classText.setText("");
                setClassLayout.setVisibility(View.GONE);
            } else {
                setClassLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the class picker for roles that may be assigned classes.
     */
    private void chooseClass() {
        // The role check goes first so that no picker opens for a missing role or one that cannot
        // hold classes.
        if(!validateRoleForClass()){
            return; 
        }
        
        // With no class list from the intent, nothing happens and no message is shown.
        if (classList != null && classList.size() > 0) {
            ArrayList<SimpleCheckActivity.SimpleCheckBean> checkList = new ArrayList<>();
            int len = classList.size();
            for (int i = 0; i < len; i++) {
                EmployeeListBean.ClassBean info = classList.get(i);
                // Each class becomes an unchecked multi-select entry whose id is the class id as a
                // string; applySelectedClasses later reads these ids back.
                checkList.add(new SimpleCheckActivity.SimpleCheckBean("" + info.classid, info.classname, "", false));
            }
            String title = getString(R.string.bm_contact_set_class_title);
            SimpleCheckActivity.startActivityForResult(this, title, R.layout.contact_layout_class_setting_item_header, SimpleCheckActivity.TYPE.multiple, checkList, REQUEST_CODE_CHOOSE_CLASS);
        }
    }

    /**
     * Checks the role label shown on screen, not the role bean. Class setting is allowed only when
     * the label exactly matches one of three fixed role names; an empty label and any other label
     * each show their own toast.
     */
    private boolean validateRoleForClass(){
        String roleText = positionText.getText().toString();
        if(TextUtils.isEmpty(roleText)){
            ToastUtils.showBottomToastRes(R.string.bm_contact_add_teacher_role_empty_tip);
            return false;
        }
        
        if(!"主班老师".equals(roleText) && !"副班老师".equals(roleText) && !"保育员".equals(roleText)){
            ToastUtils.showBottomToastRes(R.string.bm_contact_add_teacher_cannot_set_class_tip);
            return false;
        }
        
        return true;
    }
    
    @Override
    public void refresh(Object... params) {

    }
}
