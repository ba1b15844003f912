/*
 * Runs the phone-and-password sign-in screen. It checks the form, sends a sign-in request, and on
 * success either starts an IM login or first fetches after-login data, then opens the next screen
 * and finishes. One LoginResponseCallback serves both requests and tells them apart by the
 * request's string-resource id. It keeps the parsed sign-in bean in a field that the after-login
 * branch reads later, so the sign-in reply must come first. The FRAGMENT_TAB_TYPE extra, -1 when
 * absent, switches between the root-login layout and an overlay style with a back icon and slide
 * animations. Each onResume may restore a saved phone number and show the kicked-off dialog.
 */
package com.ralvodor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.debugtools.DebugOverlay;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.LoginBackEvent;
import com.ralvodor.event.LoginCloseEvent;
import com.ralvodor.event.LoginSuccessEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.link.Link;
import com.ralvodor.module.login.verification.PhoneVerificationActivity;
import com.ralvodor.parseBean.AfterLoginParseBean;
import com.ralvodor.parseBean.LoginParseBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.util.ActivityStack;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ThreadUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmParentDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.umeng.commonsdk.UMConfigure;

import java.net.UnknownHostException;

import prefs.LocalPrefs;
import prefs.AppUtils;

/**
 * 注册&登录页面
 */
public class LoginActivity extends FrameBaseActivity {

    /**
     * Only the phone and password ids are used. They serve as view tags on the two clear buttons
     * and as keys for FieldTextWatcher and FocusClearListener.
     */
    private static final int FIELD_ID_FIRST = 0x64;
    private static final int FIELD_ID_SECOND = 0x65;
    /**
     * 输入手机号码
     */
    private static final int FIELD_ID_PHONE = 0x66;
    /**
     * 输入密码
     */
    private static final int FIELD_ID_PASSWORD = 0x67;

    private EditText usernameEdit;
    private View usernameClearButton;
    private EditText passwordEdit;
    private View passwordClearButton;

    private TextView registerView;
    private TextView forgetPasswordView;
    private Button loginButton;
    private TextFont backIcon;
    private TextView defaultAccountView;
    private TextView serviceView;

    /**
     * Built once by showKickoffDialog and reused on later resumes.
     */
    private ConfirmParentDialog confirmDialog;

    /**
     * A single instance handles both the sign-in and the after-login reply, so its loginBean field
     * carries the sign-in result into the second request.
     */
    private HttpCallback httpCallback = new LoginResponseCallback();
    /**
     * attemptLogin sets this before a request and returns early while it is set. It is cleared by
     * the progress dialog's show and dismiss callbacks and by any sign-in success or failure
     * reply.
     */
    private boolean loggingIn = false;

    /**
     * -1 means the extra was absent, which gives the root login screen. Zero or more, for example
     * 520 from startActivityForShowLogin, selects the overlay style.
     */
    private int fragmentTabType;

    private InputMethodManager inputMethodManager;

    /** 用户登录被踢*/
    private boolean kickedOff;

    private CheckBox privacyCheckBox;
    private View usernameContainer;
    private View passwordContainer;
    /**
     * Reused by showConfirmDialog for the 3022 and 3024 sign-in replies.
     */
    private DialogConfirmBean confirmBean;

    @Override
    protected void loadLayout() {
        // Only non-negative types get the up/under transition; the root screen opens with the
        // default animation.
        fragmentTabType = getIntent().getIntExtra("FRAGMENT_TAB_TYPE", -1);
        if (fragmentTabType >= 0) {
            overridePendingTransition(R.anim.anim_actvity_up_enter, R.anim.anim_actvity_under_exit);
        }
        setContentView(R.layout.activity_login);
    }

