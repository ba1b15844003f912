/*
 * Verification-code screen shared by four modes that the launch extras select: register, login
 * (password retrieval), update phone and loginFirst. Tapping get-code starts a once-per-second
 * countdown, but only on the first tap. It then sends requestVcode to the endpoint for the current
 * mode. Next submits the four-digit code to the endpoint for that mode. VerifyCodeCallback routes
 * each reply by request id. Code replies may fill smsCenterNum. Register, password and validate
 * replies store credentials and move on to a password screen. An update reply stores the new
 * mobile and finishes with result 999. A 999 coming back from any child screen is passed up to the
 * caller.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.GetVcodeParseBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.RegisterParseBean;
import com.ralvodor.parseBean.UpdateMobileParseBean;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.activity.SetPasswordFirstActivity;
import com.ralvodor.view.RoundButton;

import java.util.Timer;
import java.util.TimerTask;

import prefs.LocalPrefs;
import prefs.AppUtils;

/** 输入验证码 */
public class SignupVerifyCodeActivity extends FrameBaseActivity {
	/**
	 * Each get-code tap resets countdown to this value. Each timer tick lowers it by one, so the
	 * resend prompt returns after about 60 seconds.
	 */
	private static final int COUNTDOWN_SECONDS = 60;

	private RoundButton nextButton;
	private EditText codeEdit;
	private TextView getCodeText;
	private TextView registerSmsText;

	private String phone;

	private String smsCenterNum;
	private boolean isUpdatePhone = false;
	private boolean isLogin = false;
	private boolean isRegister = false;

