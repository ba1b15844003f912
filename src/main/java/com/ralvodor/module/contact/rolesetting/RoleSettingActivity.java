/*
 * Lets the user pick a role for a kindergarten from a server list and returns the choice. initData
 * reads the kindergarten id, attaches the adapter to the shared roles list, then requests the
 * roles over HTTPS. On success, the role whose postid matches the INTENT_SELECTED_ROLE extra
 * starts checked; on failure, the title bar shows a fail view whose retry repeats the request. The
 * done button returns the checked roles under SELECTED_DATA with RESULT_OK, or shows a toast when
 * none is checked.
 */
package com.ralvodor.module.contact.rolesetting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.bean.RoleListParseBean;
import com.ralvodor.sharelibrary.bean.RoleSettingBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RoleSettingActivity extends ModuleBaseActivity {

    public static final String INTENT_SELECTED_ROLE = "INTENT_SELECTED_ROLE";

    public static final int REQUEST_CODE_CUSTOM_ROLE = 1000;

    public static final String SELECTED_DATA = "SELECTED_DATA";

    /**
     * This is the same list instance the adapter reads. showRoles refills it in place, so the
     * adapter sees new data after notifyDataSetChanged.
     */
    private List<RoleSettingBean> roles = new ArrayList<>();
    private List<RoleSettingBean> selectedRoles = new ArrayList<>();
    private RoleSettingAdapter adapter;

    private RefreshListView listView;
    private View footerView;

    private int kindergartenId;

    private CusRelativeLayout titleBar;


    @Override
    protected void loadLayout() {
        setContentView(R.layout.contact_activity_role_setting);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayout) findViewById(R.id.rel_parent);
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.titleText.setText(R.string.contact_role_setting_titile);
        titleBar.rightMostButton.setText(R.string.contact_role_setting_ok);
        titleBar.rightMostButton.setVisibility(View.VISIBLE);
        listView = (RefreshListView) findViewById(R.id.listview);
    }

    @Override
    protected void initListener() {
        titleBar.backView.setOnClickListener(this);
        titleBar.rightMostButton.setOnClickListener(this);

    }

    private void trackNotificationEvent() {
    }

    private void setupList() {
        trackNotificationEvent();
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new RoleSettingAdapter(this, roles);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Falls back to 0 when the intent has no INTENT_KINDERGARDEN_ID extra, and that value is
        // sent to the server as is.
        kindergartenId = getIntent().getIntExtra("INTENT_KINDERGARDEN_ID", 0);
        // setupList must run before loadRoles, because showRoles calls notifyDataSetChanged on the
        // adapter created there.
        setupList();
        loadRoles();
    }

    private void loadRoles() {
        RequestParam param = new RequestParam();
        param.setLoadCache(true);
        param.addParam("kindergartenid", kindergartenId);
        ApiClient.getInstance().getApi3Https(R.string.bm_contact_teacher_contacts_post_list, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int i, String s) {
                // The loading view is hidden on both outcomes. On success the list is filled only
                // when parsing gives a bean with errcode 0; otherwise it stays as it was.
                titleBar.hideLoadingView();
                RoleListParseBean roleListParseBean = GsonUtil.fromJson(s, RoleListParseBean.class);
                if (roleListParseBean != null && roleListParseBean.errcode == 0) {
                    showRoles(roleListParseBean.posts);
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable) {
                titleBar.hideLoadingView();
                titleBar.showFailViewWithRule(new CusRelativeLayout.FailViewRule() {
                    @Override
                    public boolean handlesRetry() {
                        return false;
                    }

                    @Override
                    public void onRetryClicked() {
                        // A retry hides the list, shows the loading view and repeats the whole
                        // request with the same kindergartenId. Another failure shows a new fail
                        // view.
                        listView.setVisibility(View.GONE);
                        titleBar.showLoadingView();
                        loadRoles();
                    }

                    @Override
                    public void onFailShown() {

                    }
                });
            }
        });
    }

    /**
     * 显示可选项
     */
    private void showRoles(List<RoleSettingBean> bizRoles) {
        // A null or empty list returns early, leaving roles, the adapter and the list view's
        // visibility untouched.
        if (bizRoles == null || bizRoles.size() <= 0) {
            return;
        }

        // 默认选中
        int selectedRoleId = getIntent().getIntExtra(INTENT_SELECTED_ROLE, -1);
        // Checks every role whose postid equals the preselected id. With the default of -1,
        // nothing is checked unless some role has postid -1.
        for (int i = 0; i < bizRoles.size(); i++) {
            RoleSettingBean role = bizRoles.get(i);
            if (role.postid == selectedRoleId) {
                role.checked = true;
            }
        }

        // Clearing then adding replaces the contents, not the list object, so the adapter's
        // reference stays current.
        roles.clear();
        roles.addAll(bizRoles);
        adapter.notifyDataSetChanged();

        // The list is made visible here because a retry hides it.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            this.finish();
        } else if (id == R.id.btn_right_most) {
            submitSelection();
        }
    }

    /**
     * 提交
     */
    private void submitSelection() {
        // getCheckedRoles builds a new ArrayList, so this cast holds.
        ArrayList<RoleSettingBean> checkedRoles = (ArrayList<RoleSettingBean>) adapter.getCheckedRoles();
        // With nothing checked, the screen stays open and a toast asks for a choice.
        if (checkedRoles.size() == 0) {
            ToastUtils.showBottomToastRes(R.string.bm_contact_lest_identity);
        } else {
            Intent intent = new Intent();
            intent.putExtra(RoleSettingActivity.SELECTED_DATA, checkedRoles);
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void refresh(Object... obs) {
    }

}
