/*
 * Callers should expect any number of onProgress calls before exactly one onSuccess or onFailure.
 */
package com.ralvodor.sharelibrary.base;

/**
 * Result of an asynchronous load: progress while it runs, then either the data or a failure
 * code with its reason.
 */
public interface ResultCallback<T> {

    void onSuccess(T data);

    void onProgress(float progress);

    void onFailure(int ret, String reason);
}
