/*
 * Runs the launch screen: it waits for stored privacy consent, initialises the app's SDKs once per
 * process, shows a splash image or ad chosen by SplashPresenterImpl, and then sends the user on.
 * After consent, startInitFlow either goes straight to the first-run guide or posts a
 * MSG_SPLASH_TIMEOUT on WelcomeHandler and loads the DSP config, whose timings set maxLoadMillis
 * and splashShowMillis before the presenter calls back one of the show* methods. An image callback
 * that arrives before the timeout sets imageLoaded, records clickUrl and starts a CountDownHelper
 * countdown, which cancels the timeout. The end of the countdown, an ad or skip tap, the load
 * timeout and a return through onResume all lead into jumpNext. jumpNext picks the guide, the main
 * screen, the login screen or a deep-linked page, and then opens any ad that was tapped.
 */
package com.ralvodor.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.ad.AdUtil;
import com.ralvodor.R;
import com.ralvodor.event.ActivityEvent;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.WelcomeFinishEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.shared.AppKeys;
import com.ralvodor.module.guide.ParentAppGuideActivity;
import com.ralvodor.module.splash.SplashContract;
import com.ralvodor.module.splash.SplashPresenterImpl;
import com.ralvodor.other.ad.AdRequestBuilder;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.ad.DspConfigBean;
import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.other.beiye.BeiyeAdHelper;
import com.ralvodor.other.beiye.BeiyeInstallReceiver;
import com.ralvodor.parseBean.BootimgParseBean;
import com.ralvodor.sharelibrary.helper.CountDownHelper;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ActivityStack;
import com.ralvodor.util.PageNavigator;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.LogFileManager;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.X5Utils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ProcessUtil;
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.CrashHandler;
import com.ralvodor.util.DbHelper;
import com.ralvodor.util.ChannelUtils;
import com.ralvodor.view.BLVideoView;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.igexin.PushHelper;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.debugtools.DebugOverlay;
import com.ralvodor.crashreport.CrashReporter;
import com.ralvodor.ad2.AdExposureManager;
import com.ralvodor.patch.PatchManager;
import com.ralvodor.tracker.manager.TrackManager;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.tracker.support.DeviceInfo;
import com.lantemex.ImageLoaders;
import prefs.LocalPrefs;
import com.ralvodor.util.ScreenUtil;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.SplashAd;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.ReaperCustomController;
import com.norrinix.loader.listener.SplashViewListenerImpl;
import com.tencent.beacon.event.UserAction;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WelcomeActivity extends FrameBaseActivity
        implements
        View.OnClickListener, SplashContract.SplashView, CountDownHelper.CountDownListener {

    private static final long SPLASH_DEFAULT_DELAY_MILLIS = 0x1388L;
    private static final int SPLASH_DEFAULT_SECONDS = 5;
    private static final boolean DEBUG = false;
    /**
     * Message code handled in WelcomeHandler; it calls jumpNext only if neither the ad nor the
     * skip label has been tapped.
     */
    private static final int MSG_JUMP_TIMEOUT = 1000;
    /**
     * Posted maxLoadMillis after loading starts; it marks imageTimedOut and jumps on if no image
     * has loaded yet. Every countdown start removes it.
     */
    private static final int MSG_SPLASH_TIMEOUT = 1001;
    private static final String LOG_TAG = "WelcomeActivity";
    /**
     * Scheme that preview links (SCHEME_PREVIEW) are rewritten to in getLaunchUri, so both schemes
     * reach the same routes.
     */
    private static final String SCHEME_MAIN = "ibeiliao";
    private static final String SCHEME_PREVIEW = "ibeiliaop";

    /**
     * Static, so it lasts across instances in the same process; it is set only after the full,
     * consented init has run, and from then on initSDK returns at once.
     */
    private static boolean sdkInitialized;

    /**
     * Set in onStop; onResume uses it to call jumpNext when the user comes back to this screen
     * after it was hidden.
     */
    private boolean stopped;
    private FrameLayout adFrame;
    private TextView adFlagView;

    /**
     * 倒计时时间
     */
    private long maxLoadMillis = 3000L;
    /**
     * Countdown length in milliseconds; the DSP config's showStartAdMillis replaces it, and
     * maxLoadMillis replaces it when there is no splash image. startCountDown turns it into whole
     * seconds.
     */
    private long splashShowMillis = 3000L;

    /**
     * 是否点击广告
     */
    private boolean adClicked = false;
    /**
     * Set in onPause only when an ad tap is already being handled.
     */
    private boolean pausedForAd;
    /**
     * Click-tracking fields filled by fillAdParams and attached as the HAS_CLICK_AD extra on
     * intents opened for an ad tap or a deep link.
     */
    private HashMap<String, String> clickParams = new HashMap<>();

    /**
     * 跳过
     */
    private TextView skipAdText;
    /**
     * 不可跳过
     */
    private TextView notSkipAdText;
    /**
     * Set by the skip tap; together with adClicked it stops the countdown end and MSG_JUMP_TIMEOUT
     * from calling jumpNext a second time.
     */
    private boolean skipClicked = false;
    /**
     * Becomes true only in the InMobi image callback; it selects the skippable countdown label and
     * view.
     */
    private boolean skipAdShown = false;
    /**
     * 素材是否加载完成
     */
    private boolean imageLoaded;
    /**
     * 素材是否加载超时
     */
    private boolean imageTimedOut;
    /**
     * Set when the InMobi image is displayed, so that a later tap also fires its click trackers.
     */
    private boolean inmobiShown = false;
    private ImageView remoteAdImage;
    private BLVideoView videoView;
    private RelativeLayout videoLayout;
    private TextView remoteText;

    /**
     * 父版启动图
     */
    private BootimgParseBean.Bootimg bootImg;
    private BootimgParseBean.Inmobi inmobiSplash;
    private BootimgParseBean bootImgBean;
    private String bootImgUrl;
    /**
     * Deep-link string that jumpNext reads from the current intent; openDataLink uses it, so
     * jumpNext has to assign it first.
     */
    private String launchUri;
    /**
     * Target of an ad tap; the callback that displayed the image decides whether this is the boot
     * image url, the bottom url or the InMobi landing page.
     */
    private String clickUrl;
    /**
     * When true, openClickedAd opens clickUrl with a plain ACTION_VIEW intent instead of going
     * through AppRouter.
     */
    private boolean openExternal = false;
    /**
     * pendingJump and returnedFromSplash make onResume call jumpNext when no video is playing and
     * the screen was not stopped.
     */
    private boolean pendingJump = false;
    private boolean paused = false;
    private boolean returnedFromSplash = false;
    private int layoutHeight;
    /**
     * 底部logo
     */
    private ImageView bottomLogo;
    private RelativeLayout bottomLogoLayout;
    /**
     * Created in startInitFlow, so it stays null until consent is given; onDestroy checks for
     * that.
     */
    private WelcomeHandler handler;

    /**
     * 北艺广告管理器
     */
    private BeiyeAdHelper beiyeAdManager;
    /**
     * dsp广告
     */
    private DspDataBean dspData;
    /**
     * 北艺广告
     */
    private BeiyeAdBean.ImpBean beiyeImp;
    /**
     * Registered in startInitFlow and left null when consent is refused, which onDestroy checks
     * before unregistering.
     */
    private BeiyeInstallReceiver installReceiver;
    /**
     * Created in startInitFlow; its loadSplash call decides which show* callback runs.
     */
    private SplashContract.SplashPresenter splashPresenter;

    /**
     * Replaces the stored intent so that getLaunchUri reads the newest deep link rather than the
     * one that first launched this screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Two-step gate for jumpWhenCanClick: the first call only sets it, and the second call jumps;
     * onPause resets it.
     */
    public boolean canJumpImmediately = false;

    /**
     * Any video is stopped first so playback does not continue behind the next screen. The checks
     * run in this order: first-run guide, then the stored chat login to the main screen plus an
     * optional deep link, then login or the deep link. The guide branch returns early, so a tapped
     * ad is not opened on the very first launch.
     */
    private void jumpNext() {
        stopVideo();
        launchUri = getLaunchUri();
        if (shouldFinishWelcome()) {
            openClickedAd();
            finish();
            return;
        }
        // The guide flag is written right after the guide starts, so the next jumpNext moves on to
        // the login checks.
        boolean guideShowed = LocalPrefs.getBoolean("SHOW_APP_GUIDE_FLAG_1", false);
        if (!guideShowed) {
            startActivity(new Intent(this, ParentAppGuideActivity.class));
            LocalPrefs.putBoolean("SHOW_APP_GUIDE_FLAG_1", true);
            return;
        } else if (!LoginChecker.shouldShowNewVersionLogin(this)
                && !TextUtils.isEmpty(LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", ""))) {
            // Logged-in path: a stored chat user name exists and the new login screen is not
            // required. The chat login and the cookie save happen before the main screen starts.
            ChatHelper.loginHuanxin(this, LocalPrefs.getString("CHAT_HUANLIAO_USERNAME", ""),
                    LocalPrefs.getString("CHAT_HUANLIAO_PASSWORD", ""));
            PublicUtils.saveCookies(this);
            Intent intent = new Intent();
            IntentHelper.setMainClass(this, intent);
            intent.putExtra("refresh", true);
            // Opens the main screen on the default tab with a refresh request; any deep link is
            // started after it so that it sits on top.
            intent.putExtra("Class", PublicUtils.getDefaultTab());
            startActivity(intent);
            if (!TextUtils.isEmpty(launchUri)) {
                openDataLink();
            }
        } else {
            // Not logged in: a missing or internal deep link goes to login, and any other link
            // opens above the home screen.
            if (TextUtils.isEmpty(launchUri)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else if (isInternalUrl(launchUri)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else { // 跳转到登陆后的二级页面
                openUrlAfterHome(launchUri);
            }

        }
        // Runs after routing so the ad page lands on top of the screen just opened; it returns at
        // once unless the ad was tapped.
        openClickedAd();

    }

    /**
     * A non-empty clickUrl takes priority over the Beiye path, so a boot or InMobi tap never
     * reports a Beiye click. reportAdClick runs for every tap that reaches this point, whichever
     * branch ran.
     */
    private void openClickedAd() {
        if (!adClicked) {
            return;
        }
        if (!TextUtils.isEmpty(clickUrl)) {
            if (!openExternal) {
                // Internal route through AppRouter, carrying clickParams so the opened page can
                // log the ad click.
                Intent intent = AppRouter.createIntent(this, clickUrl, false, "post_source_0");
                intent.putExtra("HAS_CLICK_AD", clickParams);
                startActivity(intent);
            } else {
                if (clickUrl != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(clickUrl));
                    startActivity(i);
                }
            }
            // An InMobi tap also fires the click tracker URLs from its event map.
            if (inmobiShown) {
                reportInmobiEvent(inmobiSplash, 1);
            }
        } else if (beiyeAdManager != null) {
            // The Beiye click is reported only for a valid impression; the source number passed to
            // EventTracker is 6 when isXunFei() is true and 1 otherwise.
            if (beiyeAdManager.isValidImp(beiyeImp)) {
                AdRequestBuilder.create(this)
                        .setIsParent(0)
                        .setUrl(getString(R.string.event_beiye_welcome_clk))
                        .send();
                EventTracker.countDspAd(true, 0, beiyeImp.isXunFei() ? 6 : 1);
                // -- 北艺的客户端点击日志 --
                AdAnalyseReporter.reportClick(WelcomeActivity.this, dspData, true);
            }
            applyFadeTransition();
        }
        reportAdClick();
    }

    private boolean isInternalUrl(@NonNull String launchUri) {
        if (StringUtils.isUrl(launchUri)) { // 如果是链接(含有http之类) 正常跳转
            return false;
        }
        boolean isInterailUrl = false;
        if (launchUri.contains("memberlist")
                || launchUri.contains("attendance")
                || launchUri.contains("top")
                || launchUri.contains("message")
                || launchUri.contains("habit_task")
                || launchUri.contains("habit_list")
                || launchUri.contains("timeline")
                || launchUri.contains("social")
                || launchUri.contains("timeAlbum")
                || launchUri.contains("mass")
                || launchUri.contains("dataModi")
                || launchUri.contains("section")
                || launchUri.contains("feedback")
                || launchUri.contains("set")
                || launchUri.contains("outbox")) {
            isInterailUrl = true;
        }

        return isInterailUrl;
    }

    /**
     * Hook for subclasses; it returns false here, so jumpNext and openDataLink never finish early.
     */
    protected boolean shouldFinishWelcome() {
        return false;
    }

    /**
     * 先打开首页，再打开目标页面
     *
     * @param launchUri
     */
    private void openUrlAfterHome(String launchUri) {
        Intent intentHome = new Intent();
        IntentHelper.setMainClass(this, intentHome);
        intentHome.putExtra("refresh", true);
        intentHome.putExtra("Class", "ClassHome");
        // Home is started before the target, so the target sits above it and Back returns to home.
        startActivity(intentHome);
        Intent intent2 = AppRouter.createIntent(this, launchUri, false, null);
        intent2.putExtra("HAS_CLICK_AD", clickParams);
        startActivity(intent2);
    }

    @Nullable
    private String getLaunchUri() {
        String scheme = getIntent().getScheme();
        String launchUri = getIntent().getDataString();

        if (!TextUtils.isEmpty(launchUri) && TextUtils.equals(scheme, SCHEME_PREVIEW)) {
            try {
                launchUri = launchUri.replaceFirst(SCHEME_PREVIEW, SCHEME_MAIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return launchUri;
    }

    @Override
    protected void loadLayout() {
        // Status-bar styling is turned off because hideSystemUi hides the bars anyway.
        isSetStatusBar = false;
        AppLog.logInfo(System.currentTimeMillis() + ",WelcomeActivity--startInit");
        // 打开首页时候渐变方式
        overridePendingTransition(R.anim.loaddex_anim, R.anim.loaddex_anim);
        setContentView(R.layout.activity_guidepage);

        hideSystemUi();

        // Measured after the content view is set.
        layoutHeight = computeLayoutHeight();
    }

    @Override
    protected void findViewById() {
        // Swipe-to-finish is disabled so the splash cannot be dismissed with a gesture.
        mSwipeBackLayout.setCanSwipeFinish(false);
        remoteAdImage = (ImageView) findViewById(R.id.remote_ad);
        remoteText = (TextView) findViewById(R.id.remote_text);
        skipAdText = (TextView) findViewById(R.id.tv_ad_skip);
        notSkipAdText = (TextView) findViewById(R.id.tv_ad_not_skip);

        // 底部logo
        bottomLogo = (ImageView) findViewById(R.id.iv_bottom_logo);
        bottomLogoLayout = (RelativeLayout) findViewById(R.id.rel_bottom_logo);

        videoView = (BLVideoView) findViewById(R.id.videoView);
        videoLayout = (RelativeLayout) findViewById(R.id.rel_video);

        adFlagView = (TextView) findViewById(R.id.tv_ad_flag);

        remoteAdImage.setPadding(0, 0, 0, 0);

        adFrame = (FrameLayout) findViewById(R.id.frame_ad);
    }

    @Override
    protected void setListener() {
        // Only the image, the text and the two countdown labels get the listener; onClick ignores
        // taps on the non-skippable label.
        remoteText.setOnClickListener(this);
        remoteAdImage.setOnClickListener(this);
        skipAdText.setOnClickListener(this);
        notSkipAdText.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        // Prefs are initialised before the consent flag is read; nothing else starts until consent
        // has been stored.
        LocalPrefs.init(this);
        if (!LocalPrefs.getBoolean(AppKeys.PRIVACY_ENABLED_KEY, false)) {
            // Refusing finishes the screen; agreeing stores the flag and runs the same two steps
            // as the else branch.
            DialogHelper.showPrivacyDialog(this, v -> onPrivacyRefused(v), v -> onPrivacyAgreed(v));
        } else {
            startInitFlow();
            initSDK(this);
        }
    }

    private void onPrivacyRefused(View v) {
        finish();
    }

    private void onPrivacyAgreed(View v) {
        LocalPrefs.putBoolean(AppKeys.PRIVACY_ENABLED_KEY, true);
        startInitFlow();
        initSDK(this);
    }

    private void startInitFlow() {
        WelcomeHotActivity.saveLastAdTime();
        ActivityStack.remove(this);
        MobclickAgent.onEvent(this, "ST_PAGE_INDEX");

        // The handler has to exist before the timeout is posted and before the presenter callbacks
        // start the countdown, which removes messages from it.
        handler = new WelcomeHandler(this);
        Log.e("initsdk", "========>" + ChatHelper.initialized);
        LocalPrefs.init(this);
        AppLog.logInfo(System.currentTimeMillis() + ",WelcomeActivity--endInit");
        DebugOverlay.showEntry(getApplicationContext());
        splashPresenter = new SplashPresenterImpl(WelcomeActivity.this, WelcomeActivity.this);// 启动广告
        boolean SHOW_APP_GUIDE_FLAG = LocalPrefs.getBoolean("SHOW_APP_GUIDE_FLAG_1", false);// 首次启动显示新手引导

        // On first launch the splash is skipped and jumpNext opens the guide; on later launches
        // the screen waits for a splash image, with maxLoadMillis as the upper limit.
        if (!SHOW_APP_GUIDE_FLAG) {
            jumpNext();
        } else {
            // 素材加载超时后跳到首页
            handler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, maxLoadMillis);
            loadSplashConfig();
        }
        ProcessUtil.init();
        registerInstallReceiver(); // 北艺：安装监听器
    }

    public static final String RELEASE_APP_ID = "YOUR_REAPER_APP_ID"; // 正式ID
    public static final String RELEASE_APP_KEY = "YOUR_REAPER_APP_KEY"; // 正式keY

    /**
     * 防止多次调用。
     */
    public synchronized void initSDK(Context context) {
        // The method is synchronized and guarded by sdkInitialized, so repeated or concurrent
        // calls run the full init at most once per process. Without consent it only
        // pre-initialises analytics and returns before the flag is set, so a call after consent
        // still performs the whole setup.
        if (sdkInitialized) {
            return;
        }
        // Tracking is started before the consent check.
        TrackManager.getInstance().start(context);
        TrackManager.isTracking = true;

        PageNavigator.setPackageOverride("com.ralvodor.parent");
        String channel = ChannelUtils.getChannel(context, ConfigUtil.getMetaString(context, "UMENG_CHANNEL"));
        String appkey = ConfigUtil.getMetaString(context, "UMENG_APPKEY");

        boolean privacyEnabled = LocalPrefs.getBoolean(AppKeys.PRIVACY_ENABLED_KEY, false);
        if (!privacyEnabled) {
            SessionState.setEnabled(false);
            UMConfigure.preInit(context, appkey, channel);
            AppLog.logInfo("not agree privacy policy, stop init sdk");
            return;
        }
        AppLog.logInfo("init sdk start");

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);

        // The device id is added as a common request parameter before the other SDKs start.
        String imei = DeviceInfo.getImei(context);
        ApiClient.getInstance().putParam("imei", imei);
        initBugly(context);
        ShareUtil.initPlatforms(context);

        MSDKDnsResolver.getInstance().init(context);

        UserAction.initUserAction(context);

        PushHelper.init(context);

        ChatHelper.initChat(context);
        UMConfigure.init(context, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        AppLog.logInfo(String.format("c=%s,a=%s", channel, appkey));
        Tencent.setIsPermissionGranted(true);
        try {
            if (!"generic".equalsIgnoreCase(Build.BRAND)) { // 模拟器不加载地图。
                SDKInitializer.initialize(context);
                SDKInitializer.setCoordType(CoordType.BD09LL);
            }
        } catch (Throwable e) {
            // Throwable is caught so that errors as well as exceptions from map init switch the
            // session state off and are logged instead of ending startup.
            SessionState.setEnabled(false); // 地图初始化失败
            LogFileManager.getInstance().recordErrorLog("地图初始化失败 " + e, "100");
        }

        X5Utils.initX5(context);
        PatchManager.init(context);
        AppLog.logInfo("init sdk done");
        // The flag is set before the database and ad SDK setup below runs.
        sdkInitialized = true;

        // 初始化数据库
        DbHelper.initDb(context,
                "beiliao_parent.db",
                ConfigUtil.getVersionCode(context),
                AppKeys.BEAN_CLASSES, new DbHelper.OnDbReadyListener() {
                    // Runs once the database is ready: the message cache is loaded first, then
                    // ChatNewMessageEvent tells listeners they can read it.
                    @Override
                    public void onReady() {
                        AppLog.logDebug("BeiliaoDbUtils-->onInitFinish()");
                        MessageCache.getInstance().init(WelcomeActivity.this);
                        EventBusHelper.post(new ChatNewMessageEvent());// 通知数据库初始化OK了
                    }
                });

        BeiZis.init(context, "YOUR_BEIZI_APP_ID");
        // 只在主进程中初始化 ReaperAdSDK。
        if (TextUtils.equals(getPackageName(), getCurrentProcessName(this))) {
            // Runs only when the process name equals the package name; getCurrentProcessName
            // returns null when it finds no match, which fails this check.
            ReaperCustomController.setCanUsePhoneState(true);
            ReaperCustomController.setCanUseLocation(true);
            ReaperAdSDK.init(getApplicationContext(), RELEASE_APP_ID, RELEASE_APP_KEY);
        }
    }

    /**
     * Tags crash reports with the same channel value that analytics uses; debug mode comes from a
     * boolean resource.
     */
    private static void initBugly(Context context) {
        String channel = ChannelUtils.getChannel(context, ConfigUtil.getMetaString(context, "UMENG_CHANNEL"));
        String bugly_appid = ConfigUtil.getMetaString(context, "BUGLY_ID");
        boolean isDebugModel = context.getResources().getBoolean(R.bool.Bugly_Debug_Model);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(channel);
        CrashReporter.initCrashReport(context, bugly_appid, isDebugModel, strategy);
        AppLog.logDebug("init bugly-->" + "bugly_appid=" + bugly_appid + " app channel=" + channel
                + " isDebugModel=" + isDebugModel);
    }

    /**
     * Without a usable cached config, it fetches one, applies its timings and posts the timeout
     * again before loading the splash; if the fetch fails, it loads with the 3000 ms defaults.
     * With a cached config, it loads at once, applies the cached timings and refreshes the cache
     * in the background only for later launches.
     */
    private void loadSplashConfig() {
        DspConfigBean configBean = DspAdSwitch.getConfig();

        if (configBean == null || !configBean.isSuccess()) {
            DspAdSwitch.requestConfig(new EmptyHttpCallback() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    DspAdSwitch.saveConfig(content);

                    DspConfigBean bean = GsonUtil.fromJson(content, DspConfigBean.class);
                    if (bean != null && bean.isSuccess()) {
                        maxLoadMillis = bean.maxLoadStartAdMillis;
                        splashShowMillis = bean.showStartAdMillis;

                        // The timeout is posted again so the new maxLoadMillis counts from now: a
                        // config value of 2000 replaces the pending 3000 ms timer with a 2000 ms
                        // one.
                        handler.removeMessages(MSG_SPLASH_TIMEOUT);
                        handler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, maxLoadMillis);
                    }
                    splashPresenter.loadSplash();
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    splashPresenter.loadSplash();
                }
            });
        } else {
            splashPresenter.loadSplash();
            maxLoadMillis = configBean.maxLoadStartAdMillis;
            splashShowMillis = configBean.showStartAdMillis;
            handler.removeMessages(MSG_SPLASH_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, maxLoadMillis);
            DspAdSwitch.requestConfig(new EmptyHttpCallback() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    DspAdSwitch.saveConfig(content);
                }
            });
        }
    }

    @Override
    public void onEventMainThread(ActivityEvent event) {
    }

    @Override
    public void onCountDown(int time) {
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // 移除splash超时
        handler.removeMessages(MSG_SPLASH_TIMEOUT);
        // Seconds are whole numbers from integer division: 3000 ms gives 3 and 2500 ms gives 2.
        // The skippable label is used only when skipAdShown is set.
        int textResId =
                skipAdShown ? R.string.splash_count_down_skip : R.string.splash_count_down_not_skip;

        // This activity is the listener, so onCountDownCompleted runs when the count ends.
        CountDownHelper.startCountDown(getApplicationContext(), skipAdShown ? skipAdText : notSkipAdText,
                textResId, 1L, (int) (splashShowMillis / 1000L), this);
    }

    @Override
    public void showBeiliaoSplashImage(BootimgParseBean.Bootimg bootimg) {
        AppLog.logDebugTagged(LOG_TAG, "showBeiliaoSplashImage");
        // bootImgBean is read from AdUtil here so that reportAdClick can send its bootId.
        this.bootImgBean = AdUtil.getBootParseBean(this);
        // With no cover nothing is loaded and no countdown starts, so the splash timeout decides
        // when to jump.
        if (!TextUtils.isEmpty(bootimg.cover)) {
            ImageLoaders.loadBitmapInto(this, bootimg.cover, 0, 0, new SimpleTarget() {
                @Override
                public void onResourceReady(Object bitmap, Transition transition) {
                    // The same late-load guard as the other image callbacks.
                    if (!imageTimedOut) {
                        imageLoaded = true;
                        bootImg = bootimg;
                        clickUrl = bootimg.url;
                        remoteAdImage.setImageBitmap((Bitmap) bitmap);
                        startCountDown();
                    }
                }
            });
        }
    }

    @Override
    public void showSuperKindergartenSplashImage(String splashImageUrl, String bottomUrl) {
        AppLog.logDebugTagged(LOG_TAG, "showSuperKindergartenSplashImage");
        this.splashImageUrl = splashImageUrl;
        if (!TextUtils.isEmpty(this.splashImageUrl)) {
            ImageLoaders.loadBitmapInto(this, this.splashImageUrl, 0, 0, new SimpleTarget() {
                @Override
                public void onResourceReady(Object bitmap, Transition transition) {
                    if (!imageTimedOut) {
                        imageLoaded = true;
                        // Here the bottom url becomes the click target, and the bottom logo bar is
                        // hidden once the image is shown.
                        clickUrl = bottomUrl;
                        bottomLogoLayout.setVisibility(View.GONE);
                        remoteAdImage.setImageBitmap((Bitmap) bitmap);
                        startCountDown();
                    }
                }
            });
        }
    }

    @Override
    public void showInmobiSplashImage(BootimgParseBean.Inmobi inmobi) {
        AppLog.logDebugTagged(LOG_TAG, "showInmobiSplashImage");
        // The ad flag is made visible before the image loads, so it shows even if the bitmap
        // arrives after the timeout.
        this.inmobiSplash = inmobi;
        if (!TextUtils.isEmpty(this.inmobiSplash.url)) {
            // 展示广告标识
            adFlagView.setVisibility(View.VISIBLE);
            ImageLoaders.loadBitmapInto(this, this.inmobiSplash.url, 0, 0, new SimpleTarget() {
                @Override
                public void onResourceReady(Object bitmap, Transition transition) {
                    if (!imageTimedOut) {
                        imageLoaded = true;
                        remoteAdImage.setImageBitmap((Bitmap) bitmap);
                        // Impression trackers fire only after the bitmap has been set on the view.
                        reportInmobiEvent(inmobiSplash, 0);
                        AdAnalyseReporter.reportInmobiShow(WelcomeActivity.this, WelcomeActivity.this.inmobiSplash);
                        clickUrl = inmobiSplash.landingPage;
                        skipAdShown = true;
                        inmobiShown = true;
                        // skipAdShown switches the countdown to the skippable label, and
                        // openExternal decides how openClickedAd opens the landing page.
                        openExternal = inmobiSplash.openExternal;
                        startCountDown();
                    }
                }
            });
        } else {
            // 没有广告图片，不显示广告标识
            adFlagView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDspDataImage(DspDataBean dspBean) {
        // Only stored; fillAdParams and the Beiye click report read it.
        this.dspData = dspBean;
    }

    @Override
    public void onSplashImageEmpty() {
        AppLog.logDebugTagged(LOG_TAG, "onSplashImageEmpty");
        // With no image, the countdown runs for maxLoadMillis instead; starting it cancels the
        // splash timeout, so the jump comes from the countdown end.
        splashShowMillis = maxLoadMillis;
        startCountDown();
    }

    @Override
    public void stopTimeCount() {
        // Cancels the load timeout so it can no longer call jumpNext.
        handler.removeMessages(MSG_SPLASH_TIMEOUT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed here; all other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCountDownCompleted() {
        AppLog.logDebug("onCountDownCompleted");
        // A tap has already called jumpNext, so the countdown end does not route a second time.
        if (!adClicked && !skipClicked) {
            jumpNext();
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped so that jumpNext is not started twice.
        if (CheckUtil.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.remote_ad:
            case R.id.remote_text:
                adClicked = true;
                // Params are filled before jumpNext, which attaches them to the ad intent.
                fillAdParams();
                jumpNext();
                break;
            case R.id.tv_ad_skip:
                skipClicked = true;
                jumpNext();
                break;
            default:
                break;
        }
    }

    /**
     * The blocks run in order and share keys, so when several sources are set the last one wins. A
     * DSP entry overwrites ad_source and ad_url from a boot image, while ad_id and ad_size keep
     * their earlier values because the DSP block does not set them. ad_source is 0 for the boot
     * image, 3 for InMobi, and 5 or 4 for DSP.
     */
    private void fillAdParams() {
        if (bootImg != null) {
            clickParams.put("ad_action", "1");
            clickParams.put("ad_id", bootImg.ad_id + "");
            clickParams.put("ad_size", bootImg.width + "*" + bootImg.height);
            clickParams.put("ad_position", "2");
            clickParams.put("ad_source", "0");
            clickParams.put("ad_type", "0");
            clickParams.put("ad_url", bootImg.url);
            clickParams.put("ad_sort", "1");
            clickParams.put("start_time", CryptoUtil.currentTimeSeconds() + "");
        }
        if (inmobiSplash != null) {
            clickParams.put("ad_action", "1");
            clickParams.put("ad_size", inmobiSplash.width + "*" + inmobiSplash.height);
            clickParams.put("ad_position", "2");
            clickParams.put("ad_source", "3");
            clickParams.put("ad_type", "0");
            clickParams.put("ad_url", inmobiSplash.landingPage);
            clickParams.put("ad_sort", "1");
            clickParams.put("start_time", CryptoUtil.currentTimeSeconds() + "");
        }
        if (dspData != null) {
            clickParams.put("ad_action", "1");
            clickParams.put("ad_position", "2");
            // The first Beiye impression decides the source; a null bayescom or an empty list
            // gives 4.
            boolean isXunFei = dspData.bayescom != null && !CheckUtil.isCollectionEmpty(dspData.bayescom.imp) &&
                    dspData.bayescom.imp.get(0).isXunFei();
            clickParams.put("ad_source", isXunFei ? "5" : "4");
            clickParams.put("ad_type", "0");
            clickParams.put("ad_url", dspData.getAdUrl());
            clickParams.put("ad_sort", "1");
            clickParams.put("start_time", CryptoUtil.currentTimeSeconds() + "");
        }
    }

    private void reportAdClick() {
        // Missing beans and non-numeric ids are both sent as 0 through the null checks and
        // parseIntOrZero.
        int adId = bootImg == null ? 0 : StringUtils.parseIntOrZero(bootImg.ad_id);
        int boot_id = bootImgBean == null ? 0 : StringUtils.parseIntOrZero(bootImgBean.bootId);
        RequestParam param = new RequestParam(false);
        param.addParam("ad_id", adId); // 广告id int
        param.addParam("bootId", boot_id); // 广告创编表ID
        ApiClient.getInstance().getApi3(R.string.parent_activityad_click, param, null);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        if (handler != null) {
            // Pending timeouts are removed and the countdown is cancelled so that nothing calls
            // jumpNext after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        stopVideo();
        CountDownHelper.cancelCountDown();
        // Null when consent was refused, because registration happens in startInitFlow.
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
        }
        if (splashAd != null) {
            splashAd.cancel(this);
        }

        releaseSplashListener();

        super.onDestroy();
    }

    /**
     * Setting the view to null marks playback as over, so onResume no longer restarts it.
     */
    private void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("BeiZisDemo", "onPause canJumpImmediately== " + canJumpImmediately);
        // Reset on every pause, so jumpWhenCanClick needs two calls within one resumed period
        // before it jumps.
        canJumpImmediately = false;
        if (adClicked) {
            pausedForAd = true;
        }
        paused = true;
    }

    @Override
    protected void onStop() {
        if (videoView != null) {
            videoView.pause();
        }
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        // A live video is resumed. Otherwise a screen that was stopped, or one flagged by
        // pendingJump or returnedFromSplash, moves on through jumpNext. These checks run before
        // super.onResume.
        if (videoView != null) {
            videoView.start();
        } else if (stopped) {
            jumpNext();
        } else if (pendingJump || returnedFromSplash) {
            Log.i(LOG_TAG, "onResume. 返回到开屏界面. 跳转到应用主界面");
            jumpNext();
        }
        paused = false;

        super.onResume();
    }

    /**
     * The first call sets canJumpImmediately; a second call before the next onPause jumps.
     */
    private void jumpWhenCanClick() {
        Log.d("BeiZisDemo", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        if (this.canJumpImmediately) {
            jumpNext();
        } else {
            this.canJumpImmediately = true;
        }
    }

    @Override
    public void showAdHubSplash() {
        // The load timeout is cancelled first; whether or not the SDK is initialised, the screen
        // then moves on with jumpNext.
        stopTimeCount();
        if (!ReaperAdSDK.isInited()) { // ReaperAdSDK未初始化时，不显示广告，跳到APP
            Log.e(LOG_TAG, "ReaperAdSDK is not init");
            jumpNext();
            return;
        }
        jumpNext();
    }

    private SplashAd splashAd;

    private SplashViewListenerImpl splashListener;

    /**
     * Releases the listener and clears the reference; onDestroy calls it.
     */
    private void releaseSplashListener() {
        if (splashListener != null) {
            splashListener.release();
            splashListener = null;
        }
    }

    /**
     * Returns the activity height from ScreenUtil; the status bar height is only logged.
     */
    private int computeLayoutHeight() {
        int statusBarHeight = getStatusBarHeight(this);
        int screenHeight = ScreenUtil.getActivityHeight(this);
        int layoutHeight = screenHeight;
        Log.e(LOG_TAG, "resetLayoutSize statusBarHeight:" + statusBarHeight + ", activityHeight:" + layoutHeight);

        return layoutHeight;
    }

    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 隐藏状态栏和导航栏
     */
    private void hideSystemUi() {
        // API 30 and later hide both bars through the insets controller; older versions set a flag
        // mask on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().getWindowInsetsController()
                    .hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        } else {
            getWindow().getDecorView().setSystemUiVisibility(4871);
        }
    }

    private void registerInstallReceiver() {
        installReceiver = new BeiyeInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry package: data URIs, so the filter needs this scheme to match
        // them.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
    }

    /**
     * Type 1 (click) maps to key 8 and any other type (impression) maps to key 18 in
     * eventTracking; every URL listed under that key is then reported. A missing map, key or URL
     * list ends the method without reporting anything.
     */
    private void reportInmobiEvent(BootimgParseBean.Inmobi inmobi, int type) {
        if (type == 1) {
            // 点击
            type = 8;
        } else {
            // 展示
            type = 18;
        }
        if (inmobi == null || inmobi.eventTracking == null) {
            return;
        }
        BootimgParseBean.InmobiUrlBean urlBean = inmobi.eventTracking.get(type);
        if (urlBean == null || ListUtil.isEmpty(urlBean.urls)) {
            return;
        }
        for (String u : urlBean.urls) {
            AdExposureManager.reportExposure(getApplicationContext(), u);
        }
    }

    /**
     * Scans the running processes for this pid and returns that process's name, or null if the
     * context is null or nothing matches.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * A non-static inner class, so it reads the activity's tap and load flags directly; onDestroy
     * clears its queue.
     */
    private class WelcomeHandler extends Handler {

        private WeakReference<Context> contextRef;

        public WelcomeHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // A jump timeout is ignored after a tap, because the tap has already routed.
            if (msg.what == MSG_JUMP_TIMEOUT && !adClicked && !skipClicked) {
                jumpNext();
            } else if (msg.what == MSG_SPLASH_TIMEOUT) {
                // Set before the check so that image callbacks finishing later are ignored and
                // cannot start a second countdown.
                imageTimedOut = true;
                if (!imageLoaded) {
                    // 素材超时
                    AppLog.logDebugTagged(LOG_TAG, "load image time out。。。");
                    jumpNext();
                }
            }
        }
    }

    private String splashImageUrl;

    /**
     * Finishes on a WelcomeFinishEvent unless the screen is already finishing, so repeated events
     * do not call finish twice.
     */
    public void onEvent(WelcomeFinishEvent event) {
        if (event != null && !isFinishing()) {
            finish();
        }
    }

    /**
     * Uses the launchUri field set by jumpNext; the fade is applied after the start.
     */
    private void openDataLink() {
        if (shouldFinishWelcome()) {
            finish();
        } else {
            startActivity(AppRouter.createIntent(WelcomeActivity.this, launchUri));
            applyFadeTransition();
        }
    }

    /**
     * Every start in this class goes through here. Failures, such as no activity being able to
     * handle an ACTION_VIEW link, are caught and printed instead of propagating, and the fade
     * transition is set after each start.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 统一设置转场动画
        applyFadeTransition();
    }

    @Override
    public void finish() {
        // The fade is set after super.finish so it replaces the default exit animation.
        super.finish();
        applyFadeTransition();
    }

    private void applyFadeTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
