/*
 * Gathers static helpers shared across screens: session handling, web page launching, popups,
 * keyboards, view sizing, hashing and a network error log. Login state lives in LocalPrefs,
 * SessionState, ApiClient and CrashReporter user data. saveLoginInfo writes that state,
 * clearUserData blanks it, and saveCookies and clearCookies copy parts of it into crash reports.
 * Logout goes from logoutWithReason to logout, which cancels pending publishes, clears user data
 * and only then starts LoginActivity. Every openWebPage overload ends in startWebview, which packs
 * the URL, flags, title and parameters into extras for WebviewAct.
 */
package com.ralvodor.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ralvodor.R;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.chat.ChatSessionManager;
import com.ralvodor.chat2.EnrollRegisterSource;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.crashreport.CrashReporter;
import com.ralvodor.defaults.DefaultCallbacks;
import com.ralvodor.event.UserDataClearedEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.module.setting.helper.SettingPresenter;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.ad.DspConfigBean;
import com.ralvodor.parseBean.CheckinClassParseBean;
import com.ralvodor.parseBean.LoginParseBean;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.skinchange.SkinStyleManager;
import prefs.LocalPrefs;
import prefs.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 通用工具方法
 */
public class PublicUtils {

	/**
	 * 获得主页默认tab
	 *
	 * @return classhome or community
	 */
	public static String getDefaultTab() {
		// Only a config whose defaultTab is exactly "parenting" selects Community; a null config
		// or any other value falls back to ClassHome.
		DspConfigBean config = DspAdSwitch.getConfig();
		// The two names returned here match what getTabName gives for tab 1 and for its default,
		// so both methods use the same tab keys.
		if (config != null && "parenting".equals(config.defaultTab)) {
			return "Community";
		} else {
			return "ClassHome";
		}
	}

	/**
	 * 清除用户登录相关缓存
	 */
	public static synchronized void clearUserData(){
		// Login prefs are blanked with empty strings rather than removed, so readers see "" or
		// false after logout.
		LocalPrefs.putString("accesstoken", "");
		// The method is synchronized on PublicUtils, so concurrent clears run one after another.
		// Keys that saveLoginInfo writes but this list leaves out, such as mobile, title, city and
		// province, keep their values after logout.
		LocalPrefs.putBoolean("hasLogin", false);
		LocalPrefs.putString("openid", "");
		LocalPrefs.putString("email", "");
		LocalPrefs.putString("photo", "");
		LocalPrefs.putString("userName", "");
		LocalPrefs.putString("user_nick_temp", "");
		LocalPrefs.putString("user_photo_temp", "");
		LocalPrefs.putString("client_restart_ctime", "");
		LocalPrefs.putString("CHAT_ID_NEWEST", "");
		LocalPrefs.putString("CHAT_HUANLIAO_PASSWORD", "");
		LocalPrefs.putString("CHAT_HUANLIAO_USERNAME", "");
		LocalPrefs.putString("SHOW_ATTENCE", "");
		LocalPrefs.putString("HABIT_SELECTED_BABY_ID", "");
		// This flag is set back to true on logout, unlike the others, which are cleared.
		LocalPrefs.putBoolean("SHARED_LIAOLIAO_ADD_TEACHER", true);

		SkinStyleManager.setSelectedKid(0);
		// Clears every chat session, then type 9 on its own; keep both calls when changing what
		// clearAll covers.
		ChatSessionManager.getInstance().clearAll();
		ChatSessionManager.getInstance().clearType(9);
		SessionState.loginData = null;
		// The in-memory session state is cleared too, so code that only reads SessionState also
		// sees the logged-out state.
		SessionState.checkinClasses.clear();
		SessionState.checkinHistory.clear();
		SessionState.restartData = null;
		EnrollRegisterSource.setRegisterFrom(0);

		LocalPrefs.putString("blur_uri", ""); // 清空背景

		// The event is posted last, so subscribers run after both prefs and session state are
		// already cleared.
		EventBusHelper.post(new UserDataClearedEvent());
	}

