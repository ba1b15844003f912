/*
 * Collects a phone number, checks it locally, then asks the server whether it is already
 * registered, and branches on the reply. The launch extras updatePhone and isForgetPwd pick the
 * mode, and signup is the case where both are false. The next button runs validateInput and then
 * requestCheckMobile. PhoneCheckCallback passes the reply to handleCheckMobile, which opens
 * SignupVerifyCodeActivity, shows a dialog or shows a toast, depending on the mode. When that
 * screen returns result 999, this one finishes, and in update mode it first sets result 1003
 * carrying the stored mobile.
 */
package com.ralvodor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.CheckMobileParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayoutOnlyTitle;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.RoundButton;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.DialogConfirmBean;

import java.lang.ref.WeakReference;

import prefs.LocalPrefs;
import prefs.AppUtils;

// 输入手机号页
public class SignupPhoneActivity extends FrameBaseActivity {

	private CusRelativeLayoutOnlyTitle titleBar;
	private View clearButton;
	private EditText phoneEdit;
	private RoundButton nextButton;

	/**
	 * These two flags select the branch taken in handleCheckMobile. Both read false when the extra
	 * is absent, which means plain signup.
	 */
	private boolean isUpdatePhone;
	private boolean isForgetPwd;
	/**
	 * Starts empty and is filled from bean.rmobile only in the unregistered signup branch, just
	 * before openVerifyCode forwards it as SMSCenterNum.
	 */
	private String smsCenterNum = "";
	/**
	 * Holds -1 when the extra is missing. It is passed unchanged to the verification screen.
	 */
	private int fragmentTabType;
	/**
	 * Created once with the activity and reused for every check request. Its onSuccess ignores
	 * replies whose request id does not match.
	 */
	private HttpCallback checkCallback = new PhoneCheckCallback();

