/*
 * Sets up each app process: attachBaseContext runs first and, in the main process only (process
 * name equal to the package name), starts performance monitoring and lifecycle tracking. It then
 * gives each process its own WebView data directory suffix on API 28+ and installs secondary dex
 * files. onCreate repeats the main-process check and, only there, runs initProcessComponents. That
 * method wires the service manager, the shared ApiClient with its common parameters, dialog
 * factories and result listener, then the image loader, router and share callback. Below Lollipop,
 * the process DexLoader reports as mini leaves onCreate before super.onCreate.
 */
package com.ralvodor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.ralvodor.R;
import com.ralvodor.bean.ErrorBean;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.loaddex.DexLoader;
import com.ralvodor.performance.PerformanceMonitor;
import com.ralvodor.sharelibrary.helper.ShareHost;
import com.ralvodor.upload.general.UploadBean;
import com.ralvodor.upload.general.UploadManager;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppLinkRouter;
import com.ralvodor.util.AppParentInjector;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ChannelUtils;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.ServiceManager;
import com.ralvodor.video.VideoCompressor;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.d.a.j_2;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageLoaderConfig;
import com.tencent.smtt.sdk.WebView;

import app.selleza.AppLifeCycleHandler;
import app.selleza.SelleZaPrefs;

import java.io.File;
import java.util.HashMap;

import prefs.LocalPrefs;
import kit.app.common.DebugSwitchHelper;

public class MyApplication extends Application {

    public HashMap<String, String> hasGagTargetId = new HashMap<>();
    private static boolean debugFlag;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SelleZaPrefs.getInstance(base);
        // A null name, when the lookup fails, counts as not the main process, so monitoring and
        // lifecycle registration are skipped.
        String m_processAppName = ConfigUtil.getProcessNameWithRetry(MyApplication.this);
        if (m_processAppName != null && m_processAppName.equalsIgnoreCase(getPackageName())) {
            // Both literals are equal, so the argument passed is false and monitoring starts with
            // debug off.
            PerformanceMonitor.setDebug(!TextUtils.equals("release", "release"));
            PerformanceMonitor.start();
            registerActivityLifecycleCallbacks(AppLifeCycleHandler.getInstance());
            // Marks this launch as a cold start for the lifecycle handler registered just above.
            AppLifeCycleHandler.getInstance().setColdStart(true);
        }

        // 每个进程使用独立的 WebView 数据目录后缀
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = getPackageName();
            // Fallback suffix when the process name is empty: a package "pkg" with pid 4321 gives
            // "pkg4321", which differs from the package name and so takes the first branch.
            String userSuffix = packageName + android.os.Process.myPid();
            if (TextUtils.isEmpty(processName)) {
                processName = userSuffix;
            }
            // A secondary process uses its own process name as the suffix and the main process
            // uses the package name, so no two processes get the same suffix.
            if (!packageName.equals(processName)) {
                try {
                    // Any Throwable is printed and startup carries on.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Only Exceptions are swallowed here; an Error thrown by this call still
                    // propagates.
                    WebView.setDataDirectorySuffix(packageName);
                } catch (Exception ignore) {

                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {                    // API 21+ use MultiDex.
            MultiDex.install(base);
        } else {
            // Below API 21 the mini process skips dex installation; onCreate checks the same
            // condition and returns early for it.
            if (!DexLoader.getInstance().isMiniProcess(base)) {
                DexLoader.getInstance().installDex(base);
            }
        }
    }

    @Override
    public void onCreate() {
        // The mini process returns before super.onCreate, so none of the initialization below runs
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (DexLoader.getInstance().isMiniProcess(MyApplication.this))
                return;
        }
        super.onCreate();
        String m_processAppName = ConfigUtil.getProcessNameWithRetry(MyApplication.this);
        AppLog.logInfo("processAppName->" + m_processAppName);
        // Only the main process initializes components; other processes and a null name get
        // nothing beyond super.onCreate.
        if (m_processAppName != null && m_processAppName.equals(this.getPackageName())) {
            AppLog.logInfo(System.currentTimeMillis() + ",myapplication-startInit");
            initProcessComponents(MyApplication.this);
            AppLog.logInfo(System.currentTimeMillis() + ",myapplication--endInit");
        }
    }

    @SuppressLint("MissingPermission")
    private void initProcessComponents(Context context) {
        ServiceManager.getInstance().init(context);
        initNetworkClient(context);
        //图片加载
        initImageLoader(context);
        initConfigManager();
        //内容分享对象
        initShareSdk();
        DebugSwitchHelper.start(context);
        j_2.a(MyApplication.this);
    }

    @NonNull
    private static String buildUserAgent(Context context) {
        // An empty version name falls back to "3.5". For version "4.2" the result is
        // "isampleapp-parent-android-Sampleapp(Android/Parent_4.2);sampleapp".
        String version = ConfigUtil.getVersionName(context);
        if (TextUtils.isEmpty(version))
            version = "3.5";
        StringBuilder builder = new StringBuilder();
        builder.append("isampleapp-parent-android").append("-")
                .append("Sampleapp")
                .append("(Android/" + "Parent" + '_').append(version)
                .append(");").append("sampleapp");

        return builder.toString();
    }

