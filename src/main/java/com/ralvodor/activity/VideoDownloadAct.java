/*
 * Shows one video from a class post or a community topic, fetches it into a local cache file and
 * lets the user play, share, save, add it to a memory record or delete it. processBiz reads the
 * intent extras, derives the cache file name, and either marks an existing cached file as done or
 * starts downloadFile. The download callbacks only set fields and post messages to the main-looper
 * handler, which redraws the progress ring, play button and refresh view and, on completion, may
 * auto-play once and run a queued save. videoStatus (1 pending review, 2 rejected, 3 approved) and
 * downloadState (1 ready, 2 downloading, 3 done) together decide what updateButtons shows. Replies
 * to memory add and delete requests come back through one shared MemoryVideoCallback.
 */
package com.ralvodor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.crashreport.CrashReporter;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.MemoryAddedEvent;
import com.ralvodor.event.TokenEvent;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpExecutor;
import com.ralvodor.http.download.FileDownloader;
import com.ralvodor.http.ProgressHttpCallback;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.parseBean.JsCommunityParseBean;
import com.ralvodor.parseBean.LifePicAddParseBean;
import com.ralvodor.parseBean.MemoryBabyDeleteParseBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.FileUtil;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.TitleBarViews;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.api.LifetimeApi;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.ralvodor.view.ArcProgressBar;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.lantemex.ImageCacheManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.TbsVideo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

import prefs.LocalPrefs;
import prefs.AppUtils;

/**
 * 视频下载
 */
public class VideoDownloadAct extends FrameBaseActivity {
	/**
	 * Message codes for the handler below; they must stay distinct because handleMessage switches
	 * on them.
	 */
	private static final int msgLoadFailed = 2;
	private static final int msgPrepared = 3;
	private static final int msgShowPlay = 4;
	private static final int msgProgress = 5;
	private static final int msgUpdateStatus = 1231;
	private static final int msgDownloadSuccess = 10005;
	private static final int msgDownloadFailed = 10006;

	private ArcProgressBar progressBar;
	private TextViewConsume contentText;
	private ImageView playViewImage;
	private RelativeLayout playViewLayout;
	private TextView videoLengthText;
	private View leftBackButton;
	private View shareButton;
	private View addButton;
	private View moreButton;
	private View playButton;
	private View buttonsLayout;
	private TextView refreshView;
	private String fileName;
	/**
	 * Set once the add-to-memory tip has been considered in onWindowFocusChanged, so later focus
	 * changes in this instance skip it.
	 */
	private boolean tipShown;
	/**
	 * Intent extra "from"; the value 3 selects the four-item menu, share type 5, a visible content
	 * text and a hidden add button, while other values use the two-item menu.
	 */
	private int from;
	private ClassChatDetailBean classBean;
	private String babyId;
	/**
	 * Starts true below Android M, where storage permission is granted at install, and from
	 * Android Q on; loadLayout can also set it on M and later when both storage permissions are
	 * already held.
	 */
	private boolean hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	private Dialog progressDialog;
	private BottomMenuDialog actionDialog;
	private ImageCacheManager imageLoader = ImageCacheManager.getInstance();
	private String videoStatus;
	private String content;
	/**
	 * Set when a save is requested before the download finishes, or from the "download" extra; the
	 * handler's completion branch then calls saveToDisk.
	 */
	private boolean downloadPending;
	private int downloadState = 1;// 1 准备 2 正在下载 3 下载完毕
	/**
	 * Percent from 0 to 100, written by the download callbacks and read by the handler; the value
	 * 100 triggers the completion branch.
	 */
	private int downloadProgress;
	private String uniqueId;
	private String videoUrl;
	private String video_Original_Url;
	private String videoThumb;
	/**
	 * Set by playVideo when the cached file is missing and a download had to start; cleared when a
	 * download completes.
	 */
	private boolean playPending;
	private String memoryId;
	private boolean isBigImageAct;
	private String timelineId;
	private JsCommunityParseBean communityBean;
	private JsCommunityParseBean.MyVideo communityVideo;
	private boolean canShare;
	private boolean isHuati;
	private boolean communityClick;
	private String definition;
	private int retryCount = 0;

	/**
	 * True until the first completed download in this instance auto-plays; onDestroy also clears
	 * it.
	 */
	private boolean firstLoad = true;
	// 下载完成次数统计
	private int finishCount = 0;

	/**
	 * Byte size of a cached file found at start, or the Content-Length read in openUrlStream,
	 * which HttpURLConnection reports as -1 when the server sends none.
	 */
	private long fileLength = 0l;

