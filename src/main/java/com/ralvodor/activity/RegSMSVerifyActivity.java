/*
 * Verifies a phone number by having the user send an SMS with a generated code to a service
 * number, then polling the server to check the code. processBiz creates the code once and shows it
 * with the service number. The send button opens the messaging app with request code 888. When
 * that activity returns, a chain of one-second ticks begins; every fifth tick submits the code,
 * and after twenty ticks the chain gives up and shows a dialog with a dial link. Server replies
 * are routed by endpoint: register and password modes store the access token and open the password
 * screen, while update-mobile mode stores the token and mobile number and returns result 999.
 */
package com.ralvodor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.RegisterParseBean;
import com.ralvodor.parseBean.UpdateMobileParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.RoundButton;
import com.ralvodor.view.LinkSpan;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.ralvodor.view.dialog.ButtonClickListener;
import prefs.LocalPrefs;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Random;

public class RegSMSVerifyActivity extends FrameBaseActivity {
    private CusRelativeLayoutOnlyTitle titleLayout;
    private TextView contentView;
    private TextView smsCenterView;
    private RoundButton sendButton;
    private TextView tipView;

    /**
     * Generated once per screen; it is sent in every SMS, submitted on every check and passed on
     * to the password screen, so all of them must match.
     */
    private String verifyCode;
    private String mobile;
    /**
     * Read from the "Classtype" extra. Value 0 selects the register endpoint, 1 the password
     * endpoint, and 2 the update-mobile endpoint; any other value sends no request.
     */
    private int classType = 0;
    private String smsCenterNum;

