/*
 * Mutable description of one request and the place where its outcome is written back. Callers fill
 * url, method, params, files, headers and flags. HttpRequestTask reads these, calls buildParams or
 * getCommonHeaders, and sets responseCode, error, fromCache and cachedBody. Those package-private
 * fields are set directly by that code rather than through setters.
 */
package com.ralvodor.http;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestParam {

    // 请求相关
    private Activity activity; // 此请求所隶属的activity
    public String url; // 请求地址
    int method; // okhttp method
    int type; // custom type
    HttpCallback callback; // 请求回调
    Map<String, String> headers;

    // 请求参数
    private Map<String, String> params = new ConcurrentHashMap(); // 参数：get和post的非文件参数
    private Map<String, File> files; // post的文件参数
    /**
     * Default 15000 ms; HttpRequestTask applies a timeout only when it differs from this value.
     */
    private long timeout = 15 * DateUtils.SECOND_IN_MILLIS; // 超时15秒

    // cache响应json字符串，用于比较两次请求的包体是否相同
    String cachedBody;
    // 请求开始时间
    long startTime;
    // cache key
    String cacheKey;
    // 是否是缓存返回
    boolean fromCache;
    // 请求状态码
    int responseCode;
    // 请求错误信息
    Throwable error;


    /**
     * 是否允许dnspod解析
     */
    private boolean allowDnspod = true;

    // 其它相关
    private boolean loadCache = false; // 加载缓存
    private boolean showLoading = false; // 显示loading
    private boolean cancelOnPause = false; // 页面暂停时请求是否终止
    private boolean loadCacheOnError = true; // 请求出错时，是否读取缓存数据
    private boolean handleResult = true; // 是否对结果进行处理

    public RequestParam() {
    }

    /**
     * Copies settings and the request target; params get a new map, but headers, files and
     * callback are shared by reference. cachedBody, startTime, cacheKey, fromCache, responseCode,
     * error and showAnim start at their defaults.
     */
    public RequestParam(RequestParam param) {
        if (null != param) {
            allowDnspod = param.allowDnspod;
            loadCache = param.loadCache;
            activity = param.activity;
            showLoading = param.showLoading;
            cancelOnPause = param.cancelOnPause;
            handleResult = param.handleResult;

            method = param.method;
            url = param.url;
            type = param.type;
            callback = param.callback;
            params.putAll(param.params);
            files = param.files;
            setTimeout(param.getTimeout());
            setLoadCacheOnError(param.isLoadCacheOnError());

            headers = param.headers;
        }
    }

    public RequestParam(boolean loadCache) {
        this.loadCache = loadCache;
    }

    public RequestParam(boolean cancelOnPause, boolean showLoading, boolean loadCache) {
        this.cancelOnPause = cancelOnPause;
        this.showLoading = showLoading;
        this.loadCache = loadCache;
    }

    public boolean isLoadCache() {
        return loadCache;
    }

    public void setLoadCache(boolean loadCache) {
        this.loadCache = loadCache;
    }

    /** Whether the screen shows its loading animation while this request runs (the screen reads it). */
    private boolean showAnim;

    public boolean isShowAnim() {
        return showAnim;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity, boolean loading) {
        this.activity = activity;
        this.showLoading = loading;
    }

    public boolean isCancelOnPause() {
        return cancelOnPause;
    }

    public void setActivityCancelOnPause(Activity activity, boolean cancel) {
        this.activity = activity;
        this.cancelOnPause = cancel;
    }

    public RequestParam addParam(String name, String value) {
        if (null != name && null != value) {
            params.put(name, value);
        }

        return this;
    }

    public RequestParam addParam(String name, Object value) {
        // String.valueOf turns a null value into the text "null", so unlike the String overload a
        // null is still added.
        addParam(name, String.valueOf(value));

        return this;
    }

    public void addParams(Map<String, String> params) {
        // A null map throws NullPointerException, as do null keys or values inside it.
        this.params.putAll(params);
    }

    public Map<String, String> getParams() {
        // Returns the live map, so changes made through it affect the request.
        return this.params;
    }

    public Map<String, String> buildParams(boolean post) {
        // EncryptUtil.encryptParams gets the url, the flag and the raw params; HttpRequestTask
        // passes true when building the GET query string and false for the POST body.
        return EncryptUtil.encryptParams(url, post, params);
    }

    public Map<String, String> getCommonHeaders() {
        // Copies clientid, platform and version from params when non-empty, e.g. params
        // {clientid=7, version=} yield {clientid=7}; POST requests send these in the query string.
        Map<String, String> headers = new HashMap();
        String clientId = params.get("clientid");
        String platform = params.get("platform");
        String version = params.get("version");
        if (!TextUtils.isEmpty(clientId)) {
            headers.put("clientid", clientId);
        }
        if (!TextUtils.isEmpty(platform)) {
            headers.put("platform", platform);
        }
        if (!TextUtils.isEmpty(version)) {
            headers.put("version", version);
        }

        return headers;
    }

    public void addFile(String name, File file) {
        getFiles().put(name, file);
    }

    public Map<String, File> getFiles() {
        // Created on first use, so addFile always has a map and a first call returns an empty one.
        if (files == null) {
            files = new HashMap();
        }

        return files;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("ReqParam{")
                .append(", headers=").append(headers)
                .append(", isFromCache=").append(fromCache)
                .append(", allowDnspod=").append(allowDnspod)
                .append(", loadCache=").append(loadCache)
                .append(", loadCacheOnError=").append(loadCacheOnError)
                .append(", handleResult=").append(handleResult).append(" }")
                .append("\nurl= ").append(getFullUrl());

        return sb.toString();
    }

    public String getFullUrl() {
        // A "?" is added even with no params, so url "u" with none yields "u?", and with {a=1}
        // yields "u?a=1".
        StringBuilder builder = new StringBuilder(null == url ? "" : url);
        builder.append("?");

        if (null != params) {
            boolean first = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    builder.append("&");
                }

                String name = e.getKey(), value = e.getValue();

                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                    continue;
                }

                builder.append(name).append("=").append(value);
            }
        }

        return builder.toString();
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public boolean isLoadCacheOnError() {
        return loadCacheOnError;
    }

    public void setLoadCacheOnError(boolean loadCacheOnError) {
        this.loadCacheOnError = loadCacheOnError;
    }

    public boolean isHandleResult() {
        return handleResult;
    }

    public void setHandleResult(boolean handleResult) {
        this.handleResult = handleResult;
    }

    public void setAllowDnspod(boolean allowDnspod) {
        this.allowDnspod = allowDnspod;
    }

    public boolean isAllowDnspod() {
        return allowDnspod;
    }

    public void addHeader(String name, String value) {
        // Insertion-ordered map created on first use; a later put with the same name replaces the
        // earlier value.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(name, value);
    }
}
