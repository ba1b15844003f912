/*
 * Shows the kindergarten management menu with four rows: employee list, class list,
 * message-monitor setting and message-monitor center. The kindergarten bean comes from the
 * launching intent, and its id is passed to every screen a row opens. A MonitorCenterPresenter
 * asks the server whether auditing is open and answers through setMonitorCenterVisibility, which
 * shows or hides the monitor-center row. A MonitorCenterEvent handled by onEvent can set the same
 * visibility later.
 */
package com.ralvodor.module.contact.kindergartenmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.homepage.contacts.bean.ContactsParseBean;
import com.ralvodor.module.contact.R;
import com.ralvodor.module.contact.classlist.ClassListActivity;
import com.ralvodor.module.contact.employeelist.EmployeeListActivity;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.event.MonitorCenterEvent;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.PageNavigator;

/**
 * 园所管理页面
 */
public class KindergartenManagementActivity extends ModuleBaseActivity implements KindergartenManagementContract.MonitorCenterView {

    private CusRelativeLayoutOnlyTitle titleBar;
    private RelativeLayout employeeListLayout;
    private RelativeLayout classListLayout;
    private RelativeLayout monitorSettingLayout;
    private RelativeLayout monitorCenterLayout;

    /**
     * Set in initData from the INTENT_KINDERGARDEN_BEAN extra. Every click branch except back
     * reads its kindergartenid.
     */
    private ContactsParseBean.KindergartensBean kindergarten;

    /**
     * Holds this activity as its view, so the loaded state comes back through
     * setMonitorCenterVisibility.
     */
    private MonitorCenterPresenter presenter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.contact_activity_kindergarten_management);
    }

    @Override
    protected void initView() {

        titleBar = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
        employeeListLayout = findViewById(R.id.rel_employee_list);
        classListLayout = findViewById(R.id.rel_class_list);
        monitorSettingLayout = findViewById(R.id.rel_message_monitor_setting);
        monitorCenterLayout = findViewById(R.id.rel_message_monitor_center);

    }

    /**
     * Only sets title and row texts and icons.
     */
    private void initRows() {

        // 标题栏
        titleBar.titleText.setText(R.string.contact_kindergarten_management);
        titleBar.backView.setVisibility(View.VISIBLE);

        CommonViewHolder.getHolder(employeeListLayout)
                .setTextRes(R.id.tv_title, R.string.contact_employee_management)
                .setImageRes(R.id.iv_left_icon, R.drawable.bm_contact_icon_employee_management);

        CommonViewHolder.getHolder(classListLayout)
                .setTextRes(R.id.tv_title, R.string.contact_class_list)
                .setImageRes(R.id.iv_left_icon, R.drawable.bm_contact_icon_class_list);

        CommonViewHolder.getHolder(monitorSettingLayout)
                .setTextRes(R.id.tv_title, R.string.contact_message_monitor_setting)
                .setImageRes(R.id.iv_left_icon, R.drawable.bm_contact_message_monitor_setting);

        CommonViewHolder.getHolder(monitorCenterLayout)
                .setTextRes(R.id.tv_title, R.string.contact_message_monitor_center)
                .setImageRes(R.id.iv_left_icon, R.drawable.bm_contact_message_monitor_center);

    }

    @Override
    protected void initListener() {
        // The activity is the single click listener for the back button and all four rows, and
        // onClick tells them apart by view id.
        titleBar.backView.setOnClickListener(this);

        employeeListLayout.setOnClickListener(this);
        classListLayout.setOnClickListener(this);
        monitorSettingLayout.setOnClickListener(this);
        monitorCenterLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Order matters here. initRows uses the views found in initView, and both the presenter
        // and kindergarten must be set before loadMonitorState sends kindergartenid.
        presenter = new MonitorCenterPresenter(this);
        kindergarten = (ContactsParseBean.KindergartensBean) getIntent().getSerializableExtra("INTENT_KINDERGARDEN_BEAN");
        initRows();
        // The answer arrives asynchronously. Until then the monitor-center row keeps the
        // visibility the layout gives it.
        presenter.loadMonitorState(kindergarten.kindergartenid);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            this.finish();
        } else if (id == R.id.rel_employee_list) {
            // 员工名单
            Intent employeeListIntent = new Intent(this, EmployeeListActivity.class);
            // The employee and class screens are started as activity classes with an id extra and
            // a boolean flag. The two monitor pages below are opened by page name through
            // PageNavigator, with the id in a Bundle under the key kindergartenid.
            employeeListIntent.putExtra("INTENT_KINDERGARDEN_ID", kindergarten.kindergartenid);
            employeeListIntent.putExtra("INTENT_EMPLOYLIST_MANAGEMENT_MODEL", true);
            ActivityNavigator.startIntentFromActivity(this, employeeListIntent);
        } else if (id == R.id.rel_class_list) {
            Intent classListIntent = new Intent(this, ClassListActivity.class);
            classListIntent.putExtra("INTENT_KINDERGARDEN_ID", kindergarten.kindergartenid);
            classListIntent.putExtra("INTENT_CLASS_LIST_CAN_ADD_CLASS", true);
            ActivityNavigator.startIntentFromActivity(this, classListIntent);
        } else if (id == R.id.rel_message_monitor_center) {
            // 消息监控中心
            Bundle bundle = new Bundle();
            bundle.putInt("kindergartenid", kindergarten.kindergartenid);
            // The monitor pages are reached by a string page name, so no class from the
            // message-monitor module is referenced here.
            PageNavigator.startPageWithBundle(this, "com.ralvodor.module.messagemonitor.monitorcenter", bundle);
        } else if (id == R.id.rel_message_monitor_setting) {
            // 监控设置
            Bundle bundle = new Bundle();
            bundle.putInt("kindergartenid", kindergarten.kindergartenid);
            PageNavigator.startPageWithBundle(this, "com.ralvodor.module.messagemonitor.monitorsetting", bundle);
        }

    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Shows or hides the monitor-center row from a MonitorCenterEvent. Whichever comes last, this
     * call or the presenter's answer, decides the visibility.
     */
    public void onEvent(MonitorCenterEvent event) {
        setMonitorCenterVisibility(event.visible);
    }

    @Override
    public void setMonitorCenterVisibility(boolean visibility) {
        // false uses GONE rather than INVISIBLE, so the hidden row takes no space in the layout.
        monitorCenterLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