    /**
     * 连接网络代码块
     *
     * @param context 当前应用上下文
     */
    private static void initNetworkClient(final Context context) {
        String clientid = "1";
        // The manifest meta-data value is passed to ChannelUtils.getChannel as its starting value,
        // and the returned channel is what gets sent.
        String channel = ConfigUtil.getMetaString(context, "UMENG_CHANNEL");
        channel = ChannelUtils.getChannel(context, channel);
        final RequestParam para = new RequestParam();
        para.setLoadCache(false);

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.init(context, false);
        String userAgent = buildUserAgent(context);
        // The user agent string built above is set as the request tag.
        apiClient.setRequestTag(userAgent);
        // These common parameters are set once, at process start. openid is read from LocalPrefs
        // here, with an empty default.
        apiClient.putParam("clientid", clientid);
        apiClient.putParam("openid", LocalPrefs.getString("openid", ""));
        apiClient.putParam("platform", "2");
        apiClient.putParam("version", ConfigUtil.getVersionName(context));
        apiClient.putParam("versioncode", String.valueOf(ConfigUtil.getVersionCode(context)));
        // Combines the SDK level and release string, for example "33_13".
        apiClient.putParam("platform_version", android.os.Build.VERSION.SDK_INT + "_" + android.os.Build.VERSION.RELEASE);
        apiClient.putParam("model", Build.MODEL);
        apiClient.putParam("channel", channel);
        // The loading dialog is an indeterminate spinner sized to wrap its content. It can be
        // cancelled by the user.
        apiClient.setDialogFactory(new ApiClient.DialogFactory() {

            @Override
            public Dialog createDialog(Activity target, RequestParam para) {

                WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
                wl.width = wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

                ProgressDialog dialog = new ProgressDialog(target);
                dialog.getWindow().setAttributes(wl);

                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                dialog.setMessage(target.getString(R.string.loading));
                return dialog;
            }

        });
        // The cache dialog offers a retry. The click listener ignores isOkOrCancel and resends the
        // captured request each time it is called.
        apiClient.setCacheDialogFactory(new ApiClient.DialogFactory() {

            @Override
            public Dialog createDialog(Activity target, final RequestParam request) {
                ConfirmDialog dialog = new ConfirmDialog(target);
                dialog.setBean(
                        new DialogConfirmBean().setmContent(target.getString(R.string.retryMes)).setmOkText(target.getString(R.string.dialogutil_btn_retry))
                                .setmOnClickBtn(new ButtonClickListener() {

                                    @Override
                                    public void onButtonClick(View view, int isOkOrCancel) {
                                        apiClient.request(request);
                                    }
                                }));
                return dialog;
            }

        });

        apiClient.setResultListener(new ApiClient.ResultListener() {
            @Override
            public void onResult(RequestParam para, String result) {
                // Every response is parsed as an ErrorBean. bean can be null here, as the check
                // below allows for.
                ErrorBean bean = GsonUtil.fromJson(result, ErrorBean.class);
                // errcode 1004 logs the user out with a reason naming the request URL, or an empty
                // string when para or its url is null. It then reports the raw result joined to
                // that URL.
                if (bean != null && bean.errcode == 1004) {
                    String reason = "Relogin due to api request token invalid, this api is " + (((para != null && para.url != null)) ? para.url : "");
                    PublicUtils.logoutWithReason(context, reason);
                    ///上传错误日志
                    String url = para != null ? para.url : "";
                    ChatHelper.reportLoginError(context, 22169, result + "--" + url);
                }
                // The 1004 branch does not return, so a request that handles its result still goes
                // through showBeanError after a logout.
                if (para != null && para.isHandleResult()) {
                    HttpErrorHandler.showBeanError(context, bean);
                }
            }

        });
    }

    private void initImageLoader(Context context) {
        // The image cache gets a config built with the builder's defaults for this context.
        ImageLoaderConfig loaderConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context).build();
        ImageCacheManager.getInstance().setConfig(loaderConfig);
    }

    private void initConfigManager() {
        AppRouter.init(new AppLinkRouter());
    }

    private void initShareSdk() {
        ShareHost.getInstance().setCallback(new AppParentInjector());
    }

    private void initUploadHandler() {
        UploadManager.getInstance().setDefaultCallback(
                new UploadManager.MediaInfoFiller() {

                    @Override
                    public String compress(UploadBean bean) {
                        super.compress(bean);
                        final File[] result = new File[1];
                        if (bean.isVideo()) {
                            VideoCompressor.getInstance().compress(bean.originalPath, getApplicationContext(), new VideoCompressor.CompressCallback() {

                                @Override
                                public void onResult(String finalPath, int state) {
                                    // result is a one-element array so the anonymous callback can
                                    // write the output file back to the enclosing method.
                                    result[0] = new File(finalPath);
                                }
                            });
                        } else {
                            result[0] = ImageCompressUtils.compressImageDefault(bean.originalPath);
                        }

                        // result[0] is read right after compress returns, so a video's compressed
                        // path is used only if the callback has run by then; otherwise the
                        // original path is returned.
                        return result[0] != null ? result[0].getAbsolutePath() : bean.originalPath;
                    }
                });
    }

}
