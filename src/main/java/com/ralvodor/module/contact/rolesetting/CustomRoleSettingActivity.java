/*
 * Lets the user type a custom role name and returns it to the caller. The right title-bar button
 * checks the length, then finishes with RESULT_OK and the text under CUSTOM_ROLE_NAME. Back
 * finishes without setting a result.
 */
package com.ralvodor.module.contact.rolesetting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.module.contact.R;
import com.ralvodor.sharelibrary.base.ModuleBaseActivity;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.ToastUtils;

public class CustomRoleSettingActivity extends ModuleBaseActivity {

    private static final int REQUEST_CODE_CUSTOM_ROLE_EDIT = 1001;
    private CusRelativeLayoutOnlyTitle titleBar;
    private TextView contentEdit;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_contact_activity_custom_role_setting);
    }

    @Override
    protected void initView() {
        titleBar = (CusRelativeLayoutOnlyTitle) findViewById(R.id.rel_parent);
        titleBar.titleText.setText("自定义身份");
        titleBar.rightMostButton.setText("完成");
        contentEdit = (TextView) findViewById(R.id.edit_content);
    }

    @Override
    protected void initListener() {
        titleBar.backView.setOnClickListener(this);
        titleBar.rightMostButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == R.id.btn_back) {
            this.finish();
        } else if (id == R.id.btn_right_most) {
            //判断字数是否符合字数要求
            String customRoleName = contentEdit.getText().toString();
            // Accepted lengths are 2 to 10 characters inclusive. A 1-character or 11-character
            // name shows the advice toast and keeps the screen open, while "ab" passes. length()
            // counts every character of the TextView's text, spaces included.
            if (contentEdit.length() < 2 || contentEdit.length() > 10) {
                ToastUtils.showBottomToastRes(R.string.bm_contact_user_identity_advice);
                return;
            }
            intent.putExtra("CUSTOM_ROLE_NAME", customRoleName);
            // The caller gets the name only because RESULT_OK and the intent are set before
            // finish.
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();
        }

    }


    @Override
    public void refresh(Object... params) {

    }


}
