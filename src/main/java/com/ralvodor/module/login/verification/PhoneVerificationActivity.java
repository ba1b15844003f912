/*
 * Drives the phone verification form: phone, captcha image and SMS code inputs, a consent checkbox
 * with two policy links, and the get-code and submit controls. Checks and network calls go to a
 * VerifyPresenterImpl created in processBiz. That presenter answers through the VerificationView
 * methods to show a captcha, clear rejected codes, start the resend countdown or move on. The
 * resend countdown survives leaving the screen: onDestroy saves the exit time and the seconds left
 * to LocalPrefs, and restoreCountDown resumes with the elapsed time taken off.
 */
package com.ralvodor.module.login.verification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.activity.SettingChangePasswordActivity;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.activity.WebLocalH5Aty;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.CountDownHelper;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.TextViewConsume;

import prefs.LocalPrefs;

/**
 * 手机验证界面
 */
public class PhoneVerificationActivity extends FrameBaseActivity implements VerificationContract.VerificationView,
        CountDownHelper.CountDownListener {
    /**
     * In milliseconds; divided by 1000 it gives the 60 seconds handed to CountDownHelper.
     */
    private static final long COUNT_DOWN_INTERVAL = 60 * 1000;
    private RelativeLayout rootPhoneLayout;
    /**
     * 根布局界面
     **/
    private View rootView;
    /**
     * 返回按钮
     **/
    private TextView backText;
    /**
     * 输入手机号布局
     **/
    private RelativeLayout phoneLayout;
    /**
     * 输入图验布局
     **/
    private RelativeLayout graphCodeLayout;
    /**
     * 输入验证码布局
     **/
    private RelativeLayout verifyCodeLayout;
    /**
     * 提交按钮
     **/
    private Button submitButton;
    /**
     * 手机输入框
     **/
    private EditText phoneEdit;
    /**
     * 清除手机输入内容ImageView按钮
     **/
    private ImageView phoneClearButton;
    /**
     * 图验输入框
     **/
    private EditText graphCodeEdit;
    /**
     * 清除图验输入内容ImageView按钮
     **/
    private ImageView graphCodeClearButton;
    /**
     * 短信验证码输入框
     **/
    private EditText verifyCodeEdit;
    /**
     * 清除验证码输入内容ImageView按钮
     **/
    private ImageView verifyCodeClearButton;
    /**
     * 图验ImageView
     **/
    private ImageView graphCodeImage;
    /**
     * 刷新图验按钮
     **/
    private ImageView refreshButton;
    /**
     * 获取验证码TextView
     **/
    private TextView getVerifyCodeText;
    /**
     * 水平分割线View
     **/
    private View spacerView;
    /**
     * 底部占位View
     **/
    private View bottomView;
    /**
     * 竖直分割线
     **/
    private View dividerView;

    private VerifyPresenterImpl presenter;
    private CheckBox privacyCheckBox;

    private int verificationType;// 二次验证：手机号验证、修改密码、换绑手机号、注册

    private int fragmentTabType; // 从登录界面传来的

    private String mobile;// 手机号

    private static final String REMAIN_TIME = "PHONE_VERIFICATION_REMAIN_TIME";     // 记录剩余时间
    private static final String LAST_TIME_EXIT = "PHONE_VERIFICATION_LAST_TIME_EXIT";//记录最后一次的退出时间

    /**
     * Seconds left on the resend countdown as last reported by onCountDown, and zero after
     * completion; onDestroy saves it.
     */
    private int remainCountDown;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.bm_activity_phone_verification);
    }

    @Override
    protected void findViewById() {
        rootView = findViewById(R.id.rel_parent);
        graphCodeLayout = (RelativeLayout) findViewById(R.id.rel_graph_code);
        graphCodeImage = (ImageView) findViewById(R.id.iv_graph_code);
        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        getVerifyCodeText = (TextView) findViewById(R.id.tv_get_verify_code);
        submitButton = (Button) findViewById(R.id.btn_ok);
        backText = (TextView) findViewById(R.id.tv_back);
        phoneLayout = (RelativeLayout) findViewById(R.id.edit_phone);
        graphCodeLayout = (RelativeLayout) findViewById(R.id.edit_graph_code);
        verifyCodeLayout = (RelativeLayout) findViewById(R.id.edit_verify_code);

        // The three input rows share the child ids edit_content and btn_cancel, so each lookup is
        // scoped to its own row layout.
        phoneEdit = (EditText) phoneLayout.findViewById(R.id.edit_content);
        phoneEdit.setHint(R.string.bm_input_phone_number);
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneClearButton = (ImageView) phoneLayout.findViewById(R.id.btn_cancel);

        graphCodeEdit = (EditText) graphCodeLayout.findViewById(R.id.edit_content);
        graphCodeEdit.setHint(R.string.bm_input_graph_code);
        graphCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        graphCodeClearButton = (ImageView) graphCodeLayout.findViewById(R.id.btn_cancel);

        verifyCodeEdit = (EditText) verifyCodeLayout.findViewById(R.id.edit_content);
        verifyCodeEdit.setHint(R.string.bm_input_verify_code);
        verifyCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        verifyCodeClearButton = (ImageView) verifyCodeLayout.findViewById(R.id.btn_cancel);

        privacyCheckBox = (CheckBox) findViewById(R.id.check_box);

        initPrivacyLinks();
    }

    /**
     * Builds the consent line as the tip text, a space, the first policy title, the joining text
     * and the second title. Each title is clickable along its whole length and opens WebLocalH5Aty
     * with its local page and the title stripped of 《 and 》.
     */
    private void initPrivacyLinks() {
        TextView linkView = (TextView) findViewById(R.id.tv_link_text);
        SpannableStringBuilder privacyBuilder = new SpannableStringBuilder(getString(R.string.bm_phone_verification_contract_tip));

        final String title1 = getString(R.string.bm_phone_verification_1);
        SpannableStringBuilder builder1 = new SpannableStringBuilder(title1);
        LinkSpan linkSpan = new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhoneVerificationActivity.this, WebLocalH5Aty.class)
                        .putExtra("LOCAL_H5_URL", getString(R.string.privacy_uri))
                        .putExtra("title", title1.replaceAll("《|》", "")));
            }
        });
        builder1.setSpan(linkSpan, 0, builder1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        final String title2 = getString(R.string.bm_phone_verification_2);
        SpannableStringBuilder builder2 = new SpannableStringBuilder(title2);
        LinkSpan linkSpan2 = new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PhoneVerificationActivity.this, WebLocalH5Aty.class)
                        .putExtra("LOCAL_H5_URL", getString(R.string.privacy_protocol))
                        .putExtra("title", title2.replaceAll("《|》", "")));
            }
        });
        builder2.setSpan(linkSpan2, 0, builder2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkView.setText(privacyBuilder.append(" ").append(builder1).append(" 和 ").append(builder2));
        // The movement method is what passes taps on the text to the link spans.
        linkView.setMovementMethod(TextViewConsume.SimpleLinkMovement.getInstance());
    }

    @Override
    protected void setListener() {
        // All four controls share this activity as listener, and onClick tells them apart by view
        // id.
        submitButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        getVerifyCodeText.setOnClickListener(this);
        backText.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        presenter = new VerifyPresenterImpl(this, this);
        readIntentExtras();
        // A mobile passed by the caller prefills the field, with the cursor placed after the last
        // digit.
        if (!TextUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
            phoneEdit.setSelection(mobile.length());
        }
        // The first captcha is requested with the intent's mobile rather than the field text. Any
        // countdown left from a previous visit is resumed after that.
        presenter.requestCaptchaImage(mobile, verificationType);
        restoreCountDown();
    }


    /**
     * Resumes a countdown saved by onDestroy. Nothing happens if one second or less was saved, if
     * no exit time is stored, or if the saved time has run out. Example: 45 seconds saved and a
     * reopen 20.5 seconds later gives 20500 < 45000, so the countdown resumes at 45 - 20 = 25.
     * After 50 seconds it does not resume.
     */
    private void restoreCountDown() {
        int remain = LocalPrefs.getInt(REMAIN_TIME, 0);
        if (remain <= 1) {
            return;
        }
        String oldTime = LocalPrefs.getString(LAST_TIME_EXIT, "");
        if (TextUtils.isEmpty(oldTime)) {
            return;
        }
        long offset = System.currentTimeMillis() - StringUtils.parseLongOrZero(oldTime);
        if (offset < remain * 1000L) {
            remain = remain - (int) (offset / 1000);
            if (remain > 1) {
                setGetCodeState(true);
                CountDownHelper.startCountDown(getApplicationContext(), getVerifyCodeText,
                        R.string.bm_count_down_text, 0, remain, this);
            }
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * 从Intent中读取参数
     */
    private void readIntentExtras() {
        mobile = getIntent().getStringExtra("mobile");
        // Defaults to 0 and -1 when the extras are absent. The type later picks the endpoint in
        // VerificationApiImpl.postVerifyCode.
        verificationType = getIntent().getIntExtra("VERIFICATON_TYPE", 0);
        fragmentTabType = getIntent().getIntExtra("FRAGMENT_TAB_TYPE", -1);
    }

    @Override
    public void onClick(View v) {
        String phoneNumber = phoneEdit.getText().toString();
        String graphCodeStr = graphCodeEdit.getText().toString();
        String verifyCodeStr = verifyCodeEdit.getText().toString();
        if (v.getId() == R.id.iv_refresh) {
            presenter.requestCaptchaImage(phoneNumber, verificationType);
        } else if (v.getId() == R.id.tv_get_verify_code) {
            //获取短信验证码
            if (presenter.isPhoneValid(phoneNumber) && presenter.isGraphCodeValid(graphCodeStr)) {
                // An SMS is requested only when both the phone and the captcha text pass the
                // presenter checks. The countdown starts later, in onGetVerifyCodeSuccess.
                presenter.sendSmsCode(phoneNumber, graphCodeStr, verificationType);
            }
            return;
        } else if (v.getId() == R.id.btn_ok) {// 下一步
            // Submitting needs the consent box; the toast names both policy titles.
            if (!privacyCheckBox.isChecked()) {
                ToastUtils.showBottomToast(getString(R.string.bm_privacy_check_tip, getString(R.string.bm_phone_verification_1), getString(R.string.bm_phone_verification_2)));
                return;
            }

            // Recorded on every consented submit tap, before the inputs are validated.
            AnalyticsTracker.trackEvent(this, R.string.event_login_stepone_next);

            // All three inputs must pass before the code is sent along with the verification type
            // from the intent.
            if (presenter.isPhoneValid(phoneNumber) && presenter.isGraphCodeValid(graphCodeStr)
                    && presenter.isVerifyCodeValid(verifyCodeStr)) {
                submitVerification(phoneNumber, verifyCodeStr);
                return;
            }
        } else if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_right) {
            startActivity(new Intent(this, WebLocalH5Aty.class));
            return;
        }

    }

    /**
     * 提交信息验证
     * @param phoneNumber       手机号
     * @param verifyCodeStr     验证码
     */
    private void submitVerification(String phoneNumber, String verifyCodeStr) {
        presenter.submitVerifyCode(phoneNumber, verifyCodeStr, verificationType);
    }

    /**
     * 设置获取验证码状态
     *
     * @param doing true/正在获取验证码 false/没有获取验证码
     */
    private void setGetCodeState(boolean doing) {
        // While doing, the label turns gray, ignores clicks and is cleared, so no second SMS can
        // be requested. False restores the get-code label and its colour.
        getVerifyCodeText.setTextColor(doing ? getResources().getColor(R.color._999999) : getResources().getColor(R.color._2d66a9));
        getVerifyCodeText.setClickable(!doing);
        getVerifyCodeText.setText(doing ? "" : getString(R.string.bm_get_verify_code));
    }

    @Override
    public void setGraphCode(Bitmap bitmap) {
        graphCodeImage.setImageBitmap(bitmap);
    }

    @Override
    public void toChangePasswordActivity(String phoneNumber, String verifyCodeStr) {
        Intent intent = new Intent();
        intent.setClass(this, SettingChangePasswordActivity.class);
        intent.putExtra("mobile", phoneNumber);
        intent.putExtra("vcode", verifyCodeStr);
        intent.putExtra("isLoginEnter", true);
        intent.putExtra("FRAGMENT_TAB_TYPE", fragmentTabType);

        // Started for result with request code 888. It carries the checked phone and code, a
        // login-entry flag and the tab type from the intent.
        startActivityForResult(intent, 888);
    }

    @Override
    public void changeMobileNumberSuccess() {
        ToastUtils.showBottomToastRes(R.string.update_success);
        Intent intent = new Intent(this, UserSettingAct.class);
        // Result 1003 carries the phone stored in LocalPrefs under mobile, not the number typed
        // here.
        intent.putExtra("phone", LocalPrefs.getString("mobile", ""));
        setResult(1003, intent);
        finish();
    }

    @Override
    public void onGraphCodeInvalid() {
        // A rejected captcha clears its input and fetches a fresh image for the number currently
        // typed.
        graphCodeEdit.setText("");
        String phoneNumber = phoneEdit.getText().toString();
        presenter.requestCaptchaImage(phoneNumber, verificationType);
    }

    @Override
    public void onCheckVerifyCodeByBizTypeFail() {
        // A failed code check clears both the captcha and the SMS code, then fetches a new captcha
        // image.
        graphCodeEdit.setText("");
        verifyCodeEdit.setText("");
        String phoneNumber = phoneEdit.getText().toString();
        presenter.requestCaptchaImage(phoneNumber, verificationType);
    }

    @Override
    public void onGetVerifyCodeSuccess() {
        // Locks the label and counts down 60 seconds, with this activity receiving each tick and
        // the completion.
        setGetCodeState(true);
        CountDownHelper.startCountDown(getApplicationContext(), getVerifyCodeText, R.string.bm_count_down_text, 0,
                (int) (COUNT_DOWN_INTERVAL / 1000), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saves the exit time in milliseconds as a string, together with the seconds left, for
        // restoreCountDown on the next visit.
        CountDownHelper.cancelCountDown();
        LocalPrefs.putString(LAST_TIME_EXIT, "" + System.currentTimeMillis());
        LocalPrefs.putInt(REMAIN_TIME, remainCountDown);
    }

    @Override
    public void onCountDownCompleted() {
        remainCountDown = 0;
        if (getVerifyCodeText != null) {
            // The label is re-enabled one second after completion.
            getVerifyCodeText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setGetCodeState(false);
                }
            }, 1000);
        }
    }

    @Override
    public void onCountDown(int remainTime) {
        // A final tick of 1 is stored as 0, so leaving during the last second saves nothing to
        // resume.
        remainCountDown = remainTime == 1 ? 0 : remainTime;

    }
}
