/*
 * Lets a user choose a name and password, checks both locally and sends them to the
 * set-nick-and-password endpoint. processBiz reads the loginFirst extra, which later decides where
 * a successful reply leads. Tapping the login button records an analytics event, validates and
 * sends the request. The shared SetPasswordCallback parses the reply and either opens the main
 * screen with refresh extras and finishes, or moves on to the baby-state step.
 */
package com.ralvodor.v3.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;
import com.ralvodor.module.register.activity.UserBabyStateActivity;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

public class SetPasswordFirstActivity extends FrameBaseActivity {
    private View naviLeftBtn;
    private TextView backText;
    private EditText usernameEdit;
    private EditText passwordEdit;
    /**
     * Set from the intent in processBiz, defaulting to false. True sends a successful user to the
     * main screen; false sends them to the baby-state step.
     */
    private boolean loginFirst;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_setpasswordfirst);
    }

    @Override
    protected void findViewById() {
        naviLeftBtn = mFindViewById(R.id.navi_bar_leftbtn);
        backText = (TextView) naviLeftBtn.findViewById(R.id.text_back);
        usernameEdit = (EditText) mFindViewById(R.id.edit_username);
        passwordEdit = (EditText) mFindViewById(R.id.edit_password);

    }

    @Override
    protected void setListener() {
        naviLeftBtn.setVisibility(View.VISIBLE);
        backText.setText(R.string.btn_pre);
        naviLeftBtn.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        loginFirst = getIntent().getBooleanExtra("loginFirst", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            case R.id.btn_login:
                AnalyticsTracker.trackEvent(this, R.string.event_login_steptwo_next);
                submitPassword();
                break;
            default:
                break;
        }
    }

    /**
     * One callback instance serves every request from this screen. It acts only on replies tagged
     * with the set-password request id.
     */
    private HttpCallback callback = new SetPasswordCallback();
    private class SetPasswordCallback extends EmptyHttpCallback{

        @Override
        public void onSuccess(int id, String result) {
            if (id == R.string.parent_account_setNickAndPwd) {
                BaseBean baseBean = GsonUtil.fromJson(result, BaseBean.class);
                // A body that fails to parse, or any nonzero errcode, leaves the user on this
                // screen; this callback shows no message for it.
                if (baseBean != null && baseBean.errcode == 0) {
                    if (loginFirst) {
                        Intent intent = new Intent();
                        // IntentHelper fills in which main activity to open. The extras ask it to
                        // refresh and show the class home, and this screen then finishes so back
                        // does not return to it.
                        IntentHelper.setMainClass(SetPasswordFirstActivity.this, intent);
                        intent.putExtra("refresh", true);
                        intent.putExtra("Class", "ClassHome");
                        SetPasswordFirstActivity.this.startActivity(intent);
                        SetPasswordFirstActivity.this.finish();
                    } else {
                        // Unlike the loginFirst branch, this screen is not finished, so pressing
                        // back on the next step returns here.
                        final Intent intent = new Intent(SetPasswordFirstActivity.this, UserBabyStateActivity.class);
                        ActivityNavigator.startIntentFromActivity(SetPasswordFirstActivity.this, intent);
                    }
                }
            }
        }
    }

    private void submitPassword() {
        String name = getUsername();
        String password = getPassword();
        // The name is checked first, and && skips the password check when the name fails, so at
        // most one toast appears per tap.
        if (isValidName(name) && isValidPassword(password)) {
            setPassword(name, password, callback);
        }
    }


    /**
     * The request id passed here is the one the callback compares against in onSuccess.
     */
    public void setPassword(String name, String password, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.addParam("name", name);
        param.addParam("password", password);
        ApiClient.getInstance().getApi3(R.string.parent_account_setNickAndPwd, param, callback);
    }

    /**
     * Accepts 6 to 16 characters inclusive: 5 characters shows the err3 toast and 16 passes. An
     * empty or null password shows err2 instead.
     */
    private boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password))
            ToastUtils.showBottomToast(getString(R.string.signuppassword_err2));
        else {
            int passwordLength = password.length();
            if (passwordLength >= 6 && passwordLength <= 16) {
                return true;
            }
            ToastUtils.showBottomToast(getString(R.string.signuppassword_err3));
        }
        return false;
    }

    /**
     * Accepts 2 to 8 characters inclusive: a 9-character name shows the name error toast, and an
     * empty one shows the prompt toast. Length counts UTF-16 units, so each Chinese character
     * counts as one.
     */
    private boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showBottomToast(getString(R.string.signuppassword_name));
        } else {
            int nameLength = name.length();
            if (nameLength < 2 || nameLength > 8) {
                ToastUtils.showBottomToast(getString(R.string.signuppassword_name_err));
            } else {
                return true;
            }
        }
        return false;
    }

    private String getPassword() {
        return passwordEdit.getText().toString();
    }

    private String getUsername() {
        return usernameEdit.getText().toString();
    }

    @Override
    public void refresh(Object... param) {

    }
}