	/**
	 * Used only to post the delayed keyboard runnable. onDestroy clears whatever is still pending
	 * on it.
	 */
	private Handler handler;
	private InputMethodManager inputMethodManager;// 软键盘管理类
	private TextView privateText;
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_signup_phone);
	}

	@Override
	protected void findViewById() {
		titleBar = (CusRelativeLayoutOnlyTitle) mFindViewById(R.id.rel_parent);
		privateText = (TextView) findViewById(R.id.tv_bottom_private_text);
		nextButton = (RoundButton) findViewById(R.id.roundbtn_next);
		phoneEdit = (EditText) findViewById(R.id.edit_content);
		clearButton = findViewById(R.id.btn_cancel);
		
		((TextView)findViewById(R.id.tv_country_code)).setTextSize(20);
		phoneEdit.setTextSize(20);
	}

	@Override
	protected void setListener() {
		privateText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the clear button shown only while the field has text. Tapping it calls
				// setText(""), which comes back through here and hides the button again.
				clearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	protected void processBiz() {
		// WeakHandler's handleMessage does nothing beyond its null check, so this handler serves
		// only for postDelayed.
		handler = new WeakHandler(this);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		isUpdatePhone = intent.getBooleanExtra("updatePhone", false);
		isForgetPwd = intent.getBooleanExtra("isForgetPwd", false);

		String backString = getIntent().getStringExtra("backString");
		// Falls back to the btn_pre label when backString is null or empty.
		titleBar.backText.setText((!TextUtils.isEmpty(backString)) ? backString : getString(R.string.btn_pre));
		fragmentTabType = getIntent().getIntExtra("FRAGMENT_TAB_TYPE", -1);

		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEdit.requestFocus();// 输入框获得焦点
		// Shows the soft keyboard 500 ms after setup. If the activity is destroyed first,
		// onDestroy removes this runnable.
		handler.postDelayed(new Runnable() {
			public void run() {
				inputMethodManager.showSoftInput(phoneEdit, 0);
			}
		}, 500);

		String mobile = intent.getStringExtra("mobile");
		if (!TextUtils.isEmpty(mobile)) {
			phoneEdit.setText(mobile);
			// Moves the caret to the end of the prefilled number so that typing appends to it.
			phoneEdit.setSelection(phoneEdit.getText().length());// 设置光标到最后
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every touch-down anywhere on the screen, hides the keyboard of the focused view. The
		// event still goes to super, so buttons and the field keep receiving taps.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				// Fetched again here in case a touch arrives before processBiz has assigned the
				// manager.
				if (inputMethodManager == null) {
					inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				}
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		if (null != handler) {
			// A null token removes every pending callback and message, including the delayed
			// keyboard runnable.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			phoneEdit.setText("");
			phoneEdit.requestFocus();
			break;
		case R.id.roundbtn_next:
			// The network check runs only after the local validation passes.
			if (validateInput()) {
				requestCheckMobile();
			}
			break;
		case R.id.tv_bottom_private_text:
			Intent intent=new Intent(this, WebLocalH5Aty.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Built lazily on the first call with btnType 1 and the OK text. Later calls only replace the
	 * content.
	 */
	DialogConfirmBean alertDialog;

	public void showAlertDialog(String content) {
		if (alertDialog == null) {
			alertDialog = new DialogConfirmBean();
			alertDialog.btnType = 1;
			alertDialog.mOkText = getString(R.string.btn_ok);
		}
		alertDialog.mContent = content;
		showDialogConfirm(alertDialog);
	}

	private boolean validateInput() {
		String mobile = phoneEdit.getText().toString();

		// An empty field gets the input tip. Any other value is judged by AppUtils.isPhoneNumber,
		// and a failure gets the format error.
		if (TextUtils.isEmpty(mobile)) {
			showAlertDialog(getString(R.string.signupphone_input_tip));
			return false;
		} else if (!AppUtils.isPhoneNumber(mobile)) {
			showAlertDialog(getString(R.string.signupphone_err_phone));
			return false;
		}
		return true;
	}

	/** 检测手机号是否已注册 */
	private void requestCheckMobile() {
		RequestParam param = new RequestParam();
		param.setActivity(this, true);
		param.addParam("mobile", phoneEdit.getText().toString());
		// The string resource id doubles as the request id that PhoneCheckCallback matches
		// against.
		ApiClient.getInstance().getApi3Https(R.string.parent_account_checkMobile, param, checkCallback);
	}

	/** 打开输入验证码界面 */
	private void openVerifyCode() {
		Intent intent = new Intent();
		intent.setClass(this, SignupVerifyCodeActivity.class);
		intent.putExtra("phone", phoneEdit.getText().toString());
		intent.putExtra("updatePhone", isUpdatePhone);
		intent.putExtra("SMSCenterNum", smsCenterNum);
		intent.putExtra("isRegister", true);
		intent.putExtra("FRAGMENT_TAB_TYPE", fragmentTabType);
		// Uses request code 888, but onActivityResult ignores the request code and reacts only to
		// result 999.
		startActivityForResult(intent, 888);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 999 comes back from the verification screen after a finished flow. In update
		// mode, this screen replies 1003 with the mobile that screen just saved to LocalPrefs.
		// Other modes finish with no result set.
		if (resultCode == 999) {
			if (isUpdatePhone) {
				Intent intent = new Intent(this, UserSettingAct.class);
				intent.putExtra("phone", LocalPrefs.getString("mobile", ""));
				setResult(1003, intent);
			}
			finish();
		}
	}

	/**
	 * Shared by showSignedDialog and showConfirmDialog. Each call overwrites the content and the
	 * click listener before showing the dialog.
	 */
	private DialogConfirmBean confirmDialog;

	private void showSignedDialog() {
		if (confirmDialog == null) {
			confirmDialog = new DialogConfirmBean();
		}
		confirmDialog.mContent = getString(R.string.signupphone_signed);
		confirmDialog.mOkText = getString(R.string.login);
		confirmDialog.mOnClickBtn = new ButtonClickListener() {
			@Override
			public void onButtonClick(View v, int which) {
				// Only button 1 opens login with enterNumber set and clears the user data.
				if (which == 1) {
					startActivity(new Intent(SignupPhoneActivity.this, LoginActivity.class).putExtra("enterNumber", true));
					PublicUtils.clearUserData();
				}
			}
		};
		showDialogConfirm(confirmDialog);
		mDialogConfirm.show();
	}

	private void handleCheckMobile(String object) {
		CheckMobileParseBean bean = GsonUtil.fromJson(object, CheckMobileParseBean.class);
		// A reply that cannot be parsed, or that has a nonzero errcode, is dropped without any
		// message to the user.
		if (bean == null || bean.errcode != 0) {
			return;
		}
		// used == 1 means the number is taken. Forgot-password goes on to the code screen in login
		// mode, using rmobile as the SMS center. Update mode shows err_code2001. Signup offers to
		// log in.
		if (bean.used == 1) {
			if (isForgetPwd) {
				Intent intent = new Intent(this, SignupVerifyCodeActivity.class);
				intent.putExtra("SMSCenterNum", bean.rmobile);
				intent.putExtra("isLogin", true);
				intent.putExtra("phone", phoneEdit.getText().toString());
				intent.putExtra("FRAGMENT_TAB_TYPE", fragmentTabType);
				startActivityForResult(intent, 888);
			} else if (isUpdatePhone) {
				ToastUtils.showBottomToastRes(R.string.err_code2001);
			} else {
				showSignedDialog();
			}
		} else {
			// The number is not registered. Forgot-password cannot continue, and its dialog button
			// closes this screen. Signup stores rmobile and moves to code entry.
			if (isForgetPwd) {
				showConfirmDialog(getString(R.string.forgetpwd_err3), new ButtonClickListener() {
					@Override
					public void onButtonClick(View v, int which) {
						finish();
					}
				});
			} else {
				this.smsCenterNum = bean.rmobile;
				openVerifyCode();
			}

		}

	}

	private class PhoneCheckCallback extends EmptyHttpCallback {

		@Override
		public void onSuccess(int requestId, String object) {
			if (requestId == R.string.parent_account_checkMobile) {
				handleCheckMobile(object);
			}
		}

	}

	@Override
	public void refresh(Object... params) {

	}

	/**
	 * Keeps only a weak reference to the activity, so a queued message does not hold a destroyed
	 * screen in memory.
	 */
	private static class WeakHandler extends Handler {

		private WeakReference<Context> contextRef;

		public WeakHandler(Context context) {
			contextRef = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (contextRef.get() == null) {
				return;
			}
		}
	}

	/**
	 * Sets btnType 1 and the given listener on the shared confirmDialog bean, then shows it.
	 */
	private void showConfirmDialog(String content, ButtonClickListener listener) {
		if (confirmDialog == null) {
			confirmDialog = new DialogConfirmBean();
		}
		confirmDialog.mContent = content;
		confirmDialog.mOnClickBtn = listener;
		confirmDialog.btnType = 1;
		showDialogConfirm(confirmDialog);
	}
}
