/*
 * Shows the employees of one kindergarten through a presenter that loads data and calls back into
 * this view interface. In management mode a tap opens a bottom menu for setting classes, setting a
 * role or deleting. Setting a role and setting classes go through other activities started for a
 * result. Their results come back in onActivityResult and go to the presenter as updates for
 * selectedItem, the employee chosen from the menu. Each update or delete success reloads the list.
 * Otherwise a tap opens the employee's profile page.
 */
package com.ralvodor.module.contact.employeelist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.addteacher.AddTeacherActivity;
import com.ralvodor.module.contact.rolesetting.RoleSettingActivity;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity.SimpleCheckBean;
import com.ralvodor.sharelibrary.activity.SimpleCheckActivity.TYPE;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.EmployeeListBean;
import com.ralvodor.sharelibrary.bean.EmployeeListBean.ClassBean;
import com.ralvodor.sharelibrary.bean.EmployeeListBean.EmployeeItemBean;
import com.ralvodor.sharelibrary.bean.RoleSettingBean;
import com.ralvodor.sharelibrary.helper.ProgressDialogHelper;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;

import java.util.ArrayList;
import java.util.List;

import pull.pullableview.RefreshLayout;

/**
 * This is used to show the employee list.
 *
 */
public class EmployeeListActivity extends ModuleBaseActivity implements EmployeeListAdapter.OnItemClickListener, EmployeeListContract.EmployeeView {

