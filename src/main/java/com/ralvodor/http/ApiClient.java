/*
 * A lazily created singleton that sends HTTP requests once init has built the shared OkHttp client
 * and loaded the base URLs. Every typed helper funnels into doRequest, which checks the URL,
 * copies the param, adds an action name taken from a string resource plus the shared common
 * parameters, derives a cache key and shows the loading dialog. The work then runs as two RxJava
 * stages, each on the io scheduler and observed on the main thread: CacheLoadTask may deliver a
 * cached body first, and HttpRequestTask fetches the network response. Results and errors reach
 * the caller's HttpCallback through deliverResult and deliverError, and the optional
 * ResultListener sees successful network results. File uploads and multipart posts bypass this
 * pipeline.
 */
package com.ralvodor.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ralvodor.http.interceptor.DebugInterceptor;
import com.ralvodor.http.upload.FileUploader;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigStore;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.LogFileManager;
import com.ralvodor.util.StringUtils;
import com.ralvodor.upload.UploadCallbacks;

import prefs.LocalPrefs;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

import org.json.JSONObject;

public class ApiClient {

    /**
     * Request method codes stored in RequestParam.method; every typed helper below picks one of
     * these two.
     */
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /**
     * token
     */
    public static final String KEY_ACCESS_TOKEN = "accesstoken";
    /**
     * 授权key
     */
    public static final String KEY_OPENID = "openid";

    /**
     * 默认连接超时时间
     */
    public static final int TIMEOUT_MS = 15 * 1000;
    /**
     * http请求跟踪
     */
    private static final String TAG = "RequestTrack";
    /**
     * Created by getInstance; all state below lives on this one object and is shared by every
     * request.
     */
    private static ApiClient instance;

    private ApiClient() {
    }

    /**
     * 获取实例
     */
    public static ApiClient getInstance() {
        // Checked twice so the lock is taken only while the instance is still missing, and a
        // thread that waited on the lock does not create a second one.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Application context saved by init; getStringRes and loadServerUrl read it, so requests made
     * before init get empty action names.
     */
    private static Context appContext;

    /**
     * 初始化httprequest
     *
     * @param context
     * @param debug   为true时使用自定义SSL参数并添加拦截器
     */
    public void init(Context context, boolean debug) {

        // Keeps the application context rather than the caller's context, so the singleton does
        // not hold on to an Activity.
        context = context.getApplicationContext();
        UploadCallbacks.init(context);

        // HTTP/1.1 only, a logging network interceptor, an in-memory cookie store shared by all
        // calls, and connect and read timeouts of TIMEOUT_MS = 15 * 1000 = 15000 ms.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .protocols(Util.immutableList(Protocol.HTTP_1_1))
                .addNetworkInterceptor(new com.zhy.http.okhttp.log.LoggerInterceptor())
                .cookieJar(new com.zhy.http.okhttp.cookie.CookieJarImpl(new com.zhy.http.okhttp.cookie.store.MemoryCookieStore()))
                .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS);

        // In debug mode the SSL socket factory and trust manager come from HttpsUtils built with
        // null arguments, and DebugInterceptor is added as an application interceptor.
        if (debug) {

            com.zhy.http.okhttp.https.HttpsUtils.SSLParams sslParams = com.zhy.http.okhttp.https.HttpsUtils.getSslSocketFactory(null, null, null);
            clientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
            clientBuilder.addInterceptor(new DebugInterceptor(context));
        }
        // Installs the built client globally in OkHttpUtils; postMultipart and cancel go through
        // that global instance.
        com.zhy.http.okhttp.OkHttpUtils.initClient(clientBuilder.build());
        LocalPrefs.init(context);
        LogFileManager.getInstance().init(context);

        // Must be set before the loadServerUrl calls below, which read appContext.
        appContext = context;
        userPrefs = ConfigStore.getInstance(context);

        // Each base URL is read through ConfigUtil.getMetaString under its own key name. A missing
        // key stores null, and a URL built on it becomes text starting with "null", which fails
        // isMalformedUrl and goes to onFailure.
        loadServerUrl(SERVER_API);
        loadServerUrl(SERVER_API2);
        loadServerUrl(SERVER_API3);
        loadServerUrl(SERVER_API3_HTTPS);
        loadServerUrl(SERVER_API_COMMUNITY);
        loadServerUrl(SERVER_API_MASHUP);
        loadServerUrl(SERVER_API_MANAGER_APP);
        loadServerUrl(SERVER_API_COURSE);
        loadServerUrl(SERVER_API_LIVE);
        loadServerUrl(SERVER_API_PAY);
    }

