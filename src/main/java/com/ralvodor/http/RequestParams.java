/*
 * Holds the state of one request: form parameters in a concurrent map, a file map created on first
 * use, loading-screen settings, cache flags and a timeout. The package-private method, action, url
 * and callback fields are set from outside this class, and the copy constructor also copies them.
 * buildRequestParams passes a snapshot of the parameters, together with url, to EncryptUtil.
 */
package com.ralvodor.http;

import android.app.Activity;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One request of the older client (RequestUtil): its form parameters and files, the screen it belongs to,
 * and whether it may use the response cache. RequestUtil fills in method, action, url and callback.
 */
public class RequestParams {

    int method;
    int action;
    String url;
    HttpCallback callback;

    /**
     * ConcurrentHashMap rejects null keys and values, which is why put drops them; its iteration
     * order is not insertion order.
     */
    private final Map<String, String> params = new ConcurrentHashMap<>();
    private Map<String, File> files;
    private Activity activity;
    private boolean showLoading;
    private boolean showProgressDialog;
    private boolean cacheEnabled;
    private boolean useCacheOnFailure = true;
    private boolean rewriteUrl = true;
    private boolean signRequired = true;
    private long timeout = RequestUtil.TIMEOUT_MS;

    public RequestParams() {
    }

    public RequestParams(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /** A copy of the request's settings and parameters, without its result state. */
    public RequestParams(RequestParams other) {
        // A null source leaves every default, e.g. cacheEnabled false and useCacheOnFailure true.
        if (other != null) {
            method = other.method;
            action = other.action;
            url = other.url;
            callback = other.callback;
            // Parameters are copied entry by entry, so later puts stay separate, but files is
            // shared by reference: addFile on the copy changes the original's map if it already
            // existed.
            params.putAll(other.params);
            files = other.files;
            activity = other.activity;
            showLoading = other.showLoading;
            showProgressDialog = other.showProgressDialog;
            cacheEnabled = other.cacheEnabled;
            useCacheOnFailure = other.useCacheOnFailure;
            rewriteUrl = other.rewriteUrl;
            signRequired = other.signRequired;
            timeout = other.timeout;
        }
    }

    public RequestParams put(String key, String value) {
        // A null key or value is dropped silently instead of throwing, and returning this lets
        // calls chain.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public void putAll(Map<String, String> values) {
        // A null map throws NullPointerException here; each entry still goes through put's null
        // filter.
        for (Map.Entry<String, String> e : values.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public Map<String, String> getParams() {
        // Returns the live map, so a caller's changes alter this request.
        return params;
    }

    public void addFile(String name, File file) {
        getFiles().put(name, file);
    }

    public Map<String, File> getFiles() {
        // Created on first call, so getFiles never returns null; it is a plain HashMap, unlike
        // params.
        if (files == null) {
            files = new HashMap<>();
        }
        return files;
    }

    /** The parameters as they go on the wire (encrypted like ApiClient's); query true for a GET. */
    public Map<String, String> buildRequestParams(boolean query) {
        // The LinkedHashMap copy gives EncryptUtil its own map, fixed at the moment of the call.
        return EncryptUtil.encryptParams(url, query, new LinkedHashMap<>(params));
    }

    public void setShowLoading(Activity activity, boolean show) {
        this.activity = activity;
        this.showLoading = show;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isUseCacheOnFailure() {
        return useCacheOnFailure;
    }

    /** Whether the host may be swapped for its resolved address (see DnspodUtil). */
    public boolean shouldRewriteUrl() {
        return rewriteUrl;
    }

    public void setSignRequired(boolean signRequired) {
        this.signRequired = signRequired;
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RequestParams{url=").append(url).append(", action=").append(action)
                .append(", cache=").append(cacheEnabled).append(", params=");
        // Empty keys are skipped and each pair ends with '&', so params a=1 prints "params=a=1&}".
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!TextUtils.isEmpty(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return sb.append('}').toString();
    }
}
