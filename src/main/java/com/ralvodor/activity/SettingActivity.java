/*
 * Settings screen. processBiz labels the rows, hides the account rows for visitors, registers a
 * receiver for outbox updates and starts measuring the cache folder on a worker thread. Worker
 * tasks write cacheSize and tipText into the activity, then signal the handler. The handler shows
 * the size on the main thread and, after a clear, the success toast. onResume rebuilds
 * pendingPublishes from numbered outbox entries in LocalPrefs, and refreshDot turns them into the
 * outbox badge. Logout goes through a confirm dialog whose listener cancels those entries before
 * signing out.
 */
package com.ralvodor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prefs.LocalPrefs;
import prefs.AppUtils;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.bean.ChatdetailPublish;
import com.ralvodor.constants.AppConstants;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.user.UserType;
import com.ralvodor.publish.PublishManager;
import com.ralvodor.util.FileSizeUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class SettingActivity extends FrameBaseActivity {
	private View backButton;
	private TextView backText;
	private RelativeLayout sendBoxLayout, notifyLayout, feedbackLayout, blacklistLayout, logoutLayout, aboutLayout,
			clearCacheLayout;
	private final int codeOne = 10001;
	private final int codeTwo = 10002;
	private final int requestLogin = 1001;
	private TextView aboutDot;
	private Gson gson;

	private TextView sendBoxCount;
	/**
	 * 待发送数量
	 */
	int outboxCount;
	/**
	 * 被清空缓存的提示信息
	 */
	protected String tipText;
	/**
	 * Text last produced by formatCacheSize. Worker threads write it and the handler reads it.
	 * onClick compares the shown label with "0.0M" to skip clearing an empty cache.
	 */
	String cacheSize = "0.0M";
	/**
	 * Passed to the blacklist screen as the heimingdanUsers extra.
	 */
	ArrayList<ChatUser> blacklistUsers;
	TextView cacheSizeText, blacklistText;
	private TextView dotView;

	private AlertDialog confirmDialog;
	private String outboxCountText;

	@Override
	protected void loadLayout() {
		MobclickAgent.onEvent(this, "ST_PAGE_SETTING");
		setContentView(R.layout.home_setting_activity);
	}

	@Override
	protected void findViewById() {
		backButton = findViewById(R.id.imgBack);
		aboutLayout = (RelativeLayout) findViewById(R.id.rel_AboutBeiliao);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rel_clearcache);
		sendBoxLayout = (RelativeLayout) findViewById(R.id.rel_SendBox);
		notifyLayout = (RelativeLayout) findViewById(R.id.rel_tongzhi);
		feedbackLayout = (RelativeLayout) findViewById(R.id.rel_feedback);
		blacklistLayout = (RelativeLayout) findViewById(R.id.rel_Heimingdan);
		logoutLayout = (RelativeLayout) findViewById(R.id.rel_login_out);
		backText = (TextView) findViewById(R.id.text_back);
		sendBoxCount = (TextView) sendBoxLayout.findViewById(R.id.tv_num);
		dotView = (TextView) findViewById(R.id.tv_circle_dot);
		blacklistText = (TextView) blacklistLayout.findViewById(R.id.tv_right);
		cacheSizeText = (TextView) clearCacheLayout.findViewById(R.id.tv_right);
		
		aboutDot = (TextView) aboutLayout.findViewById(R.id.tv_circle_dot);
	}

	@Override
	protected void setListener() {
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		sendBoxLayout.setOnClickListener(this);
		notifyLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		blacklistLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		backText.setText(R.string.classguide4);
		AppUtils.setItemText(sendBoxLayout, "M", getString(R.string.setting_sendbox), "");
		AppUtils.setItemText(notifyLayout, "E", getString(R.string.tongzhiset), "");
		AppUtils.setItemText(blacklistLayout, "n", getString(R.string.heimingdan), "");
		AppUtils.setItemText(feedbackLayout, "o", getString(R.string.setting_feedback), "");
		AppUtils.setItemText(aboutLayout, "N", getString(R.string.setting_about_beiliao), "");
		AppUtils.setItemText(clearCacheLayout, "j", getString(R.string.setting_clearcache), "");
		AppUtils.setItemText(logoutLayout, "K", getString(R.string.setting_logout), "");
		
		// Visitors keep only the feedback, about and clear-cache rows.
		if (UserType.getCurrent() == UserType.VISITOR) {
			sendBoxLayout.setVisibility(View.GONE);
			blacklistLayout.setVisibility(View.GONE);
			logoutLayout.setVisibility(View.GONE);
			notifyLayout.setVisibility(View.GONE);
		} else {
			sendBoxLayout.setVisibility(View.VISIBLE);
			blacklistLayout.setVisibility(View.VISIBLE);
			logoutLayout.setVisibility(View.VISIBLE);
			notifyLayout.setVisibility(View.VISIBLE);
		}
		// Connectivity changes are registered too, but onReceive acts only on the publish-detail
		// update action.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("android.ralvodor.publishdetail.viewUpdate");
		registerReceiver(publishReceiver, filter);
		gson = new Gson();
		// Both calls end in a handler message. The direct refresh right after shows the initial
		// "0.0M" at once, and the thread's message replaces it when measuring finishes.
		startCacheCalc();
		blacklistText.setVisibility(View.GONE);
		refreshCacheSize();
		if (SessionState.hasUpdateUrl()) {
			aboutDot.setVisibility(View.VISIBLE);
		} else {
			aboutDot.setVisibility(View.GONE);
		}
	}

	private void startCacheCalc() {
		new Thread(new CacheSizeTask(this)).start();
	}

	private void refreshCacheSize() {
		handler.post(new RefreshCacheRunnable(this));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver in processBiz; without it the receiver would outlive the
		// screen.
		unregisterReceiver(publishReceiver);
		super.onDestroy();
	}

	/**
	 * Outbox entries rebuilt in onResume; refreshDot derives the badge from them.
	 */
	ArrayList<ChatdetailPublish> pendingPublishes = new ArrayList<ChatdetailPublish>();
	/**
	 * Set when a clear starts and reset by the next handler message. It blocks a second clear and
	 * makes that message show tipText.
	 */
	boolean clearing = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Every message, whatever its what value, shows cacheSize. The toast appears only for
			// a message handled while clearing is true, and clearing is then reset.
			cacheSizeText.setText(cacheSize);
			if (clearing) {
				ToastUtils.showBottomToast(tipText);
			}
			clearing = false;
		}

	};

	private BroadcastReceiver publishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.ralvodor.publishdetail.viewUpdate".equals(action)) {
				refreshDot();

			}
		}
	};

	/**
	 * Badge rules: with no entries, both views are hidden. If any entry has statu -1, the count
	 * view shows "!". Otherwise only the dot shows. For example, three entries with one at -1 show
	 * "!".
	 */
	final void refreshDot() {
		outboxCountText = pendingPublishes.size() + "";
		boolean failed = false;
		for (int i = 0; i < pendingPublishes.size(); i++) {
			if (pendingPublishes.get(i).statu == -1) {
				failed = true;
				break;
			}
		}
		if ("0".equals(outboxCountText)) {
			sendBoxCount.setVisibility(View.GONE);
			dotView.setVisibility(View.GONE);
		} else {
			dotView.setVisibility(View.VISIBLE);
			if (failed) {
				dotView.setVisibility(View.GONE);
				sendBoxCount.setVisibility(View.VISIBLE);
				sendBoxCount.setText("!");
			} else {
				sendBoxCount.setVisibility(View.GONE);
				dotView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		// Entries live under OUTBOX_DETAIL_KEY + 1 up to the stored count. Ones parsePublish
		// returns null for are skipped, so the list can be shorter than the count.
		pendingPublishes.clear();
		int size = LocalPrefs.getInt(com.ralvodor.shared.AppKeys.OUTBOX_COUNT_KEY, 0);
		for (int i = 1; i <= size; i++) {
			ChatdetailPublish publish = PublishManager
					.parsePublish(LocalPrefs.getString(com.ralvodor.shared.AppKeys.OUTBOX_DETAIL_KEY + i, ""));
			if (publish != null) {
				pendingPublishes.add(publish);
			}
		}

		refreshDot();

		super.onResume();
	}

	@Override
	public void refresh(Object... obj) {
	}

	@Override
	public void onClick(View v) {
		initPermission();
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imgBack:
			finish();
			break;
		case R.id.rel_SendBox:
			Intent sendBoxIntent = new Intent(this, OutBoxActivity.class);
			sendBoxIntent.putExtra("isSettingActy", true);
			startActivity(sendBoxIntent);
			break;
		case R.id.rel_tongzhi:
			intent.setClass(this, AboutNewMsgSettingAct.class);
			startActivity(intent);
			break;
		case R.id.rel_Heimingdan:
			intent.setClass(this, ChatBlackListAty.class);
			intent.putExtra("heimingdanUsers", blacklistUsers);
			// onActivityResult acts on result code 999 with dataChanged, whatever request it
			// answers.
			startActivityForResult(intent, 888);
			break;
		case R.id.rel_feedback:
			intent.setClass(this, FeedbackBaby.class);
			startActivity(intent);
			break;
		case R.id.rel_AboutBeiliao:
			intent.setClass(this, AboutBeiliaoAty.class);
			startActivity(intent);
			break;
		case R.id.rel_clearcache:
			if(!TextUtils.equals("0.0M", cacheSizeText.getText())) {
				clearCache();
			}
			break;
		case R.id.rel_login_out:
			showLogoutDialog();
			break;

		default:
			break;
		}
	}

	private void clearCache() {
		// While a clear runs, a tap shows a "clearing" toast instead of starting a second thread.
		if (clearing) {
			ToastUtils.showBottomToast(getString(R.string.setting_isclearing));
		} else {
			clearing = true;
			new Thread(new ClearCacheTask(this)).start();
		}
	}

	/**
	 * Deletes recursively. Each subdirectory is emptied first so its own delete can succeed, since
	 * File.delete removes only empty directories. The top directory itself is deleted only if it
	 * was already empty; a non-empty one is emptied and kept. A plain file or a missing path is
	 * left untouched.
	 */
	final void deleteDirectory(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files.length == 0) {
						file.delete();
					} else {
						files = file.listFiles();
						for (int i = 0; i < files.length; i++) {
							if (files[i].isDirectory()) {
								deleteDirectory(files[i].getAbsolutePath());
							}
							files[i].delete();
						}
					}
				}
			}
		}
	}

	private DialogConfirmBean settingDialog;

	private void showLogoutDialog() {
		// Read fresh on each tap, so the text and LogoutListener both see the current outbox size.
		// A non-empty outbox gets the warning text.
		outboxCount = LocalPrefs.getInt(com.ralvodor.shared.AppKeys.OUTBOX_COUNT_KEY, 0);
		// The dialog bean and its listener are built once; only the text changes per call.
		if (settingDialog == null) {
			settingDialog = new DialogConfirmBean();
			settingDialog.mOnClickBtn = new LogoutListener(this);
		}
		settingDialog.mContent = outboxCount > 0 ? getString(R.string.outbox_hasdata_logout)
				: getString(R.string.setting_to_logout);
		showDialogConfirm(settingDialog);

	}

	/**
	 * Walks keys 1 to size. Each entry that parses is broadcast as a cancel without a toast, and
	 * its stored string is blanked. The count is then set to 0, even when some entries did not
	 * parse.
	 */
	final void cancelPendingPublishes(int size) {
		for (int i = 1; i <= size; i++) {
			ChatdetailPublish publish = PublishManager.parsePublish(LocalPrefs
					.getString(com.ralvodor.shared.AppKeys.OUTBOX_DETAIL_KEY + i, ""));
			if (publish != null) {
				Intent intent = new Intent()
						.setAction("android.ralvodor.publishdetail.cancel");
				intent.putExtra("chatdetailPublish", publish);
				intent.putExtra("popToast", false);
				sendBroadcast(intent);
				LocalPrefs.putString(com.ralvodor.shared.AppKeys.OUTBOX_DETAIL_KEY + i, "");
			}
		}
		LocalPrefs.putInt(com.ralvodor.shared.AppKeys.OUTBOX_COUNT_KEY, 0);
	}

	/**
	 * Sums the folder's size and formats it; any exception gives the fallback text instead.
	 */
	final String formatCacheSize(String cachePath) {

		FileSizeUtil mFileSizeUtil = FileSizeUtil.getInstance();
		long mFileTextSize;
		String mFileSize;
		try {
			mFileTextSize = mFileSizeUtil.getDirectorySize(new File(cachePath));
			mFileSize = mFileSizeUtil.formatSize(mFileTextSize);
		} catch (Exception e) {
			e.printStackTrace();
			mFileSize = " 0.0M";
		}
		return mFileSize;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 999 result with dataChanged shows the stored cacheSize again without measuring. Any
		// other result for request 1001 opens the login screen.
		if (resultCode == 999) {
			if (data != null) {
				boolean isChanged = data.getBooleanExtra("dataChanged", false);
				if (isChanged) {
					refreshCacheSize();
				}
			}
		} else if (requestCode == requestLogin) {
			// 跳转登录
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/** The app's cache folder, whose size the screen shows and which "clear cache" empties. */
	final String cachePath() {
		return StorageUtils.getExternalCacheDirOrDefault(this);
	}

	/** Each tap first asks for storage access, which measuring and clearing the cache folder need. */
	private void initPermission() {
		requestPermissionIfNecessary(Manifest.permission.WRITE_EXTERNAL_STORAGE, this);
	}

	/** A step of the cache row's work, run on a worker thread or posted to the handler. */
	abstract static class CacheStep implements Runnable {
		/**
		 * The steps keep no state of their own; they write cacheSize and tipText and reach the
		 * handler through this reference.
		 */
		final SettingActivity activity;

		CacheStep(SettingActivity activity) {
			this.activity = activity;
		}
	}

	/** Measures the cache folder off the main thread and shows the size through the handler. */
	static class CacheSizeTask extends CacheStep {
		CacheSizeTask(SettingActivity activity) {
			super(activity);
		}

		@Override
		public void run() {
			// cacheSize is written on the worker thread; the message then has the handler read it
			// on the main thread.
			activity.cacheSize = activity.formatCacheSize(activity.cachePath());
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** Shows the size last measured. */
	static class RefreshCacheRunnable extends CacheStep {
		RefreshCacheRunnable(SettingActivity activity) {
			super(activity);
		}

		@Override
		public void run() {
			// Sends the message without measuring, so the label shows whatever cacheSize holds at
			// that moment.
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** Empties the cache folder off the main thread, measures it again and has the handler show the size and the tip. */
	static class ClearCacheTask extends CacheStep {
		ClearCacheTask(SettingActivity activity) {
			super(activity);
		}

		@Override
		public void run() {
			String path = activity.cachePath();
			// Deletes and then measures the same path, so the shown size reflects what
			// deleteDirectory left behind.
			activity.deleteDirectory(path);
			activity.cacheSize = activity.formatCacheSize(path);
			// tipText is set before the message is sent. The handler shows it because clearing is
			// still true at that point.
			activity.tipText = activity.getString(R.string.setting_clearcachesuccess);
			activity.handler.sendEmptyMessage(0);
		}
	}

	/** The logout dialog's buttons: the right one (1) cancels what the outbox still holds and signs out. */
	static class LogoutListener extends ButtonClickListener {
		private final SettingActivity activity;

		LogoutListener(SettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onButtonClick(View v, int index) {
			// outboxCount was stored by showLogoutDialog when the dialog was opened.
			if (index == 1) {
				if (activity.outboxCount > 0) {
					activity.cancelPendingPublishes(activity.outboxCount);
				}
				AppUtils.logout(activity);
			}
		}
	}
}
