/*
 * Reads the cached body on AsyncTask's background thread. Then, on the main thread, it stores that
 * body on the request callback, delivers it if it is non-empty, and only then starts the network
 * call, so the cached reply always arrives before the live one.
 */
package com.ralvodor.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * RequestUtil's path for a request that may use the cache: reads the body stored under its cache key off
 * the main thread, delivers it first (as from cache) and keeps it for comparison, then sends the request.
 */
class CacheRequestTask extends AsyncTask<Object, Object, String> {

    private final RequestUtil.RequestCallback requestCallback;
    private final RequestCall request;
    private final StringCallback callback;

    CacheRequestTask(RequestUtil.RequestCallback requestCallback, RequestCall request, StringCallback callback) {
        this.requestCallback = requestCallback;
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        super.execute();
    }

    @Override
    protected String doInBackground(Object... args) {
        RequestUtil util = RequestUtil.getInstance();
        // Without a cache manager there is no cached body, and onPostExecute treats that like an
        // empty cache.
        return util.cacheManager == null ? null : util.cacheManager.get(requestCallback.cacheKey);
    }

    @Override
    protected void onPostExecute(String cached) {
        // Set even when null, so the later network reply is compared with what was actually found.
        requestCallback.cachedResult = cached;
        if (!TextUtils.isEmpty(cached)) {
            RequestUtil.getInstance().deliverSuccess(requestCallback.callback, requestCallback.action, cached,
                    true, RequestUtil.CallStatus.CACHE, requestCallback.params);
        }
        request.execute(callback);
    }
}
