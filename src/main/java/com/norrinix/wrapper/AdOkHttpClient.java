/*
 * Keeps one shared OkHttp client for all callers, built once when the enum constant is first
 * initialized.
 */
package com.norrinix.wrapper;

import com.norrinix.AdConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public enum AdOkHttpClient {
    INSTANCE;

    public OkHttpClient mClient;

    AdOkHttpClient() {
        // callTimeout caps each whole call, from connecting through reading the response body.
        mClient = new OkHttpClient.Builder()
                .callTimeout(AdConstants.HTTP_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }
}