    /**
     * Number of one-second ticks before giving up. With retryInterval 5, the code is submitted on
     * ticks 5, 10, 15 and 20, which makes four checks.
     */
    private final int maxRetryCount = 20;  // 重试次数
    private final int retryInterval = 5;  // 重试时间间隔
    private Handler handler;
    private DialogConfirmBean confirmDialog;
    /**
     * One callback is shared by all endpoints; SmsResponseCallback tells the replies apart by URL
     * resource id.
     */
    private HttpCallback responseCallback = new SmsResponseCallback();

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_regsmsverify);
    }

    @Override
    protected void findViewById() {
        titleLayout = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
        contentView = (TextView) findViewById(R.id.regsms_content);
        smsCenterView = (TextView) findViewById(R.id.smscenternum);
        sendButton = (RoundButton) findViewById(R.id.regsms_btn_send);
        tipView = (TextView) findViewById(R.id.text_showtip);
    }

    @Override
    protected void setListener() {
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // The handler must exist before startCountdown runs, because every tick is posted through
        // it.
        handler = new WeakHandler(this);
        titleLayout.titleText.setText(R.string.regsmsverify_titler);
        // Gives 2 digits followed by 2 uppercase letters, for example "58RT".
        verifyCode = randomCode(4);
        mobile = getIntent().getStringExtra("phone");
        smsCenterNum = getIntent().getStringExtra("SMSCenterNum");
        smsCenterView.setText(formatPhone(smsCenterNum));
        // The displayed text matches exactly what the send button puts in the SMS body.
        contentView.setText("YZM#" + verifyCode);

        classType = getIntent().getIntExtra("Classtype", 0);
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * 格式化号码显示格式
     */
    private String formatPhone(String phone) {
        // Splits the number into blocks of four characters, each followed by a space, then appends
        // any remainder. For example, "1234567890" becomes "1234 5678 90", while "12345678" keeps
        // a trailing space. A null or empty input is returned as it is.
        if (!TextUtils.isEmpty(phone)) {
            int len = phone.length();
            int more = len % 4;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len / 4; i++) {
                sb.append(TextUtils.substring(phone, i * 4, (i + 1) * 4));
                sb.append(" ");
            }
            if (more != 0) {
                sb.append(TextUtils.substring(phone, len - more, len));
            }
            return sb.toString();
        }
        return phone;
    }

    @Override
    protected void onDestroy() {
        if (null != handler) {
            // Removes pending tick runnables so no check fires against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.regsms_btn_send) {
            // Resets the counter so the countdown that starts after the messaging app returns runs
            // a full twenty ticks.
            tickCount = 0;
            sendSms("YZM#" + verifyCode, smsCenterNum);

        }
    }

    /**
     * 检查短信验证码
     *
     * @param vsCode 验证码
     */
    private void submitCode(String vsCode) {
        // Sends the code and mobile number with caching off; the endpoint comes from classType,
        // and the password endpoint also adds a clientid of "1".
        RequestParam params = new RequestParam();
        params.addParam("vscode", vsCode);
        params.addParam("mobile", mobile);
        params.setLoadCache(false);
        params.setActivity(this, true);
        switch (classType) {
            case 0:
                ApiClient.getInstance().getApi3Https(R.string.parent_account_register, params, responseCallback);
                break;
            case 1:
                params.addParam("clientid", "1");
                ApiClient.getInstance().getApi3Https(R.string.parent_account_password, params, responseCallback);
                break;
            case 2:
                ApiClient.getInstance().getApi3Https(R.string.parent_member_updatemobile, params, responseCallback);
                break;
        }
    }

    private void sendSms(String content, String number) {
        // ACTION_SENDTO with an smsto URI opens a messaging app with the number and body already
        // filled in; the user still has to send the message there.
        Uri uri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content);
        // Request code 888 is matched in onActivityResult, where the countdown starts.
        startActivityForResult(intent,888);
    }

    /**
     * 生成带前缀的验证短信内容
     */
    private String buildVerifyText() {
        // Draws a new code, so this text does not match verifyCode or the displayed content.
        return "YZM#" + randomCode(4);
    }

    /**
     * Builds a 2-digit number from getRandomNumber, then adds max minus 2 uppercase letters; 65 to
     * 90 are the ASCII codes for 'A' to 'Z'. If max is below 2, the result is just the two digits.
     */
    private String randomCode(int max) {
        char str;
        StringBuffer vsc = new StringBuffer("");
        SecureRandom random = new SecureRandom();
        //获取2位数字
        vsc.append(getRandomNumber(2));
        for (int i = 0; i < max - 2; i++) {
            int rand = random.nextInt(26) + 65;
            str = (char) rand;
            vsc.append(str);
        }
        return vsc.toString();
    }

    /**
     * 用来生成验证码
     *
     * @param Len 验证码位数
     */
    public static int getRandomNumber(int Len) {
        // Uses rejection sampling. It draws from 0 to 10^Len - 1 and retries until the value is at
        // least 10^(Len-1), so the result always has exactly Len digits; for Len 2 that is 10 to
        // 99, and about one draw in ten is rejected.
        int Min = 0, Max = 0;
        Min = (int) Math.pow(10, Len - 1);
        Max = (int) Math.pow(10, Len);
        Random rand = new SecureRandom();
        while (true) {
            int num = rand.nextInt(Max);
            if (num >= Min)
                return num;
        }
    }


    /**
     * 注册短信验证响应结果
     */
    private class SmsResponseCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int urlResId, String res) {
            // Register and password replies share one handler; any other resource id is ignored.
            switch (urlResId) {
                case R.string.parent_account_register:
                case R.string.parent_account_password:
                    handleRegisterResult(res);
                    break;
                case R.string.parent_member_updatemobile:
                    handleUpdateMobileResult(res);
                    break;
            }
        }
    }


    /**
     * Counts the one-second ticks of the current countdown; each tick runnable reads and
     * increments it.
     */
    private int tickCount = 0;// 被调用次数

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Neither resultCode nor data is checked, so returning from the messaging app in any way
        // starts the countdown.
        switch (requestCode) {
            case 888:
                sendButton.setEnabled(false);
                startCountdown();
                break;
            default:
                break;
        }
    }

    /**
     * Each call posts a single runnable 1000 ms ahead, and that runnable calls this method again,
     * so the repetition is a chain of delayed posts rather than a loop; the log line and
     * visibility change repeat on every tick.
     */
    private void startCountdown() {
        AppLog.logInfoTagged(currentPageName,"toCheckSMS()," + System.currentTimeMillis(), new Object[0]);
        tipView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tickCount++;
                // Across ticks 1 to 20, ticks 2, 7, 12 and 17 show the waiting text, and ticks 5,
                // 10, 15 and 20 submit the code and show the checking text.
                if (tickCount % retryInterval == 0) {
                    submitCode(verifyCode);
                    tipView.setText(R.string.regsmsverify_checking);
                } else if (tickCount % retryInterval == 2) {
                    tipView.setText(R.string.regsmsverify_waiting);
                }

                // After tick 20 the chain ends and the failure dialog opens, even while the last
                // check's reply may still be on its way; a successful register reply ends the
                // chain earlier by clearing the handler.
                if (tickCount < maxRetryCount) {
                    startCountdown();
                } else {
                    sendButton.setEnabled(true);
                    tipView.setVisibility(View.GONE);
                    showFailDialog();
                }
            }
        }, 1000);
    }

    private void showFailDialog() {
        // The dialog is built only once; later failures re-show the base class's mDialogConfirm.
        if (confirmDialog == null) {
            final String phone = getResources().getString(R.string.regsms_phone);
            final String part1 = getResources().getString(R.string.regsms_failtip1);
            final String part2 = getResources().getString(R.string.regsms_failtip2);

            SpannableStringBuilder builder = new SpannableStringBuilder(part1 + phone + part2);
            LinkSpan phoneSpan = new LinkSpan(null);
            // The link span covers exactly the phone characters, from part1.length() to
            // part1.length() plus phone.length(), inside part1 + phone + part2.
            builder.setSpan(phoneSpan, part1.length(), part1.length() + phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            confirmDialog = new DialogConfirmBean();
            confirmDialog.mOkText = getString(R.string.home_manage_dial);
            confirmDialog.mDrawableImg = ContextCompat.getDrawable(this, R.drawable.regsms_verify);
            confirmDialog.mContent = builder;
            confirmDialog.mOnClickBtn = new ButtonClickListener() {
                @Override
                public void onButtonClick(View v, int buttonIndex) {
                    // Button index 1 opens the dialer with the number filled in; ACTION_DIAL does
                    // not place the call. Other indexes do nothing here.
                    if (buttonIndex == 1) {
                        Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intentCall);
                    }
                }
            };
            showDialogConfirm(confirmDialog);
        } else {
            mDialogConfirm.show();
        }
    }

    /**
     * 验证码检验结果处理
     */
    private void handleRegisterResult(String res) {
        RegisterParseBean registerParseBean = (RegisterParseBean) GsonUtil.fromJsonSafe(res, RegisterParseBean.class);
        // An unparsable reply is ignored silently and the countdown keeps running.
        if (registerParseBean == null) {
            return;
        }

        if (registerParseBean.errcode == 0) {
            // The token and openid go both to local preferences and into the API client's shared
            // parameters, so later requests carry them; then the countdown is stopped before
            // moving on. This activity stays open underneath.
            LocalPrefs.putString("accesstoken", registerParseBean.accesstoken);
            LocalPrefs.putString("openid", registerParseBean.openid);
            ApiClient.getInstance().putParam("accesstoken", registerParseBean.accesstoken);
            ApiClient.getInstance().putParam("openid", registerParseBean.openid);
            handler.removeCallbacksAndMessages(null);
            sendButton.setEnabled(true);
            tipView.setVisibility(View.GONE);
            gotoChangePassword();
        } else {
            // On a nonzero errcode the countdown is not stopped, so a later check can still
            // succeed.
            ToastUtils.showBottomToast(registerParseBean.errmsg);
        }
    }

    private void handleUpdateMobileResult(String res) {
        UpdateMobileParseBean updateMobileParseBean = GsonUtil.fromJson(res, UpdateMobileParseBean.class);
        if (updateMobileParseBean == null) {
            return;
        }

        if (updateMobileParseBean.errcode == 0) {
            LocalPrefs.putString("accesstoken", updateMobileParseBean.accesstoken);
            LocalPrefs.putString("mobile", updateMobileParseBean.mobile);
            ToastUtils.showBottomToastRes(R.string.update_success);
            // Result code 999 tells the caller the mobile number changed; finishing leads to
            // onDestroy, which clears any remaining ticks.
            setResult(999);
            finish();
        } else {
            ToastUtils.showBottomToast(updateMobileParseBean.errmsg);
        }
    }

    private void gotoChangePassword() {
        Intent intent = new Intent();
        intent.setClass(RegSMSVerifyActivity.this, SettingChangePasswordActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("vsCode", verifyCode);
        // Only classType 0 and 1 reach this method, because update-mobile replies go to
        // handleUpdateMobileResult.
        if (classType == 0) {
            intent.putExtra("isRegister", true);
        } else if (classType == 1) {
            intent.putExtra("isLoginEnter", true);
        }
        startActivity(intent);
    }

    /**
     * Holds its context through a weak reference. handleMessage returns once that context is gone,
     * and its switch handles no message codes, so the handler is used only to post the countdown
     * runnables.
     */
    private class WeakHandler extends Handler {
        private WeakReference<Context> contextRef;

        public WeakHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (contextRef.get() == null) {
                return;
            }

            switch (msg.what) {
            }
        }
    }
}
