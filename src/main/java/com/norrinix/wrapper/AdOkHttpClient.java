package com.norrinix.wrapper;

import com.norrinix.AdConstants;
import com.norrinix.HttpClient;

import java.util.concurrent.TimeUnit;

public enum AdOkHttpClient {
    INSTANCE;

    /**
     * Public and mutable, so callers can replace the shared client.
     */
    public HttpClient mClient;

    /**
     * Enum constants are created once by the JVM on first use, so every caller shares this one
     * client.
     */
    AdOkHttpClient() {
        mClient = new HttpClient.Builder()
                .timeout(AdConstants.HTTP_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .setEnabled(true)
                .build();
    }

    public HttpClient getOkHttpClient() {
        return mClient;
    }
}