	@Override
	public void onBackPressed() {
		finish();
		this.overridePendingTransition(R.anim.bigimage_in, R.anim.bigimage_out);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.navi_bar_leftbtn) {
			onBackPressed();
		} else if (id == R.id.play) {
			playVideo(true);
		} else if (id == R.id.text_add_btn) {
			// Adding to memory needs a login; in the default login state a login dialog is shown
			// instead and nothing is sent.
			if (LoginChecker.getLoginState() == LoginChecker.DEFAULT_STATE) {
				LoginChecker.showLoginDialog(this);
				return;
			}
			addVideoToMemory();
		} else if (id == R.id.text_more_btn) {
			showActionDialog();
		} else if (id == R.id.text_refresh) {
			// The refresh view shows after a failure; tapping it restarts downloadFile with the
			// current URL, and does nothing when no URL was set.
			if (TextUtils.isEmpty(videoUrl))
				return;
			downloadFile(videoUrl);
		} else if (id == R.id.text_share_btn) {
			// The share type and extra arguments depend on the entry point: from == 3 uses type 5
			// with the unique and timeline ids, community videos use type 6 when opened by a click
			// and type 3 otherwise, and other class videos use type 3.
			if (from == 3) {
				ShareUtil.share(this, getString(R.string.share_video_text), videoThumb, "", uniqueId, 5, -1, true, "", timelineId);
			} else {
				if (isHuati) {
					if (communityClick) {
						ShareUtil.share(this, communityBean.share_content, communityVideo.video_thum, communityBean.share_url, "", 6, 0, isHuati, "");
					} else {
						// A share_id containing "___" picks the NEWCOMMUNITY tag and any other
						// picks OLD_NEWCOMMUNITY; the other arguments are identical.
						if (communityBean.share_id.contains("___")) {
							ShareUtil.share(this, communityBean.share_content, communityVideo.video_thum, "", "", 3, 0, isHuati, "", communityBean.share_id, communityBean.share_url, "COMMUNITY_SHARE_NEWCOMMUNITY");
						} else {
							ShareUtil.share(this, communityBean.share_content, communityVideo.video_thum, "", "", 3, 0, isHuati, "", communityBean.share_id, communityBean.share_url, "COMMUNITY_SHARE_OLD_NEWCOMMUNITY");
						}
					}
				} else {
					ShareUtil.share(this, getString(R.string.share_video_text), videoThumb, "", uniqueId, 3, -1, isHuati, "", timelineId);
				}
			}
		}
	}

	/**
	 * Only approved videos (status "3") play. They play from the cache when the file exists and is
	 * non-empty; otherwise playPending is set and the download restarts. manual is true for a tap,
	 * which alone logs the play event, while the handler passes false for auto-play.
	 */
	private void playVideo(boolean manual) {
		if ("3".equals(videoStatus)) {
			String videoPath = FileUtils.getFilePath(this, fileName);
			File f = new File(videoPath);
			if (f.exists() && f.length() > 0) {
				openPlayer();
				if (manual)
					MobclickAgent.onEvent(this, "event_play_video");
			} else {
				AppLog.logErrorTagged("ffmpeg", "videodownload ==" + videoUrl);
				playPending = true;
				downloadFile(videoUrl);
			}
		} else if ("2".equals(videoStatus)) {
			// Rejected ("2") and pending ("1") videos only get a toast; any other status does
			// nothing.
			ToastUtils.showBottomToast(getString(R.string.chatdetail_video_auditno));
		} else if ("1".equals(videoStatus)) {
			ToastUtils.showBottomToast(getString(R.string.chatdetail_video_tip));
		}
	}

	/**
	 * Starts the in-app player in offline mode on the cached file; pathVideo and path carry the
	 * same cache path, and video_definition is passed through unchanged.
	 */
	private void openPlayer() {
		Intent w = new Intent();
		w.setClass(VideoDownloadAct.this, BabyVideoPlayActivity.class);
		w.putExtra("pathVideo", FileUtils.getFilePath(this, fileName));
		w.putExtra("isOnLine", false);
		w.putExtra("path", FileUtils.getFilePath(this, fileName));
		w.putExtra("isRecordEnter", false);
		w.putExtra("isFinish", true);
		w.putExtra("canshare", false);
		w.putExtra("autostart", true);
		w.putExtra("video_definition", definition);
		startActivity(w);
	}

	private void showActionDialog() {
		// The menu is built on first use and kept in actionDialog, so its items follow the value
		// of from at the first opening.
		if (actionDialog == null) {
			actionDialog = new BottomMenuDialog(this);
			ArrayList<String> data = null;
			BottomMenuDialog.ItemClickListener listener = null;
			// With from == 3 the positions are 0 detail, 1 save, 2 delete and 3 play elsewhere;
			// otherwise 0 save and 1 play elsewhere. The listener indexes must stay in step with
			// this list order.
			if (from == 3) {
				data = new ArrayList<>();
				data.add(getString(R.string.bigimage_todetail));
				data.add(getString(R.string.bigimage_download));
				data.add(getString(R.string.delete));
				data.add(getString(R.string.other_playvideo_native));
				listener = new BottomMenuDialog.ItemClickListener() {

					@Override
					public void onItemClick(View view, int pos) {
						if (pos == 0) {
							openDetail();
						} else if (pos == 1) {
							// Without storage permission a confirm dialog appears whose positive
							// button runs requestStoragePermission, which calls downloadVideo
							// again once permission is granted.
							if (hasPermission) {
								downloadVideo();
							} else {
								DialogHelper.showDialog(VideoDownloadAct.this, "提示", "下载视频需要读写存储卡的权限", "取消", "授权", null, view1 -> requestPermission(view1), false, true, true);
							}
						} else if (pos == 2) {
							// On success, MemoryVideoCallback finishes the activity.
							deleteMemory(memoryId);
						} else if (pos == 3) {
							openVideo();
						}
					}

					private void requestPermission(View view) {
						requestStoragePermission();
					}
				};
			} else {
				data = new ArrayList<>();
				data.add(getString(R.string.bigimage_download));
				data.add(getString(R.string.other_playvideo_native));
				listener = new BottomMenuDialog.ItemClickListener() {
					@Override
					public void onItemClick(View view, int pos) {
						if (pos == 0) {
							if (hasPermission) {
								downloadVideo();
							} else {
								DialogHelper.showDialog(VideoDownloadAct.this, "提示", "下载视频需要读写存储卡的权限", "取消", "授权", null, view1 -> requestPermission(view1), false, true, true);
							}
						} else if (pos == 1) {
							openVideo();
						}
					}

					private void requestPermission(View view) {
						requestStoragePermission();
					}
				};
			}
			actionDialog.setItems(data);
			actionDialog.setItemClickListener(listener);
			addDialog(actionDialog);
		}
		actionDialog.show();
	}

	/**
	 * 使用其他播放器或浏览器打开视频
	 */
	private void openVideo() {
		try {
			// A finished download opens the local file; otherwise the remote URL is streamed. Any
			// Throwable here is caught and dropped, leaving the screen as it is.
			if (downloadState == 3) {
				openLocalVideo();
			} else {
				// The TbsVideo player is used only when it reports itself usable and a URL exists,
				// and this screen then finishes; otherwise the URL goes to a browser.
				if (TbsVideo.canUseTbsPlayer(this) && (!TextUtils.isEmpty(videoUrl))) {
					TbsVideo.openVideo(this, videoUrl);
					finish();
				} else {
					openInBrowser(videoUrl);
				}
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * 打开本地视频
	 */
	private void openLocalVideo() {
		try {
			String filepath = FileUtils.getFilePath(this, fileName);
			if (TbsVideo.canUseTbsPlayer(this)) {
				TbsVideo.openVideo(this, filepath);
				finish();
			} else {
				AppLog.logErrorTagged("pathplay", "----->" + filepath);
				if (TextUtils.isEmpty(filepath)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(filepath);
				intent.setDataAndType(ConfigUtil.getFileUube(this, new File(filepath)), "video/*");
				startActivity(intent);
			}
		} catch (Throwable t) {
			AppLog.logErrorTagged("pathplay", "----->" + t.getMessage());
		}
	}

	private void downloadVideo() {
		// State 3 saves at once. States 1 and 2 behave the same way: a toast, downloadPending so
		// the handler saves on completion, and a restart only when the refresh view shows a prior
		// failure and a URL exists.
		if (downloadState == 3) {
			saveToDisk();
		} else if (downloadState == 2) {
			ToastUtils.showBottomToast(getString(R.string.VideoDownloadAct_downloadvideo_ing));
			downloadPending = true;
			if (refreshView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(videoUrl)) {
				downloadFile(videoUrl);
			}
		} else if (downloadState == 1) {
			ToastUtils.showBottomToast(getString(R.string.VideoDownloadAct_downloadvideo_ing));
			downloadPending = true;
			if (refreshView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(videoUrl)) {
				downloadFile(videoUrl);
			}
		}
	}

	private void openDetail() {
		Intent intent = new Intent();
		// Style "5" opens the topic detail and any other style opens the class chat detail; both
		// receive a CheckinClassBean carrying only the timeline and checkin ids. classBean must be
		// non-null here.
		if ("5".equals(classBean.style)) {
			intent.setClass(VideoDownloadAct.this, TopicDetailActivity.class);
			CheckinClassBean cClassBean = new CheckinClassBean();
			cClassBean.timelineid = classBean.timelineid;
			cClassBean.checkinid = classBean.checkinid;
			intent.putExtra("classInfo", cClassBean);
		} else {
			intent.setClass(VideoDownloadAct.this, ClassChatDetailActivity.class);
			CheckinClassBean cClassBean = new CheckinClassBean();
			cClassBean.timelineid = classBean.timelineid;
			cClassBean.checkinid = classBean.checkinid;
			intent.putExtra("classInfo", cClassBean);
		}
		startActivity(intent);
	}

	private void deleteMemory(String id) {
		// An empty id sends nothing. On success the reply goes to responseCallback, whose delete
		// branch finishes this screen.
		if (!TextUtils.isEmpty(id)) {
			LifetimeApi api = new LifetimeApi();
			api.deleteLifetime(babyId, id, responseCallback);
		}
	}

	@Override
	protected void loadLayout() {
		// The permission check runs before setContentView so that hasPermission is settled before
		// any menu can read it.
		overridePendingTransition(R.anim.bigimage_in, R.anim.bigimage_out);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean hasWrite = PermissionManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			boolean hasRead = PermissionManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (hasWrite && hasRead) {
				hasPermission = true;
			}
		}
		canSetStatusBarFontColor = false;
		setContentView(R.layout.activity_videodownload);
	}

	@Override
	protected void findViewById() {
		// Swiping to finish is turned off, so the screen closes only through back or the left
		// button.
		mSwipeBackLayout.setCanSwipeFinish(false);
		progressBar = (ArcProgressBar) findViewById(R.id.video_progress);
		// A maximum of 100 matches downloadProgress, which is a percent.
		progressBar.setMax(100);
		playViewImage = (ImageView) findViewById(R.id.play_view);
		playButton = findViewById(R.id.play);
		contentText = (TextViewConsume) findViewById(R.id.text_content);
		videoLengthText = (TextView) findViewById(R.id.text_video_length);
		playViewLayout = (RelativeLayout) findViewById(R.id.rel_play_view);
		leftBackButton = findViewById(R.id.navi_bar_leftbtn);
		shareButton = findViewById(R.id.text_share_btn);
		addButton = findViewById(R.id.text_add_btn);
		moreButton = findViewById(R.id.text_more_btn);
		buttonsLayout = findViewById(R.id.lin_buttons);
		leftBackButton.setVisibility(View.VISIBLE);
		refreshView = (TextView) findViewById(R.id.text_refresh);
		// Hidden until a failure; its click goes through onClick's refresh branch.
		refreshView.setVisibility(View.GONE);
		refreshView.setOnClickListener(this);

		ContextCompat.getColorStateList(this, R.drawable.btn_orange_selector);
		final ColorStateList colorStateList1 = ContextCompat.getColorStateList(this, R.drawable.selector_color_lightgray);
		final float fontSizeLeft = getResources().getDimension(R.dimen.back_text_left);
		getResources().getDimension(R.dimen.back_text_right);
		// Each title-bar button gets a glyph text and a label string; the three toolbar buttons
		// share the light-gray color list and the back_text_left size for both states and have no
		// background.
		new TitleBarViews(leftBackButton).setLeftTextAndBackRes("U", R.string.back);
		new TitleBarViews(shareButton).setLeftTextAndBackRes("V", R.string.share).setTextColors(colorStateList1, colorStateList1).setTextSizes(fontSizeLeft, fontSizeLeft).setBackground(null);
		new TitleBarViews(addButton).setLeftTextAndBackRes("}", R.string.bigimage_add).setTextColors(colorStateList1, colorStateList1).setTextSizes(fontSizeLeft, fontSizeLeft).setBackground(null);
		new TitleBarViews(moreButton).setLeftTextAndBackRes("t", R.string.more).setTextColors(colorStateList1, colorStateList1).setTextSizes(fontSizeLeft, fontSizeLeft).setBackground(null);
	}

	@Override
	protected void setListener() {
		// Routes every toolbar button to onClick; the refresh view's listener is attached in
		// findViewById.
		leftBackButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void addVideoToMemory() {
		// Sends classBean's video URL and timeline id, so a class bean must be present; the reply
		// is handled by responseCallback.
		LifetimeApi api = new LifetimeApi();
		api.addLifetimeVideo(babyId, classBean.video_url, classBean.timelineid, responseCallback);
	}

	/**
	 * Process-wide value filled by getIP and written into the diagnostic report built by
	 * logResponse; it stays null until a lookup succeeds.
	 */
	public static String clientIP;

	@Override
	protected void processBiz() {
		// Reads all intent extras first, then picks the community path or the class path, and
		// finally sets up the content text and add button from from and isHuati.
		setStatusBarRescoure(R.color.black);
		definition = getIntent().getStringExtra("video_definition");
		babyId = getIntent().getStringExtra("babyId");
		memoryId = getIntent().getStringExtra("memoryId");
		isBigImageAct = getIntent().getBooleanExtra("isBigImageAct", false);
		float screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Sizes the preview image to the screen width at a 16x10 ratio.
		PublicUtils.applyImageSize(VideoDownloadAct.this, playViewImage, true, "16x10", screenWidth);
		isHuati = getIntent().getBooleanExtra("ishuati", false);
		canShare = getIntent().getBooleanExtra("canshare", false);
		from = getIntent().getIntExtra("from", 0);
		downloadPending = getIntent().getBooleanExtra("download", false);
		classBean = getIntent().getParcelableExtra("bean");
		communityBean = getIntent().getParcelableExtra("COMMUNITY_JSCOMMUNITYPARSEBEAN");
		// The community path runs only when isHuati is set and a community bean was passed;
		// otherwise the class bean is used, and a missing class bean is only logged.
		if (isHuati && communityBean != null) {
			communityClick = getIntent().getBooleanExtra("COMMUNITY_JS_CLICK", false);
			communityVideo = communityBean.video;
			// The community status is forced to "1", so an uncached community video never reaches
			// the "3" branch below: with from == 3 it downloads directly, otherwise resumeDownload
			// marks it "3" and downloads.
			communityVideo.video_status = "1";
			video_Original_Url = communityVideo.video_url;
			videoUrl = communityVideo.video_url;
			videoThumb = communityVideo.video_thum;
			videoLengthText.setText(TextUtils.isEmpty(communityVideo.video_length) ? "" : AppUtils.formatDuration(communityVideo.video_length));
			imageLoader.displayPlain(communityVideo.video_thum, playViewImage);
			// The cache name is the last 20 characters of the URL, or the whole URL when it has 20
			// or fewer. For example, a 45-character URL keeps characters 25 to 44, and the result
			// is then passed through appendSuffixIfMissing with ".mp4".
			fileName = (communityVideo.video_url.length() <= 20 ? communityVideo.video_url : communityVideo.video_url.substring(communityVideo.video_url.length() - 20));
			fileName = StringUtils.appendSuffixIfMissing(fileName, ".mp4");
			videoStatus = communityVideo.video_status;
			content = communityBean.share_content;
			// A non-empty cached file counts as fully downloaded, so status and state jump to "3"
			// and 3 without any network call.
			File f = new File(FileUtils.getFilePath(this, ""), fileName);
			if (f.exists() && f.length() > 0) {
				downloadState = 3;
				videoStatus = "3";
				updateButtons();
				fileLength = f.length();
			} else if (from == 3 || videoStatus == null) {
				updateButtons();
				downloadFile(communityVideo.video_url);
			} else {
				updateButtons();
				// 1 待审核 2审核未通过 3 审核通过
				if ("3".equals(videoStatus)) {
					// With an empty sdcard path the video is streamed online and this screen
					// finishes instead of downloading.
					if (AppUtils.getSdcardPath().equals("")) {
						showPlayOnline();
					} else {
						downloadFile(communityVideo.video_url);
					}
				} else if ("1".equals(videoStatus)) {
					resumeDownload(communityVideo.video_url);
				}
			}
			AppLog.logInfoTagged(currentPageName + " processBiz()", "video_url=" + communityVideo.video_url + ",video_status=" + videoStatus + ",from=" + from + ",f.exists()=" + f.exists() + ",Utils.getSDCardDir()=[" + FileUtils.getExternalStorageRoot() + "]");
		} else {
			if (classBean != null) {
				videoLengthText.setText(TextUtils.isEmpty(classBean.video_length) ? "" : AppUtils.formatDuration(classBean.video_length));
				imageLoader.displayPlain(classBean.video_thum, playViewImage);
				fileName = (classBean.video_url.length() <= 20 ? classBean.video_url : classBean.video_url.substring(classBean.video_url.length() - 20));
				fileName = StringUtils.appendSuffixIfMissing(fileName, ".mp4");
				videoThumb = classBean.video_thum;
				videoStatus = classBean.video_status;
				content = classBean.content;
				uniqueId = classBean.unique_id;
				timelineId = classBean.timelineid;
				// When the URL contains the marker tested here and no "https", every "http" in it
				// is replaced with "https" before it is stored and downloaded.
				if (!TextUtils.isEmpty(classBean.video_url) && classBean.video_url.contains("qiniu") && !classBean.video_url.contains("https"))
					classBean.video_url = classBean.video_url.replace("http", "https");
				video_Original_Url = classBean.video_url;
				videoUrl = classBean.video_url;
				File f = new File(FileUtils.getFilePath(this, ""), fileName);
				if (f.exists() && f.length() > 0) {
					downloadState = 3;
					videoStatus = "3";
					updateButtons();
					fileLength = f.length();
				} else if (from == 3 || videoStatus == null) {
					updateButtons();
					// retryDownload shows the refresh view first, but the progress message that
					// downloadFile posts at once hides it again; it stays visible only when the
					// URL is empty.
					retryDownload(this.classBean.video_url);
				} else {
					updateButtons();
					// 1 待审核 2审核未通过 3 审核通过
					if ("3".equals(videoStatus)) {
						if (AppUtils.getSdcardPath().equals("")) {
							showPlayOnline();
						} else {
							retryDownload(this.classBean.video_url);
						}
					} else if ("1".equals(videoStatus)) {
						resumeDownload(this.classBean.video_url);
					}
				}
				AppLog.logInfo("video_url=" + classBean.video_url + ", "
						+ "video_thum=" + classBean.video_thum + ", "
						+ "video_status=" + videoStatus + ", "
						+ "from=" + from + ", "
						+ "f.exists()=" + f.exists() + ", original_definition=" + definition);
			} else {
				AppLog.logErrorTagged(currentPageName, "bean=" + classBean);
			}
		}
		// from == 3 shows the post text and never offers add; other entries hide the text and
		// offer add only for non-community videos.
		if (from == 3) {
			contentText.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.GONE);
			addButton.setVisibility(isHuati ? View.GONE : View.VISIBLE);
		}
		ExpressionUtil.getInstance(this).setExpressionText(contentText, content);
	}

	private void retryDownload(String video_url) {
		// Puts the view into its failed look before downloading, so an empty URL leaves the user
		// with the refresh button.
		progressBar.setVisibility(View.GONE);
		refreshView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(video_url))
			return;
		downloadFile(video_url);
	}

	/**
	 * Streams the remote video in the in-app player with the bean and flags, then closes this
	 * screen; pathVideo still points at the cache path.
	 */
	private void showPlayOnline() {
		Intent w = new Intent();
		w.setClass(VideoDownloadAct.this, BabyVideoPlayActivity.class);
		w.putExtra("pathVideo", FileUtils.getFilePath(this, fileName));
		w.putExtra("isOnLine", true);
		w.putExtra("bean", classBean);
		w.putExtra("from", from);
		w.putExtra("isRecordEnter", false);
		w.putExtra("ishuati", isHuati);
		w.putExtra("canshare", canShare);
		startActivity(w);
		finish();
	}

	private void updateButtons() {
		((View) shareButton.getParent()).setVisibility(View.GONE);
		// The share container and the button row are visible only for status "3"; within "3",
		// states 1 and 2 show the progress ring and state 3 shows the play button, and every other
		// status hides both.
		buttonsLayout.setVisibility("3".equals(videoStatus) ? View.VISIBLE : View.GONE);
		if ("1".equals(videoStatus)) {// 待审核
			playButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else if ("2".equals(videoStatus)) {// 审核失败
			playButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} else if ("3".equals(videoStatus)) { // 审核通过
			((View) shareButton.getParent()).setVisibility(View.VISIBLE);
			if (downloadState == 1 || downloadState == 2) {
				playButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		} else {
			playButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles replies for both memory requests; code is compared with string resource ids, which
	 * serve as request identifiers here.
	 */
	private class MemoryVideoCallback extends EmptyHttpCallback {
		@Override
		public void onSuccess(int code, final String data) {
			Context appContext = getApplicationContext();
			if (code == R.string.parent_lifetime_delete) {
				MemoryBabyDeleteParseBean resp = GsonUtil.fromJson(data, MemoryBabyDeleteParseBean.class);
				// Stops quietly when the reply does not parse or errcode is non-zero, leaving the
				// screen open.
				if (resp == null || resp.errcode != 0)
					return;
				EventBusHelper.post(new TokenEvent(resp.id));
				// When opened from the big-image screen, result code 5001 carries the deleted
				// memory id back to it.
				if (isBigImageAct) {
					Intent intent = new Intent(appContext, BigImageActivity.class);
					intent.putExtra("memoryId", resp.id);
					setResult(5001, intent);
				}
				finish();
				ToastUtils.showBottomToast(VideoDownloadAct.this.getString(R.string.delete_success));
			} else if (code == R.string.parent_lifetime_vedio_add) {
				LifePicAddParseBean resp = GsonUtil.fromJson(data, LifePicAddParseBean.class);
				if (resp != null && resp.isSuccess()) {
					ToastUtils.showBottomToast(VideoDownloadAct.this.getString(R.string.bigimage_addvideo_success));
				}
				// MemoryAddedEvent is posted even when the reply does not report success.
				EventBusHelper.post(new MemoryAddedEvent());
			}
		}
	}

	/**
	 * One instance serves both the add request and the delete request.
	 */
	private HttpCallback responseCallback = new MemoryVideoCallback();

	@Override
	protected void onDestroy() {
		// HttpExecutor.pendingLogs is reached through the class, so this clear affects every user
		// of that list, not just this screen.
		super.onDestroy();
		finishCount = 0;
		firstLoad = false;
		HttpExecutor.pendingLogs.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results are forwarded only when a result intent came back.
		if (data == null) {
			return;
		}
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The preference counter limits the add-to-memory tip to the first time it is actually
		// shown.
		int count = LocalPrefs.getInt("addto_babymemory_first", 0);
		if (!tipShown && count < 1) {
			if ("3".equals(videoStatus)) {
				// tipShown is set before the add-button check, so when the button is hidden no tip
				// appears for the rest of this instance and the counter stays unchanged.
				tipShown = true;
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addtomemory_tiptext);
				if (addButton.getVisibility() == View.VISIBLE) {
					// The popup is the bitmap's width by twice its height, anchored to addButton
					// with the offsets passed here.
					PopupWindow popup = PublicUtils.showBitmapPopupAt(VideoDownloadAct.this, bitmap, bitmap.getWidth(), bitmap.getHeight() * 2, addButton, -0.1f, -0.8f);
					// Moves the tip between -10% and +10% of its own height, reversing endlessly
					// at 550 ms per pass.
					Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
					animation.setRepeatMode(Animation.REVERSE);
					animation.setRepeatCount(-1);
					animation.setDuration(550);
					if (popup != null) {
						View contentView = popup.getContentView();
						if (contentView != null) {
							contentView.startAnimation(animation);
							// The counter advances only after the animation starts, so a popup
							// that failed to appear leaves the tip eligible next time.
							LocalPrefs.putInt("addto_babymemory_first", count + 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Opens a GET stream with 15-second connect and read timeouts, records the Content-Length in
	 * fileLength and logs the response; any exception is logged and null is returned, so callers
	 * must check for null.
	 */
	private InputStream openUrlStream(String url) {
		InputStream stream = null;
		try {
			URL fileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setConnectTimeout(1000 * 15);
			conn.setReadTimeout(1000 * 15);
			stream = conn.getInputStream();
			fileLength = conn.getContentLength();
			logResponse(conn, url);
		} catch (Exception e) {
			AppLog.logInfoThrowable("下载失败", e);
		}
		return stream;
	}

	/**
	 * Builds a text of every response header, the status code, clientIP, the resolved server
	 * address and the URL, then sends it as an encrypted report; any Throwable is only logged.
	 */
	private void logResponse(HttpURLConnection urlConn, String videoUrl) {
		try {
			Map<String, List<String>> map = urlConn.getHeaderFields();
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<String, List<String>> entry : map.entrySet()) {
				builder.append(entry.getKey() + ":" + entry.getValue() + "\n");
				AppLog.logErrorTagged("VideoDownloadResp", "Key : " + entry.getKey() + " ," + "Value : " + entry.getValue());
			}
			builder.append("resCode:" + urlConn.getResponseCode() + "\n");
			builder.append("clientip:" + clientIP + "\n");
			try {
				// A failed host lookup just leaves the server address out of the report.
				builder.append("serverip:" + InetAddress.getByName(urlConn.getURL().getHost()).getHostAddress() + "\n");
			} catch (Exception e) {
			}
			builder.append("url: " + videoUrl + "\n");
			AppLog.logDebugTagged("VideoDownloadResp", "--->" + urlConn.getResponseMessage() + "---->" + urlConn.getResponseCode() + "---->" + urlConn.getRequestMethod()
					+ "--->");
			// The text is encrypted with the BL_TRACK_SALT manifest value and sent as the message
			// of a new exception under code 221404.
			String salt = ConfigUtil.getMetaString(this, "BL_TRACK_SALT");
			String result = CryptoUtil.encryptCompressed(builder.toString().getBytes(), salt);

			CrashReporter.reportException(this, 221404, new Exception(result));
		} catch(Throwable e) {
			AppLog.logDebugTagged("VideoDownloadResp", "--->" +e.getMessage());
		}
	}

	@Override
	public void refresh(Object... objs) {

	}

	/**
	 * Each caller in this class passes a delay of 0, so messages are queued in posting order on
	 * the main looper.
	 */
	private void sendDelayed(int action, int delay) {
		Message msg = new Message();
		msg.what = action;
		handler.sendMessageDelayed(msg, delay);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgProgress:
				// Any progress message forces status "3", because downloads run only for approved
				// or unreviewed videos.
				videoStatus = "3";
				updateButtons();
				progressBar.setProgress(downloadProgress);
				if (downloadProgress == 100) {
					try {
						progressBar.setVisibility(View.GONE);
						playButton.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
					} catch (Exception e) {
					}
					// finishCount counts completions in this instance; the finish event is logged
					// only on the first.
					finishCount++;
					if (finishCount == 1)
						MobclickAgent.onEvent(VideoDownloadAct.this, "FINISHED_REQUEST_VIDEO");
					// Only the first completion auto-plays; playVideo(false) finds the file and
					// opens the player without the tap event.
					if (firstLoad) {
						firstLoad = false;
						playVideo(false);
					}
					downloadState = 3;
					playPending = false;
					downloadState = 3;
					// A save queued by downloadVideo runs now and is cleared so a later completion
					// does not save twice.
					if (downloadPending) {
						downloadPending = false;
						saveToDisk();
					}
					AppLog.logError("handle 视频下载进度：" + downloadProgress);
				} else {
					try {
						playButton.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
				break;
			// Shows the refresh view and deletes any partial cache file, so the next attempt does
			// not mistake it for a finished download.
			case msgLoadFailed:
				try {
					playButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
				if (FileUtil.exists(FileUtils.getFilePath(VideoDownloadAct.this, fileName))) {
					FileUtil.deleteRecursively(new File(FileUtils.getFilePath(VideoDownloadAct.this, fileName)));
				}
				ToastUtils.showBottomToast(getString(R.string.VideoDownloadAct_loadvideo_failed1));
				break;
			case msgShowPlay:
				try {
					progressBar.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				} catch (Exception e) {
				}
				// Marks the video as done and approved and runs a queued save.
				downloadState = 3;
				videoStatus = "3";
				if (downloadPending) {
					saveToDisk();
				}
				break;
			case msgUpdateStatus:
				updateButtons();
				break;
			case msgDownloadSuccess:
				ToastUtils.showBottomToast(getString(R.string.VideoDownloadAct_downloadvideo_success));
				break;
			// Sent both when a download fails and when a save fails, so either one leaves the
			// refresh view showing and hides play and progress.
			case msgDownloadFailed:
				ToastUtils.showBottomToast(getString(R.string.VideoDownloadAct_downloadvideo_failed));
				if (refreshView != null) {
					refreshView.setVisibility(View.VISIBLE);
				}
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				if (playButton != null) {
					playButton.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected void saveToDisk() {
		// Copies the cached file to a path under StorageUtils.getVideoCacheDir() with the same
		// name through HttpExecutor.executeSingle, then reports success or failure to the handler;
		// only IOException is caught.
		HttpExecutor.executeSingle(new Runnable() {
			@Override
			public void run() {
				String path = com.ralvodor.util.StorageUtils.getVideoCacheDir() + "/" + fileName;
				try {
					FileUtil.exportToDownloads(VideoDownloadAct.this, FileUtils.getFilePath(VideoDownloadAct.this, fileName), path);
					handler.sendEmptyMessage(msgDownloadSuccess);
				} catch (IOException e) {
					handler.sendEmptyMessage(msgDownloadFailed);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fills MediaStore column names for a video row. For a 2048-byte file named clip.mp4, title
	 * and _display_name are "clip.mp4", _size is 2048, and datetaken, date_modified and date_added
	 * all hold the same paramLong.
	 */
	public ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong) {
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("title", paramFile.getName());
		localContentValues.put("_display_name", paramFile.getName());
		localContentValues.put("mime_type", "video/mp4");
		localContentValues.put("datetaken", paramLong);
		localContentValues.put("date_modified", paramLong);
		localContentValues.put("date_added", paramLong);
		localContentValues.put("_data", paramFile.getAbsolutePath());
		localContentValues.put("_size", paramFile.length());
		return localContentValues;
	}

	private void downloadFile(String video_url) {
		try {
			String outPath = FileUtils.getFilePath(VideoDownloadAct.this, fileName);
			// Posted before the request so the progress ring appears at once, showing the last
			// downloadProgress (0 on a fresh screen).
			sendDelayed(msgProgress, 0);
			AppLog.logDebugTagged("downfile", "video_url----" + video_url + "----outpath---" + outPath);
			FileDownloader.getInstance().download(VideoDownloadAct.this, video_url, new File(outPath), new ProgressHttpCallback() {
				@Override
				public void onProgress(int apiId, float progress, long speed) {
					// The float is truncated, so 45.7 becomes 45; values below 90 mark the state
					// as downloading, and higher values leave the state as it was until onSuccess
					// sets 3.
					downloadProgress = (int) progress;
					sendDelayed(msgProgress, 0);
					if (downloadProgress < 90) {
						downloadState = 2;
					}
				}

				@Override
				public void onSuccess(int apiId, String rawData) {
					super.onSuccess(apiId, rawData);
					downloadProgress = 100;
					downloadState = 3;
					sendDelayed(msgProgress, 0);
				}

				@Override
				public void onFailure(int apiId, Throwable error) {
					super.onFailure(apiId, error);
					// Failures only post msgDownloadFailed; the partial file is not removed here.
					sendDelayed(msgDownloadFailed, 0);
				}
			});
		} catch (Exception e) {
			// Errors while setting up the download are sent to the crash reporter, and the view
			// keeps the look the first progress message gave it.
			CrashReport.postCatchedException(e);
		}
	}

	private void resumeDownload(String video_url) {
		// Delegates to updateStatus(true), which chooses the URL itself.
		updateStatus(true);
	}

	private void notifyStatus(String state) {

	}

	private void updateStatus(boolean ok) {
		if (ok) {
			videoStatus = "3";
			// Uses classBean's URL when a class bean exists, otherwise the community video's, so
			// one of the two must be set.
			downloadFile(classBean == null ? communityVideo.video_url : classBean.video_url);
		} else {
			videoStatus = "2";
		}
		// The redraw is queued, so it runs after the progress message that downloadFile has just
		// posted.
		handler.sendEmptyMessage(msgUpdateStatus);
	}

	/**
	 * 打开浏览器
	 */
	private void openInBrowser(String url) {
		// Hands the URL to any app that can view it; the caller's catch absorbs a missing handler.
		Intent itt = new Intent(Intent.ACTION_VIEW);
		itt.setData(Uri.parse(url));
		startActivity(itt);
	}

	public static void getIP(Context appContext) {
		// Does nothing once clientIP is set; otherwise it calls the CLIENT_IP_LINK manifest
		// address with ip=myip and stores the answer asynchronously.
		if (!TextUtils.isEmpty(clientIP)) {
			return;
		}
		try {
			String url = ConfigUtil.getMetaString(appContext, "CLIENT_IP_LINK");
			AppLog.logDebugTagged("clientIP", "clientIP--url-->" + url);
			OkHttpUtils.get().addParams("ip", "myip").url(url).build().execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					AppLog.logErrorTagged("clientIP", "clientIP---->" + e.getMessage());
				}

				@Override
				public void onResponse(String response, int id) {
					AppLog.logDebugTagged("clientIP", "========>" + response);
					try {
						// Expects a "data" field holding a JSON object or a JSON string of one
						// with an "ip" field, for example {"data":"{\"ip\":\"...\"}"}; a parse
						// failure leaves clientIP unset.
						JSONObject data = new JSONObject(response);
						String ipdata = data.getString("data");
						data = new JSONObject(ipdata);
						clientIP = data.getString("ip");
						AppLog.logDebugTagged("clientIP", "clientIP---->" + clientIP);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Throwable t) {

		}

	}

	/**
	 * 申请读写权限
	 */
	private void requestStoragePermission() {
		// Asks for write and read storage together; a grant sets hasPermission and retries
		// downloadVideo, and a denial is only logged.
		String[] permissionArray = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
		PermissionManager.getInstance().requestPermissions(this, permissionArray, new PermissionCallback() {
			@Override
			public void onGranted() {
				hasPermission = true;
				downloadVideo();
			}

			@Override
			public void onDenied(String deniedPermission) {
				AppLog.logInfo("reqPer onDenied, " + deniedPermission);
			}
		});
	}
}