    /**
     * Opens the overlay style for a result and passes extraUrl as WEB_CALLBACK. When that value is
     * non-empty, navigateAfterLogin stores it under MAIN_EXTRAURL before opening the main screen.
     */
    public static void startActivityForShowLogin(Activity activity, String extraUrl, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("WEB_CALLBACK", extraUrl);
        intent.putExtra("FRAGMENT_TAB_TYPE", 520);
        activity.startActivityForResult(intent,requestCode);
    }
    @Override
    protected void findViewById() {
        mSwipeBackLayout.setCanSwipeFinish(false);
        backIcon = (TextFont) mFindViewById(R.id.tv_icon_back);
        defaultAccountView = (TextView) mFindViewById(R.id.tv_defautl_account);
        serviceView = (TextView) mFindViewById(R.id.tv_kefu);
        forgetPasswordView = (TextView) mFindViewById(R.id.tv_forget);
        registerView = (TextView) mFindViewById(R.id.tv_register);
        loginButton = (Button) mFindViewById(R.id.btn_login);
        usernameContainer = mFindViewById(R.id.edit_username);
        // Both inputs use the same inner layout, so each EditText and its clear button are looked
        // up inside their own container. This is also why both clear buttons share the id
        // btn_cancel and need tags.
        usernameEdit = (EditText) mFindViewById(usernameContainer, R.id.edit_content);
        // The small tags make the hint render smaller than the 20sp input text.
        usernameEdit.setHint(Html.fromHtml("<small>" + getString(R.string.login_phone_hint) + "</small>"));
        usernameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        usernameEdit.setTextSize(20f);
        usernameClearButton = mFindViewById(usernameContainer, R.id.btn_cancel);

        passwordContainer = mFindViewById(R.id.edit_password);
        passwordEdit = (EditText) mFindViewById(passwordContainer, R.id.edit_content);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(Html.fromHtml("<small>" + getString(R.string.login_password_hint) + "</small>"));
        passwordEdit.setTextSize(20f);
        // Keeps at most 16 characters; a longer paste is cut to its first 16.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(16)};
        passwordEdit.setFilters(filters);
        passwordClearButton = mFindViewById(passwordContainer, R.id.btn_cancel);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        privacyCheckBox = (CheckBox) findViewById(R.id.check_box);
        setupAgreementLinks();
    }

