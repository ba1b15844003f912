/*
 * Extends the WebView with settings for scalable pages, JavaScript, DOM storage, caching and mixed
 * content, and registers itself as a JavaScript bridge so page scripts can call its annotated
 * methods. Bridge calls do one of three things. Some store values that the host reads later: the
 * activation flag and the beans from click types 5 and 6. Some return JSON built from stored
 * preferences and session state. Others post work that starts the image, video, topic, user card
 * or router screens. User data is returned only while isIbeiliao is true, which matchIbeiliaoPage
 * sets from each page's host, so the host should call it as each page starts. Ad loads,
 * impressions and clicks go through the ad loader and helper, and results are pushed back into the
 * page as a JavaScript call.
 */
package com.ralvodor.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ZoomButtonsController;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.activity.VideoDownloadAct;
import com.ralvodor.base.EmptyMarker;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ImgViewerParseBean;
import com.ralvodor.bean.UserMobileInfo;
import com.ralvodor.bean.event.CommunityDurationEvent;
import com.ralvodor.bean.event.CountDurationBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.ad.DspConfigBean;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.other.beiye.BeiyeAdHelper;
import com.ralvodor.other.beiye.BeiyeAdLoader;
import com.ralvodor.parseBean.JsCommunityParseBean;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.CommunityEventReporter;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DomainMatcher;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.v3.present.ClassHomePresenter;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import prefs.LocalPrefs;
import prefs.AppUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 程序名:  MyWebView <br>
 * 功能: 自定义WebView <br>
 */
public class MyWebView extends WebView implements EmptyMarker {
    /**
     * Used both as the bridge name scripts call, registered in init, and as the key passed to the
     * ad switch check in loadAds.
     */
    private static final String BEILIAO = "beiliao";
    /**
     * Suffix appended to the engine's own user agent; %s takes the app version name, so version
     * 5.2 yields " Beiliao(Android/Parent_5.2)" after the default string.
     */
    private static final String agentAppend = " Beiliao(Android/Parent_%s)";
    //webview的配置信息
    private WebSettings settings;
    //直接与页面交互的传输模型
    private JsCommunityParseBean dataFromJs;
    //直接与页面交互的传输模型
    private JsCommunityParseBean heightDataFromJs;
    /**
     * 模型
     */
    private BeiyeAdHelper beiyeModel;
    /**
     * Context from the constructor. toPlateListAty and countDuration cast it to Activity, so those
     * paths need the view to be built with an Activity context or they throw ClassCastException.
     */
    private Context mContext;
    /**
     * Topic id given by the host through setPlateId and null until then. toPlateListAty compares
     * against it, and it is sent as plate_id in each duration report.
     */
    private String plateId;
    //当前页面是否属于自有域名
    private volatile boolean isIbeiliao = false;

