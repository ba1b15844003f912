/*
 * Sends the app's HTTP requests through one shared instance. init must run first: it stores the
 * context, opens the cache store and loads the server base URLs by key. Each public request method
 * picks a base URL, usually appends the path found in the action's string resource, and hands off
 * to doRequest. doRequest merges in the shared token and openid parameters, builds an OkHttp GET
 * or POST and shows a loading dialog. RequestCallback then decrypts the response, gives the
 * callback the JSON with an added isFromCache flag, and, when caching is on, stores responses
 * whose errcode is 0 under a key from buildCacheKey.
 */
package com.ralvodor.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import prefs.LocalPrefs;

import com.ralvodor.util.ConfigStore;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.AppContextHolder;
import com.ralvodor.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestUtil {

    /**
     * Sent as the User-Agent header on every request built by doRequest; it stays null until
     * setUserAgent is called.
     */
    private String userAgent;
    /**
     * At most one of each dialog is tracked; showing a new one first dismisses the one held here.
     */
    private Dialog loadingDialog;
    private Dialog progressDialog;
    /**
     * While a creator is unset, the matching dialog is never shown.
     */
    private DialogCreator loadingDialogCreator;
    private DialogCreator progressDialogCreator;
    /**
     * Receives the decrypted text of every successful response, including those withheld from the
     * callback because they equal the cached copy.
     */
    private ResponseListener responseListener;
    private static final String CHARSET = "utf-8";
    private static final int METHOD_POST = 0;
    private static final int METHOD_GET = 1;
    private static final long CACHE_EXPIRE_MS = 1000 * 60;// 缓存时间
    /**
     * These keys are used both to read the stored values from LocalPrefs and as the request
     * parameter names.
     */
    public static final String OPEN_ID_KEY = "openid";
    public static final String ACCESS_TOKEN_KEY = "accesstoken";
    /**
     * Used as the connect timeout only when doRequest gets a null param; otherwise
     * param.getTimeout() decides.
     */
    public static final int TIMEOUT_MS = 15000;
    public static String PRODUCT_ID = "YOUR_PRODUCT_ID"; // 产品id
    // 存放服务器地址键值对
    private final String KEY_SERVER_API = "SERVER_API";
    private final String KEY_SERVER_API2 = "SERVER_API2";
    private final String KEY_SERVER_API3 = "SERVER_API3";
    private final String KEY_SERVER_API3_HTTPS = "SERVER_API3_HTTPS";
    /**
     * 社区地址
     */
    private final String KEY_SERVER_API_COMMUNITY="SERVER_API_COMMUNITY";
    /**
     * 家长端管理版地址
     */
    private final String KEY_SERVER_API_MANAGER_APP="SERVER_API_MANAGER_APP";
    /**
     * mashup端地址
     */
    private final String KEY_SERVER_API_MASHUP="SERVER_API_MASHUP";
    private int currentAction = -1;
    /**
     * Overwritten when each request finishes, with its params plus either the result or the cached
     * text and stack trace.
     */
    private String lastRequestLog = "";
    /**
     * Filled by init and changeable through setServerUrl; getServerUrl returns null for a key that
     * was never put.
     */
    private final HashMap<String, String> serverUrls = new HashMap<>();
    private static RequestUtil instance;
    private static Context appContext;

    /**
     * Lazily creates the single instance, and the lock makes sure concurrent first calls still
     * share one object.
     */
    public static RequestUtil getInstance() {
        if (instance == null) {
            synchronized (RequestUtil.class) {
                if (instance == null) {
                    instance = new RequestUtil();
                }
            }
        }
        return instance;
    }

    private RequestUtil() {
    }

    /**
     * Must run before any request, since the server URLs, the cache manager and the context used
     * for string lookups are all set here.
     */
    public void init(Context context) {
        LocalPrefs.init(context);
        AppContextHolder.setAppContext(context);

        // appContext is set before the loadServerUrl calls because each of them reads it.
        appContext = context;

        // Used by CacheSaveTask; if init has not run, it is still null when caching stores a
        // response.
        cacheManager=ConfigStore.getInstance(context);
        loadServerUrl(KEY_SERVER_API);
        loadServerUrl(KEY_SERVER_API2);
        loadServerUrl(KEY_SERVER_API3);
        loadServerUrl(KEY_SERVER_API3_HTTPS);
        loadServerUrl(KEY_SERVER_API_COMMUNITY);//社区
        loadServerUrl(KEY_SERVER_API_MASHUP);//mashup服务器
        loadServerUrl(KEY_SERVER_API_MANAGER_APP);//家长端管理版
    }

    private void loadServerUrl(String key) {
        serverUrls.put(key, ConfigUtil.getMetaString(appContext, key));
    }

    /**
     * Returns the base URL stored under key, or null for an unknown key.
     */
    public String getServerUrl(String key) {
        return serverUrls.get(key);
    }

    public void setServerUrl(String key, String url) {
        serverUrls.put(key, url);
    }

    public String getLastRequestLog() {
        return String.valueOf(lastRequestLog);
    }

    /**
     * 公共请求参数
     */
    private RequestParams params=new RequestParams();

    /**
     * 缓存管理器
     */
    ConfigStore cacheManager;

    /**
     * In the code here, a status is only written into log lines and never changes the delivery
     * path.
     */
    static enum CallStatus {
        CACHE, ERROR, SUCCESS, FAILURE;
    }

    public void setLoadingDialogCreator(DialogCreator loadingDialogCreator) {
        this.loadingDialogCreator = loadingDialogCreator;
    }

    public void setProgressDialogCreator(DialogCreator progressDialogCreator) {
        this.progressDialogCreator = progressDialogCreator;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * Any dialog already showing is dismissed first; a new one appears only when param asks for
     * loading and a creator exists. Errors from creating or showing it are logged, not thrown.
     */
    private void showLoadingDialog(RequestParams param) {
        try {
            dismissLoadingDialog();
            if (param != null && param.isShowLoading()) {
                if (loadingDialogCreator != null) {
                    loadingDialog = loadingDialogCreator.create(param.getActivity(),
                            param);
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            AppLog.logInfoThrowable("", e);
        }
    }

    /**
     * Failures while dismissing are logged so that they never interrupt request handling.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            
            AppLog.logInfoThrowable("", e);
        }
    }

    /**
     * Follows the same rules as showLoadingDialog, gated on isShowProgressDialog.
     */
    private void showProgressDialog(RequestParams param) {
        try {
            dismissProgressDialog();
            if (param != null && param.isShowProgressDialog()) {
                if (progressDialogCreator != null) {
                    progressDialog = progressDialogCreator.create(param.getActivity(),
                            param);
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            AppLog.logInfoThrowable("", e);
        }
    }

    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppLog.logInfoThrowable("", e);
        }
    }

    public interface DialogCreator {
        Dialog create(Activity context, RequestParams param);// 创建提示框
    }

    public interface ResponseListener {
        void onResponse(RequestParams param, String responseText);// 响应返回后
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Returns an empty string when the lookup throws, for example for an id with no string
     * resource. Callers then skip the action parameter and build URLs from the base URL alone.
     */
    private String getStringResource(int resourceId) {
        String str = "";
        try {
            str = appContext.getString(resourceId);
        } catch (Exception e) {
        }
        return str;
    }

    // 删除空白字符
    public void putParam(String key, String value) {
        // A null value is ignored, and the key keeps whatever value it had before. Otherwise every
        // whitespace character is removed, so "a b\n" is stored as "ab". The value goes into the
        // shared params that are merged into every later request.
        if (value != null) {
            value = value.replaceAll("\\s", "");
            this.params.put(key, value);
        }
    }

    /**
     * A null param is ignored and no callback is called; otherwise the method, url, action and
     * callback all come from param's fields.
     */
    public void request(RequestParams param) {
        if (param != null) {
            doRequest(param.method, param.url, param.action, param, param.callback);
        }
    }

    /**
     * Builds and sends one request. The callback hears of a failure for an empty url, and every
     * other outcome arrives through RequestCallback.
     */
    private void doRequest(int method, String url, final int action,
                           RequestParams param, final HttpCallback callback) {
        // Returning here also means no dialog is shown and nothing is cached.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure(action,
                        new IllegalArgumentException("empty url, param=" + param));
            }
            return;
        }
        // Keys are added to this separate object, while the dialogs and the cache key still use
        // the param passed in.
        final RequestParams param_ = new RequestParams(param);
        // The Host header keeps the host taken from the original url even when requestUrl is
        // replaced by the resolved form.
        String api = DnspodUtil.extractHost(url);
        String requestUrl = url;
        if (param_.shouldRewriteUrl()) {
            requestUrl = DnspodUtil.resolveHost(url);
        }
        // Whenever the action id resolves to text, that text is also sent as the "action"
        // parameter, even when it is already part of the URL path.
        String actionStr = getStringResource(action);
        if (!TextUtils.isEmpty(actionStr)) {
            param_.put("action", actionStr);
        }
        // 放置token和openid
        String token = LocalPrefs.getString(ACCESS_TOKEN_KEY, "");
        String openid = LocalPrefs.getString(OPEN_ID_KEY, "");
        // Token and openid are read again from LocalPrefs for every request, so a login that
        // stores new values affects the very next call.
        params.put(ACCESS_TOKEN_KEY, token);
        params.put(OPEN_ID_KEY, openid);
        // 记录无效数据
        logInvalidData(token, openid, param_);
        // The shared parameters are merged after the per-request ones.
        param_.putAll(params.getParams());
        // 将param重新赋值
        param_.method = method;
        // These fields come from the arguments because the entry points pass method, url and
        // action separately from param.
        param_.action = action;
        param_.url = url;
        param_.callback = callback;

        // For example, a null param gives a 15000 ms connect timeout.
        long timeout = param != null ? param.getTimeout() : TIMEOUT_MS;
        com.zhy.http.okhttp.request.RequestCall request = null;
        // METHOD_GET builds a GET; every other value, METHOD_POST included, builds a POST. Both
        // are tagged with the callback so that cancel can find them.
        switch (method) {
            case METHOD_GET:
                request = com.zhy.http.okhttp.OkHttpUtils.get().url(requestUrl).tag(callback)
                        .addHeader("Host", api)
                        .addHeader("User-Agent", userAgent)
                        .params(param_.buildRequestParams(true)).build()
                        .connTimeOut(timeout);

                break;
            default:
                request = com.zhy.http.okhttp.OkHttpUtils.post().url(requestUrl).tag(callback)
                        .addHeader("Host", api)
                        .addHeader("User-Agent", userAgent)
                        .params(param_.buildRequestParams(false)).build()
                        .connTimeOut(timeout);
                break;
        }
        AppLog.logErrorTagged(RequestUtil.class.getSimpleName(),
                "http request url------->" + requestUrl, new Object[0]);
        // 显示等待对话框
        //取消之前在显示的
        dismissLoadingDialog();
        dismissProgressDialog();
        // Runs after both dialogs have been dismissed, so a dialog left open by an earlier request
        // never stays on screen.
        showLoadingDialog(param);

        // Gets both the merged copy, used for delivery and logging, and the original param, used
        // for the cache flag and the cache key.
        RequestCallback callback2 = new RequestCallback(action, param_, param, callback);
        callback2.execute(request, callback2);
    }


    /**
     * 数据保存缓存
     */
    private void cacheResponse(String cacheKey, int action, RequestParams param,
                               String responseText) {
        // Only responses that parse as JSON and carry errcode 0 are saved. Non-JSON text is logged
        // and dropped, and the save runs on a background task.
        try {
            JSONObject jsonObj = new JSONObject(responseText);
            // A missing errcode counts as -1, so such a response is not cached.
            int errcode = jsonObj.optInt("errcode", -1);
            if (errcode == 0) {
                // 缓存数据
                new CacheSaveTask().execute(cacheKey, responseText);
            }
        } catch (Exception e) {
            AppLog.logInfoThrowable("", e);
        }

    }

    /**
     * Only with debug logging on, and only when openid is empty; the token is printed as "***" or
     * as empty, never in full.
     */
    private void logInvalidData(String token, String openid, Object reqParam) {
        if (AppLog.debugEnabled) {
            if (TextUtils.isEmpty(openid)) {
                AppLog.logError(String.format(
                        "异常数据：token=%s,openid=%s,reqParam=%s",
                        TextUtils.isEmpty(token) ? "" : "***", openid, reqParam));
            }
        }
    }

    /**
     * 请求结果回调
     */
    final void deliverSuccess(HttpCallback callback, int action, String responseText,
                              boolean isFromCache, CallStatus status, RequestParams param) {
        // Nothing is delivered when the text is empty or the callback is null. Otherwise the text
        // is parsed, gains isFromCache, and is passed on re-serialised; for example {"errcode":0}
        // arrives with "isFromCache":false added.
        try {
            AppLog.logDebug(String.format(
                    "action=%s, isFromCache=%s, status=%s, param=%s",
                    getStringResource(action), isFromCache, status, param));
            AppLog.logInfo(String.format("result from action=%s -->",
                    getStringResource(action)));
            AppLog.logInfo(responseText);

            // 进行解析
            if (!TextUtils.isEmpty(responseText)) {
                if (callback != null) {
                    JSONObject obj = new JSONObject(responseText);
                    obj.put("isFromCache", isFromCache);// 是否为缓存数据
                    callback.onSuccess(action, obj.toString());
                }
            }
        } catch (Exception e) {
            // A parse error, or an exception thrown by onSuccess, is turned into a failure with
            // status ERROR.
            deliverFailure(callback, action, responseText, isFromCache, e, CallStatus.ERROR, param);
        }
    }

    /**
     * 请求错误回调
     */
    private void deliverFailure(HttpCallback callback, int action, String responseText,
                                boolean isFromCache, Throwable e, CallStatus status, RequestParams param) {
        // Logs the context and forwards the exception to onFailure. Any exception thrown from this
        // path is caught and logged here as well.
        try {

            AppLog.logDebug(String.format(
                    "action=%s, isFromCache=%s, status=%s, param=%s",
                    getStringResource(action), isFromCache, status, param));
            AppLog.logDebug(String.format("action=%s, cacheStr=%s",
                    getStringResource(action), responseText));
            AppLog.logInfoThrowable("", e);
            if (callback != null) {
                callback.onFailure(action, e);
            }

        } catch (Exception e2) {
            AppLog.logInfo("param=" + param);
            AppLog.logDebug("cacheStr=" + responseText);
            AppLog.logInfoThrowable("处理数据时出现异常", e2);
        }
    }

    public String getMashupBaseUrl(){
        return getServerUrl(KEY_SERVER_API_MASHUP);
    }

    /**
     * The community base URL is followed by the action's path, then by params as a query string.
     */
    public String getCommunityUrl(int actionId, Map<String, String> params) {
        String url = getServerUrl(KEY_SERVER_API_COMMUNITY) + getStringResource(actionId);
        return buildUrl(url, params);
    }

    public String getMashupUrl(int actionId, Map<String, String> params){
        String url=getServerUrl(KEY_SERVER_API_MASHUP)+getStringResource(actionId);
        return buildUrl(url, params);
    }

    /**
     * Joins params onto baseUrl in the map's iteration order: the first pair gets "?" and the rest
     * "&". Values are not URL-encoded, and a null value is written as "null". For base "/list"
     * with a=1 then b=2 the result is "/list?a=1&b=2"; a null map returns baseUrl unchanged.
     */
    public String buildUrl(String baseUrl, Map<String, String> params) {
        StringBuilder urlbuilder = new StringBuilder(baseUrl);
        if (params != null) {
            int index = 0;
            for (String key : params.keySet()) {
                if((index++)==0){
                    urlbuilder.append("?");
                }else{
                    urlbuilder.append("&");
                }
                String value=params.get(key);
                urlbuilder.append(key).append("=").append(value);
            }
        }
        return urlbuilder.toString();
    }

    /**
     * Cancels every pending request tagged with this callback. downloadFile and uploadFiles set no
     * tag, so their requests are not affected.
     */
    public void cancel(HttpCallback callback) {
        com.zhy.http.okhttp.OkHttpUtils.getInstance().cancelTag(callback);
    }

    /**
     * Always a POST with action 0, so no path is appended, and the "action" parameter is added
     * only if id 0 resolves to text.
     */
    public void requestUrl(String url, RequestParams param,
                           final HttpCallback callback) {
        doRequest(METHOD_POST, url, 0, param, callback);
    }

    /**
     * The action is not appended to this base URL; the server learns it only from the "action"
     * parameter that doRequest adds.
     */
    public void requestServerApi(int action, RequestParams param, final HttpCallback callback) {
        String url = getServerUrl(KEY_SERVER_API);
        doRequest(METHOD_POST, url, action, param, callback);
    }

    /**
     * The only entry point that sends a GET.
     */
    public void requestWithGet(String url, int action, RequestParams param,
                               final HttpCallback callback) {
        doRequest(METHOD_GET, url, action, param, callback);
    }

    /**
     * This method and the other request methods below append the action's string to their base URL
     * and also send it as the "action" parameter.
     */
    public void requestServerApi2(int action, RequestParams param, final HttpCallback callback) {
        String url = getServerUrl(KEY_SERVER_API2)
                + getStringResource(action);
        doRequest(METHOD_POST, url, action, param, callback);
    }

    public void requestServerApi3(int action, RequestParams param, final HttpCallback callback) {
        String url = getServerUrl(KEY_SERVER_API3)
                + getStringResource(action);
        doRequest(METHOD_POST, url, action, param, callback);
    }

    public void requestServerApi3Https(int action, RequestParams param, final HttpCallback callback) {
        String url = getServerUrl(KEY_SERVER_API3_HTTPS)
                + getStringResource(action);
        doRequest(METHOD_POST, url, action, param, callback);
    }
    public void requestManagerApi(int action, RequestParams param, final HttpCallback callback) {
        String url = getServerUrl(KEY_SERVER_API_MANAGER_APP)
                + getStringResource(action);
        doRequest(METHOD_POST, url, action, param, callback);
    }

    public void requestCommunityApi(int action, RequestParams param, final HttpCallback callback) {
        String url = getServerUrl(KEY_SERVER_API_COMMUNITY)
                + getStringResource(action);
        doRequest(METHOD_POST, url, action, param, callback);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 异步保存缓存
     */
    private class CacheSaveTask extends AsyncTask<Object, Object, String> {
        private String key, value;

        @Override
        protected String doInBackground(Object... params) {
            // The first argument is the cache key and the second the response text; an empty text
            // is not written.
            key = (String) params[0];
            value = (String) params[1];
            if (!TextUtils.isEmpty(value)) {
                cacheManager.put(key, value);
            }

            return null;
        }
    }

    /**
     * 地址,文件
     */
    public void downloadFile(String url, File file, final ProgressHttpCallback callback) {
        // Saves into the file's parent directory under the file's name. Unlike doRequest, no
        // shared parameters, headers or dialogs are used.
        com.zhy.http.okhttp.OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileDownloadCallback(this, file.getParent(), file.getName(),callback));
    }

    /**
     * 上传多个文件   参数都在params中
     */
    public void uploadFiles(String url, RequestParams params, final HttpCallback callback) {
        // Sends only the given params, without the shared token and openid, the Host or User-Agent
        // headers, or any dialog.
        com.zhy.http.okhttp.builder.PostFormBuilder req1 = com.zhy.http.okhttp.OkHttpUtils.post()
                .url(url)
                .params(params.getParams())
                ;
        Map<String ,File> fileMap=params.getFiles();
        // Each map key becomes the form field name, and null files are skipped.
        if(fileMap!=null && !fileMap.isEmpty()){
            for(String key:fileMap.keySet()){
                    File file = fileMap.get(key);//处理这个文件
                if(file!=null){
                    req1.addFile(key, file.getName(), file);
                }
            }
        }
                req1.build()
                .execute(new UploadCallback(this, callback));
    }

    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Handles one request's outcome. It decrypts the response, decides between fresh and cached
     * text, dismisses the dialogs and records lastRequestLog.
     */
    class RequestCallback extends com.zhy.http.okhttp.callback.StringCallback {

        String responseText;
        final int action;
        final boolean hasCache;
        final String cacheKey;
        final com.ralvodor.http.HttpCallback callback;
        final RequestParams params;
        /**
         * Compared with each fresh response and used as the fallback on error; while it is null,
         * every response is delivered and no fallback happens.
         */
        String cachedResult;

        public RequestCallback(int action, RequestParams params, RequestParams param, com.ralvodor.http.HttpCallback callback) {
            this.action = action;
            this.params = params;
            this.callback = callback;
            // Caching applies only when the caller's param exists and enables it.
            this.hasCache = param != null && param.isCacheEnabled();
            // Computed once from the original param, so the keys added in doRequest do not change
            // it.
            this.cacheKey = buildCacheKey(action, param);
        }

        private long lastProgressTime;

        @Override
        public void inProgress(float progress, long total, int id) {
            long currentTimeMillis = System.currentTimeMillis();
            // Reports at most once per 100 ms, except that progress 1 always passes so completion
            // is seen; progress 0.456 is reported as 45.
            if (callback != null && (currentTimeMillis - lastProgressTime >= 100 || progress == 1f)) {
                int progressInt = (int) (progress * 100);
                callback.onProgress(0, progressInt);
                lastProgressTime = currentTimeMillis;
            }
        }


        @Override
        public void onResponse(String response, int id) {
            // A null body becomes "" before decryption. Both dialogs close before any callback
            // runs.
            response = response == null ? "" : response;
            responseText = EncryptUtil.decryptResponse(response);
            dismissProgressDialog();
            dismissLoadingDialog();

            // When the fresh text equals the cached text, the callback is skipped; otherwise it
            // gets the text marked as not from cache.
            if (hasCache && cachedResult != null && cachedResult.equals(responseText)) {
                AppLog.logInfo("网络请求返回数据与缓存一致。cacheStr=" + cachedResult);
            } else {
                deliverSuccess(callback, action, responseText, false, CallStatus.SUCCESS, params);
            }
            if (responseListener != null)
                responseListener.onResponse(params, responseText);
            // Cached whatever the delivery decision was, subject to the errcode check in
            // cacheResponse.
            if (hasCache) {
                cacheResponse(cacheKey, action, params, responseText);
            }
            lastRequestLog = params + "," + ("result=" + responseText);
        }

        @Override
        public void onError(okhttp3.Call call, Exception e2, int id) {
            // With useCacheOnFailure and a non-empty cachedResult, the cached text is delivered as
            // a success marked isFromCache=true; otherwise onFailure gets the exception. A null
            // callback gets neither.
            if (callback != null) {
                if (params != null && params.isUseCacheOnFailure() && !TextUtils.isEmpty(cachedResult)) {//取缓存
                    deliverSuccess(callback, action, cachedResult, true,
                            CallStatus.FAILURE, params);
                } else {
                    deliverFailure(callback, action, cachedResult, false, e2, CallStatus.FAILURE, params);
                }
            }

            dismissLoadingDialog();
            // After an error the progress dialog is shown if the request's params ask for one.
            showProgressDialog(params);
            lastRequestLog = params + "," + "\\n cacheStr=" + cachedResult + ",\\n e=" + Log.getStackTraceString(e2);
        }

        public void execute(com.zhy.http.okhttp.request.RequestCall request, final com.zhy.http.okhttp.callback.StringCallback callback) {
            // Without caching the request goes out at once; with caching, a CacheRequestTask is
            // started instead.
            if (!hasCache) {
                request.execute(callback);
            } else {
                // 先读取缓存再发起请求
                CacheRequestTask task = new CacheRequestTask(this, request, callback);
                task.execute();
            }

        }

    }

    /**
     * The key is the action text, then version and openid from the shared params, then the
     * request's own params in ParamComparator order. For action "list", version 3, openid ab and
     * page=2 the key is "list&version=3&openid=ab&page=2".
     */
    private String buildCacheKey(int action, RequestParams param) {
        // 拼接关注字段
        StringBuilder cacheKeyBuilder = new StringBuilder(getStringResource(action));
        // A missing shared value is written as "null".
        cacheKeyBuilder.append("&version=").append(params.getParams().get("version"));
        cacheKeyBuilder.append("&openid=").append(params.getParams().get("openid"));
        if (param == null) {
            return cacheKeyBuilder.toString();
        }

        List<Map.Entry<String, String>> mapEntrys = new ArrayList<>(param.getParams().entrySet());
        Collections.sort(mapEntrys, new ParamComparator(this));

        for (Map.Entry<String, String> mapEntry : mapEntrys) {
            cacheKeyBuilder.append("&").append(mapEntry.getKey()).append("=");
            String value = mapEntry.getValue();
            // Only the first 20 characters of a long value count, so two requests that differ only
            // after that point share one cache entry.
            if (value != null && value.length() > 20) {
                cacheKeyBuilder.append(value.substring(0, 20));
            } else {
                cacheKeyBuilder.append(value);
            }
        }
        return cacheKeyBuilder.toString();
    }

    /**
     * 检查网络是否可用
     */

    public static boolean isNetworkAvailable(Context context) {

        // Returns false when the service or the active network is missing, and otherwise whether
        // the active network reports itself available.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }
        return activeNetwork.isAvailable();
    }


}