    public Context getContext() {
        return appContext;
    }


    /**
     * Map keys for the base URLs; each key name is also the lookup name passed to ConfigUtil in
     * loadServerUrl.
     */
    private final String SERVER_API = "SERVER_API";
    private final String SERVER_API2 = "SERVER_API2";
    private final String SERVER_API3 = "SERVER_API3";
    private final String SERVER_API3_HTTPS = "SERVER_API3_HTTPS";
    private final String SERVER_API_COMMUNITY = "SERVER_API_COMMUNITY";
    private final String SERVER_API_MANAGER_APP = "SERVER_API_MANAGER_APP";
    private final String SERVER_API_MASHUP = "SERVER_API_MASHUP";
    private final String SERVER_API_COURSE = "SERVER_API_COURSE";
    private final String SERVER_API_PAY = "SERVER_API_PAY";
    private final String SERVER_API_LIVE = "SERVER_API_LIVE";

    /**
     * Base URL per server key, filled by init and replaceable through setServerUrl; the typed
     * helpers read it on every call, so a change applies to later requests.
     */
    private final HashMap<String, String> serverUrls = new HashMap<>();

    private void loadServerUrl(String key) {
        serverUrls.put(key, ConfigUtil.getMetaString(appContext, key));
    }


    public String getServerUrl(String key){
        return serverUrls.get(key);
    }

    public void setServerUrl(String key, String value) {
        serverUrls.put(key, value);
    }

    /**
     * Returns the SERVER_API3 base followed by the text of string resource type; an unknown id
     * appends nothing.
     */
    public String getApi3Url(int type) {
        return serverUrls.get(SERVER_API3) + getStringRes(type);
    }


    /**
     * 统一参数保存类
     */
    private RequestParam commonParams = new RequestParam();
    private int requestId = -1;
    private String token = "";

    /**
     * token
     */
    public String getToken() {
        return token + "";
    }
    /**
     * 获取缓存存储
     */
    private ConfigStore userPrefs;

    /**
     * 加载对话框
     **/
    private Dialog loadingDialog;
    /**
     * Set through setDialogFactory; without a factory, requests run with no loading dialog.
     */
    private DialogFactory loadingDialogFactory;
    /**
     * 浏览缓存/显示对话框
     */
    private Dialog cacheDialog;
    private DialogFactory cacheDialogFactory;
    /**
     * 全局接口拦截回调
     */
    private ResultListener resultListener;


    /**
     * 设置加载对话框
     *
     * @param factory 对话框创建类
     */
    public void setDialogFactory(DialogFactory factory) {
        loadingDialogFactory = factory;
    }


