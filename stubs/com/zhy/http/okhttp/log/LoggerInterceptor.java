/* Stand-in for okhttputils: an interceptor that logs each request and its response code to logcat. */
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    public static final String TAG = "OkHttpUtils";
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor() {
        this(TAG, false);
    }

    public LoggerInterceptor(String tag) {
        this(tag, false);
    }

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag == null || tag.isEmpty() ? TAG : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(tag, response.code() + " " + response.message() + " <- " + request.url());
        if (showResponse && response.body() != null) {
            // This stub logs at most 4096 bytes of any body; the library logs only text-like
            // bodies, in full.
            Log.d(tag, response.peekBody(4096).string());
        }
        return response;
    }
}
