/*
 * Hosts a web page in an in-app WebView and registers this activity with the page's script under
 * the name held in BEILIAO, so the page can drive the title bar, buttons, sharing, payment, login,
 * image upload, calendar entries and page capture. The base activity's hooks run loadLayout,
 * findViewById, setListener and then processBiz. processBiz creates mWebViewPresenter, resolves
 * the URL, and matchIbeiliao decides from the host whether the page is in the allowed domain list;
 * many bridge methods return early unless mWebViewPresenter.isEnabled(). Script calls arrive off
 * the main thread, so view changes go through webviewHandler or runOnUiThread. File-chooser
 * callbacks are parked in fields and completed in onActivityResult, and page-finished events drive
 * title updates and back-reload bookkeeping.
 */
package com.ralvodor.activity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cmb.pb.util.CMBKeyboardFunc;

import com.ralvodor.R;
import com.ralvodor.activity.ChatHomeContactAty;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.activity.LoginActivity;
import com.ralvodor.activity.ShareCustomActivity;
import com.ralvodor.adapter.ShareFormAdapter;
import com.ralvodor.base.EmptyMarker;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ShareForm;
import com.ralvodor.bean.WebviewTitleParseBean;
import com.ralvodor.chat2.ImageFileSaver;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.parseBean.JsWebViewParseBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.sharelibrary.helper.ScreenshotUtil;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CalendarUtils;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.DomainMatcher;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.SystemInfo;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.util.X5Utils;
import com.ralvodor.view.MyWebView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.web.FullscreenChromeClient;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import prefs.LocalPrefs;
import prefs.AppUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WebviewAct extends FrameBaseActivity implements EmptyMarker {

    /**
     * Request code shared by the in-app media picker and the system content chooser.
     * onActivityResult reads photosType again to pick the result path, so photosType must not
     * change between launching a chooser and receiving its result.
     */
    public static final int    FILECHOOSER_RESULTCODE = 1;
    /**
     * Name passed to addJavascriptInterface in processBiz. Page script reaches the bridge methods
     * of this class through the global object with this name.
     */
    public static final String BEILIAO                = "beiliao";

    /**
     * File-name prefix for saved page captures. savePic appends System.currentTimeMillis() and
     * ".png" and places the file under FileUtils.getCameraDir().
     */
    private static final String PATH_SAVE_PAGE = "webapp_page_";
    /**
     * Request codes matched in onActivityResult for member selection and login. Both screens
     * return a WEB_CALLBACK extra naming the page function that receives the result.
     */
    public static final int REQEUSTCODE_CHOOSE_MEMBER = 1705;
    public static final int REQEUSTCODE_SHOW_LOGIN = 520;

    /**
     * Style values a nav-bar JSON button can carry. setWebNavBarLeftBtn treats BACK_STYLE and any
     * unknown style the same way, through its default branch.
     */
    private static final String BACK_STYLE  = "back";
    private static final String BOTH_STYLE  = "both";
    private static final String ICON_STYLE  = "icon";
    private static final String TITLE_STYLE = "title";

    private File h5_ttf_file;
    private Bundle savedInstanceState;
    protected View       mContentView;
    private Dialog menuDialog;

    protected MyWebView webView;

    private View backBtn, btnOff, btnShare;
    private TextView         btnMore, titleTextView, tv_title_center;
    private View rel_title_bar;
    private View   view_top_line;

    private ProgressBar      progressbar;
    private ViewGroup rel_container;
    private WebviewAct context;
    private String           url, title, image, content;
    private String           version;
    protected String weburl;
    private String newWebTitle;

    /**
     * True only when the host of the current URL matches the SessionState.pendingClassIds domain
     * list. It is recomputed on every http(s) navigation in shouldOverrideUrlLoading. getVersion,
     * getParm, getOpenid and getKindergartenInfo return "" while it is false.
     */
    private boolean isIbeiliao = false;
    /**
     * Map taken from the "WebViewParm" intent extra. Its "canSetTitleAuto" entry seeds
     * canSetTitleAuto, and getParm returns all entries joined as a query string.
     */
    private HashMap<String, String> webViewParm;
    /**
     * Pending file-chooser callbacks: mUploadMessage takes a single Uri and mValueCallback takes
     * an array. Each is set to null right after its value is delivered, so one chooser session
     * never answers twice.
     */
    public ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * handleFileChooser keeps this at 1 or more. setUploadCallback resets it to 1 because the
     * single-Uri callback can take only one image.
     */
    private int selectImgMax = 1;       // 默认选择一张
    /**
     * A value of 0 or less makes launchChooser start the in-app MediaSelectActivity; a positive
     * value makes it start the system ACTION_GET_CONTENT chooser. The shown code only reads this
     * field and never assigns it.
     */
    private int photosType = 0;
    /**
     * When true, page titles reported on load no longer replace the title-bar text (see
     * setTitleText). It is set from the intent parameter or by any setupNavBar call.
     */
    private boolean canSetTitleAuto;
    /**
     * 0 means btnMore and btnShare are both visible, and btnMore shares the current page URL with
     * default text. 1 means btnMore was relabelled as the share button and shares the content the
     * page supplied through setBtnShareState.
     */
    private int btnMortType = 0;
    /**
     * Set together by setWebNavBarLeftBtn when the left back button has a script callback.
     * onBackPressed then runs that callback instead of navigating back. jsSetBack clears both.
     */
    private WebviewTitleParseBean.TitleButton backTitleButton;
    private View[] leftBtns, rightBtns;
    private boolean setBackMethod, isGoBack;
    /**
     * URLs whose pages called backReload. When doBack returns to one of them, myPageFinished
     * reloads it rather than showing the cached copy.
     */
    private ArrayList<String> mArrayListBackReloadUrl = new ArrayList<String>();
    /**
     * Raised by backReload and consumed by the next myPageFinished, which records that page's URL
     * in mArrayListBackReloadUrl. isGoBack marks a finish caused by doBack's goBack.
     */
    private boolean canAddBackUrl;
    private int dp_6, dp_24;
    /**
     * Script function name stored by jsSetBack("1", name). While isDoJsBackMethod is true and the
     * name is non-empty, onBackPressed calls it as "javascript:name()".
     */
    private String jsbackMethod;
    /**
     * When true, onBackPressed finishes the activity at once. setWebNavBarLeftBtn and jsSetBack
     * reset it to false.
     */
    private boolean isPayH5;
    private boolean isDoJsBackMethod = false;
    /**
     * Set by myReceivedError. After that, btnBackMethod finishes the activity instead of calling
     * into the failed page.
     */
    private boolean webError = false;
    protected FrameLayout videoLayout;
    protected LinearLayout parent;
    private View lin_empty;
    /**
     * Read once in onCreate from X5Utils.isX5Inited(). It chooses the chrome client and whether
     * the portrait-rotation dialog step in onRotationChanged runs.
     */
    private boolean mIsX5Enabled;
    /**
     * Created lazily and reused on every return to portrait, so repeated rotations do not build
     * new dialogs.
     */
    private Dialog mAssistDialog;
    protected WebViewBridge mWebViewPresenter;

    /**
     * Looks up the MediaStore image row whose DATA column equals fileName and returns its content
     * URI, for example EXTERNAL_CONTENT_URI with "/42" appended when the row's _ID is 42. When no
     * row matches, a non-empty path is inserted as a new row and the insert URI is returned. An
     * empty path with no match yields null.
     */
    public static Uri getImageContentUri(Context context, String fileName) {
        // 处理图片从文件转变为Uri

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]
                {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{fileName}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
        } else {
            if (!fileName.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, fileName);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * The four share* bridge methods pass their arguments straight to different ShareUtil entry
     * points with the activity as context. Unlike many bridge methods below, they do not check
     * mWebViewPresenter.isEnabled().
     */
    @JavascriptInterface
    public void shareToWX(String title, String content, String imageUrl, String targetUrl) {
        ShareUtil.shareLink(context, title, content, imageUrl, targetUrl);
    }

    @JavascriptInterface
    public void shareToFriend(String title, String content, String imageUrl, String targetUrl) {
        ShareUtil.shareToWeixinCircle(context, title, content, imageUrl, targetUrl);
    }

    @JavascriptInterface
    public void shareToQQ(String title, String content, String imageUrl, String targetUrl) {
        ShareUtil.shareToQQ(context, title, content, imageUrl, targetUrl);

    }

    @JavascriptInterface
    public void shareToQzone(String title, String content, String imageUrl, String targetUrl) {
        ShareUtil.shareToQZone(context, title, content, imageUrl, targetUrl);
    }

    /**
     * Message codes handled by webviewHandler. Bridge methods send these instead of touching
     * views, because script calls run on a background thread and the handler applies the change on
     * the main thread.
     */
    protected static final int MSG_HIDETOPBAR       = 10001;
    protected static final int MSG_SHOWTOPBAR       = 10002;
    protected static final int MSG_SHOWKEYBOARD     = 10005;
    protected static final int MSG_SHOWSHAREBAR     = 10006;
    protected static final int MSG_SHOWMOREBUTTON   = 10007;
    protected static final int MSG_HIDEMOREBUTTON   = 10008;
    protected static final int MSG_SHOWCLOSEBUTTON  = 10009;
    protected static final int MSG_HIDECLOSEBUTTON  = 10010;
    @SuppressLint("HandlerLeak")
    protected Handler webviewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!mWebViewPresenter.isEnabled()) {
                return;
            }
            switch (msg.what) {
            case MSG_HIDETOPBAR:
                rel_title_bar.setVisibility(View.GONE);
                break;
            case MSG_SHOWTOPBAR:
                rel_title_bar.setVisibility(View.VISIBLE);
                break;
            case MSG_SHOWSHAREBAR:
                // Uses the url, title, image and content fields that setShareContent filled before
                // this message was sent. The share type 2, scene 6 and mode -1 match those in the
                // five-argument showShareBar.
                ShareUtil.share(WebviewAct.this, 2, content, image, url, "", 6, -1, true, title);
                break;
            case MSG_SHOWMOREBUTTON:
                btnMore.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDEMOREBUTTON:
                btnMore.setVisibility(View.INVISIBLE);
                break;
            case MSG_SHOWCLOSEBUTTON:
                btnOff.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDECLOSEBUTTON:
                btnOff.setVisibility(View.GONE);
                break;
            case MSG_SHOWKEYBOARD:
                // show the soft keyboard after a short delay
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The active state is only logged. The toggle below runs on the Timer's own thread
                // 100 ms later, whatever that state is.
                final boolean active = imm.isActive();
                AppLog.logInfoTagged(WebviewAct.class.getSimpleName(), active + "", new Object[0]);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AppLog.logInfoTagged(WebviewAct.class.getSimpleName(), active + "run", new Object[0]);
                        if(imm != null) {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }, 100);
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navi_bar_leftbtn:
            onBackPressed();
            break;
        case R.id.webview_off:
            finish();
            break;
        case R.id.webview_right:
            if (btnMortType == 0) {
                ShareUtil.share(this, 2, getString(R.string.bm_share_web_content_default), "IMG_ICON_LINK",
                        webView.getUrl(), "", 6, -1, true, myTitle);
            } else {
                webviewHandler.sendEmptyMessage(MSG_SHOWSHAREBAR);
            }
            break;
        case R.id.webview_share:
            webviewHandler.sendEmptyMessage(MSG_SHOWSHAREBAR);
            break;

        // text1, text2 and text3 are the copy, open-in-browser and cancel items. Each ends by
        // dismissing menuDialog.
        case R.id.text1:
            // 复制
            PublicUtils.copyText(weburl, this);
            ToastUtils.showBottomToast(getString(com.ralvodor.R.string.webview_tx_copysuccess));
            menuDialog.dismiss();
            break;
        case R.id.text2:
            // 浏览器
            AppUtils.openViewIntent(WebviewAct.this, Uri.parse(weburl));
            dialogDismiss();
            break;
        case R.id.text3:
            // 取消
            dialogDismiss();
            break;

        }
    }

    private String myTitle;

    /**
     * Builds a full-width bottom sheet of five ShareForm actions whose ids 1–5 map to the switch
     * cases below. Each grid item's type is read from the view tag stored under the
     * R.layout.dialog_shareform_item key. The share text comes from the title-bar text, and the
     * link is always weburl, not the URL currently shown.
     */
    private void showDialog() {

        menuDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_shareutil, null);
        GridView grid_select = (GridView) view.findViewById(R.id.grid_share);

        ArrayList<ShareForm> list = new ArrayList<ShareForm>();
        list.add(new ShareForm(1, "分享到班级", R.drawable.share_wv_class));
        list.add(new ShareForm(2, "分享给他人", R.drawable.share_wv_other));
        list.add(new ShareForm(3, "系统浏览器打开", R.drawable.share_wv_browser));
        list.add(new ShareForm(4, "复制链接", R.drawable.share_copy));
        list.add(new ShareForm(5, "刷新", R.drawable.share_wv_refresh));

        ShareFormAdapter adapter = new ShareFormAdapter(this, list);

        grid_select.setAdapter(adapter);
        String bmShareDongtai = titleTextView.getText().toString();

        // Caps the title at 20 characters before it goes into the share_dongtai format string. For
        // example, a 35-character title keeps only its first 20 characters.
        if (bmShareDongtai != null && bmShareDongtai.length() > 20) {
            bmShareDongtai = bmShareDongtai.substring(0, 20);
        }

        bmShareDongtai = getString(R.string.share_dongtai, bmShareDongtai);
        String weburl = this.weburl;
        String contentString = bmShareDongtai + weburl;

        // This map is put into the intent as a Serializable extra under
        // AppKeys.SHARED_DEFAULT_VALUE. The class-share and contact-share screens both receive the
        // same content, link and combined text.
        final HashMap<String, Object> shareContent = new HashMap<String, Object>();
        shareContent.put("content", bmShareDongtai);
        shareContent.put("imgurl", null);// 动态分享不用带图片
        shareContent.put("contentUrl", weburl);
        shareContent.put("contentString", contentString);

        grid_select.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                int type = ((Integer) arg1.getTag(R.layout.dialog_shareform_item)).intValue();

                Intent intent = new Intent();
                switch (type) {
                case 1:
                    // 分享到班级
                    intent.setClass(getBaseContext(), ShareCustomActivity.class);
                    intent.putExtra(AppKeys.SHARED_DEFAULT_VALUE, shareContent);
                    startActivity(intent);
                    break;
                case 2:
                    // 分享给他人

                    intent.setClass(getBaseContext(), ChatHomeContactAty.class);
                    intent.putExtra(AppKeys.SHARED_DEFAULT_VALUE, shareContent);
                    startActivity(intent);
                    break;
                case 3:
                    // 系统浏览器打开

                    AppUtils.openViewIntent(WebviewAct.this, Uri.parse(weburl));
                    break;
                case 4:
                    // 复制到剪切板
                    PublicUtils.copyText(weburl, WebviewAct.this);
                    ToastUtils.showBottomToast(getString(com.ralvodor.R.string.webview_tx_copysuccess));
                    break;

                case 5:
                    // 刷新
                    webView.reload();
                    break;

                default:
                    break;
                }
                // Every item, including unknown types, closes the sheet after acting.
                dialogDismiss();
            }
        });
        view.findViewById(R.id.text_share_friends).setVisibility(View.GONE);
        view.findViewById(R.id.text_share_class).setVisibility(View.GONE);
        mFindViewById(view,R.id.text_share_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
            }
        });

        // The dialog width is the screen width from AppUtils.getScreenSize. Setting y to the
        // screen height (size[1]) places the window at the bottom edge, where the sheet animation
        // starts.
        int[] size = AppUtils.getScreenSize(this);
        menuDialog.setContentView(view, new ViewGroup.LayoutParams(size[0], ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = menuDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = size[1];
        menuDialog.onWindowAttributesChanged(wl);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
    }

    /**
     * Checks for null and for showing, so it is harmless before showDialog has ever run or after
     * the sheet is already closed.
     */
    private void dialogDismiss() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }

    }

    /**
     * WebView.enableSlowWholeDocumentDraw must be called before any system WebView is created,
     * which is why it comes ahead of super.onCreate. It lets the whole document, not only the
     * visible part, be drawn into a bitmap, which savePic relies on when the system engine is in
     * use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsX5Enabled = isX5Enable();
        if(!mIsX5Enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        super.onCreate(savedInstanceState);
        // Kept for processBiz, which runs later in the base-class sequence. There it decides
        // between restoring the WebView's history and loading weburl afresh.
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(webView != null){
            // Stores the WebView's back/forward state in the bundle, so a recreated activity can
            // restore it in processBiz instead of reloading from the start.
            webView.saveState(outState);
            AppLog.logError("webview save state...");
        }
    }

    @Override
    protected void loadLayout() {
        mContentView = getLayoutInflater().inflate(R.layout.activity_webview, null);
        setContentView(mContentView);
        setNavBarTran = false;
    }

    @Override
    protected void findViewById() {
        context = this;
        backBtn = findViewById(R.id.navi_bar_leftbtn);
        rel_container = (ViewGroup) mFindViewById(R.id.rel_container);
        webView = (MyWebView) findViewById(R.id.webview);
        titleTextView = (TextView) findViewById(R.id.webview_title);
        tv_title_center = (TextView) mFindViewById(R.id.tv_title_center);
        btnOff = findViewById(R.id.webview_off);
        btnMore = (TextView) findViewById(R.id.webview_right);
        btnShare = findViewById(R.id.webview_share);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        rel_title_bar = findViewById(R.id.rel_title_bar);
        view_top_line = findViewById(R.id.view_top_line);

        setTvIconType((TextView) backBtn.findViewById(R.id.text_left));

        leftBtns = new View[] { backBtn, btnOff };
        rightBtns = new View[]{ btnShare, btnMore };
        dp_6 = DisplayUtil.dipToPx(this, 6);
        dp_24 = DisplayUtil.dipToPx(this, 24);

        parent = (LinearLayout) findViewById(R.id.parent);
        videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
    }

    @Override
    protected void setListener() {
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        btnOff.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void processBiz() {
        mWebViewPresenter = new WebViewBridge(this, webView);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("hideBar", false)) {
            rel_title_bar.setVisibility(View.GONE);
        }

        myTitle = intent.getStringExtra("title");
        newWebTitle = myTitle;
        if (!TextUtils.isEmpty(myTitle)) {
            initTitleView(myTitle);
        }

        mWebViewPresenter.setSwipeFinishEnabled(mSwipeBackLayout, 1);

        webViewParm = (HashMap<String, String>) getIntent().getSerializableExtra("WebViewParm");
        if (webViewParm != null) {
            canSetTitleAuto = TextUtils.equals("true", webViewParm.get("canSetTitleAuto"));
        }

        boolean canZoom = getIntent().getBooleanExtra("zoomenable", false);

        version = ConfigUtil.getVersionName(this);
        getWeburl();

        if (isIbeiliao) {
            btnOff.setVisibility(View.INVISIBLE);
            btnMore.setVisibility(View.INVISIBLE);
        }

        if(intent.getBooleanExtra("hideMoreBtn", false)){
            btnMore.setVisibility(View.INVISIBLE);
        }

        // After recreation the saved history is restored instead of loading weburl again, so the
        // user stays on the page they had reached.
        if(savedInstanceState!=null){
            webView.restoreState(savedInstanceState);
        }else {
            webView.loadUrl(weburl);
        }
        webView.setZoom(canZoom);
        webView.addJavascriptInterface(WebviewAct.this, BEILIAO);

        initWebChromeClient();
        InAppWebViewClient inAppWebViewClient = new InAppWebViewClient();
        // setSchemes copies values from SessionState.pendingIds into the client's scheme table
        // from slot 1 onward. Slot 0, "tel:", always stays the dial scheme.
        inAppWebViewClient.setSchemes(SessionState.pendingIds);
        webView.setWebViewClient(inAppWebViewClient);

        // A pay page gets visible back and close buttons and hidden share and more buttons.
        isPayH5 = intent.getBooleanExtra("H5_PAY", false);
        if(isPayH5){
            isPayH5 = false;
            backBtn.setVisibility(View.VISIBLE);
            btnMore.setVisibility(View.INVISIBLE);
            btnShare.setVisibility(View.GONE);
            btnOff.setVisibility(View.VISIBLE);
        }
        setTitleColorWithStatusBar();
    }

    private void setTitleColorWithStatusBar() {
        KindergartenStyleBean badgeBean = SkinStyleManager.getCurrentKindergartenStyle(this);
        if (badgeBean != null){
            boolean matches = false;
            try {
                matches = Pattern.matches(badgeBean.webRegex, weburl);
            } catch (Exception e) {
            }
            if (!matches){
                return;
            }
            int navBarStatusColor = StringUtils.parseColorOrDefault(badgeBean.navColor,getResources().getColor(R.color.white));
            int navBarTextColor = StringUtils.parseColorOrDefault(badgeBean.navTextColor,getResources().getColor(R.color.text_title));
            setStatusBarColor(navBarStatusColor);
            CommonViewHolder viewHelper = CommonViewHolder.getHolder(mContentView);
            viewHelper.setBackgroundColor(R.id.rel_title_bar,navBarStatusColor).
                    setTextColor(R.id.text_left,navBarTextColor).
                    setTextColor(R.id.text_back,navBarTextColor).
                    setTextColor(R.id.webview_off,navBarTextColor).
                    setTextColor(R.id.webview_title,navBarTextColor).
                    setTextColor(R.id.webview_share,navBarTextColor).
                    setTextColor(R.id.webview_right,navBarTextColor).
                    setTextColor(R.id.tv_title_center,navBarTextColor);
            view_top_line.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only acts while the title bar is visible. The centred view shows the text; the left title
     * view stays invisible but gets the same text, because showDialog reads its share text from
     * titleTextView.
     */
    private void initTitleView(String title){
        if(rel_title_bar!=null && rel_title_bar.getVisibility()==View.VISIBLE){
            if (titleTextView!=null && tv_title_center!=null){
                titleTextView.setVisibility(View.INVISIBLE);
                tv_title_center.setVisibility(View.VISIBLE);
                tv_title_center.setText(title);
                titleTextView.setText(title);
            }
        }
    }

    /**
     * An empty colour leaves the bar unchanged. An unparsable colour gives a white bar and
     * 0xffe9e9e9 for the divider line.
     */
    private void resetTitleBarBackgroudColor(String setBkgColor){
        if (TextUtils.isEmpty(setBkgColor)) {
            return;
        }
        rel_title_bar.setBackgroundColor( StringUtils.parseColorOrDefault(setBkgColor, Color.WHITE) );
        view_top_line.setBackgroundColor( StringUtils.parseColorOrDefault(setBkgColor, 0xffe9e9e9) );
    }

    /**
     * 初始化webchromeClient
     */
    protected void initWebChromeClient(){
        if(mIsX5Enabled){
            webView.setWebChromeClient(new X5ChromeClient());
        }else{
            webView.setWebChromeClient(new SystemChromeClient(WebviewAct.this, parent,videoLayout));
        }
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onRotationChanged(newConfig);
    }

    /**
     * Rotation 90 or 270 (landscape, as during fullscreen video) forces a black status bar. Any
     * other rotation restores the default style.
     */
    private void onRotationChanged(Configuration newConfig) {
        if (!mIsX5Enabled && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // briefly show and dismiss a dialog when returning to portrait
            if(mAssistDialog == null) {
                mAssistDialog = new AlertDialog.Builder(WebviewAct.this).create();
            }

            try {
                mAssistDialog.show();
                mAssistDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //强制将状态栏更改成默认样式,考虑全屏webview切换时的状态变化
        int rotation = (getWindowManager().getDefaultDisplay().getRotation());
        if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
            setStatusBarColor(Color.BLACK);
            setStatusBarFontColor(false);
        }else {
            setStatusBarDefault();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if(photosType <= 0){
                uploadImgFromMyPhotos();
            }else{  //// 系统相册
                uploadImgFromSysPhotos(resultCode, intent);
            }
        } else if (requestCode == 888 && resultCode == 999) {
            if(intent != null){
                mWebViewPresenter.handleSelectedImages(intent);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQEUSTCODE_CHOOSE_MEMBER) {
            if(intent != null){
                String callback = intent.getStringExtra("WEB_CALLBACK");
                ArrayList<SelectGroupMemberViewBean> members = (ArrayList<SelectGroupMemberViewBean>) intent.getSerializableExtra("INTENT_SELECTED_MEMBER");
                String param = "";
                if(members != null){
                    param = members.isEmpty() ? "[]" : new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(members);
                }
                mWebViewPresenter.callH5(true, param,
                        TextUtils.isEmpty(callback) ? "receiveNotifyMembers" : callback);
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == REQEUSTCODE_SHOW_LOGIN) {
            if(intent != null){
                String callback = intent.getStringExtra("WEB_CALLBACK");
                String param = intent.getStringExtra("WEB_CALLBACK_PARAM");
                mWebViewPresenter.callH5(true, param == null ? "" : param, callback == null ? "" : callback);
            }
        }else if (resultCode == Activity.RESULT_OK && requestCode == 666) {
            if(intent != null){
                String callback = intent.getStringExtra("WEB_CALLBACK");
                mWebViewPresenter.callH5(true,"", callback);
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The single-Uri callback is served first. A cancelled or empty result sends null. For the
     * array callback, a null Uri becomes a null array rather than {null}, which the engine treats
     * as nothing selected.
     */
    private void uploadImgFromSysPhotos(int resultCode, Intent intent) {
        if (mUploadMessage != null) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }else if(mValueCallback != null){
            Uri[] results = {intent == null || resultCode != RESULT_OK ? null : intent.getData()};
            mValueCallback.onReceiveValue(results[0] != null ? results : null);
            mValueCallback = null;
        }
    }

    //相册选择
    private void uploadImgFromMyPhotos(){
        if(mValueCallback != null){
            Uri[] uris = MediaSelection.popAllUris();
            mValueCallback.onReceiveValue(uris);
            mValueCallback = null;
        }else if (mUploadMessage != null) {
            Uri uri = MediaSelection.getFirstUri();
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }


    @Override
    protected void onDestroy() {
        WebViewParams webViewParams = new WebViewParams();
        webViewParams.type = 0;
        webViewParams.url = newWebTitle;
        EventBusHelper.post(webViewParams);

        if (webView != null) {
            rel_container.removeView(webView);
            webView.destroy();
            webView = null;
            rel_container = null;
        }
        if(webviewHandler != null){
            webviewHandler.removeCallbacksAndMessages(null);
            webviewHandler = null;
        }

        MediaSelection.deleteCachedImages(this);
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        if(isPayH5){
            finish();
        }else if(setBackMethod && backTitleButton != null){
            btnBackMethod(backTitleButton);
        }else if(isDoJsBackMethod){
            if(!TextUtils.isEmpty(jsbackMethod)){
                webviewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + jsbackMethod + "()");
                    }
                });
            }else{
                doBack();
            }
        }else{
            doBack();
        }
    }

    private void getWeburl() {
        weburl = getIntent().getStringExtra("weburl");
        if (weburl == null) {
            Uri data = getIntent().getData();
            if (data != null) {
                weburl = data.toString().substring(23);
            }
        }

        if(TextUtils.isEmpty(weburl)) {
            weburl = "";
        } else {
            if (weburl.startsWith("www.")) {
                weburl = "http://" + weburl;
            }
            if(getIntent().getBooleanExtra("encoded", true)) {
                byte[] encoded = Base64.encode(weburl.getBytes(), Base64.DEFAULT);
                weburl = "http://m.webapp.example/link/" + new String(encoded);
            }
            matchIbeiliao(weburl);
        }
        AppLog.logInfoTagged(getClass().getSimpleName(), "weburl=" + weburl + " isIbeiliao = " + isIbeiliao, new Object[0]);
    }

    /**
     * An empty or missing host gives false. The result is stored both in isIbeiliao and in
     * mWebViewPresenter.enabled, so this needs the presenter to exist. It runs again on each
     * http(s) navigation, so gating follows the page currently loading.
     */
    private void matchIbeiliao(String weburl){
        String host = UriPathUtils.getHost(weburl);
        if(!TextUtils.isEmpty(host)){
            isIbeiliao = DomainMatcher.matchesDomain(SessionState.pendingClassIds, host);
        }else{
            isIbeiliao = false;
        }
        mWebViewPresenter.enabled = isIbeiliao;
    }

    /**
     * The icon-font File is built once from the app directory and reused. If the file is missing
     * or fails to load, the typeface from TextFont.FontHelper is used when context is set, and an
     * empty H5_TTF_URL preference is written. The view's typeface changes only when one was
     * obtained.
     */
    public void setTvIconType(TextView tvIcon){
        Typeface typeface = null;
        if(h5_ttf_file == null){
            h5_ttf_file = new File(com.ralvodor.util.StorageUtils.getAppDir()+"/h5_icon_font.ttf");
        }
        if(h5_ttf_file.exists()){
            try {
                typeface = Typeface.createFromFile(h5_ttf_file);
                AppLog.logDebug("/h5_icon_font,存在");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(typeface == null){
            if(context != null){
                typeface = TextFont.FontHelper.getTypeface(context);
            }
            String h5TtfUrl = "" ;
            LocalPrefs.putString("H5_TTF_URL", h5TtfUrl);
            AppLog.logDebug("/h5_icon_font,不存在或读取存在异常");
        }

        if(typeface != null){
            tvIcon.setTypeface(typeface);
        }
    }


    /************************************************H5 js call *********************************************************/

    /**
     * 侧滑返回
     */
    @JavascriptInterface
    public void setSliderClose(int enableType){
        mWebViewPresenter.setSwipeFinishEnabled(mSwipeBackLayout, enableType);
    }

    /**
     * 日历添加日程
     */
    @JavascriptInterface
    public void setCalendarEvent(String event) {
        try {
            JSONObject obj = new JSONObject(event);
            CalendarUtils.CalendarEvent.create()
                    .setTitle(obj.optString("title"))
                    .setNote(obj.optString("description"))
                    .setBeginMillis(obj.optLong("startTime") * 1000)
                    .setEndMillis(obj.optLong("endTime") * 1000)
                    .setAlarmOffset(obj.optLong("reminderTime") * 1000)
                    .addToCalendar(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void logout(String info){
        mWebViewPresenter.logoutAfterToast(info);
    }

    @JavascriptInterface
    public void payResult(int status, String m) {
        mWebViewPresenter.notifyPayError(status, m);
    }

    @JavascriptInterface
    public void setupNavBar(final String navbar) {
        if(!mWebViewPresenter.isEnabled()) {
            return;
        }
        canSetTitleAuto = true;
        AppLog.logWarn("navbar == "+ navbar);
        if(!TextUtils.isEmpty(navbar)) {
            final WebviewTitleParseBean titleBean = GsonUtil.fromJson(navbar, WebviewTitleParseBean.class);
            webviewHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(titleBean != null){
                            resetTitleBarBackgroudColor(titleBean.navBarColor);
                            initTitleView(titleBean.navigationBarTitle);
                        }
                        setWebNavBarLeftBtn(titleBean);
                        setWebNavBarRightBtn(titleBean);
                    }
                });
        }

    }

    /**
     * Both right buttons are hidden first, then entry i of rightButtons drives rightBtns[i]. An
     * entry with no style hides slot 0 (GONE) but keeps the space of slot 1 (INVISIBLE).
     * ICON_STYLE uses the icon font, and slot 1 gets dp_24 left padding. TITLE_STYLE switches back
     * to the default typeface. Click listeners change only for visible slots: a callback routes to
     * btnBackMethod, otherwise the listener is removed.
     */
    private void setWebNavBarRightBtn(WebviewTitleParseBean titleParseBean) {
        //右侧按钮设置
        rightBtns[0].setVisibility(View.GONE);
        rightBtns[1].setVisibility(View.GONE);
        if(titleParseBean.rightButtons != null && !titleParseBean.rightButtons.isEmpty()){
            final int size = titleParseBean.rightButtons.size();
            for (int i = 0; i < size; i++) {
                final WebviewTitleParseBean.TitleButton button = titleParseBean.rightButtons.get(i);
                if(button == null){
                    continue;
                }
                if(!TextUtils.isEmpty(button.style)){
                    rightBtns[i].setVisibility(View.VISIBLE);
                    final TextView rightBtn = (TextView) rightBtns[i];
                    if(i == 1){
                        rightBtn.setPadding(dp_6, 0, 0, 0);
                    }else {
                        rightBtn.setPadding(0, 0, 0, 0);
                    }
                    switch (button.style) {
                        case ICON_STYLE:
                            if(!TextUtils.isEmpty(button.icon)){
                                setTvIconType(rightBtn);
                                rightBtn.setText(button.icon);
                                if(i == 1){
                                    rightBtn.setPadding(dp_24, 0, dp_6, 0);
                                }
                            }
                            break;
                        case TITLE_STYLE:
                            if(!TextUtils.isEmpty(button.title)){
                                rightBtn.setTypeface(Typeface.DEFAULT);
                                rightBtn.setText(button.title);
                            }
                            break;
                        default:
                            break;
                    }
                }else{
                    if(i == 0){
                        rightBtns[i].setVisibility(View.GONE);
                    }else{
                        rightBtns[i].setVisibility(View.INVISIBLE);
                    }
                }

                if(rightBtns[i].getVisibility() == View.VISIBLE){
                    if(!TextUtils.isEmpty(button.callback)){
                        rightBtns[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnBackMethod(button);
                            }
                        });
                    }else{
                        rightBtns[i].setOnClickListener(null);
                    }
                }
            }
        }

    }

    /**
     * Both left slots are hidden first. Slot 0 is the back container with an icon view (text_left)
     * and a text view (text_back). ICON_STYLE shows only the icon, TITLE_STYLE only the text,
     * BOTH_STYLE both, and back or unknown styles show the back string with the default glyph.
     * Slot 1's icon padding depends on whether the back text is currently shown.
     */
    private void setWebNavBarLeftBtn(WebviewTitleParseBean bean) {
        //左侧按钮设置
        leftBtns[0].setVisibility(View.INVISIBLE);
        leftBtns[1].setVisibility(View.GONE);
        if(bean.leftButtons != null && !bean.leftButtons.isEmpty()){
            final int size = bean.leftButtons.size();
            for (int i = 0; i < size; i++) {
                final WebviewTitleParseBean.TitleButton button = bean.leftButtons.get(i);
                if(button == null || TextUtils.isEmpty(button.style)){
                    if(leftBtns[i].getVisibility() == View.VISIBLE){
                        if(i == 0){
                            if(!TextUtils.isEmpty(button.callback)){
                                setBackMethod = true;
                                backTitleButton = button;
                                leftBtns[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        btnBackMethod(button);
                                    }
                                });
                            }else{
                                leftBtns[i].setOnClickListener(this);
                                setBackMethod = false;
                            }
                        }else{
                            if(!TextUtils.isEmpty(button.callback)){
                                leftBtns[i].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        btnBackMethod(button);
                                    }
                                });
                            }else{
                                leftBtns[i].setOnClickListener(null);
                            }
                        }
                    }
                    continue;
                }

                leftBtns[i].setVisibility(View.VISIBLE);
                final TextView leftBtn;
                if (i == 0) {
                    isPayH5 = false;
                    leftBtn = (TextView) leftBtns[i].findViewById(R.id.text_left);
                    final TextView tx_back = (TextView) leftBtns[i].findViewById(R.id.text_back);
                    tx_back.setVisibility(View.VISIBLE);
                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setPadding(0, 0, dp_6, 0);

                    switch (button.style) {
                        case ICON_STYLE:
                            if(!TextUtils.isEmpty(button.icon)){
                                leftBtn.setText(button.icon);
                                leftBtn.setPadding(dp_6, 0, dp_24, 0);
                            }
                            tx_back.setVisibility(View.GONE);
                            break;
                        case TITLE_STYLE:
                            if(!TextUtils.isEmpty(button.title)){
                                tx_back.setText(button.title);
                            }
                            leftBtn.setVisibility(View.GONE);
                            break;
                        case BOTH_STYLE:
                            if(!TextUtils.isEmpty(button.title)){
                                tx_back.setText(button.title);
                            }
                            if(!TextUtils.isEmpty(button.icon)){
                                leftBtn.setText(button.icon);
                            }
                            break;
                        case BACK_STYLE:
                        default:
                            tx_back.setText(R.string.back);
                            leftBtn.setText("U");
                            break;
                    }
                }else{
                    leftBtn = (TextView) leftBtns[i];
                    leftBtn.setPadding(dp_6, 0, 0, 0);
                    switch (button.style) {
                        case ICON_STYLE:
                            if(!TextUtils.isEmpty(button.icon)){
                                setTvIconType(leftBtn);
                                leftBtn.setText(button.icon);
                                if(leftBtns[0].findViewById(R.id.text_back).isShown()){
                                    leftBtn.setPadding(dp_24, 0, dp_6, 0);
                                }else {
                                    leftBtn.setPadding(0, 0, dp_6, 0);
                                }

                            }
                            break;
                        case TITLE_STYLE:
                            if(!TextUtils.isEmpty(button.title)){
                                leftBtn.setTypeface(Typeface.DEFAULT);
                                leftBtn.setText(button.title);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // For slot 0, a callback becomes the back action used by both the tap and
                // onBackPressed. Without a callback, the tap goes to onClick, which calls
                // onBackPressed, and setBackMethod is cleared. Slot 1 either runs its callback or
                // loses its listener.
                if(leftBtns[i].getVisibility() == View.VISIBLE){
                    if(i == 0){
                        if(!TextUtils.isEmpty(button.callback)){
                            setBackMethod = true;
                            backTitleButton = button;
                            leftBtns[i].setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnBackMethod(button);
                                }
                            });
                        }else{
                            leftBtns[i].setOnClickListener(this);
                            setBackMethod = false;
                        }
                    }else{
                        if(!TextUtils.isEmpty(button.callback)){
                            leftBtns[i].setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    btnBackMethod(button);
                                }
                            });
                        }else{
                            leftBtns[i].setOnClickListener(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * After a load error the activity simply finishes. Otherwise the callback runs with its
     * parameter string in single quotes: callback "goHome" with parameters "x" becomes
     * javascript:goHome('x'), and empty parameters become ''.
     */
    protected void btnBackMethod(final WebviewTitleParseBean.TitleButton button) {
        if(webError){
            finish();
            return;
        }
        webView.loadUrl("javascript:"+ button.callback +"('"+ (TextUtils.isEmpty(button.callbackParameters) ? "" : button.callbackParameters) +"')");
    }

    @JavascriptInterface
    public void playVideoOnlineAndroid(String url){
        mWebViewPresenter.playVideo(url);
    }

    /**
     * 设置分享按钮
     */
    @JavascriptInterface
    public void jsSetControl(int control, String jsonStr) {
        if(!mWebViewPresenter.isEnabled()) {
            return;
        }
        JsWebViewParseBean jsWebViewParseBean = (JsWebViewParseBean) GsonUtil.fromJsonSafe(jsonStr, JsWebViewParseBean.class);
        AppLog.logDebug("type = " + control + "\njsonStr == " + jsonStr);
        if (jsWebViewParseBean == null) {
            return;
        }

        switch (control) {
        case 0:
            setBtnShareState(jsWebViewParseBean);
            break;

        default:
            break;
        }

    }

    /**
     * When show is 1 with a non-empty url, the share content is stored. If btnMore is visible, the
     * separate share button appears and type 0 keeps btnMore's default behaviour. Otherwise
     * btnMore is relabelled as share and type 1 makes it share the stored content. Any other input
     * hides the share button.
     */
    private void setBtnShareState(final JsWebViewParseBean bean) {

        webviewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (bean.show == 1 && !TextUtils.isEmpty(bean.url)) {
                        setShareContent(bean.url, bean.title, bean.image, bean.content);
                        if(btnMore.getVisibility() == View.VISIBLE){
                            btnShare.setVisibility(View.VISIBLE);
                            btnMortType = 0;
                        }else{
                            btnShare.setVisibility(View.GONE);
                            btnMore.setText(R.string.share);
                            btnMore.setVisibility(View.VISIBLE);
                            btnMortType = 1;
                        }
                    } else {
                        btnShare.setVisibility(View.GONE);
                    }
                }
            });

    }

    @JavascriptInterface
    public void doBack() {
        runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView!=null && webView.canGoBack()) {
                        isGoBack = true;
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
    }

    @JavascriptInterface
    public void backReload(String val) {
        if(!mWebViewPresenter.isEnabled()) {
            return;
        }
        if (webView !=null && !isGoBack) {
            canAddBackUrl = true;
        }
    }

    @JavascriptInterface
    public void backToRoot(){
        mWebViewPresenter.backToRoot();
    }

    @JavascriptInterface
    public void jsFinish() {
        if(!mWebViewPresenter.isEnabled()) {
            return;
        }
        finish();
    }

    @JavascriptInterface
    public void closeWindow() {
        if(!mWebViewPresenter.isEnabled()) {
            return;
        }
        finish();
    }

    @JavascriptInterface
    public void jsSetBack(String isback, String message) {
        if(!mWebViewPresenter.isEnabled()) {
            return;
        }
        if("1".equals(isback)){
            jsbackMethod = message;
            isDoJsBackMethod = true;
        }else if("0".equals(isback)){
            isDoJsBackMethod = false;
            jsbackMethod = "";
            jsbackMethod = null;
        }
        setBackMethod = false;
        backTitleButton = null;
        isPayH5 = false;
    }

    @JavascriptInterface
    public void contactUs(String msg) {
        mWebViewPresenter.openCustomerService(msg);
    }

    @JavascriptInterface
    public void callUs(final String number) {
        mWebViewPresenter.dialPhone(number);
    }
    @Override
    public void refresh(Object... param) {

    }

    @JavascriptInterface
    public String getVersion() {
        if (!isIbeiliao) {
            return "";
        }
        return version;
    }

    @JavascriptInterface
    public String getMobileInfo() {
        String mobileInfo = mWebViewPresenter.getMobileInfo(version);
        return TextUtils.isEmpty(mobileInfo) ? "" : mobileInfo;
    }

    /**
     * These four methods only send handler messages; the handler's enabled check decides whether
     * the button actually changes.
     */
    @JavascriptInterface
    public void showCloseButton(){
        webviewHandler.sendEmptyMessage(MSG_SHOWCLOSEBUTTON);
    }

    @JavascriptInterface
    public void hideCloseButton(){
        webviewHandler.sendEmptyMessage(MSG_HIDECLOSEBUTTON);
    }

    @JavascriptInterface
    public void hideMoreButton(){
        webviewHandler.sendEmptyMessage(MSG_HIDEMOREBUTTON);
    }

    @JavascriptInterface
    public void showMoreButton(){
        webviewHandler.sendEmptyMessage(MSG_SHOWMOREBUTTON);
    }

    @JavascriptInterface
    public void showToast(int type, String text){
        mWebViewPresenter.showToastByType(type, text);
    }

    /* 提供给活动页获取相关参数 */
    @JavascriptInterface
    public String getParm() {
        if (!isIbeiliao) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (webViewParm != null){
            for (Map.Entry<String, String> entry : webViewParm.entrySet()) {
                AppLog.logInfo(entry.getKey() + "=" + entry.getValue() + "&");
                sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            return TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(0, sb.toString().length() - 1);
        }else{
            return sb.toString();
        }
    }

    /* 复制到剪切板 */
    @JavascriptInterface
    public void copyToClipboard(String str) {
        mWebViewPresenter.copyText(str);
    }

    @JavascriptInterface
    public void showKeyboard() {

        webviewHandler.sendEmptyMessage(MSG_SHOWKEYBOARD);
    }

    @JavascriptInterface
    public void showShareBar(final String url, final String title, final String image, final String content){

        setShareContent(url, title, image, content);
        webviewHandler.sendEmptyMessage(MSG_SHOWSHAREBAR);
    }
    @JavascriptInterface
    public void showShareBar(final String url, final String title, final String image,
            final String content, final String platforms){

        setShareContent(url, title, image, content);
        webviewHandler.post(new Runnable() {

            @Override
            public void run() {
                ShareUtil.ShareParams params = ShareUtil.ShareParams.create();
                if(!TextUtils.isEmpty(platforms)) {
                    params.setPlatforms(Arrays.asList(platforms.split(",")));
                }
                ShareUtil.shareWithParams(WebviewAct.this, params.setShareType(2)
                        .setTitle(title)
                        .setDescription(content)
                        .setImageUrl(image)
                        .setUrl(url)
                        .setExtra("")
                        .setScene(6)
                        .setMode(-1)
                        .setAllowClassShare(true));
            }
        });
    }

    /**
     * These fields are written on the bridge thread and read by handler runnables on the main
     * thread; later calls overwrite earlier content.
     */
    private void setShareContent(String url, String title, String image, String content){
        this.url = url;
        this.title = title;
        this.image = image;
        this.content = content;
    }

    @JavascriptInterface
    public void showTopBar() {
        webviewHandler.sendEmptyMessage(MSG_SHOWTOPBAR);
    }

    @JavascriptInterface
    public void hideBottomBar() {
    }

    @JavascriptInterface
    public void showBottomBar() {

    }

    @JavascriptInterface
    public void hiddeTopBar() {
        webviewHandler.sendEmptyMessage(MSG_HIDETOPBAR);
    }

    @JavascriptInterface
    public String getOpenid() {
        if (isIbeiliao) {
            return LocalPrefs.getString("openid", "");
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public int getNetworkType() {
        return SystemInfo.getNetworkType(this);
    }


    @JavascriptInterface
    public void showConfirmDialog(String data) {
        mWebViewPresenter.showConfirmDialog(data);
    }

    @JavascriptInterface
    public void showBottomMenu(String json) {
        mWebViewPresenter.showBottomMenu(json);
    }

    @JavascriptInterface
    public String getUserInfo(){
        String userInfo = mWebViewPresenter.getUserInfo(version);
        return TextUtils.isEmpty(userInfo) ? "" : userInfo;
    }

    //获取个人信息，无班级信息时不带园所字段
    @JavascriptInterface
    public String getKindergartenInfo(){
        if (!isIbeiliao) {
            return "";
        }
        JSONObject obj = new JSONObject();
        CheckinClassBean classBean = SessionState.currentCheckin;
        try {
            obj.put("nick", LocalPrefs.getString("userName", ""));
            obj.put("mobile", LocalPrefs.getString("mobile", ""));
            if (classBean != null){
                obj.put("kindergartenname", classBean.kindergartenname );
                obj.put("kindergartenid", classBean.kindergartenid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj.toString();
    }

    /**====================================PAY 相关============================================================*/
    @JavascriptInterface
    public void pay2(String param){
        mWebViewPresenter.startPay(param);
    }

    @JavascriptInterface
    public void pay(String param, int type) {
        mWebViewPresenter.startPayWithChannel(param, type);
    }

    @JavascriptInterface
    public void rechargeBLWallet(String param){
        mWebViewPresenter.openWallet(param);
    }

    @JavascriptInterface
    public void refreshList(int channelID, int onlineStatus ){
       mWebViewPresenter.sendEventAndFinish(channelID, onlineStatus);
    }




    /**====================================PAY 相关============================================================*/

    @JavascriptInterface
    public String isUserLogin(){
        String isLogin = mWebViewPresenter.getLoginStatus();
        return TextUtils.isEmpty(isLogin) ? "" : isLogin;
    }

    @JavascriptInterface
    public void imgViewer(String param){
        mWebViewPresenter.showImageViewer(param);
    }

    @JavascriptInterface
    public String uploadImgPrivateSign(String uploadParam){
        return mWebViewPresenter.uploadImagesForSign(uploadParam);
    }

    @JavascriptInterface
    public void uploadImgPrivate(final int maxCount) {
        mWebViewPresenter.pickImagesForUpload(maxCount);
    }

    @JavascriptInterface
    public void uploadImg(final int maxCount) {
        mWebViewPresenter.pickImagesForPrivateUpload(maxCount);
    }

    /**
     * The presenter null check lets these statistics calls arrive before processBiz without
     * failing.
     */
    @JavascriptInterface
    public void countPV(String url, String param) {
        if (mWebViewPresenter != null) {
            mWebViewPresenter.trackPageView(url, param);
        }
    }

    @JavascriptInterface
    public void stat(String stat) {
        if (mWebViewPresenter != null) {
            mWebViewPresenter.reportWebStats(stat);
        }
    }

    @JavascriptInterface
    public void newWebview(String url, String title) {
        mWebViewPresenter.openWebPage(url, title);
    }

    @JavascriptInterface
    public void chooseUsers(String title, String members, String callback){
        List<SelectGroupMemberViewBean> groupMemberSelectViewBeans = (List<SelectGroupMemberViewBean>) GsonUtil.fromJsonList(members, new TypeToken<List<SelectGroupMemberViewBean>>(){}.getType());
        Bundle select = new Bundle();
        if(groupMemberSelectViewBeans != null){
            select.putSerializable("INTENT_CHECKED_MEMBER", (ArrayList<SelectGroupMemberViewBean>) groupMemberSelectViewBeans);
        }
        select.putInt("INTENT_SELECT_TYPE", 2);
        select.putString("WEB_CALLBACK", callback);
        select.putString("INTENT_SELECTED_MEMBER_TITLE", getString(R.string.bm_chat_choose_user_receive));
        PageNavigator.startPageForResultWithBundle(context, "com.ralvodor.app.contact.selectgroupmember", select, REQEUSTCODE_CHOOSE_MEMBER);
    }

    @JavascriptInterface
    public String getDialogInfo(){
        if(!mWebViewPresenter.isEnabled()) {
            return "";
        }
        String string = getIntent().getStringExtra("WEB_DIALOG_INFO");
        return string == null ? "" : string;
    }

    @JavascriptInterface
    public void sendAnswer(String jsonStr){
        if(!mWebViewPresenter.isEnabled()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("INTENT_MESSAGE_ANSWER", jsonStr);
        data.putExtra("INTENT_WEB_PARAMS_TRANSFER", getIntent().getSerializableExtra("INTENT_WEB_PARAMS_TRANSFER"));
        setResult(RESULT_OK, data);
        finish();
    }


    @JavascriptInterface
    public void showLogin(String callback){
        if(!mWebViewPresenter.isEnabled()) {
            return;
        }
        LoginActivity.startActivityForShowLogin(this, callback, REQEUSTCODE_SHOW_LOGIN);
    }

    @JavascriptInterface
    public void savePage() {
        final WebviewAct activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // check sdcard permission
                if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DialogHelper.showDialog(WebviewAct.this, "提示", "下载图片需要读写存储卡的权限", "取消", "授权", null,
                            view -> requestStoragePermission(view), false, true, true);
                    return;
                }
                savePic();
            }

            private void requestStoragePermission(View view) {
                String permission1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                String permission2 = Manifest.permission.READ_EXTERNAL_STORAGE;
                String[] perArr = {permission1, permission2};
                PermissionManager.getInstance().requestPermissions(WebviewAct.this, perArr, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        savePic();
                    }

                    @Override
                    public void onDenied(String permission) {
                        AppLog.logInfo("reqPer onDenied, " + permission);
                    }
                });
            }
        });
    }

    /**
     * Captures the WebView. When the first capture returns null and the X5 path is active, it
     * tries again with the context-based capture. Encoding runs on the io scheduler and the result
     * is handled on the main thread. A null bitmap returns null and shows the generic error; a
     * failed save returns "" and shows the permission error; success returns a path such as camera
     * dir + "/webapp_page_1234.png", which is media-scanned.
     */
    public void savePic() {
        Bitmap bitmap = null;
        bitmap = ScreenshotUtil.captureWebView(webView);
        if (bitmap == null && isX5Enable()) {
            bitmap = ScreenshotUtil.captureWebViewWithContext(this, webView);
        }

        final Bitmap finalBitmap = bitmap;
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.bm_saving_pic));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Observable.just(finalBitmap).map(new Func1<Bitmap, String>() {
            @Override
            public String call(Bitmap bitmap) {
                // 保存图片
                if (bitmap == null) {
                    return null;
                }
                String dir = FileUtils.getCameraDir();
                String fileName = dir + File.separator + PATH_SAVE_PAGE + System.currentTimeMillis() + ".png";
                File file = ImageFileSaver.saveBitmap(fileName, bitmap, true, Bitmap.CompressFormat.PNG);
                if (file == null) {
                    return "";
                }
                return fileName;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (path == null) {
                            ToastUtils.showBottomToastRes(R.string.error_save_page);
                        } else if ("".equals(path)) {
                            ToastUtils.showBottomToastRes(R.string.error_save_page_permission);
                        } else {
                            ImageFileSaver.scanMediaFile(WebviewAct.this, new File(path));
                            ToastUtils.showBottomToastRes(R.string.ok_save_page);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showBottomToastRes(R.string.error_save_page);
                    }
                });
    }

    /**
     * Empty hook that subclasses may override; onPageStarted calls it.
     */
    protected void myPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon){

    }

    /**
     * Updates the title first. The back-reload check then runs only for a finish caused by doBack.
     * Finally the finished URL is recorded if backReload asked for it; duplicates are skipped.
     */
    protected void myPageFinished(com.tencent.smtt.sdk.WebView view, String url){
        setTitleText(view);
        if(isGoBack){
            isGoBack = false;
            backReloadWebview(view, url);
        }

        if(canAddBackUrl){
            canAddBackUrl = false;
            if(!mArrayListBackReloadUrl.contains(url)){
                mArrayListBackReloadUrl.add(url);
                AppLog.logInfo("backReload url == " + url);
            }
        }
    }

    /**
     * Reloads only pages that asked for it: after backReload on "u1", going back to "u1" reloads
     * it, while going back to "u2" does not.
     */
    private void backReloadWebview(com.tencent.smtt.sdk.WebView view, String url){
        if(!mArrayListBackReloadUrl.isEmpty() && mArrayListBackReloadUrl.contains(url)){
            view.reload();
        }
    }

    /**
     * The empty view is inflated from its ViewStub on the first error only; later errors reuse it.
     * Its reload button swaps the content back in and reloads. The right buttons are hidden and
     * the title bar is forced visible with the intent title, so the user can still leave.
     */
    protected void myReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description,
            String failingUrl){
        webError = true;
        if (lin_empty == null) {
            lin_empty = ((ViewStub) findViewById(R.id.stub_webview_empty)).inflate();
            lin_empty.findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    lin_empty.setVisibility(View.GONE);
                    parent.setVisibility(View.VISIBLE);
                    if(webView != null) {
                        webView.reload();
                    }
                }
            });
        }

        if(rightBtns != null){
            for (int i = 0; i < rightBtns.length; i++) {
                if(rightBtns[i] != null){
                    rightBtns[i].setVisibility(View.GONE);
                }
            }
        }

        parent.setVisibility(View.GONE);
        lin_empty.setVisibility(View.VISIBLE);
        rel_title_bar.setVisibility(View.VISIBLE);
        initTitleView(myTitle);
    }


    /**
     * Skipped once the page has taken control of the title. When the page title differs from
     * myTitle, myTitle becomes that title, or the not-found text when it is null or contains
     * "web", and the bar shows the page title.
     */
    private void setTitleText(com.tencent.smtt.sdk.WebView view){
        if (view == null) {
            return;
        }
        String wt = view.getTitle();
        if (!canSetTitleAuto && !TextUtils.equals(myTitle, wt)) {
            myTitle = wt != null && !wt.contains("web") ? wt : "找不到网页";
            initTitleView(wt);
        }
    }
    /**
     * Shared by both chrome clients. It writes the activity's callback fields and launches the
     * chooser, so results always come back through onActivityResult under FILECHOOSER_RESULTCODE.
     */
    class FileChooserHelper{
        /**
         * Returning true tells the engine the callback will be completed later, from
         * uploadImgFromMyPhotos or uploadImgFromSysPhotos.
         */
        public boolean handleFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams){
            mValueCallback = filePathCallback;
            selectImgMax = selectImgMax > 1 ? selectImgMax : 1;
            launchChooser(selectImgMax);
            return true;
        }

        public void setUploadCallback(ValueCallback uploadMsg){
            mUploadMessage = uploadMsg;
            selectImgMax = 1;
            launchChooser(selectImgMax);
        }

        public void openChooserAccept(ValueCallback uploadMsg, String acceptType){
            setUploadCallback(uploadMsg);
        }

        public void openChooserAcceptTypes(ValueCallback uploadMsg, String acceptType, String capture){
            setUploadCallback(uploadMsg);
        }

        public void onTitleReceived(com.tencent.smtt.sdk.WebView webView, String s){
            setTitleText(webView);
        }

        private void launchChooser(int selectImgMax) {
            if(photosType <= 0){
                Intent i = new Intent(WebviewAct.this, MediaSelectActivity.class);
                i.putExtra("select_mode", 0);
                i.putExtra("select_image_max", selectImgMax);
                startActivityForResult(i, FILECHOOSER_RESULTCODE);
            }else{//// 系统相册
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        }

        /**
         * Progress 100 hides the bar. Any other value shows it again if hidden and sets its level.
         */
        public void updateProgress(com.tencent.smtt.sdk.WebView view, int newProgress){
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
        }
    }

    /**
     * Adds fullscreen-video handling on top of the shared chooser and title helpers. Entering
     * fullscreen hides the title bar and locks landscape; leaving shows it and locks portrait, and
     * onConfigurationChanged then adjusts the status bar.
     */
    public class SystemChromeClient extends FullscreenChromeClient {

        FileChooserHelper fileChooser = new FileChooserHelper();

        public SystemChromeClient() {
            super();
        }

        public  SystemChromeClient(Activity activity, View player, ViewGroup video) {
            super(activity, player, video);
        }

        public SystemChromeClient(Activity activity, View player, ViewGroup contentView, View progress) {
            super(activity, player, contentView, progress);
        }


        @Override
        public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams){
            return fileChooser.handleFileChooser(webView, filePathCallback, fileChooserParams);
        }

        public void setUploadCallback(ValueCallback uploadMsg){
            fileChooser.setUploadCallback(uploadMsg);
        }

        public void openChooserAccept(ValueCallback uploadMsg, String acceptType){
            fileChooser.openChooserAccept(uploadMsg, acceptType);
        }

        @Override
        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture){
            fileChooser.openChooserAcceptTypes(uploadMsg, acceptType, capture);
        }

        @Override
        public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s){
            super.onReceivedTitle(webView, s);
            fileChooser.onTitleReceived(webView, s);
        }

        @Override
        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress){
            fileChooser.updateProgress(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }


        @Override
        protected void onFullscreenChanged(boolean isFullscreen) {
            super.onFullscreenChanged(isFullscreen);
            if (isFullscreen) {
                webviewHandler.sendEmptyMessage(MSG_HIDETOPBAR);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                webviewHandler.sendEmptyMessage(MSG_SHOWTOPBAR);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private boolean isX5Enable() {
        return X5Utils.isX5Inited();
    }

    /**
     * Same delegation to FileChooserHelper as SystemChromeClient, without the fullscreen video
     * handling.
     */
    public class X5ChromeClient extends WebChromeClient {

        FileChooserHelper fileChooser = new FileChooserHelper();

        public X5ChromeClient() {
            super();
        }

        public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams){
            return fileChooser.handleFileChooser(webView, filePathCallback, fileChooserParams);
        }

        public void setUploadCallback(ValueCallback uploadMsg){
            fileChooser.setUploadCallback(uploadMsg);
        }

        public void openChooserAccept(ValueCallback uploadMsg, String acceptType){
            fileChooser.openChooserAccept(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture){
            fileChooser.openChooserAcceptTypes(uploadMsg, acceptType, capture);
        }

        public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s){
            super.onReceivedTitle(webView, s);
            fileChooser.onTitleReceived(webView, s);
        }

        public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress){
            fileChooser.updateProgress(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * schemes holds prefixes that are not loaded in the page: slot 0 ("tel:") opens the dialer,
     * and every other slot opens an external app. schemeCount limits how many slots
     * shouldOverrideUrlLoading checks.
     */
    class InAppWebViewClient extends  WebViewClient {
        private String[] schemes = {"tel:", "weixin://","alipays://", "taobao://"};
        private int schemeCount = schemes.length;

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
            myReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // do not load pages whose certificate is invalid
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
            myPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
            myPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
            AppLog.logInfo("url=" + url);
            if(new CMBKeyboardFunc(WebviewAct.this).HandleUrlCall(view, url)){
            }else {
                for (int i = 0; i < schemeCount; i++) {
                    if(url.startsWith(schemes[i])){
                        if(i != 0){
                            return openExternalUrl(url);
                        }else{
                            return dialPhone(url);
                        }
                    }
                }

                if (AppRouter.isIbeiliaoUrl(url)) {
                    AppRouter.createIntent(WebviewAct.this, url);
                } else if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                    matchIbeiliao(url);
                    AppLog.logWarn("url___示例内部链接 "+isIbeiliao);
                    return false;
                }else {
                    return openExternalUrl(url);
                }
            }
            return true;
        }
        /**
         * Opens the URL with ACTION_VIEW. When no app handles it, three known scheme prefixes show
         * a not-installed toast and the failure is logged. It returns true either way, so the
         * WebView never tries to load the scheme itself.
         */
        private boolean openExternalUrl(String url){
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                if(url.startsWith("weixin://")){
                    ToastUtils.showBottomToast("您没有安装微信");
                }else if (url.startsWith("alipays://")){
                    ToastUtils.showBottomToast("您没有安装支付宝");
                }else if (url.startsWith("taobao://")){
                    ToastUtils.showBottomToast("您没有安装淘宝");
                }
                AppLog.logVerboseThrowableFormat("不支持的url=" + url, e );
            }
            return true;
        }

        /**
         * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
         * If the intent fails, false lets the WebView handle the URL.
         */
        private boolean dialPhone(String url) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                AppLog.logVerboseThrowableFormat("", e);
                return false;
            }
            return true;
        }

        /**
         * With a non-empty array, slot i receives given[i-1] for i from 1 up to given.length-1,
         * and slot 0 keeps "tel:". For example, {"a:","b:"} puts "a:" in slot 1 and leaves the
         * other slots as they were.
         */
        public void setSchemes(String[] schemes){
            if(schemes != null && schemes.length > 0){
                for (int i = 0; i < schemes.length; i++) {
                    if(i != 0){
                        this.schemes[i] = schemes[i-1];
                    }
                }
                schemeCount = this.schemes.length;
            }
        }
    }

    /**
     * Receives the WebViewParams that onDestroy posts on the event bus. For type 0, the closed
     * page's title (carried in the url field) is passed to this page's newWebviewCallback.
     */
    public void onEventMainThread(WebViewParams webViewParams) {
        if(webViewParams != null && webViewParams.type == 0){
            mWebViewPresenter.callH5(false, webViewParams.url, "newWebviewCallback");
        }

    }
}