    /**
     * 设置浏览缓存提示性对话框
     */
    public void setCacheDialogFactory(DialogFactory factory) {
        cacheDialogFactory = factory;
    }


    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }


    /**
     * 显示对话框
     */
    private void showLoadingDialog(RequestParam param) {
        // Always dismisses the previous loading dialog first, so at most one exists. A new request
        // therefore closes the dialog of one still running, and whichever request finishes first
        // closes the current dialog.
        try {
            dismissLoadingDialog();

            if (param == null) {
                return;
            }
            if (!param.isShowLoading()) {
                return;
            }
            if (loadingDialogFactory != null) {
                loadingDialog = loadingDialogFactory.createDialog(param.getActivity(), param);
                // The user cannot dismiss the dialog; only dismissLoadingDialog removes it, which
                // processResponse calls after both a result and an error.
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
            // Any failure while creating or showing the dialog is only logged, so the request
            // itself still proceeds.
            AppLog.logVerboseThrowableFormat("", e);
        }
    }


    /**
     * 取消对话框
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Reset to null whether or not it was showing, so later checks never see a stale
            // dialog.
            loadingDialog = null;
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }


    /**
     * Shows a cache dialog only when a factory is set and param.isCancelOnPause() is true; any
     * earlier cache dialog is dismissed first.
     */
    private void showCacheDialog(RequestParam param) {
        try {
            dismissCacheDialog();

            if (param == null) {
                return;
            }
            if (!param.isCancelOnPause()) {
                return;
            }
            if (cacheDialogFactory != null) {
                cacheDialog = cacheDialogFactory.createDialog(param.getActivity(), param);
                cacheDialog.show();
            }
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }

    private void dismissCacheDialog() {
        try {
            if (cacheDialog != null && cacheDialog.isShowing()) {
                cacheDialog.dismiss();
            }
            cacheDialog = null;
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e);
        }
    }


    /**
     * 设置tag
     **/
    public void setRequestTag(String tag) {
        requestTag = tag;
    }


    /**
     * 获取请求tag
     */
    public String getRequestTag() {
        return requestTag;
    }


    public interface DialogFactory {
        Dialog createDialog(Activity act, RequestParam param);
    }


    private String requestTag;


    public interface ResultListener {
        /**
         * 成功回调之后，当param需要处理结果时调用
         *
         * @param param:       param对象，HTTP返回的数据会在param内
         * @param processData: 返回的数据
         */
        void onResult(RequestParam param, String processData);
    }


    /**
     * 获取用户缓存
     */
    public ConfigStore getUserPrefs() {
        return userPrefs;
    }

    /**
     * Resolves a string resource id to its text. Id 0, an unknown id, or a call before init (null
     * appContext) throws inside the try; the exception is swallowed and "" is returned, which
     * callers treat as no action.
     */
    private String getStringRes(int type) {

        String str = "";
        try {
            str = appContext.getString(type);
        } catch (Exception e) {
            // 资源不存在时返回空字符串
        }
        return str;
    }


    /**
     * 添加/更新通用参数
     */
    public void putParam(String key, String value) {
        // Null values are ignored; other values have all whitespace removed before storing, so "
        // 1.2 .3\n" becomes "1.2.3".
        if (value != null) {
            value = value.replaceAll("\\s", "");
            commonParams.addParam(key, value);
        }
    }


    /**
     * 获取通用参数
     */
    public Map<String, String> getCommonParams() {
        // Returns the map of the shared commonParams object; doRequest writes token and openid
        // into that object, so those entries hold the values of the latest request.
        return commonParams.getParams();
    }

    /**
     * A null param is dropped silently with no callback; otherwise the method, url, type and
     * callback stored in the param drive doRequest.
     */
    public void request(RequestParam param) {
        if (param == null) {
            return;
        }


        doRequest(param.method, param.url, param.type, param, param.callback);
    }


    private void doRequest(
            int method, final String url, final int type,
            RequestParam param, final HttpCallback callback) {


        // An invalid URL fails at once through onFailure with the given type, before any dialog or
        // background work.
        if (isMalformedUrl(url)) {
            if (callback != null) {
                callback.onFailure(type, new IllegalArgumentException("url " + url + " is illegal"));
            }
            return;
        }

        // The fields set below go on this new RequestParam built from the caller's; the caller's
        // param is still the one used to decide on the loading dialog.
        final RequestParam reqParam = new RequestParam(param);

        // The string resource named by type becomes the action parameter; when it resolves to
        // empty, no action is sent.
        String s = getStringRes(type);
        if (!TextUtils.isEmpty(s)) {
            reqParam.addParam("action", s);
        }

        // Token and openid are read from LocalPrefs again on every request and stored in the
        // shared common parameters, so the next call picks up a login or logout.
        String curToken = LocalPrefs.getString(ApiClient.KEY_ACCESS_TOKEN, "");
        String curOpenId = LocalPrefs.getString(ApiClient.KEY_OPENID, "");
        commonParams.addParam(ApiClient.KEY_ACCESS_TOKEN, curToken);
        commonParams.addParam(ApiClient.KEY_OPENID, curOpenId);
        // The cache key is built before the common parameters are merged. It holds the version and
        // openid from commonParams and the sorted request params, including action, but not the
        // token.
        reqParam.cacheKey = buildQueryString(reqParam);
        logAbnormalToken(curToken, curOpenId, reqParam);

        // From here the copy carries the common parameters plus the method, type, url and callback
        // that the Rx stages read; startTime records when the request began.
        reqParam.addParams(commonParams.getParams());
        reqParam.method = method;
        reqParam.type = type;
        reqParam.url = url;
        reqParam.callback = callback;
        reqParam.startTime = System.currentTimeMillis();

        // Dialogs left by any earlier request are closed before the new loading dialog appears,
        // which depends on the caller's isShowLoading.
        dismissLoadingDialog();
        dismissCacheDialog();
        showLoadingDialog(param);
        // Stage one runs CacheLoadTask on the io scheduler and hands its result back on the main
        // thread.
        rx.Observable.just(reqParam)
                .map(new CacheLoadTask())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((RequestParam) o);
                    }

                    public void handleResult(RequestParam param) {
                        // When cache loading is on and a cached body was found, it is delivered at
                        // once; the network stage in processResponse still runs afterwards either
                        // way.
                        if (param.isLoadCache() && !TextUtils.isEmpty(param.cachedBody)) {
                            deliverResult(param);
                        }
                        processResponse(param);
                    }
                });
    }


    private void processResponse(final RequestParam reqParam) {
        // Stage two: HttpRequestTask runs the network call on the io scheduler, and results come
        // back on the main thread.
        rx.Observable.just(reqParam)
                .flatMap(new HttpRequestTask())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LogErrorSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((RequestParam) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                        // On a stream error, a cached body replaces the error only when
                        // loadCacheOnError is set and the body came from cache; otherwise the
                        // throwable is stored on the param and reported through onFailure.
                        if (reqParam.isLoadCacheOnError() && reqParam.fromCache && !TextUtils.isEmpty(reqParam.cachedBody)) {
                            deliverResult(reqParam);
                        } else {
                            reqParam.error = e;
                            deliverError(reqParam);
                        }
                        dismissLoadingDialog();
                    }

                    public void handleResult(RequestParam param) {
                        // A non-empty body counts as success when there was no error, or when
                        // loadCacheOnError accepts a body despite an error; an empty body goes to
                        // deliverError.
                        if ((param.isLoadCacheOnError() || param.error == null) && !TextUtils.isEmpty(param.cachedBody)) {
                            // If cache loading was on and this body still comes from cache, stage
                            // one has already delivered it, so onSuccess is skipped to avoid
                            // firing twice with the same data.
                            if (param.isLoadCache() && param.fromCache) {
                                AppLog.logInfo(String.format("action=%s, %s", getStringRes(param.type), "请求返回数据与缓存一致，不再进行onSuccess回调"));
                            } else {
                                deliverResult(param);
                                // The global listener sees only bodies delivered here, and only
                                // for params whose isHandleResult is true.
                                if (resultListener != null) {
                                    if (param.isHandleResult()) {
                                        resultListener.onResult(param, param.cachedBody);
                                    }
                                }
                            }
                        } else {
                            deliverError(param);
                        }
                        dismissLoadingDialog();
                    }
                });
    }


    private boolean isMalformedUrl(final String url) {
        try {
            new URL(url);
            return false;
        } catch (MalformedURLException e) {
            return true;
        }
    }


    private void logAbnormalToken(String token, String openid, Object reqParam) {
        // Logs only in debug mode and only when openid is empty; a present token is masked as ***
        // and an absent one is printed empty.
        if (AppLog.debugEnabled && TextUtils.isEmpty(openid)) {
            AppLog.logError(String.format("异常数据：token=%s,openid=%s,reqParam=%s",
                    TextUtils.isEmpty(token) ? "" : "***", openid, reqParam));
        }
    }


    /**
     * The body must parse as a JSON object: an isFromCache flag is added and the re-serialized
     * text goes to onSuccess. A body that is not an object, such as a JSON array, throws here and
     * is rerouted to deliverError; an exception thrown by onSuccess is caught the same way and
     * reported through onFailure.
     */
    private void deliverResult(RequestParam param) {
        try {
            String action = getStringRes(param.type);
            AppLog.logWarnTagged(TAG, String.format("action=%s, isFromCache=%s, param=%s",
                    action, param.fromCache, param));
            AppLog.logInfoTagged(TAG, String.format("action=%s, result=%s", action, param.cachedBody));
            if (!TextUtils.isEmpty(param.cachedBody) && param.callback != null) {
                JSONObject json = new JSONObject(param.cachedBody);
                json.put("isFromCache", param.fromCache);
                param.callback.onSuccess(param.type, json.toString());
            }
        } catch (Exception e) {
            param.error = e;
            deliverError(param);
        }
    }


    private void deliverError(RequestParam param) {
        try {
            AppLog.logWarnTagged(TAG, String.format("action=%s, %s", getStringRes(param.type), param));
            AppLog.logWarnTagged(TAG, String.format("action=%s, code=%s, result=%s", getStringRes(param.type), param.responseCode, param.cachedBody));
            // UnknownHostException is logged as a single line; other errors are logged with their
            // throwable.
            if (param.error instanceof UnknownHostException) {
                AppLog.logErrorTagged("请求失败", param.error.toString());
            } else {
                AppLog.logVerboseThrowableFormat("请求失败", param.error);
            }

            if (param.callback != null) {
                param.callback.onFailure(param.type, param.error);
            }
        } catch (Exception e) {
            AppLog.logInfo("param=" + param);
            AppLog.logWarn("cacheStr=" + param.cachedBody);
            AppLog.logErrorTagged("处理数据时出现异常", e + "");
        }
    }


    public String getMashupUrl() {
        return getServerUrl(SERVER_API_MASHUP);
    }

    /**
     * 获取community请求链接
     */
    public String buildCommunityUrl(int type, Map<String, String> params) {
        // Joins the community base and resource text, then hands params to
        // StringUtils.appendQueryString; no request is sent.
        return StringUtils.appendQueryString(serverUrls.get(SERVER_API_COMMUNITY) + getStringRes(type), params);
    }


    /**
     * 获取mashup请求链接
     */
    public String buildMashupUrl(int type, Map<String, String> params) {
        return StringUtils.appendQueryString(serverUrls.get(SERVER_API_MASHUP) + getStringRes(type), params);
    }


    /**
     * Cancels OkHttpUtils calls whose tag is this callback object, the tag that postMultipart
     * sets.
     */
    public void cancel(HttpCallback callback) {
        com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(callback);
    }


    /**
     * Sends a GET with type 0. Resource id 0 never resolves, so no action parameter is added, and
     * callbacks receive type 0.
     */
    public void requestUrl(String url, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, url, 0, param, callback);
    }

    /**
     * The resource text is not appended to the SERVER_API base here; the server receives it only
     * as the action parameter.
     */
    public void requestApi(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, serverUrls.get(SERVER_API), type, param, callback);
    }

    /**
     * Takes an explicit URL like requestUrl but issues a POST and keeps the given type.
     */
    public void requestUrlWithType(String url, int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_POST, url, type, param, callback);
    }


    public void postApi3(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_POST, serverUrls.get(SERVER_API3) + getStringRes(type), type, param, callback);
    }


    public void postCommunity(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_POST, serverUrls.get(SERVER_API_COMMUNITY) + getStringRes(type), type, param, callback);
    }

    public void getApi2(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, serverUrls.get(SERVER_API2) + getStringRes(type), type, param, callback);
    }

    public void getApi3(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, serverUrls.get(SERVER_API3) + getStringRes(type), type, param, callback);
    }

    public void getApi3Https(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, serverUrls.get(SERVER_API3_HTTPS) + getStringRes(type), type, param, callback);
    }

    public void getManagerApp(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, serverUrls.get(SERVER_API_MANAGER_APP) + getStringRes(type), type, param, callback);
    }

    public void getCommunity(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, serverUrls.get(SERVER_API_COMMUNITY) + getStringRes(type), type, param, callback);
    }


    public void getCourse(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, serverUrls.get(SERVER_API_COURSE) + getStringRes(type), type, param, callback);
    }

    public void getPay(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, serverUrls.get(SERVER_API_PAY) + getStringRes(type), type, param, callback);
    }

    public void postPay(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_POST, serverUrls.get(SERVER_API_PAY) + getStringRes(type), type, param, callback);
    }


    public void getLive(int type, RequestParam param, HttpCallback callback) {
        doRequest(METHOD_GET, serverUrls.get(SERVER_API_LIVE) + getStringRes(type), type, param, callback);
    }


    /**
     * 构建参数链接
     */
    private String buildQueryString(RequestParam param) {
        // Builds &-joined pairs: version and openid first, then the param entries sorted by key,
        // so insertion order does not change the key. Example: version 3, openid x and params
        // {b=2, a=1} give "&version=3&openid=x&a=1&b=2"; a missing value appears as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("&").append("version").append("=").append(commonParams.getParams().get("version"));
        sb.append("&").append("openid").append("=").append(commonParams.getParams().get("openid"));
        List<Map.Entry<String, String>> list = new ArrayList<>(param.getParams().entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                return entry1.getKey().compareTo(entry2.getKey());
            }
        });
        for (Map.Entry<String, String> entry : list) {
            sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }


    /**
     * 上传文件
     */
    public void uploadFile(String url, File file, ProgressHttpCallback callback) {
        // Here the URL is only checked for parseability; FileUploader performs the upload itself,
        // using the application context.
        try {
            new URL(url);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(0, e);
            }
            AppLog.logError(e);
            return;
        }
        FileUploader.getInstance().upload(appContext, url, file, callback);
    }


    public void postMultipart(String url, RequestParam param, final HttpCallback callback) {
        try {
            new URL(url);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(0, e);
            }
            AppLog.logError(e);
            return;
        }
        // Multipart posts bypass doRequest: no common parameters, action, cache, dialogs or result
        // listener, and callbacks receive type 0. Tagging the call with the callback lets
        // cancel(callback) stop it.
        com.zhy.http.okhttp.builder.PostFormBuilder build = com.zhy.http.okhttp.OkHttpUtils.post().url(url)
                .params(param.getParams())
                .tag(callback);
        File tempFile;
        Map<String, File> files = param.getFiles();
        // Each non-null file is attached under its map key with its own file name; null entries
        // are skipped.
        if (files != null && !files.isEmpty()) {
            for (String key : files.keySet()) {
                tempFile = files.get(key);
                if (tempFile != null) {
                    build.addFile(key, tempFile.getName(), tempFile);
                }
            }
        }

        build.build().execute(new com.zhy.http.okhttp.callback.StringCallback() {


            // Time of the last progress report for this upload; it starts at 0, so the first
            // update is always sent.
            long lastProgressTime;

            @Override
            public void inProgress(float progress, long total, int id) {
                long current = System.currentTimeMillis();
                // Progress is throttled to one report per 100 ms, except that completion (progress
                // 1) is always reported; percent truncates, so 0.456 gives 45.
                if (callback != null && (current - lastProgressTime >= 100 || progress == 1)) {
                    int percent = (int) (progress * 100);
                    callback.onProgress(0, percent);
                    lastProgressTime = current;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null) {
                    callback.onFailure(0, e);
                }
            }


            @Override
            public void onResponse(String response, int id) {
                if (callback != null) {
                    callback.onSuccess(0, response);
                }
            }
        });
    }


    /**
     * Defaults to true; read through isTrackRequests.
     */
    private boolean trackRequests = true;

    /**
     * 设置打开关闭请求跟踪 默认为true
     */
    public void setTrackRequests(boolean trackRequests) {
        this.trackRequests = trackRequests;
    }

    public boolean isTrackRequests() {
        return trackRequests;
    }


    /**
     * False when the connectivity service is missing or there is no active network; otherwise the
     * active network's isAvailable flag.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity != null && connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isAvailable();
    }


    /**
     * Stays -1 until setLastResultCode is called.
     */
    private int lastResultCode = -1;

    public int getLastResultCode() {
        return lastResultCode;
    }

    public void setLastResultCode(int lastResultCode) {
        this.lastResultCode = lastResultCode;
    }

}