    /**
     * Every constructor runs init after the base constructor, so settings, the bridge and the
     * download listener are in place whichever constructor inflation uses.
     */
    public MyWebView(Context context) {
        super(context);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化webview设置信息
     *
     * @param context
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(16)
    private void init(Context context) {
        mContext = context;

        //初始化广告数据模型
        beiyeModel = BeiyeAdHelper.create(this);

        // Kept in a field because setWebViewCache and setWebViewOnlyLocalCache change its cache
        // mode after init.
        settings = getSettings();
        settings.setUseWideViewPort(true);// 可任意比例缩放
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true); // 设置支持Javascript
        // Appends to the engine's default agent rather than replacing it, so servers and page
        // scripts can recognise the app and its version while still seeing the engine's own agent.
        settings.setUserAgentString(settings.getUserAgentString() + String.format(agentAppend, ConfigUtil.getVersionName(mContext)));
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath("/data/data/com.ralvodor/cache");
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (ConfigUtil.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN)
            settings.setAllowUniversalAccessFromFileURLs(false);

        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setDomStorageEnabled(true);
        // 设置5.0以上支持https和http混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0); // 始终允许混合内容
        }
        // 设置缓存模式
        setWebViewCache(true);
        // 给webView添加一个js接口
        addJavascriptInterface(this, BEILIAO);
        // Repeats the setAllowUniversalAccessFromFileURLs(false) call through reflection on the
        // runtime settings class. Every reflection failure is caught and only printed, so init
        // always goes on to install the download listener.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = settings.getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(settings, false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Routes each download the page starts to WebDownloadListener, which hands the URL to the
        // system instead of fetching it inside the view.
        setDownloadListener(new WebDownloadListener());
    }

    /**
     * With true, uses LOAD_DEFAULT when the network is connected and falls back to cache-first
     * when offline; with false, turns caching off. Connectivity is checked only when this runs, so
     * a later network change keeps the old mode until it is called again.
     */
    public void setWebViewCache(boolean isLondAndCache) {
        if (isLondAndCache) {
            if (AppUtils.isNetworkConnected(mContext)) {
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                setWebViewOnlyLocalCache(true);
            }
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        }
    }

    /**
     * Only true changes the mode; false leaves whatever cache mode is already set.
     */
    public void setWebViewOnlyLocalCache(boolean isCache) {
        if (isCache) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
        }
    }

    /**
     * 设置是否可以缩小放大,以及隐藏
     *
     * @param isAllowZoom
     */
    public void setZoom(boolean isAllowZoom) {
        // Passing false does nothing, so this method can enable built-in zoom but never turns it
        // back off.
        WebSettings webSettings = getSettings();
        if (isAllowZoom) {
            webSettings.setBuiltInZoomControls(isAllowZoom); // 设置内置的缩放控件

            hideZoomButton(webSettings, this); // 用于隐藏webView中缩放按钮
        }
    }

    /**
     * 用于隐藏webView中缩放按钮
     *
     * @param webSettings
     * @param webView
     */
    @SuppressLint("NewApi")
    private void hideZoomButton(WebSettings webSettings, WebView webView) {
        // 3.0及以上可以使用属性来进行隐藏(前提是内置缩放控件设置为true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        } else {
            // Before Honeycomb there is no setting to hide the controls, so the controller field
            // is replaced through reflection instead.
            setZoomControlGone(webView);
        }
    }

    /**
     * 重绘的缩放按钮界面
     *
     * @param webView
     */
    private void setZoomControlGone(View webView) {

        Class<?> classType;

        Field field;
        try {

            classType = WebView.class;

            // Reads the private mZoomButtonsController field of the WebView class. If the field is
            // absent, NoSuchFieldException is caught and printed and nothing changes.
            field = classType.getDeclaredField("mZoomButtonsController");

            field.setAccessible(true);

            // Builds a new controller with its zoom controls set to GONE and stores it in that
            // field. The view then shows built-in zoom through a controller whose buttons stay
            // hidden.
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);

            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);

            try {

                field.set(webView, mZoomButtonsController);

            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            }

        } catch (SecurityException e) {

            e.printStackTrace();
        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        }

    }

    /**
     * Activation flag that only page script writes, through setIsActive, and that the host reads
     * through getIsActive; -1 remains until the page reports a value.
     */
    private int isActive = -1;

    /**
     * 返回是否激活
     *
     * @return
     */
    public int getIsActive() {
        return isActive;
    }

    /**
     * js调用，传是否激活
     *
     * @param isActive
     */
    @JavascriptInterface
    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    /**
     * js点击回调，按type分发处理
     *
     * @param type
     * @param jsonStr
     */
    @JavascriptInterface
    public void jsPostClick(final int type, String jsonStr) {
        // Parses before posting, so a payload that yields no bean is dropped at once. Bridge calls
        // arrive off the UI thread, so the switch runs through post, because its branches start
        // activities and write fields the host reads on the UI thread.
        final JsCommunityParseBean bean = GsonUtil.fromJson(jsonStr, JsCommunityParseBean.class);
        AppLog.logDebug("JsCommunityParseBean ===" + bean + " \njsonStr==" + jsonStr + " type == " + type);
        if (null == bean)
            return;
        this.post(new Runnable() {
            public void run() {
                switch (type) {
                    case 0:
                        //进入用户名片页面
                        toUserInfoAty(bean);
                        break;
                    case 1:
                        //进入相关话题
                        toPlateListAty(bean);
                        break;
                    case 2:
                        //进入大图展示页
                        toBigImgAty(bean);
                        break;
                    case 3:
                        //进入到视频播放页
                        toPlayVideo(bean);
                        break;
                    case 4:
                        //跳转到网页
                        toWebView(bean.url);
                        break;
                    case 5:
                        // Types 5 and 6 start nothing; they only keep the bean for getDataFromJs
                        // and getHeightDataFromJs, and a later call of the same type replaces the
                        // earlier bean.
                        dataFromJs = bean;
                        break;
                    case 6:
                        heightDataFromJs = bean;
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    public void playVideoOnlineAndroid(final String url) {
        // An empty or null URL only shows a toast. Otherwise the player is started on the UI
        // thread in online mode with the topic flag set.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showBottomToast("视频地址不合法...");
        } else {
            post(new Runnable() {
                public void run() {
                    // 播放视频
                    Intent intent = new Intent(mContext, BabyVideoPlayActivity.class);
                    intent.putExtra("pathVideo", url);
                    intent.putExtra("isOnLine", true);
                    intent.putExtra("ishuati", true);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * js获取数据，type为0时返回用户信息（仅自有域名的页面）
     *
     * @param jsonStr
     * @return
     */
    @JavascriptInterface
    public String jsGetData(int type, String jsonStr) {
        // Only type 0 returns data, and only while the current page's host matched. Any other
        // type, or a page outside the matched domains, gets an empty string.
        switch (type) {
            case 0:
                return isIbeiliao ? getUserMobileInfo() : "";
            default:
                break;
        }
        return "";
    }

    /**
     * @return 获取userinfo信息
     */
    @JavascriptInterface
    public String getKindergartenInfo() {
        // Pages outside the matched domains get an empty string. Otherwise nick and mobile come
        // from preferences with empty defaults, and the kindergarten fields are added only when a
        // current check-in exists, so the JSON may hold just those two keys.
        if (!isIbeiliao) {
            return "";
        }
        JSONObject data = new JSONObject();
        CheckinClassBean currentCheckin = SessionState.currentCheckin;
        try {
            data.put("nick", LocalPrefs.getString("userName", ""));
            data.put("mobile", LocalPrefs.getString("mobile", ""));
            if (null != currentCheckin) {
                data.put("kindergartenname", currentCheckin.kindergartenname);
                data.put("kindergartenid", currentCheckin.kindergartenid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @JavascriptInterface
    public void countDuration(final int type, final String jsonStr) {

        // Empty input returns at once. Parsing and upload run on the UI thread, and any exception
        // there is printed, so a bad payload does not escape. Only type 1, the audio list, is
        // uploaded; other types are parsed and then dropped.
        if (TextUtils.isEmpty(jsonStr)) return;

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CountDurationBean countDurationBean = (CountDurationBean) GsonUtil.fromJsonSafe(jsonStr, CountDurationBean.class);
                    if (null == countDurationBean) return;
                    if (type == 1) {
                        uploadCountDurationData(type, countDurationBean.audio);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns each audio record into a CommunityDurationEvent and reports it under category 2. Start
     * and end arrive as millisecond strings and are divided by 1000 into seconds, so "12500"
     * becomes 12; an unparsable value becomes 0. A null list or a type below 1 sends nothing.
     */
    private void uploadCountDurationData(int type, ArrayList<CountDurationBean.CountDurationData> countDurationData) {
        if (null == countDurationData || type < 1) return;
        int length = countDurationData.size();
        for (int index = 0; index < length; index++) {
            CountDurationBean.CountDurationData data = countDurationData.get(index);
            CommunityDurationEvent event = new CommunityDurationEvent();
            event.key = data.event_id;
            event.startTime = StringUtils.parseLongOrDefault(data.start_time, 0) / 1000;
            event.endTime = StringUtils.parseLongOrDefault(data.end_time, 0) / 1000;
            event.map = new HashMap<>(4);

            if (type == 1) {
                event.map.put("post_id", data.post_id);
                event.map.put("plate_id", plateId);
                event.map.put("audio_name", data.audio_name);
                event.map.put("audio_url", data.audio_url);
                event.map.put("audio_count", data.audio_count);
                CommunityEventReporter.getInstance().reportDuration(getContext(), 2, event);
            }
        }
    }

    /**
     * Packs the stored access token, openid and mobile with the app version and the device model,
     * brand and SDK level into JSON. It is reached only through jsGetData, which checks the page
     * domain first.
     */
    private String getUserMobileInfo() {
        UserMobileInfo userInfoBean = new UserMobileInfo();
        userInfoBean.accesstoken = LocalPrefs.getString("accesstoken", "");
        userInfoBean.openid = LocalPrefs.getString("openid", "");
        userInfoBean.mobile = LocalPrefs.getString("mobile", "");
        userInfoBean.version = ConfigUtil.getVersionName(getContext());
        userInfoBean.model = Build.MODEL;
        userInfoBean.brand = Build.BRAND;
        userInfoBean.sdk = Build.VERSION.SDK_INT;
        return GsonUtil.toJson(userInfoBean);
    }

    /**
     * @param bean 取得名片界面
     */
    private void toUserInfoAty(JsCommunityParseBean bean) {
        // A login state of zero or below opens the login dialog instead of the card page.
        if (LoginChecker.getLoginState() <= 0) {
            LoginChecker.showLoginDialog(mContext, 1);
            return;
        }
        Intent intent = new Intent();
        // The member id is sent twice: as the raw string extra targetid, and in the bundle as a
        // long, where an unparsable id becomes 0. IntentHelper sets the target on the intent
        // before it starts.
        intent.putExtra("targetid", bean.memberid);
        // 设置数据
        Bundle bundle = new Bundle();
        bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(bean.memberid));
        intent.putExtras(bundle);
        IntentHelper.setUserHomeClass(mContext, intent);
        mContext.startActivity(intent);
    }

    /**
     * 相关话题列表
     *
     * @param bean
     */
    private void toPlateListAty(JsCommunityParseBean bean) {
        // Choosing the topic already shown finishes the hosting Activity instead of opening a
        // second list for it. bean.plate_id is dereferenced here, so the page has to send one.
        if (bean.plate_id.equals(plateId)) {
            ((Activity) mContext).finish();
        } else {
            Intent intent = new Intent(mContext, HuatiListActivity.class);
            intent.putExtra("plate_id", bean.plate_id);
            mContext.startActivity(intent);
        }
    }

    private void toBigImgAty(JsCommunityParseBean bean) {
        // babyId is put on the intent directly and the rest go in the bundle; putExtras merges the
        // bundle into the extras, so the viewer reads all of them the same way.
        Intent intent = new Intent(mContext, BigImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pics", bean.pics);
        bundle.putInt("position", bean.position);
        intent.putExtra("babyId", ClassHomePresenter.getCurrentBabyId());
        bundle.putString("COMMUNITY_SHARE_CONTENT", bean.share_content);
        bundle.putString("COMMUNITY_SHARE_ID", bean.share_id);
        bundle.putString("COMMUNITY_SHARE_URL", bean.share_url);
        bundle.putBoolean("COMMUNITY_JS_CLICK", true);
        bundle.putBoolean("ishuati", true);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 准备播放视频
     *
     * @param bean
     */
    private void toPlayVideo(JsCommunityParseBean bean) {
        JsCommunityParseBean.MyVideo video = bean.video;
        // Below Froyo only a toast is shown. When getExternalStorageRoot returns an empty string,
        // the plain player opens; otherwise the download screen opens with the current baby id.
        // Both get the same extras, including the whole bean passed as Parcelable and the video's
        // original definition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            ToastUtils.showBottomToast(mContext.getString(R.string.videorecoder_lowversion));
        } else {
            Intent intent = new Intent();
            if (StorageUtils.getExternalStorageRoot().equals("")) {
                intent.setClass(mContext, BabyVideoPlayActivity.class);
            } else {
                intent.setClass(mContext, VideoDownloadAct.class);
                intent.putExtra("babyId", ClassHomePresenter.getCurrentBabyId());
            }
            intent.putExtra("pathVideo", "" + video.video_url);
            intent.putExtra("isOnLine", true);
            intent.putExtra("from", 2);
            intent.putExtra("path", video.video_url);
            intent.putExtra("isRecordEnter", false);
            intent.putExtra("ishuati", true);
            intent.putExtra("canshare", true);
            intent.putExtra("COMMUNITY_JS_CLICK", true);
            intent.putExtra("COMMUNITY_JSCOMMUNITYPARSEBEAN", (android.os.Parcelable) bean);
            intent.putExtra("video_definition", video.original_definition);
            mContext.startActivity(intent);
        }
    }

    /**
     * @param url 跳转网页
     */
    private void toWebView(String url) {
        // Turning the page-supplied URL into a screen is left entirely to AppRouter.
        AppRouter.createIntent(mContext, url);
    }

    @Override
    public void destroy() {
        // Blanks the page, stops loading and pauses before releasing callbacks, so no load or
        // script keeps running against a view being torn down. super.destroy comes last because
        // these calls need the view still alive.
        loadUrl("");
        stopLoading();
        onPause();
        // 注销WebView的所有回调函数
        releaseAllWebViewCallback();
        super.destroy();
    }

    /**
     * 注销WebView的所有回调函数
     */
    private void releaseAllWebViewCallback() {
        // Clears the static sConfigCallback of the framework's BrowserFrame, because a static
        // field keeps its value reachable beyond this view's lifetime. Below Jelly Bean it is
        // reached through WebView's core and frame fields; later it is found by loading
        // BrowserFrame by name. A missing class or field is ignored, so on engines without it this
        // does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {
                // ignored
            } catch (IllegalAccessException e) {
                // ignored
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
                // ignored
            } catch (ClassNotFoundException e) {
                // ignored
            } catch (IllegalAccessException e) {
                // ignored
            }

        }

    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    /**
     * 页面开始加载时检索是否为自有域名，只有自有页面能通过js取得用户信息
     */
    public void matchIbeiliaoPage(String url) {
        // A URL with no host leaves the flag false; otherwise the host is matched against
        // SessionState.pendingClassIds. The field is volatile because bridge methods read it on a
        // thread other than the one that sets it here.
        String host = UriPathUtils.getHost(url);
        isIbeiliao = !TextUtils.isEmpty(host) && DomainMatcher.matchesDomain(SessionState.pendingClassIds, host);
    }

    protected boolean isIbeiliao() {
        return isIbeiliao;
    }

    /**
     * Null until the page has sent a click of type 5; getHeightDataFromJs likewise waits for type
     * 6.
     */
    public JsCommunityParseBean getDataFromJs() {
        return dataFromJs;
    }

    public JsCommunityParseBean getHeightDataFromJs() {
        return heightDataFromJs;
    }

    //================================h5页面埋点
    @JavascriptInterface
    public void stat(String s) {

        if (TextUtils.isEmpty(s)) return;

        // The work runs on the computation scheduler, so bridge calls return at once. A JSON with
        // page_name records a page start and end back to back. Otherwise event_id, start_time and
        // end_time become a duration event, with attributes attached when present.
        Observable.just(s)
                .map(new Func1<String, Observable<?>>() {
                    @Override
                    public Observable<?> call(String s) {

                        if (TextUtils.isEmpty(s)) return null;

                        JSONObject json = null;
                        String pageName = "";
                        // Times stay 0 when the keys are missing, because optLong returns 0 for an
                        // absent key.
                        Long start_time = 0l, end_time = 0l;
                        try {
                            json = new JSONObject(s);
                            pageName = json.optString("page_name");
                            if(!TextUtils.isEmpty(pageName)){
                                TrackManager.getInstance().pageStart(pageName);
                                TrackManager.getInstance().pageEnd(pageName);
                            }else{

                                start_time = json.optLong("start_time");
                                end_time = json.optLong("end_time");
                                pageName = json.optString("event_id");
                                JSONObject attributes = null;
                                try {
                                    attributes = json.optJSONObject("attributes");
                                }catch (Exception e){
                                    // ignored
                                }
                                if(null != attributes){
                                    Iterator it = attributes.keys();
                                    HashMap<String, String> params = new HashMap<>();
                                    while (it.hasNext()){
                                        String key = (String) it.next();
                                        // Attribute values are read as strings. Pairs with an
                                        // empty key or value are left out of params but still
                                        // logged.
                                        String value = (String) attributes.get(key);
                                        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                                            params.put(key,value);
                                        }
                                        AppLog.logDebugTagged("webviewstat","attributes====key=>" + key  + "value===" +  value);
                                    }
                                    AnalyticsTracker.trackDurationWithMap(pageName, start_time, end_time, params);
                                    AppLog.logDebugTagged("webviewstat","event_id====key=>" +pageName   + "start_time===" + start_time + "end_time===" +  end_time );

                                }else{
                                    AnalyticsTracker.trackDuration(pageName, start_time, end_time);
                                    AppLog.logDebugTagged("webviewstat","event_id====key=>" +pageName   + "start_time===" + start_time + "end_time===" +  end_time );
                                }
                            }

                        } catch (Exception e) {
                            // Any parse or tracking failure is logged under the webviewstat tag
                            // and the event is not sent.
                            AppLog.logErrorTagged("webviewstat","Exception=====>"+e.getMessage());
                            e.printStackTrace();
                        }
                        // Returning null makes the chain emit null, and onNext only passes it to
                        // the base subscriber; the chain is there only to run the work off the
                        // calling thread.
                        return null;
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                    }
                });


    }

    /**
     * 大图查看后预览
     * @param imgInfo
     */
    @JavascriptInterface
    public void imgViewer(final String imgInfo) {
        // Parses with the safe parser. If it gives no bean, the field reads throw and the catch
        // absorbs it, so a bad payload opens nothing. H5_IMG_VIEWER sets this entry apart from the
        // click path in toBigImgAty.
        AppLog.logWarn("jsonStr == " + imgInfo);
        if (TextUtils.isEmpty(imgInfo)) {
            return;
        }
        try {
            ImgViewerParseBean imgViewerBean = (ImgViewerParseBean) GsonUtil.fromJsonSafe(imgInfo, ImgViewerParseBean.class);
            Intent intent = new Intent(mContext, BigImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pics", imgViewerBean.imgList);
            bundle.putInt("position", imgViewerBean.position);
            bundle.putBoolean("H5_IMG_VIEWER", true);
            intent.putExtras(bundle);
            ActivityNavigator.startIntent(mContext, intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String loadAds(String adJson){
        // Only the two configured article ad slot ids get past the checks; any other id returns an
        // empty string with no request. Every path returns an empty string, because the page
        // receives the ad later when its named callback is invoked through loadUrl.
        try {
            JSONObject json = new JSONObject(adJson);
            final String callback = json.optString("callback");
            JSONObject bayescom = json.optJSONObject("bayescom");
            String adspotid = bayescom.optString("adspotid");
            DspConfigBean dspConfigBean = DspAdSwitch.getConfig();
            if(CheckUtil.isEqual(adspotid, dspConfigBean.bayescomConfig.articleSmallPhotoAdId) && DspAdSwitch.isArticleSmallPhotoEnabled(BEILIAO)){
                AppLog.logInfo("社区帖子小图有数据");
            }else if(CheckUtil.isEqual(adspotid, dspConfigBean.bayescomConfig.articleBigPhotoAdId) && DspAdSwitch.isArticleSmallPhotoEnabled(BEILIAO)){
                AppLog.logInfo("社区帖子大图有数据");
            }else{
                return "";
            }
            BeiyeAdLoader adLoader = new BeiyeAdLoader(getContext());
            // The loader builds a wrapper object and only its bayescom member is sent as the POST
            // body.
            JSONObject object = adLoader.buildRequest(adspotid, false);
            String requestBody = object.optString("bayescom");
            OkHttpUtils.postString().url("http://raddus.bayescom.com/shuttle")
                    .mediaType(MediaType.parse("application/json;charset=utf-8"))
                    .content(requestBody)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On failure the page callback still runs, with an empty argument, so
                            // the script can stop waiting.
                            loadUrl(StringUtils.buildJsCall(true,callback,""));
                        }

                        @Override
                        public void onResponse(String jsonObject, int id) {
                            try {
                                // Wraps the raw response under a bayescom key before passing it to
                                // the callback. A response that is not JSON is printed and the
                                // callback is never called.
                                JSONObject object = new JSONObject();
                                object.put("bayescom",new JSONObject(jsonObject));
                                loadUrl(StringUtils.buildJsCall(true,callback,object.toString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void adsShow(String adContentShowJson){
        try{
            // Reads the bayescom member as a JSON string and hands the parsed impression to the ad
            // helper for tracking. Any parse failure is printed and nothing is reported.
            JSONObject contentShowJson = new JSONObject(adContentShowJson);
            String bayescom = contentShowJson.optString("bayescom");
            BeiyeAdBean.ImpBean object = GsonUtil.fromJson(bayescom,BeiyeAdBean.ImpBean.class);
            beiyeModel.trackImpression(object);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void adsClick(String adContentClickJson){
        try{
            // Parsed the same way as adsShow, but the bean goes to handleClick with true.
            JSONObject contentClickJson = new JSONObject(adContentClickJson);
            String bayescom = contentClickJson.optString("bayescom");
            BeiyeAdBean.ImpBean object = GsonUtil.fromJson(bayescom,BeiyeAdBean.ImpBean.class);
            beiyeModel.handleClick(object, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Gives the download URL to AppUtils.openViewIntent, so the file is opened or fetched outside
     * this view. User agent, disposition, mime type and length are not used.
     */
    private class WebDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            AppUtils.openViewIntent(MyWebView.this.getContext(), uri);
        }
    }
}
