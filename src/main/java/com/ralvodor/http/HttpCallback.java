/*
 * Request lifecycle callbacks keyed by an int id, with success delivering a JSON string.
 */
package com.ralvodor.http;

public interface HttpCallback {
    void onStart(int id);

    void onProgress(int id, float progress);

    void onSuccess(int id, String json);

    void onFailure(int id, Throwable e);
}