    /**
     * 设置 协议及条款格式
     */
    private void setupAgreementLinks() {
        TextView textView = (TextView) findViewById(R.id.tv_link_text);
        // Builds the tip text, a space, the first link, " 和 ", then the second link. Each link
        // opens WebLocalH5Aty with a local page taken from a string resource.
        SpannableStringBuilder ssb = new SpannableStringBuilder(this.getString(R.string.bm_phone_verification_contract_tip));
        final String linkText1 = this.getString(R.string.bm_phone_verification_1);
        SpannableStringBuilder builderLink1 = new SpannableStringBuilder(linkText1);
        builderLink1.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title drops the book-title brackets, so "《A》" becomes "A".
                startActivity(new Intent(LoginActivity.this, WebLocalH5Aty.class)
                        .putExtra("LOCAL_H5_URL", getString(R.string.privacy_uri))
                        .putExtra("title", linkText1.replaceAll("《|》", "")));
            }
        }), 0, builderLink1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final String linkText2 = this.getString(R.string.bm_phone_verification_2);
        SpannableStringBuilder builderLink2 = new SpannableStringBuilder(linkText2);
        builderLink2.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, WebLocalH5Aty.class)
                        .putExtra("LOCAL_H5_URL",getString(R.string.privacy_protocol))
                        .putExtra("title", linkText2.replaceAll("《|》", "")));
            }
        }), 0, builderLink2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spans are exclusive at both ends and cover only their own link text, so the appended
        // separator stays plain text.
        ssb.append(" ").append(builderLink1).append(" 和 ").append(builderLink2);
        textView.setText(ssb);
        // Without a link movement method the TextView would not pass taps to the LinkSpan
        // listeners.
        textView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
    }

    @Override
    protected void setListener() {
        loginButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        defaultAccountView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        usernameClearButton.setOnClickListener(this);
        // onClick reads this tag to decide which field to clear, because both buttons report the
        // same view id.
        usernameClearButton.setTag(Integer.valueOf(FIELD_ID_PHONE));
        passwordClearButton.setOnClickListener(this);
        passwordClearButton.setTag(Integer.valueOf(FIELD_ID_PASSWORD));
        // Each watcher and focus listener carries its field id, so one class serves both inputs.
        usernameEdit.addTextChangedListener(new FieldTextWatcher(FIELD_ID_PHONE));
        passwordEdit.addTextChangedListener(new FieldTextWatcher(FIELD_ID_PASSWORD));
        usernameEdit.setOnFocusChangeListener(new FocusClearListener(FIELD_ID_PHONE));
        passwordEdit.setOnFocusChangeListener(new FocusClearListener(FIELD_ID_PASSWORD));
        // A long press on the welcome text opens the debug entry. Returning false leaves the long
        // press unconsumed.
        mFindViewById(R.id.tv_welcome).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DebugOverlay.showEntry(LoginActivity.this.getApplicationContext());
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping empty
        // space hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void processBiz() {


        // Sets kickedOff, which restoreSavedMobile consumes on the next resume.
        readKickoffFlag();
        LocalPrefs.init(this);
        // Depends on the views found in findViewById. The root screen offers the default-account
        // and customer-service entries instead of a back icon.
        if (fragmentTabType == -1) {
            backIcon.setVisibility(View.GONE);
            defaultAccountView.setVisibility(View.VISIBLE);
            serviceView.setVisibility(View.VISIBLE);
        } else  {
            backIcon.setVisibility(View.VISIBLE);
            defaultAccountView.setVisibility(View.GONE);
            serviceView.setVisibility(View.GONE);
        }
    }

    /**
     * 首次进入时提示并申请读取设备信息的权限
     */
    private void showDevicePermissionTip() {

        boolean first = LocalPrefs.getBoolean("IS_FIRST_REQUEST_PERMISSION",true);
        if (first) {
            LocalPrefs.putBoolean("IS_FIRST_REQUEST_PERMISSION", false);
            DialogHelper.showDialog(this, "提示",  "应用需要获取设备信息，便于实时推送新消息",
                    "取消", "授权", null,v-> {
                        requestPhoneStatePermission((View) v);
                    }, false, true, true);

        }
    }
    private void requestPhoneStatePermission(View v) {
        String[] permissions = new String[]{android.Manifest.permission.READ_PHONE_STATE};
            PermissionManager.getInstance().requestPermissions(this, permissions, new PermissionCallback() {

                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied(String message) {
                    AppLog.logInfo("reqPer onDenied, " + message);
                }
            });
    }
    /**
     * Event-bus handler. It finishes only if not already finishing, so a repeated event does
     * nothing.
     */
    public void onEvent(LoginCloseEvent event) {
        if (!isFinishing()) finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                final int tagId = (Integer) v.getTag();
                // Any tag other than the phone id clears the password field.
                if (tagId == FIELD_ID_PHONE) {
                    usernameEdit.setText("");
                    usernameEdit.requestFocus();
                } else {
                    passwordEdit.setText("");
                    passwordEdit.requestFocus();
                }
                break;
            }
            case R.id.btn_login: {
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Validation happens inside attemptLogin. The analytics event below is tracked
                // even when validation fails.
                attemptLogin(username, password);
                AnalyticsTracker.trackEvent(this, R.string.event_login_login);
                break;
            }
            case R.id.tv_defautl_account: {
                // Logs in with a fixed default account instead of the typed fields. It still goes
                // through validateLoginInput, so the privacy box must be checked.
                attemptLogin("10000000000", "123456");
                AnalyticsTracker.trackEvent(this, R.string.event_login_unregistered);
                break;
            }
            case R.id.tv_forget: {
                Intent intent = new Intent(LoginActivity.this, PhoneVerificationActivity.class);
                intent.putExtra("FRAGMENT_TAB_TYPE", fragmentTabType);
                // The forgot-password entry passes verification type 1 and the typed number.
                // Registration below passes type 2 and no number.
                intent.putExtra("VERIFICATON_TYPE", 1);
                intent.putExtra("mobile", usernameEdit.getText().toString());
                startActivity(intent);
                break;
            }
            case R.id.tv_icon_back: {
                onBackPressed();
                break;
            }
            case R.id.tv_kefu: {
                CustomerServiceHelper.getInstance().openCustomerService(this, true);
                break;
            }
            case R.id.tv_register: {
                Intent intent = new Intent(LoginActivity.this, PhoneVerificationActivity.class);
                intent.putExtra("FRAGMENT_TAB_TYPE", fragmentTabType);
                intent.putExtra("VERIFICATON_TYPE", 2);
                startActivity(intent);
                AnalyticsTracker.trackEvent(this, R.string.event_login_register);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void refresh(Object... objects) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after onNewIntent.
        restoreSavedMobile();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first; otherwise getIntent still returns the original intent and the
        // new kickoff extra would be missed.
        setIntent(intent);
        readKickoffFlag();
    }

    private void readKickoffFlag() {
        String tagkey = "kickoff";
        kickedOff = getIntent().getBooleanExtra(tagkey, false);
    }

    /**
     * 获取登录后信息
     *
     */
    private void requestAfterLoginInfo() {
        // Sends no parameters. The reply returns to httpCallback under the
        // parent_member_afterLogin id.
        ApiClient.getInstance().getApi3Https(R.string.parent_member_afterLogin,
                null, httpCallback);
    }

    private void attemptLogin(String username, String password) {
        if (validateLoginInput(username, password)) {

            // Checked only after validation passes, so an invalid form still shows its toast while
            // a request is pending.
            if (loggingIn) {
                return;
            }
            loggingIn = true;
            DialogUtil.showProgressWithListener(this, "正在登录，请稍候...", false, new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The flag is released as soon as the progress dialog appears.
                    loggingIn = false;
                }
            });
            DialogUtil.setDismissCallback(new DialogUtil.DismissCallback() {
                @Override
                public void onDismissed() {
                    loggingIn = false;
                }
            });
            RequestParam requestParam = new RequestParam();
            requestParam.setHandleResult(false);
            requestParam.addParam("mobile", username);
            requestParam.addParam("password", password);
            // Falls back to an empty device id when none is stored.
            requestParam.addParam("deviceid", LocalPrefs.getString("deviceid", ""));
            ApiClient.getInstance().getApi3Https(R.string.parent_account_signin_v, requestParam, httpCallback);
        }
    }

    private boolean validateLoginInput(String username, String password) {
        // The checks run in order and only the first failure is reported. For example, an
        // unchecked box with an empty number shows only the privacy toast.
        if (!privacyCheckBox.isChecked()) {
            ToastUtils.showBottomToast(getString(R.string.bm_privacy_check_tip,
                    getString(R.string.bm_phone_verification_1), getString(R.string.bm_phone_verification_2)));
        } else if (TextUtils.isEmpty(username)) {
            ToastUtils.showBottomToastRes(R.string.forgetpwd_err1);
            usernameEdit.requestFocus();
        } else if (!AppUtils.isPhoneNumber(username)) {
            ToastUtils.showBottomToastRes(R.string.forgetpwd_err2);
            usernameEdit.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showBottomToastRes(R.string.login_password_empty);
            passwordEdit.requestFocus();
        } else {
            // Consent is reported to UMConfigure and stored only after every check passes.
            UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
            LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
            return true;
        }
        return false;
    }

    private void showLoginProgress() {
        DialogUtil.showProgress(this, "正在登录，请稍候...");
    }

    private void dismissLoginProgress() {
        DialogUtil.dismissProgress();
    }

    private void restoreSavedMobile() {
        if (getIntent().getBooleanExtra("logout", false)) {
            ActivityStack.closeActivity(this);
        }
        if (kickedOff) {
            kickedOff = false;
            showKickoffDialog();
        }

        String mobile = LocalPrefs.getString("mobile", "");
        // Prefills when a number is saved and the login state is not LoginChecker.DEFAULT_STATE,
        // or when the enterNumber extra is set.
        if ((!TextUtils.isEmpty(mobile) && LoginChecker.getLoginState() != LoginChecker.DEFAULT_STATE) || getIntent().getBooleanExtra("enterNumber", false)) {
            // Fills only an empty field, so text typed before a resume survives; the default
            // account number is never filled in.
            if (usernameEdit.getText().length() == 0 && !"10000000000".equals(mobile)) {
                usernameEdit.setText(mobile);
            }
            usernameEdit.setSelection(usernameEdit.length());
            // Opens the keyboard for the password field, since the number is usually already
            // there.
            showKeyboardFor(passwordEdit);
            usernameClearButton.setVisibility(View.GONE);
        }
    }

    private void showKickoffDialog() {
        // Built lazily once and reused.
        if (confirmDialog == null) {
            DialogConfirmBean bean = new DialogConfirmBean();
            bean.btnType = 1;
            bean.mTitle = getString(R.string.tip);
            bean.mOkText = getString(R.string.btn_sure);
            bean.mContent = getString(R.string.login_accesstoken_invalid);
            confirmDialog = new ConfirmParentDialog(this, bean) {
                @Override
                protected int getLayoutId() {
                    return R.layout.layout_dialog_confirm_parent_no_weight;
                }
            };
        }
        // Prevents stacking a second copy when the screen resumes while the dialog is still open.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private final class LoginResponseCallback extends EmptyHttpCallback {

        /**
         * Set by the sign-in branch and read by the after-login branch.
         */
        private LoginParseBean loginBean;

        @Override
        public void onSuccess(int resId, String result) {
            // Clears the in-flight flag before handling any sign-in reply, whatever its error
            // code.
            if (resId == R.string.parent_account_signin_v) {
                loggingIn = false;
                loginBean = GsonUtil.fromJson(result, LoginParseBean.class);
                handleLoginResponse(loginBean);
            } else if (resId == R.string.parent_member_afterLogin) {
                AfterLoginParseBean bean = GsonUtil.fromJson(result, AfterLoginParseBean.class);
                // Reads the bean kept from the sign-in reply. The default account skips the IM
                // step and navigates directly.
                if ("10000000000".equals(loginBean.mobile)) {
                    navigateAfterLogin(loginBean);
                    return;
                }
                // If either bean is null, neither the IM login nor navigation runs from this
                // branch.
                if (bean != null && loginBean != null) {
                    // IM login runs only when both imid and impwd are present. Otherwise the login
                    // navigates on without the IM step.
                    if (!TextUtils.isEmpty(bean.imid) && !TextUtils.isEmpty(bean.impwd)) {
                        loginBean.imid = bean.imid;
                        loginBean.impwd = bean.impwd;
                        loginWithIm(loginBean);
                    } else {
                        navigateAfterLogin(loginBean);
                    }
                }
            }
        }

        @Override
        public void onFailure(int resId, Throwable error) {
            // Dismisses the progress dialog for a failure of either request. Only a sign-in
            // failure also clears the flag and shows a toast.
            dismissLoginProgress();
            if (resId == R.string.parent_account_signin_v) {
                loggingIn = false;
                // UnknownHostException means the host name could not be resolved, so it gets the
                // network-unavailable message rather than the generic one.
                if (error instanceof UnknownHostException) {
                    ToastUtils.showBottomToastRes(R.string.network_unavailable);
                } else {
                    ToastUtils.showBottomToastRes(R.string.connect_failuer_toast);
                }
            }
        }
    }

    private void showKeyboardFor(final TextView textView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(textView, 0);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View localView = getCurrentFocus();
        if (localView != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
    }

    private void onLoginSuccess(LoginParseBean loginBean) {
        // Stored even when the bean is null, before the null return.
        SessionState.loginData = loginBean;
        if (loginBean == null) {
            return;
        }
        hideKeyboard();
        // When the sign-in reply already carries IM credentials, the after-login request is
        // skipped. Otherwise the state is saved and the credentials are requested from the
        // after-login endpoint.
        if (!TextUtils.isEmpty(loginBean.imid) && !TextUtils.isEmpty(loginBean.impwd)) {
            IntentHelper.setNewVersion(false, false);
            loginWithIm(loginBean);
        } else {
            saveLoginState(loginBean);
            requestAfterLoginInfo();
        }
    }

    /**
     * This method posts LoginSuccessEvent, dismisses the progress dialog and finishes, except when
     * the first-login dialog is shown, where it only dismisses the progress dialog.
     */
    private void navigateAfterLogin(LoginParseBean loginBean) {
        // The default account saves its login info and is routed to the discovery link. It does
        // not get the main-tab intent built below.
        if ("10000000000".equals(loginBean.mobile)) {
            PublicUtils.saveLoginInfo(loginBean);
            AppRouter.createIntent(this,
                    new Link.LinkBuilder().setFunction("discovery").build());
        } else {
            // A cpwd of "1" clears the stored access token and shows the first-login dialog. The
            // screen then stays open, and no LoginSuccessEvent is posted.
            if (TextUtils.equals("1", loginBean.cpwd)) {
                LocalPrefs.putString("accesstoken", "");
                showFirstLoginDialog();
                dismissLoginProgress();
                return;
            } else {
                ToastUtils.showBottomToastRes(R.string.login_success);
                String className = PublicUtils.getDefaultTab();
                Intent intent = new Intent();
                IntentHelper.setMainClass(this, intent);
                intent.putExtra("refresh", true);
                intent.putExtra("Class", className);
                intent.putExtra("isLoginEnter", true);
                // Forwards offline push data, if present, so the main screen receives it.
                String offlinePushIntent = getIntent().getStringExtra("OFFLINE_PUSH_DATA");
                if (!TextUtils.isEmpty(offlinePushIntent)) {
                    intent.putExtra("OFFLINE_PUSH_DATA", offlinePushIntent);
                }
                String extra_url = getIntent().getStringExtra("WEB_CALLBACK");
                if (!TextUtils.isEmpty(extra_url)) {
                    LocalPrefs.putString("MAIN_EXTRAURL", extra_url);
                }
                startActivity(intent);
            }
        }
        // Posted before finish for both the default-account and the normal path.
        EventBusHelper.post(new LoginSuccessEvent());
        dismissLoginProgress();
        finish();
    }

    private void saveLoginState(final LoginParseBean loginBean) {
        // Records the login info, cookies and the hasLogin flag. onLoginSuccess and loginWithIm
        // each call this before navigation.
        LoginChecker.setNeedLoginNewVersionAgain(this, false);
        PublicUtils.saveLoginInfo(loginBean);
        PublicUtils.saveCookies(this);
        LocalPrefs.putBoolean("hasLogin", true);
    }



    private void handleLoginResponse(LoginParseBean loginBean) {
        // A null bean becomes code -1. It falls through to HttpErrorHandler.showBeanError with
        // that null bean.
        final int errorCode = loginBean != null ? loginBean.errcode : -1;
        final String errorMsg = loginBean != null ? loginBean.errmsg : null;
        // The progress dialog stays up on success until navigateAfterLogin dismisses it.
        if (errorCode != 0) {
            dismissLoginProgress();
        }

        if (errorCode == 0) {
            onLoginSuccess(loginBean);
        } else if (errorCode == 2004) {
            ToastUtils.showBottomToastRes(R.string.err_pwd_tip);
            focusAndShowKeyboard(passwordEdit);
        } else if (errorCode == 3022 || errorCode == 3024) {
            showConfirmDialog(errorMsg, new ButtonClickListener() {
                @Override
                public void onButtonClick(View v, int buttonType) {
                    if (buttonType == 1) {
                        String mobile = usernameEdit.getText().toString();
                        Intent intent = new Intent(LoginActivity.this, SignupPhoneActivity.class);
                        intent.putExtra("mobile", mobile);
                        LocalPrefs.getString("mobile", mobile);
                        startActivity(intent);
                    }
                }
            });
        } else {
            HttpErrorHandler.showBeanError(this, loginBean);
        }
    }

    /**
     * Shows a field's clear button while its text is non-empty, checking the untrimmed text.
     */
    private final class FieldTextWatcher implements TextWatcher {
        private int watchedFieldId;

        public FieldTextWatcher(int filedId) {
            this.watchedFieldId = filedId;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int gone = View.GONE;
            switch (watchedFieldId) {
                case FIELD_ID_PHONE:
                    usernameClearButton.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : gone);
                    break;
                case FIELD_ID_PASSWORD:
                    passwordClearButton.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : gone);
                default:
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * On focus change, shows the clear button only when the field has focus and its trimmed text
     * is non-empty. For example, a field holding only "  " shows the button while typing, but
     * hides it on the next focus change.
     */
    private final class FocusClearListener implements View.OnFocusChangeListener {
        private int focusedFieldId;

        public FocusClearListener(int focusedField) {
            this.focusedFieldId = focusedField;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (focusedFieldId) {
                case FIELD_ID_PHONE:
                    String username = usernameEdit.getText().toString().trim();
                    usernameClearButton.setVisibility((TextUtils.isEmpty(username) || !hasFocus) ? View.GONE : View.VISIBLE);
                    break;
                case FIELD_ID_PASSWORD:
                    String password = passwordEdit.getText().toString().trim();
                    passwordClearButton.setVisibility((TextUtils.isEmpty(password) || !hasFocus) ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     *  显示确认框
     */
    private void showConfirmDialog(String content, ButtonClickListener onClickBtn) {
        // The bean is created once and reused. Only a changed message or listener is written into
        // it before it is shown again.
        if (confirmBean == null) {
            confirmBean = new DialogConfirmBean();
        }
        if (!TextUtils.equals(confirmBean.mContent, content)) {
            confirmBean.mContent = content;
        }
        if (confirmBean.mOnClickBtn != onClickBtn) {
            confirmBean.mOnClickBtn = onClickBtn;
        }
        showDialogConfirm(confirmBean);
    }

    /**
     * 首次登录提示弹窗
     */
    private void showFirstLoginDialog() {
        // A new bean each time. Button type 1 opens phone verification with type 7 and the typed
        // number.
        DialogConfirmBean bean = new DialogConfirmBean();
        bean.mDrawableImg = getResources().getDrawable(R.drawable.login_first_tip);
        bean.mTitle = getString(R.string.login_first_tip1);
        bean.mContent = getString(R.string.login_first_tip2);
        bean.mOkText = getString(R.string.send);
        bean.mCancelText = getString(R.string.cancel);
        bean.mOnClickBtn = new ButtonClickListener() {
            @Override
            public void onButtonClick(View v, int buttonType) {
                if (buttonType == 1) {
                    Intent intent = new Intent(LoginActivity.this, PhoneVerificationActivity.class);
                    intent.putExtra("FRAGMENT_TAB_TYPE", fragmentTabType);
                    intent.putExtra("VERIFICATON_TYPE", 7);
                    intent.putExtra("mobile", usernameEdit.getText().toString());
                    startActivity(intent);
                }
            }
        };
        showDialogConfirm(bean);
    }

    private void focusAndShowKeyboard(EditText view) {
        // Focuses the field first so the keyboard opens for it.
        if (view != null) {
            view.requestFocus();
            showKeyboardFor(view);
        }
    }

    /**
     * IM 登录
     */
    private void loginWithIm(LoginParseBean loginData) {
        // Starts the IM login, then saves state and navigates on the main thread after a fixed
        // 1000 ms. No completion callback is passed here.
        ChatHelper.loginHuanxin(this, loginData.imid, loginData.impwd);
        final LoginParseBean loginBean = loginData;
        ThreadUtils.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity.this.saveLoginState(loginBean);
                LoginActivity.this.navigateAfterLogin(loginBean);
            }
        }, 1000L);
    }

    @Override
    public void onBackPressed() {
        // Only the root login screen posts LoginBackEvent.
        if (fragmentTabType == -1) {
            EventBusHelper.post(new LoginBackEvent());
        }

        // Hides the keyboard before finishing.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        finish();
        // The exit animation follows finish, and only overlay-style launches use it.
        if (fragmentTabType >= 0) {
            overridePendingTransition(R.anim.anim_actvity_up_enter, R.anim.anim_actvity_under_exit);
        }
    }
}