	/**
	 * Set to 0 for register, 1 for login and 2 for update, tested in that order, so register wins
	 * when several flags are set. It keeps its default of 0 when none is set.
	 */
	private int classType;
	/**
	 * Set only by a get-code tap while the network is up, and never reset. It gates the next
	 * button.
	 */
	private boolean codeRequested;// 已点击获取验证码
	/**
	 * Cleared on the first get-code tap so that the shared TimerTask is scheduled only once.
	 * Scheduling the same TimerTask twice throws IllegalStateException.
	 */
	private boolean firstSend = true;
	private GetVcodeParseBean vcodeBean;
	private boolean loginFirst;
	/**
	 * Limits handleSmsCenter to a single automatic code request. A second tap while the reply is
	 * still pending does nothing.
	 */
	private boolean smsCenterRequested;
	private int countdown;
	private int linkColor;
	private int grayColor;
	private int fragmentTabType;
	private HttpCallback callback = new VerifyCodeCallback();
	/**
	 * The timer and the timerTask are both cancelled and set to null in onDestroy, which stops any
	 * further UI ticks.
	 */
	private Timer timer = new Timer();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_signup_verifycode);
	}

	@Override
	protected void findViewById() {
		registerSmsText = (TextView) findViewById(R.id.tv_register_sms);
		nextButton = (RoundButton) findViewById(R.id.roundbtn_next);
		getCodeText = (TextView) findViewById(R.id.tv_getcode);
		codeEdit = (EditText) findViewById(R.id.edit_content);
		
		// Wraps the hint in small tags, so it shows smaller than the size-20 input text.
		codeEdit.setHint((Html.fromHtml("<small>" + getString(R.string.verifycode_input_hint) + "</small>")));
		codeEdit.setTextSize(20);
		
		linkColor = ContextCompat.getColor(this, R.color.text_special_link);
		grayColor = ContextCompat.getColor(this, R.color.c6);
	}

	@Override
	protected void setListener() {
		registerSmsText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		getCodeText.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		nextButton.setText(R.string.btn_next);
		codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeEdit.requestFocus();
		// Caps input at 4 characters. Together with the length check on next, this means exactly 4
		// are needed.
		InputFilter[] filters=new InputFilter[]{new InputFilter.LengthFilter(4)};
		codeEdit.setFilters(filters);
		
		// 弹出软键盘
		PublicUtils.showKeyboardDelayed(this,codeEdit);
		fragmentTabType = getIntent().getIntExtra("FRAGMENT_TAB_TYPE", -1);
		phone = getIntent().getStringExtra("phone");
		smsCenterNum = getIntent().getStringExtra("SMSCenterNum");
		isUpdatePhone = getIntent().getBooleanExtra("updatePhone", false);
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		isRegister = getIntent().getBooleanExtra("isRegister", false);
		loginFirst = getIntent().getBooleanExtra("loginFirst", false);
	}
	
	/**
	 * With no SMS center number, fetches one through requestVcode. handleVcodeResult calls this
	 * method again once the reply fills the number. With a number, opens RegSMSVerifyActivity with
	 * the phone, the number and the mode.
	 */
	private void handleSmsCenter() {
		if (TextUtils.isEmpty(smsCenterNum)) {
			if (!smsCenterRequested) {
				requestVcode();
				smsCenterRequested = true;
			}
			return;
		}
		Intent localIntent = new Intent(this, RegSMSVerifyActivity.class);
		localIntent.putExtra("phone", phone);
		localIntent.putExtra("SMSCenterNum", smsCenterNum);
		if (isRegister) {
			classType =  0;
		} else if (isLogin) {
			classType = 1;
		} else if (isUpdatePhone) {
			classType = 2;
		}
		localIntent.putExtra("Classtype", classType);
		startActivityForResult(localIntent, 888);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes 999 up and finishes, so the phone screen can end the flow.
		if (resultCode == 999) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores taps that CheckUtil reports as too rapid, before any branch runs.
		if (CheckUtil.isRapidClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_register_sms:
			handleSmsCenter();
			break;

		case R.id.tv_getcode:
			if (AppUtils.isNetworkConnected(this)) {
				if (firstSend) {
					firstSend = false;
					// The first tick comes 1 s after the tap and repeats every second until the
					// timer is cancelled.
					if (timer != null && timerTask != null) {
						timer.schedule(timerTask, 1000, 1000);
					}
				}
				// Resets to 60 on every tap. Because codeRequested is now true, the next line
				// disables the link until a tick reaches zero.
				countdown = COUNTDOWN_SECONDS;
				codeRequested = true;
				getCodeText.setClickable(!codeRequested);
				requestVcode();
			} else {
				ToastUtils.showBottomToast(getString(R.string.network_unavailable));
			}
			break;
		case R.id.roundbtn_next:
			if (!codeRequested) {
				ToastUtils.showBottomToast(getString(R.string.verifycode_get_code));
				return;
			}
			// Rejects codes shorter than 4 characters. For example, "123" shows the
			// verifycode_title toast.
			if (getInputCode().length() <= 3) {
				ToastUtils.showBottomToast(getString(R.string.verifycode_title));
				return;
			}
			// Tests the flags in priority order: isLogin, isUpdatePhone, isRegister, then
			// loginFirst. With none set, nothing is sent.
			if (isLogin) {
				submitPassword();
			} else if (isUpdatePhone) {
				submitUpdateMobile();
			} else if (isRegister) {
				submitRegister();
			} else if(loginFirst){
				validateVcode();
			}
			break;
		}
	}
	
	private class VerifyCodeCallback extends EmptyHttpCallback {

		@Override
		public void onSuccess(int requestId, String object) {
			switch (requestId) {
			case R.string.parent_account_getvcode:
			case R.string.parent_account_send:
			case R.string.parent_member_getvcode:
				handleVcodeResult(object);
				break;

			case R.string.parent_account_password:
			case R.string.parent_account_register:
			case R.string.parent_account_validateVcode:
				handleRegisterResult(object);
				break;

			case R.string.parent_member_updatemobile:
				handleUpdateResult(object);
				break;
			}
		}
		
		private void handleVcodeResult(String object) {
			vcodeBean = GsonUtil.fromJson(object, GetVcodeParseBean.class);
			if (vcodeBean == null) {
				return;
			}

			// On success, takes rmobile only when smsCenterNum is still empty. If handleSmsCenter
			// was waiting for it, that flow resumes. On error, countdown is set to 0, so the next
			// tick shows resend and re-enables the link.
			if (vcodeBean.errcode == 0) {
				if (vcodeBean.rmobile != null && TextUtils.isEmpty(smsCenterNum)) {
					smsCenterNum = vcodeBean.rmobile;
					if (smsCenterRequested) {
						handleSmsCenter();
					}
				}
			} else {
				countdown = 0;
				ToastUtils.showBottomToast(vcodeBean.errmsg);
			}
		}

		@Override
		public void onFailure(int requestId, Throwable throwable) {
			// parent_account_send is the register flow's code request.
			if (requestId == R.string.parent_account_getvcode
					|| requestId == R.string.parent_account_send
					|| requestId == R.string.parent_member_getvcode) {
				// A failed code request also resets countdown, so the link becomes tappable again
				// on the next tick.
				ToastUtils.showBottomToast("请求失败！");
				countdown = 0;
			}
		}
	}

	private void submitRegister() {
		RequestParam requestParam = new RequestParam();
		requestParam.addParam("mobile", phone);
		requestParam.addParam("vcode", getInputCode());
		requestParam.addParam("platform", "2");
		requestParam.setLoadCache(false);
		requestParam.setActivity(this, true);
		ApiClient.getInstance().getApi3Https(R.string.parent_account_register, requestParam, this.callback);
	}

	/** 更换手机号码 */
	private void submitUpdateMobile() {
		RequestParam requestParam = new RequestParam();
		requestParam.addParam("mobile", phone);
		requestParam.addParam("vcode", getInputCode());
		requestParam.setLoadCache(false);
		requestParam.setActivity(this, true);
		ApiClient.getInstance().getApi3Https(R.string.parent_member_updatemobile, requestParam, this.callback);
	}

	/** 获取密码 */
	private void submitPassword() {
		RequestParam requestParam = new RequestParam();
		requestParam.addParam("mobile", phone);
		requestParam.addParam("vcode", getInputCode());
		requestParam.addParam("clientid", "1");
		requestParam.setLoadCache(false);
		requestParam.setActivity(this, true);
		ApiClient.getInstance().getApi3Https(R.string.parent_account_password, requestParam, this.callback);
	}
	
	/** 验证验证码 */
	private void validateVcode() {
		RequestParam requestParam = new RequestParam();
		requestParam.addParam("mobile", phone);
		requestParam.addParam("vcode", getInputCode());
		ApiClient.getInstance().getApi3Https(R.string.parent_account_validateVcode, requestParam, this.callback);
	}

	/** 发送验证码 */
	private void requestVcode() {
		RequestParam requestParam = new RequestParam();
		requestParam.addParam("mobile", phone);
		requestParam.setLoadCache(false);
		if (isUpdatePhone) {
			requestParam.addParam("clientid", "1");
			ApiClient.getInstance().getApi3Https(R.string.parent_member_getvcode, requestParam, this.callback);
		} else if (isLogin || loginFirst) {
			ApiClient.getInstance().getApi3Https(R.string.parent_account_getvcode, requestParam, this.callback);
		} else if (isRegister) {
			// The register code request is handled by the same callback as the other code requests.
			ApiClient.getInstance().getApi3Https(R.string.parent_account_send, requestParam, this.callback);
		}
	}

	/**
	 * Forwards the phone and the entered code to the password screen, along with whether this
	 * screen was entered for login.
	 */
	private void openChangePassword() {
		Intent intent = new Intent();
		intent.setClass(this, SettingChangePasswordActivity.class);
		intent.putExtra("mobile", phone);
		intent.putExtra("vcode", getInputCode());
		intent.putExtra("isLoginEnter", isLogin);
		intent.putExtra("FRAGMENT_TAB_TYPE", fragmentTabType);
		startActivityForResult(intent, 888);
	}

	/**
	 * Runs on the timer thread and posts each tick to the UI thread, where the views can be
	 * changed. With countdown at 60, the ticks show 59, 58 and so on. When the count reaches 0,
	 * the text switches to resend and the link becomes clickable again.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					countdown--;
					if (firstSend) {
						getCodeText.setText(R.string.verifycode_send);
						getCodeText.setTextColor(linkColor);
					} else if (countdown <= 0) {
						getCodeText.setText(R.string.verifycode_resend);
						getCodeText.setTextColor(linkColor);
						getCodeText.setClickable(true);
					} else {
						getCodeText.setText(getString(R.string.verifycode_get_code_time, countdown));
						getCodeText.setTextColor(grayColor);
					}
					
				}
			});
		}
	};
	
	private String getInputCode() {
		return codeEdit.getText().toString();
	}

	/**
	 * On errcode 0, saves the mobile, access token and openid to LocalPrefs. loginFirst then goes
	 * to SetPasswordFirstActivity. Every other mode goes to openChangePassword.
	 */
	private void handleRegisterResult(String object) {
		RegisterParseBean bean = (RegisterParseBean) GsonUtil.fromJsonSafe(object, RegisterParseBean.class);
		if (bean == null) {
			return;
		}
		if (bean.errcode == 0) {
			LocalPrefs.putString("mobile", bean.mobile);
			LocalPrefs.putString("accesstoken", bean.accesstoken);
			LocalPrefs.putString("openid", bean.openid);
			if (loginFirst) {
				Intent intent = new Intent(this, SetPasswordFirstActivity.class);
				intent.putExtra("loginFirst", true);
				startActivity(intent);
			} else {
				openChangePassword();
			}
		} else {
			ToastUtils.showBottomToast(bean.errmsg);
		}
	}

	/**
	 * On success, saves the token and the new mobile, then sets result 999. The phone screen reads
	 * that mobile back from LocalPrefs for its 1003 reply.
	 */
	private void handleUpdateResult(String object) {
		UpdateMobileParseBean bean = GsonUtil.fromJson(object, UpdateMobileParseBean.class);
		if (bean == null) {
			return;
		}
		if (bean.errcode == 0) {
			LocalPrefs.putString("accesstoken", bean.accesstoken);
			LocalPrefs.putString("mobile", bean.mobile);
			ToastUtils.showBottomToastRes(R.string.update_success);
			setResult(999);
			finish();
		} else {
			ToastUtils.showBottomToast(bean.errmsg);
		}

	}

	@Override
	public void refresh(Object... params) {

	}
}