    private EmployeeListContract.EmployeePresenter presenter;
    private EmployeeListAdapter employeeAdapter;
    private RefreshLayout refreshLayout;
    private CusRelativeLayout titleBar;
    /**
     * Kindergarten whose staff is shown; it is sent with every load, update and delete and passed
     * on to the add and role screens.
     */
    private int kindergartenId;
    /**
     * Request codes that let onActivityResult tell the role screen from the class screen.
     */
    private static final int REQUEST_SELECT_ROLE = 1001;
    private static final int REQUEST_SET_CLASS = 1002;
    /**
     * Read from the intent in initData; it decides the title, the add button and what a row tap
     * does.
     */
    private boolean managementMode;
    /**
     * Employee the menu was opened for; delete, role and class results all act on it, and a
     * cancelled result clears it.
     */
    private EmployeeListBean.EmployeeItemBean selectedItem;
    private DialogConfirmBean confirmBean;
    private ConfirmDialog confirmDialog;
    private BottomMenuDialog bottomDialog;
    /**
     * Filled by setClassList from the presenter; it is sent to the add screen and used to build
     * the class checklist.
     */
    private ArrayList<EmployeeListBean.ClassBean> classList = new ArrayList<EmployeeListBean.ClassBean>();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_employee_list);
    }

    @Override
    protected void initView() {
        presenter = new EmployeePresenterImpl(this, this);
        titleBar = (CusRelativeLayout) findViewById(R.id.rel_parent);
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.rightMostButton.setText(R.string.contact_add_employee);
        refreshLayout = (RefreshLayout) findViewById(R.id.listview);
    }

    private void initEmployeeList() {
        View header = LayoutInflater.from(this).inflate(R.layout.bm_contact_employee_list_header, null);
        refreshLayout.addHeaderView(header);
        refreshLayout.setPullOptions(false, true);
        refreshLayout.setPullRefreshEnable(false);
        // Built in initData rather than initView because the adapter needs managementMode, which
        // is read from the intent there.
        employeeAdapter = new EmployeeListAdapter(this, this, managementMode);
        refreshLayout.setAdapter(employeeAdapter);
    }


    @Override
    protected void initListener() {
        titleBar.backView.setOnClickListener(this);
        titleBar.rightMostButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent starter = getIntent();
        kindergartenId = starter.getIntExtra("INTENT_KINDERGARDEN_ID", 0);
        managementMode = starter.getBooleanExtra("INTENT_EMPLOYLIST_MANAGEMENT_MODEL", false);
        titleBar.titleText.setText(managementMode ? R.string.contact_employee_management : R.string.bm_contact_employee_list);
        titleBar.rightMostButton.setVisibility(managementMode ? View.VISIBLE : View.GONE);
        initEmployeeList();
        showLoadingView();
        // The list stays hidden until showEmployeeList makes it visible again.
        presenter.loadEmployees(kindergartenId);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            this.finish();
        } else if (viewId == R.id.btn_right_most) {
            Intent intent = new Intent(this, AddTeacherActivity.class);
            intent.putExtra("INTENT_KINDERGARDEN_ID", kindergartenId);
            intent.putExtra("INTENT_CLASS_LIST", classList);
            ActivityNavigator.startIntentFromActivity(this, intent);
        }
    }

    @Override
    public void showEmployeeList(List<EmployeeItemBean> employeeItems) {
        employeeAdapter.setData(employeeItems);
        employeeAdapter.notifyDataSetChanged();
        refreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setClassList(List<ClassBean> classes) {
        // The presenter must hand over an ArrayList, or this cast throws.
        classList = (ArrayList<ClassBean>) classes;
    }

    @Override
    public void showLoadingView() {
        refreshLayout.setVisibility(View.GONE);
        titleBar.showLoadingView();
    }

    @Override
    public void showProgressDialog(String msg) {
        ProgressDialogHelper.show(this, msg);
    }

    @Override
    public void hideProgressDialog() {
        ProgressDialogHelper.dismiss();
    }

    @Override
    public void hideLoadingView() {
        titleBar.hideLoadingView();
    }

    @Override
    public void showRetryView() {
        // A retry shows the loading view again and repeats the same load; handlesRetry returning
        // false is part of the rule passed to the title bar.
        titleBar.showFailViewWithRule(new CusRelativeLayout.FailViewRule() {
            @Override
            public void onFailShown() {
            }

            @Override
            public void onRetryClicked() {
                titleBar.showLoadingView();
                presenter.loadEmployees(kindergartenId);
            }

            @Override
            public boolean handlesRetry() {
                return false;
            }
        });
    }

    @Override
    public void showEmptyView() {
        // do nothing.
    }

    @Override
    public void refresh(Object... datas) {
        // do nothing.
    }

    @Override
    public void showBottomDialog(EmployeeItemBean item) {
        selectedItem = item;
        AppLog.logDebug("selected item=" + selectedItem);
        bottomDialog = new BottomMenuDialog(this);
        final ArrayList<String> items = new ArrayList<String>();
        // The set-class entry is added only for employees that can have classes, so entry
        // positions shift; the click handler therefore matches by text, not by position.
        if (isClassSettable(selectedItem)) {
            items.add(getString(R.string.contact_menu_item_set_class));
        }
        items.add(getString(R.string.contact_menu_item_set_teacher_title));
        items.add(getString(R.string.contact_menu_item_set_delete_teacher));
        bottomDialog.setItems(items);
        bottomDialog.setItemClickListener(new BottomMenuDialog.ItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // A negative position is ignored.
                if (position < 0) {
                    return;
                }
                String item = items.get(position);
                if (TextUtils.equals(item, getString(R.string.contact_menu_item_set_class))) {
                    showClassSetting(selectedItem);
                } else if (TextUtils.equals(item, getString(R.string.contact_menu_item_set_teacher_title))) {
                    Intent intent = new Intent(EmployeeListActivity.this, RoleSettingActivity.class);
                    intent.putExtra("INTENT_SELECTED_ROLE", selectedItem.postid);
                    intent.putExtra("INTENT_KINDERGARDEN_ID", kindergartenId);
                    startActivityForResult(intent, REQUEST_SELECT_ROLE);
                } else if (TextUtils.equals(item, getString(R.string.contact_menu_item_set_delete_teacher))) {
                    showDeleteConfirm();
                }
            }
        });
        bottomDialog.show();
    }

    /**
     * The bean and its listener are built once; the listener reads selectedItem when clicked, so
     * it always deletes the employee the menu was last opened for.
     */
    private void showDeleteConfirm() {
        if (confirmBean == null) {
            confirmBean = new DialogConfirmBean();
            confirmBean.mOnClickBtn = new ButtonClickListener() {
                @Override
                public void onButtonClick(View view, int whichBtn) {
                    // Only button 1 starts the delete; any other button just closes the dialog.
                    if (whichBtn == 1) {
                        presenter.deleteEmployee(kindergartenId, selectedItem.memberid);
                    }
                }
            };
        }
        String content = getString(R.string.bm_contact_delete_teacher_content_tip, selectedItem.name);
        SpannableString spansbleContent = new SpannableString(content);
        // Colors the name.length() characters starting at offset 5 of the formatted text; for a
        // 4-character name that is characters 5 through 8.
        spansbleContent.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._ff560c)),
                5, selectedItem.name.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmBean.mContent = spansbleContent;
        confirmBean.mTitle = getString(R.string.bm_contact_delete_teacher_title);
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setBean(confirmBean);
        confirmDialog.show();
    }

    @Override
    public void onUpdateInfoSucess(int type) {
        // Type 0 is the role update, sent as the third argument of updateEmployee in
        // onRoleSelected; any other type shows the class message.
        if (type == 0) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_update_position_sucess_tip);
        } else {
            ToastUtils.showBottomToastRes(R.string.bm_contact_update_class_sucess_tip);
        }
        presenter.loadEmployees(kindergartenId);
    }

    @Override
    public void onDeleteTeacherSucess() {
        ToastUtils.showBottomToastRes(R.string.delete_success);
        presenter.loadEmployees(kindergartenId);
    }

    /**
     * Reloads every time the activity returns to the foreground, which picks up employees added
     * from AddTeacherActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loadEmployees(kindergartenId);
        }
    }

    private void showClassSetting(EmployeeItemBean item) {
        if (!isClassSettable(item)) {
            return;
        }
        // With no class list loaded the checklist is not shown.
        if (classList == null || classList.size() <= 0) {
            return;
        }
        ArrayList<SimpleCheckBean> data = new ArrayList<>();
        // Each kindergarten class becomes a checklist row, checked when its classid equals one of
        // the employee's current classes; ids are passed as strings.
        for (ClassBean cls : classList) {
            boolean checked = false;
            if (item.classes != null && item.classes.size() > 0) {
                for (ClassBean managedClass : item.classes) {
                    if (cls.classid == managedClass.classid) {
                        checked = true;
                        break;
                    }
                }
            }
            SimpleCheckBean checkBean = new SimpleCheckBean(cls.classid + "", cls.classname, "", checked);
            data.add(checkBean);
        }
        TYPE type = TYPE.multiple;
        SimpleCheckActivity.startActivityForResult(this, getString(R.string.bm_contact_set_class_title), R.layout.contact_layout_class_setting_item_header, type, data, REQUEST_SET_CLASS);
    }

    /**
     * False when identity is empty, otherwise whatever canSetClass returns.
     */
    private boolean isClassSettable(EmployeeItemBean item) {
        if (TextUtils.isEmpty(item.identity)) {
            return false;
        }
        boolean classSettable = item.canSetClass();
        if (!classSettable) {
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(EmployeeItemBean item) {
        if (managementMode) {
            showBottomDialog(item);
        } else {
            Bundle bd = new Bundle();
            bd.putString("INTENT_USER_NAME", item.name);
            bd.putLong("INTENT_MEMBER_ID", item.memberid);
            // Outside management mode a tap opens the user info page by action string, passing
            // name and member id.
            PageNavigator.startPageWithBundle(EmployeeListActivity.this, "com.ralvodor.app.userinfoshow", bd);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK clears selectedItem, so no update is sent for a
        // cancelled screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SET_CLASS) {
                ArrayList<SimpleCheckBean> result = (ArrayList<SimpleCheckBean>) data.getSerializableExtra("INTENT_BEEN");
                onClassesSelected(result);
            } else if (requestCode == REQUEST_SELECT_ROLE) {
                ArrayList<RoleSettingBean> result = (ArrayList<RoleSettingBean>) data.getSerializableExtra("SELECTED_DATA");
                onRoleSelected(result);
            }
        } else {
            selectedItem = null;
        }
    }

    private void onRoleSelected(ArrayList<RoleSettingBean> result) {
        // An empty selection sends nothing; one role sends its postid, and two or more send role
        // 0.
        if (result.size() == 0) {
            return;
        }
        int role = result.size() == 1 ? result.get(0).postid : 0;
        if (selectedItem != null) {
            presenter.updateEmployee(kindergartenId, selectedItem.memberid, 0, role, null);
        }
    }

    private void onClassesSelected(ArrayList<SimpleCheckBean> result) {
        // Joins the selected class ids with commas; none gives "0", one gives its id, and ids "3"
        // and "7" give "3,7".
        String classes = "0";
        if (result.size() == 0) {
            classes = "0";
        } else if (result.size() == 1) {
            classes = result.get(0).id;
        } else {
            StringBuilder builder = new StringBuilder();
            for (int index = 0; index < result.size(); index++) {
                SimpleCheckBean bean = result.get(index);
                if (index == 0) {
                    builder.append(bean.id);
                } else {
                    builder.append("," + bean.id);
                }
            }
            classes = builder.toString();
        }
        // Sent as update type 1 with role 0, and only while an employee is still selected.
        if (result != null && selectedItem != null) {
            presenter.updateEmployee(kindergartenId, selectedItem.memberid, 1, 0, classes);
        }
    }
}