	/**
	 * 保存登录的信息
	 *
	 * @param bean
	 */
	public static void saveLoginInfo(LoginParseBean bean) {
		// The token and openid go to the API client first, so requests made before prefs are read
		// back already carry them.
		ApiClient.getInstance().putParam("accesstoken", bean.accesstoken);
		ApiClient.getInstance().putParam("openid", bean.openid);

		// These keys are the ones clearUserData blanks, apart from mobile, title, city and
		// province. A null bean fails at the first ApiClient call, before anything is stored.
		LocalPrefs.putString("accesstoken", bean.accesstoken);
		LocalPrefs.putString("openid", bean.openid);
		LocalPrefs.putString("mobile", bean.mobile);
		LocalPrefs.putString("photo", bean.photo);
		LocalPrefs.putString("userName", bean.name);

		// The chat login name and password go under the same keys that clearUserData empties, so
		// logout drops them.
		LocalPrefs.putString("CHAT_HUANLIAO_USERNAME", bean.imid);
		LocalPrefs.putString("CHAT_HUANLIAO_PASSWORD", bean.impwd);
		LocalPrefs.putString("title", bean.title);
		LocalPrefs.putInt("city", bean.city);
		LocalPrefs.putInt("province", bean.province);
	}

	/**
	 * 复制文本
	 *
	 * @param content
	 */
	@SuppressLint("NewApi")
	public static void copyText(String content, Context context) {
		// The whole copied text goes to the info log.
		AppLog.logInfoTagged("PublicUtils,copyText()", "content=" + content);
		// Below API 11 only the text-package clipboard exists; newer levels use ClipData, with the
		// content also used as the clip label.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager m = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			m.setText(content);
		} else {
			android.content.ClipboardManager m = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			m.setPrimaryClip(ClipData.newPlainText(content, content));
		}
	}

	/**
	 * 显示半透明黑色遮罩的弹出层
	 *
	 *
	 */
	public static void showOverlayPopup(Context context, View contentView, View parentView) {
		// The last argument makes the popup focusable, and with MATCH_PARENT both ways it covers
		// the whole window over parentView.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// The colour #cc000000 is black at about 80% opacity.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc000000")));// 半透明
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		// The content view fills the window, so a click anywhere on it dismisses the popup.
		popupWindow.update(); // 刷新状态

		// 点击图片消失
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 在指定位置显示图片弹出层
	 * @param context
	 * @param image
	 * @param parentView
	 * @param vx  x轴偏移
	 * @param vy  y轴偏移
	 * @return
	 */
	public static PopupWindow showBitmapPopup(Context context, Bitmap image, View parentView, float vx, float vy) {
		// The popup takes the bitmap's own pixel size.
		return showBitmapPopupAt(context, image, image.getWidth(), image.getHeight(), parentView, vx, vy);
	}

	/**
	 * 设置指定大小图片
	 * @param context
	 * @param image 
	 * @param width
	 * @param height
	 * @param parentView
	 * @param vx  x轴偏移
	 * @param vy  y轴偏移
	 * @return
	 */
	public static PopupWindow showBitmapPopupAt(Context context, Bitmap image, int width, int height, View parentView, float vx, float vy) {

		// Returns null for a finishing activity and for any non-Activity context; callers must
		// handle a null popup.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				// 当前页面关闭时不弹出popup
				return null;
			}
		} else {
			return null;
		}

		// The image view is exactly width by height with CENTER scaling. A larger bitmap is
		// cropped around its centre, and a smaller one sits unscaled in the middle.
		ImageView left = new ImageView(context);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, height);
		left.setLayoutParams(ll);
		left.setImageBitmap(image);
		left.setScaleType(ImageView.ScaleType.CENTER);

		final PopupWindow popupWindow = new PopupWindow(left, width, height);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 透明
		popupWindow.setFocusable(true);
		// A background drawable, even a transparent one, together with focusable and
		// outside-touchable, lets a touch outside the image dismiss the popup.
		popupWindow.setOutsideTouchable(true);
		int location[] = new int[2];
		parentView.getLocationOnScreen(location);
		// The offsets are fractions of the popup size. For example, width 200 with vx 0.5 shifts
		// the popup 100 px right of the parent's left edge.
		int tvy =  (int) (height * vy);
		int tvx = (int) (width * vx);
		// Coordinates are absolute screen positions: the parent's top-left corner plus the
		// offsets. For example, a parent at (40, 300) with a popup height of 100 and vy -1 puts
		// the popup's top at 200, just above the parent.
		popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT,location[0] +  tvx, location[1] + tvy);
		popupWindow.update(); // 刷新状态

		// 点击图片消失
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The popup is returned so callers can dismiss it themselves, for example when the screen
		// closes.
		return popupWindow;
	}

	/**
	 * 创建等待页
	 * @param context
	 * @param isShow 是否立即显示
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context, boolean isShow) {
		// The onKeyDown override only defers to the default handling, so back key behaviour is
		// unchanged.
		ProgressDialog dialog = new ProgressDialog(context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return super.onKeyDown(keyCode, event);
			}
		};
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("请稍后。。。");
		// With isShow false the dialog is only configured, and the caller must call show() later.
		// Either way, the caller owns dismissing it.
		if (isShow) {
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 用资源中的正则检查字符串
	 *
	 */
	public static boolean matchesRegex(String regex, Context context) {
		// Despite its name, the argument is the text searched; the pattern comes from resources.
		// find() succeeds on any partial match.
		String pattern = context.getString(R.string.regex);
		// The pattern is compiled again on every call.
		return Pattern.compile(pattern).matcher(regex).find();
	}

	/**
	 * 对字符串md5加密
	 *
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		try {
			// 生成一个MD5加密计算摘要
			MessageDigest md = MessageDigest.getInstance("MD5");
			// 计算md5函数
			md.update(str.getBytes());
			byte[] b = md.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// For example, byte -1 becomes 255 and prints as ff, and byte 10 prints as 0a.
				int i = b[offset];
				// Bytes are signed in Java; adding 256 maps them to 0..255, and a leading zero
				// keeps every byte at two hex digits, giving 32 characters.
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Callers receive an empty string instead of an exception when MD5 is unavailable.
			return "";
		}
	}

	public static void writeNetErrorLog(String log) {
		String root = StorageUtils.getAppDir();// 文件根目录

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		File file = new File(root, "neterror.txt");
		// Each entry is the local time, a tab, the message and two CRLF line ends, so entries are
		// separated by a blank line.
		String msg = df.format(new Date()) + "\t" + log + "\r\n\r\n";

		FileOutputStream output;
		try {
			// Once the log reaches 1 MB it is overwritten instead of appended, which caps its size
			// at about one entry past 1 MB.
			boolean append = file.length() < 1024 * 1024L;
			// A file that does not exist yet has length 0, so the first write appends and thereby
			// creates it. Failures are only printed, so callers never see them.
			output = new FileOutputStream(file, append);
			output.write(msg.getBytes());
			output.flush();
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭软键盘
	 *
	 * @param context
	 * @param editText
	 */
	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The edit text's window token names the window whose keyboard is hidden, so editText
			// must be non-null.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * 显示软键盘
	 *
	 * @param context
	 */
	public static void showKeyboardDelayed(final Context context, final EditText editText) {
		// The keyboard is shown 500 ms later on the Timer's background thread, giving the view
		// time to become ready for input.
		Timer timer = new Timer();
		// Every call creates its own Timer, which runs this one task once.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null) {
					inputManager.showSoftInput(editText, 0);
				}
			}
		}, 500);
	}

	/**
	 * 根据屏幕大小确定图片宽高,并设置图片大小
	 */

	public static void loadImage(Context context, ImageView iv, String photo, float space, boolean puting) {
		//计算图片宽高
		float spaceAll = (AppUtils.getScreenSize(context)[0] - space) / 2;
		// Half the screen width minus the space. For example, (1080 - 40) / 2 gives 520 as the
		// maximum width.
		PublicUtils.applyImageSize(context, iv, puting, photo, spaceAll);
	}

	/**
	 * 设置指定ImageView大小
	 *
	 * @param context
	 * @param iv
	 * @param forHome
	 * @param photo     图片地址
	 * @param maxwidth
	 * @return imageSize[width,height]
	 */
	public static int[] applyImageSize(Context context, ImageView iv, boolean forHome, final String photo, float maxwidth) {

		// ImageUrlHelper decides the width and height from the photo address, the home flag and
		// the maximum width; this method only applies them to the view.
		int[] size = ImageUrlHelper.computeImageSize(context, forHome, photo, maxwidth);
		int width = size[0];
		int height = size[1];

		// CENTER_CROP fills the whole box and crops whatever overflows, so the image keeps its
		// aspect at the computed size.
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		// A new RelativeLayout params object is only created when the view has none; otherwise the
		// existing params keep their type.
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(width, height);
		}
		lp.height = height;
		lp.width = width;
		iv.setLayoutParams(lp);
		// A placeholder is set here, and callers load the real photo into the sized view.
		iv.setImageResource(R.drawable.all_noimg);

		// The same array from computeImageSize is returned, so callers can reuse the size when
		// loading the real photo.
		return size;
	}

	/**
	 * 设置视频宽高比例
	 *
	 * @param context
	 * @param rlVideo
	 * @param whScale
	 */
	public static void setVideoAspectLayout(Activity context, RelativeLayout rlVideo, String whScale) {

		int[] screenSize = AppUtils.getScreenSize(context);
		int screenW = screenSize[0];
		int screenH = screenSize[1];

		int paddingW = context.getResources().getDimensionPixelSize(R.dimen.video_margin_left);
		int paddingH = context.getResources().getDimensionPixelSize(R.dimen.video_margin);

		screenW -= 2 * paddingW;
		// The usable area loses the left margin on both sides but only one vertical margin. For
		// example, a 1080 x 1920 screen with margins of 30 and 200 leaves 1020 x 1720.
		screenH -= paddingH;

		try {
			// The scale is expected as "WxH". A missing part or a zero height lands in the catch
			// block or yields an infinite or NaN ratio.
			String[] split = whScale.split("x");
			int mWidth = StringUtils.parseIntOrZero(split[0]);
			int mHeight = StringUtils.parseIntOrZero(split[1]);
			float utilScale = screenW * 1f / screenH;
			float videoScale = mWidth * 1f / mHeight;

			int resultW = 0;
			int resultH = 0;
			// Fit inside the area. A wider video takes the full width, for example 1000 px at 16:9
			// gives a height of 562. Otherwise it takes the full height.
			if (videoScale > utilScale) {
				resultW = screenW;
				resultH = (int) (screenW / videoScale);
			} else {
				// For example, 9x16 in 1020 x 1720 gives a ratio of 0.5625, below 0.593, so the
				// height is 1720 and the width 967.
				resultH = screenH;
				resultW = (int) (screenH * videoScale);
			}

			// The new params replace whatever rlVideo had, centred in its RelativeLayout parent.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(resultW, resultH);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlVideo.setLayoutParams(params);

		} catch (Exception e) {
			// On any failure the video layout is left as it was.
			e.printStackTrace();
		}
	}

	/**
	 * 打开相应url
	 *
	 * @param context
	 * @param url
	 */
	public static void openWebPage(Context context, String url) {
		// Query parameters are taken from the URL itself, both flags are false, and the title is
		// empty.
		startWebview(context, url, false, false, parseQueryParams(url), "");
	}

	public static HashMap<String, String> parseQueryParams(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		// With no '?', indexOf returns -1, so the whole url is parsed as the query. Pairs without
		// exactly one '=' are dropped, and later duplicates overwrite earlier ones.
		String query = url.substring(url.indexOf("?") + 1);
		String[] paramsArray = query.split("&");
		for (String p : paramsArray) {
			// split drops trailing empty parts, so for "page?x=1&y=&z=2=3" only x maps to 1: "y="
			// gives one part and "z=2=3" gives three. Values are not URL-decoded, and a null url
			// throws.
			String[] p_array = p.split("=");
			if (p_array.length == 2) {
				params.put(p_array[0], p_array[1]);
			}
		}
		return params;
	}

	/**
	 * 打开相应url
	 *
	 * @param context
	 * @param url
	 * @param fromSpecialWeb 是否是从内置网站跳转
	 */
	public static void openWebPage(Context context, String url, boolean fromSpecialWeb, boolean hideTitleBar, HashMap<String, String> params) {
		startWebview(context, url, fromSpecialWeb, hideTitleBar, params, "");
	}

	public static void openWebPage(Context context, String url, boolean fromSpecialWeb) {
		// The boolean is passed as hideTitleBar, not as fromSpecialWeb.
		startWebview(context, url, false, fromSpecialWeb, null, "");
	}

	public static void openWebPage(Context context, String url, HashMap<String, String> params) {
		// The parameters are used as given, not parsed from url.
		startWebview(context, url, false, false, params, "");
	}

	/***
	 * 打开内置webview
	 *
	 * @param context
	 * @param url
	 * @param fromSpecialWeb
	 */
	public static void startWebview(Context context, String url, boolean fromSpecialWeb, boolean hideTitleBar, HashMap<String, String> params, String title) {
		Intent intent = new Intent(context, WebviewAct.class);
		intent.putExtra("weburl", url);
		// fromSpecialWeb is passed under the extra key encoded.
		intent.putExtra("encoded", fromSpecialWeb);
		intent.putExtra("hideBar", hideTitleBar);
		intent.putExtra("title", title);
		// The HashMap is sent as a Serializable extra.
		intent.putExtra("WebViewParm", params);
		// Unlike redirectToLogin and logout, no NEW_TASK flag is set here, so callers must pass an
		// Activity context.
		context.startActivity(intent);
	}

	/**
	 * 班级集合
	 * @param parseBean
	 * @param todoLabel
	 * @return
	 */
	public static ArrayList<CheckinClassBean> getCheckinClasses(CheckinClassParseBean parseBean, String todoLabel) {
		ArrayList<CheckinClassBean> datalist = new ArrayList<CheckinClassBean>();
		// A null label or bean gives an empty list, not null.
		if(todoLabel == null || parseBean == null || parseBean.checkin == null){
			return datalist;
		}
		for (CheckinClassParseBean.Checkin checkin : parseBean.checkin ){
			for (CheckinClassParseBean.Kindergarten kind : checkin.kindergarten) {
				if (todoLabel.equals(kind.kindergartenid)) {
					for (int i = 0; i < kind.classes.size(); i++) {
						CheckinClassParseBean.Class_ class_ = kind.classes.get(i);
						CheckinClassBean data = new CheckinClassBean();
						data.roleid = class_.roleid;
						data.role = checkin.role;
						data.kindergartenname = kind.kindergartenname;
						// kindergartennametemp starts as a copy of the name.
						data.kindergartennametemp = kind.kindergartenname;
						data.kindergartenid = kind.kindergartenid;
						data.newpost = class_.newpost;
						data.classid = class_.classid;
						data.checkinid = class_.checkinid;
						data.classname = class_.classname;
						data.classphoto = class_.classphoto;
						data.photo = class_.photo;
						data.nick = class_.nick;
						data.getnotification = class_.getnotification;
						data.unread = class_.unread;
						data.timelineid = class_.timelineid;
						data.qrcode = class_.qrcode;
						data.memo = class_.memo;
						data.status = class_.status;
						data.invite = class_.invite;
						data.class_code = class_.class_code;
						data.is_manager = class_.is_manager;
						// Only classes with status "1" are returned, though every class is
						// converted first.
						if ("1".equals(data.status)) {
							datalist.add(data);
						}
					}
				}
			}
		}
		return datalist;
	}

	public static String formatString(String format/*格式*/, String source/*来源*/) {
		String result;
		// format may need at most one argument; a second %s would throw
		// MissingFormatArgumentException.
		if (TextUtils.isEmpty(source)) {
			// An empty or null source is formatted as "" so that "null" never appears in the text.
			result = String.format(format, "");
		} else {
			result = String.format(format, source);
		}
		return result;
	}


	/**
	 * 计算可用空间宽
	 * @param context
	 * @param padding 两边的padding
	 * @return
	 */
	public static int calcAvailableWidth(Context context ,float padding){
		int[] screenSize = AppUtils.getScreenSize(context);
		int screenW = screenSize[0];
		// The compound subtraction converts back to int by truncation, so 1080 minus 32.7 gives
		// 1047.
		screenW -= padding;
		return screenW;
	}

	/**
	 * 点击使列表回滚到顶部
	 * @param parent
	 * @param view
	 */
	public static void setScrollToTopOnClick(View parent,final ListView view){
		if(parent != null && view != null){
			// The listener replaces any click listener already on parent, and with either view
			// null nothing is set.
			parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.smoothScrollToPosition(0, 0);
				}
			});
		}
	}

	public static void saveCookies(Context context){
		// The crash reporter user id is the stored mobile number, with openid, accesstoken and the
		// version flag attached as extra keys. clearCookies removes exactly those three keys, and
		// the flag is stored as the string true or false.
		CrashReporter.setUserId(LocalPrefs.getString("mobile", ""));
		CrashReporter.putUserData(context, "openid", LocalPrefs.getString("openid", ""));
		CrashReporter.putUserData(context, "accesstoken", LocalPrefs.getString("accesstoken", ""));
		// The user id is left set on clear; only the extra keys are removed.
		CrashReporter.putUserData(context, "USE_VERSION4_0", String.valueOf(IntentHelper.isNewVersion()));
	}

	public static void clearCookies(Context context){
		CrashReporter.setUserId(LocalPrefs.getString("mobile", ""));
		CrashReporter.removeUserData(context, "openid");
		CrashReporter.removeUserData(context, "accesstoken");
		CrashReporter.removeUserData(context, "USE_VERSION4_0");
	}


	public static void redirectToLogin(Context context, String message) {
		if (!TextUtils.isEmpty(message)) {
			DefaultCallbacks.getInstance().reportKeyValue("Baby->LoginInfo", message);
		}
		// Unlike logout, this opens the login screen without cancelling publishes or clearing user
		// data.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("FRAGMENT_TAB_TYPE", 1);
		// NEW_TASK allows this to be started from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	/**
	 * 切换帐号,退出登录
	 * @param context
	 * @param message
	 */
	public static void logoutWithReason(Context context, String message) {
		if (!TextUtils.isEmpty(message)) {
			// This uses the same report key as redirectToLogin, and only for a non-empty message.
			DefaultCallbacks.getInstance().reportKeyValue("Baby->LoginInfo", message);
		}
		logout(context);
	}

	/**
	 * 退出登录
	 * @param context
	 */
	public static void logout(Context context){
		// The application context is used for the presenter and intent, while the caller's context
		// starts the activity.
		Context appContext = context.getApplicationContext();

		// Pending publishes are cancelled before the user data is cleared.
		SettingPresenter.cancelAllPublishes(appContext);

		//清除用户信息
		clearUserData();

		Intent intent = new Intent(appContext, LoginActivity.class);
		intent.putExtra("logout", true);
		intent.putExtra("kickoff", true);
		// NEW_TASK is needed because the caller's context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}


	public static String getTabName(int tab){
		String tabName;
		switch (tab){
			case 1:
				tabName = "Community"; //社区
				break;
			case 2:
				tabName = "ChatHome"; //聊聊
				break;
			case 3:
				tabName = "UserHome"; //我
				break;
			default:
				// Any value other than 1 to 3 maps to ClassHome.
				tabName = "ClassHome"; //家园
		}
		return tabName;
	}

}
