/*
 * Runs the about page that links to feedback, terms, the about-us page, an update check and a log
 * upload. On start processBiz labels the rows, registers a LogUploadListener with LogFileManager
 * and asks the server for the latest version. VersionResponseHandler stores the reply in the
 * activity's fields (hasUpdate, downloadUrl, latestVersion, updateTitle, updateContent, apkPath)
 * and shows or hides the dot on the update row. A later tap on that row reads those fields and
 * either opens the update dialog, whose OK hands them to ApkUtil, or shows a toast naming the
 * current version. The log upload goes through the listener, which shows a progress and sends the
 * file; LogUploadCallback closes that progress.
 */
package com.ralvodor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.VersionBean;
import com.ralvodor.http.BaseHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParams;
import com.ralvodor.http.RequestUtil;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LogFileManager;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.ApkUtil;
import com.umeng.analytics.MobclickAgent;

import prefs.LocalPrefs;
import com.ralvodor.util.ScreenUtil;
import prefs.AppUtils;

import java.lang.ref.WeakReference;

/**
 * 关于页面
 *
 */
public class AboutBeiliaoAty extends FrameBaseActivity {
	private View navBackButton;
	private TextView titleText;

	private View aboutFrame;
	private View feedbackFrame;
	private View lawFrame;
	private View updateCheckFrame;
	private View uploadLogFrame;
	private TextView rightText;
	private TextView dotText;
	private boolean hasUpdate = false;
	/**
	 * Default package path, replaced by a version-specific name once a version reply succeeds; for
	 * example, latest "3.1" gives <appDir>/kidtalkparent3.1.apk.
	 */
	String apkPath = com.ralvodor.util.StorageUtils.getAppDir() + "/kidtalkparent.apk";
	String downloadUrl, latestVersion, updateTitle, updateContent;
	AlertDialog updateDialog;
	private HttpCallback versionCallback = new VersionResponseHandler();

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.home_setting_feedback:
				intent.setClass(this, FeedbackBaby.class);
				startActivity(intent);
				break;
			case R.id.frameLaw:
				intent.setClass(this, WebLocalH5Aty.class);
				intent.putExtra("backString", titleText.getText().toString());
				startActivity(intent);
				break;
			case R.id.frameUpdateCheck:
				checkVersion();
				break;
			case R.id.frameAbout:
				intent.setClass(this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.frameUploadLog:
				LogFileManager.getInstance().uploadLogFile(true);
				break;
			case R.id.navi_bar_leftbtn:
				finish();
				break;
		}
	}

	private void checkVersion() {
		MobclickAgent.onEvent(this, getString(R.string.event_setting_about_beiliao_check_version));
		// hasUpdate turns true only after a successful version reply with a non-empty url. Until
		// that reply arrives, or if it failed, the tap shows the already-latest toast.
		if (hasUpdate) {
			// The dialog's OK runs UpdateDialogListener, which uses the fields stored by the
			// version reply.
			updateDialog = DialogUtil.showConfirmDialogByResId(this, R.string.updateVersion, R.string.time, new UpdateDialogListener(this), null);
		} else {
			ToastUtils.showBottomToast(getString(R.string.setting_latest_version, ConfigUtil.getVersionName(this)));
		}
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.aboutbeiliao);
	}

	@Override
	protected void findViewById() {
		navBackButton = findViewById(R.id.navi_bar_leftbtn);
		titleText = (TextView) findViewById(R.id.title_bar_center_text);
		feedbackFrame = findViewById(R.id.home_setting_feedback);
		lawFrame = findViewById(R.id.frameLaw);
		updateCheckFrame = findViewById(R.id.frameUpdateCheck);
		aboutFrame = findViewById(R.id.frameAbout);
		// The dot and the right-hand text both sit inside the update row. processBiz hides the
		// dot, and the version reply decides which of the two is shown.
		dotText = (TextView) updateCheckFrame.findViewById(R.id.tv_circle_dot);
		rightText = (TextView) updateCheckFrame.findViewById(R.id.tv_right);
		uploadLogFrame = (View) findViewById(R.id.frameUploadLog);
	}

	@Override
	protected void setListener() {
		navBackButton.setOnClickListener(this);
		aboutFrame.setOnClickListener(this);
		feedbackFrame.setOnClickListener(this);
		lawFrame.setOnClickListener(this);
		updateCheckFrame.setOnClickListener(this);
		uploadLogFrame.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		// Upload progress and toasts are tied to this activity through the listener, which holds
		// its context in a WeakReference.
		LogFileManager.getInstance().setListener(new LogUploadListener(this));
		navBackButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		feedbackFrame.setVisibility(View.VISIBLE);
		uploadLogFrame.setVisibility(View.VISIBLE);
		titleText.setText(R.string.setting_about_beiliao);
		dotText.setVisibility(View.GONE);
		AppUtils.setBackTitleRes(this, R.string.userhome_setting);
		AppUtils.setItemText(lawFrame, "", getString(R.string.setting_terms), "");
		AppUtils.setItemText(aboutFrame, "", getString(R.string.setting_about_us), "");
		AppUtils.setItemText(updateCheckFrame, "", getString(R.string.setting_check_version), "");
		AppUtils.setItemText(uploadLogFrame, "", getString(R.string.setting_upload_log), "");
		// The version check runs each time processBiz runs, so the update row can be marked before
		// the user taps it.
		requestVersion();
	}

	@Override
	public void refresh(Object... args) {
	}

	private void requestVersion() {
		RequestParams params = new RequestParams();
		// The version query is sent unsigned; platform "2" is the same value the log upload URL
		// uses.
		params.setSignRequired(false);
		params.put("platform", "2");
		params.put("versionName", ConfigUtil.getVersionName(this));
		params.put("versionCode", ConfigUtil.getVersionCode(this) + "");
		RequestUtil.getInstance().requestServerApi3(R.string.parent_update, params, versionCallback);
	}

	@Override
	protected void onDestroy() {
		// Closes a log-upload progress that may still be open when the page goes away.
		DialogUtil.dismissProgress();
		super.onDestroy();
	}

	/**
	 * 版本检测响应类
	 */
	private class VersionResponseHandler extends BaseHttpCallback {
		@Override
		public void handleResponse(int code, String response) {
			switch (code) {
				case R.string.parent_update:
					VersionBean bean = GsonUtil.fromJson(response, VersionBean.class);
					// A reply that fails to parse gets error code -1 and no message, and goes to
					// HttpErrorHandler like any server error.
					int errorCode = (bean == null) ? -1 : bean.errcode;
					String errorMsg = (bean == null) ? null : bean.errmsg;

					if (errorCode == 0) {
						latestVersion = bean.latest;
						updateContent = bean.getContent();
						updateTitle = bean.getTitle();
						downloadUrl = bean.url;
						apkPath = com.ralvodor.util.StorageUtils.getAppDir() + "/kidtalkparent" + latestVersion + ".apk";
						// An empty url means there is no newer package: the dot stays hidden and
						// the right text shows the version tip instead.
						if (!TextUtils.isEmpty(bean.url)) {
							hasUpdate = true;
							dotText.setVisibility(View.VISIBLE);
							rightText.setVisibility(View.GONE);
						} else {
							dotText.setVisibility(View.GONE);
							rightText.setVisibility(View.VISIBLE);
							rightText.setText(getString(R.string.setting_version_tip));
							hasUpdate = false;
						}
					} else {
						HttpErrorHandler.showErrorMessage(getApplication(), errorCode, errorMsg);
					}
					break;
			}
		}
	}

	public class LogUploadListener implements LogFileManager.LogWriteListener {
		WeakReference<Context> contextRef;
		/**
		 * Filled in order with the server base URL, the version name, the platform and the mobile
		 * number; for example, base "S/", "1.2", "2", "138" gives
		 * S/parent/system/log?version=1.2&platform=2&mobile=138.
		 */
		private String logUrlFormat = "%sparent/system/log?version=%s&platform=%s&mobile=%s";

		public LogUploadListener(Context context) {
			this.contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void onLogWritten(String logFile) {
			// If the context has been cleared, no progress is shown and nothing is uploaded.
			if (contextRef.get() != null) {
				DialogUtil.showProgress(contextRef.get(), getString(R.string.log_uploading));
				String serverUrl = ConfigUtil.getMetaString(contextRef.get(), "SERVER_API3");
				String version = ConfigUtil.getVersionName(contextRef.get());
				String mobile = LocalPrefs.getString("mobile", "");
				String url = String.format(logUrlFormat, serverUrl, version, "2", mobile);
				RequestParams params = new RequestParams(false);
				// The file sent is the one LogFileManager returns for index 0, under the form
				// field "filetoday"; a missing stored mobile number leaves the mobile query value
				// empty.
				params.addFile("filetoday", LogFileManager.getInstance().getLogFile(0));
				RequestUtil.getInstance().uploadFiles(url, params, new LogUploadCallback(this));
			}
		}
	}

	/** The update dialog's OK: downloads the latest version's package to apkPath and installs it. */
	static class UpdateDialogListener implements View.OnClickListener {
		private final AboutBeiliaoAty activity;

		UpdateDialogListener(AboutBeiliaoAty activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reads the activity's fields at click time, so it uses whatever the latest version
			// reply stored.
			ApkUtil.getInstance().setDownloadTag(activity.latestVersion).setTitle(activity.updateTitle)
					.setDescription(activity.updateContent).download(activity, activity.apkPath, activity.downloadUrl, true);
		}
	}

	/** The log upload's answer: the progress closes and a toast says whether the log arrived. */
	static class LogUploadCallback extends BaseHttpCallback {
		private final LogUploadListener listener;

		LogUploadCallback(LogUploadListener listener) {
			this.listener = listener;
		}

		@Override
		public void onSuccess(int id, String json) {
			done(R.string.log_upload_success);
		}

		@Override
		public void onFailure(int id, Throwable e) {
			done(R.string.log_upload_failed);
		}

		private void done(int tipRes) {
			// The progress closes on both success and failure, even if the context is gone; only
			// the toast needs a live context.
			DialogUtil.dismissProgress();
			Context context = listener.contextRef.get();
			if (context != null) {
				ToastUtils.showBottomToast(context.getString(tipRes));
			}
		}
	}
}
