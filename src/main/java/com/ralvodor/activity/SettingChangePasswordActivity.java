/*
 * Lets the user set a new password typed twice, checks it locally, sends it and acts on the
 * server's reply. processBiz sets up the two masked fields through ComplexEditUtil, a click on
 * Next runs checkInput and then changePassword, and PasswordCallback handles the reply. On success
 * it stores the returned account fields and, depending on the "isLoginEnter" extra, opens either
 * the main screen or the login screen, then closes.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.ralvodor.R;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.ModifyinfoBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ComplexEditUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import prefs.LocalPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingChangePasswordActivity extends FrameBaseActivity {
    private ComplexEditUtil editUtil;
    private CusRelativeLayoutOnlyTitle titleBar;
    private Button nextButton;
    private String vcode;
    /**
     * Tab from the "FRAGMENT_TAB_TYPE" extra, -1 when absent, turned into the main screen's
     * "Class" extra after a successful change.
     */
    private int fragmentTab;
    /**
     * Chooses where to go after success: the main screen when true, the login screen with "logout"
     * set when false.
     */
    private boolean fromLogin = false;
    private HttpCallback httpCallback = new PasswordCallback();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_setting_changepassword);
    }

    @Override
    protected void setListener() {
        nextButton.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // The same watcher is attached to both the new-password field and the confirm field.
        editUtil.addTextWatchers(watcher, watcher);
    }

    @Override
    protected void findViewById() {
        titleBar = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        nextButton = (Button) findViewById(R.id.roundbtn_next);
        editUtil = new ComplexEditUtil(this, findViewById(R.id.view_edit));
    }

    @Override
    protected void processBiz() {
        Intent intent = getIntent();
        String parentPage = intent.getStringExtra("backString");
        // The back label shows the caller's "backString", or the default previous-page text when
        // that is empty or absent.
        titleBar.backText.setText(TextUtils.isEmpty(parentPage) ? getString(R.string.btn_pre) : parentPage);

        fragmentTab = getIntent().getIntExtra("FRAGMENT_TAB_TYPE", -1);
        editUtil.setEditBeans(new ComplexEditUtil.EditBean(getString(R.string.changepassword_new)), new ComplexEditUtil.EditBean(getString(R.string.changepassword_new_confirm)));
        // Both fields mask their input as passwords.
        editUtil.getFirstEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editUtil.getSecondEdit().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //是否来着登录页面
        fromLogin = getIntent().getBooleanExtra("isLoginEnter", false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.roundbtn_next) {
            if (!checkInput(true)) {
                return;
            }
            changePassword();
        }
    }

    /**
     * Checks run in order and the first failure stops them. Empty, outside 6 to 16 characters,
     * containing a character in containsChinese's range, then a mismatch with the confirm field.
     * Example: "abc12" has length 5 and gets err3. Returns true only when all pass; pop decides
     * whether the first three failures show a toast.
     */
    private boolean checkInput(boolean pop) {
        String pass = editUtil.getFirstText();
        String pass2 = editUtil.getSecondText();
        int length = pass.length();

        if (length == 0) {
            if (pop) {
                ToastUtils.showBottomToastRes(R.string.signuppassword_err2);
            }
        } else if (length < 6 || length > 16) {
            if (pop) {
                ToastUtils.showBottomToastRes(R.string.signuppassword_err3);
            }
        } else if (containsChinese(pass)) {
            if (pop) {
                ToastUtils.showBottomToastRes(R.string.signuppassword_err5);
            }
        } else if (!TextUtils.equals(pass, pass2)) {
            ToastUtils.showBottomToastRes(R.string.signuppassword_err4);
        } else {
            return true;
        }
        return false;
    }


    /**
     * 含有汉字
     */
    private boolean containsChinese(String string) {
        // find() succeeds on the first character inside this Unicode range, so one such character
        // anywhere in the password rejects it.
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(string);
        return m.find();
    }

    private void changePassword() {
        RequestParam param = new RequestParam();
        // Only the first field's text is sent; checkInput has already matched it against the
        // confirm field.
        param.addParam("password", editUtil.getFirstText());
        param.setActivity(this, true);
        // The log records only whether vcode is set, never its value.
        AppLog.logInfoTagged("SettingChangePassword changePassword()", "vcode=" + (vcode != null ? "***" : null));
        if (vcode != null) {
            param.addParam("vcode", vcode);
        }

        param.setActivity(this, false);
        ApiClient.getInstance().getApi3(R.string.parent_member_setpassword, param, httpCallback);
    }

    @Override
    public void refresh(Object... params) {
        // Brings up the keyboard on the first password field after a delay.
        PublicUtils.showKeyboardDelayed(this, editUtil.getFirstEdit());
    }

    private class PasswordCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int id, String message) {
            Intent intent = null;
            if (id == R.string.parent_member_setpassword) {
                ModifyinfoBean data = GsonUtil.fromJson(message, ModifyinfoBean.class);
                // A body that fails to parse counts as errcode -1 with no message, so nothing is
                // shown and the screen stays open.
                int errcode = data == null ? -1 : data.errcode;
                String errmsg = data == null ? null : data.errmsg;
                if (errcode == 0) {
                    // Account fields are stored before moving on, so the next screen reads the new
                    // values.
                    saveUserInfo(data);
                    AppLog.logInfoTagged(currentPageName + " mHandler", "" + data);
                    if (fromLogin) {
                        ToastUtils.showBottomToastRes(R.string.update_success);
                        intent = new Intent();
                        IntentHelper.setMainClass(SettingChangePasswordActivity.this, intent);
                        intent.putExtra("refresh", true);
                        intent.putExtra("Class", PublicUtils.getTabName(fragmentTab));
                    } else {
                        ToastUtils.showBottomToastRes(R.string.changepassword_tip_success);
                        intent = new Intent(SettingChangePasswordActivity.this, LoginActivity.class);
                        intent.putExtra("logout", true);
                    }
                    startActivity(intent);
                    // Result code 999 tells a caller that started this screen for a result that
                    // the change succeeded.
                    setResult(999);
                    finish();
                } else if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showBottomToast(errmsg);
                }
            }
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo(ModifyinfoBean data) {
        LocalPrefs.putString("accesstoken", data.accesstoken);
        LocalPrefs.putString("openid", data.openid);
        LocalPrefs.putString("email", data.email);
        String phone = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(phone)) {
            LocalPrefs.putString("mobile", phone);
        }
        LocalPrefs.putString("photo", data.photo);
    }
}
