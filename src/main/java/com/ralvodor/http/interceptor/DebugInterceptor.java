/*
 * Times each call with nanoTime around chain.proceed and logs the request line and the status. It
 * then logs a decrypted copy of the body and returns the response untouched.
 */
package com.ralvodor.http.interceptor;

import android.content.Context;

import com.ralvodor.util.AppLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug-mode interceptor (ApiClient.init with debug true): logs each API call's method, url, reply code
 * and time taken, and the reply body decrypted, to the app log.
 */
public class DebugInterceptor implements Interceptor {

    private static final String TAG = "DebugInterceptor";
    private final Context context;

    public DebugInterceptor(Context context) {
        // Only the application context is kept, so the interceptor holds no Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Nanoseconds to milliseconds: 1,500,000,000 ns gives 1500 ms.
        long tookMs = (System.nanoTime() - start) / 1_000_000L;
        AppLog.logDebugTagged(TAG, "%s %s -> %s (%sms)", request.method(), request.url(), response.code(), tookMs);
        if (response.body() != null) {
            // peekBody copies at most 64 KB and leaves the real body unread for the caller. A
            // longer body is cut short, fails JSON parsing and is logged as it is.
            String body = response.peekBody(64 * 1024).string();
            AppLog.logDebugTagged(TAG, "%s", com.ralvodor.http.EncryptUtil.decryptResponse(body));
        }
        return response;
    }
}
