/*
 * Adapts the okhttp utils string callback to HttpCallback under request code 0, and ignores events
 * when no callback was given.
 */
package com.ralvodor.http;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * RequestUtil.uploadFiles' callback: upload progress in percent, the server's reply or the failure go to an
 * HttpCallback, with request code 0 as ApiClient.postMultipart reports.
 */
class UploadCallback extends StringCallback {

    private final HttpCallback callback;

    UploadCallback(RequestUtil util, HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        if (callback != null) {
            // The percent is truncated to an int, so 0.999 gives 99.
            callback.onProgress(0, (int) (progress * 100));
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (callback != null) {
            callback.onFailure(0, e);
        }
    }

    @Override
    public void onResponse(String response, int id) {
        if (callback != null) {
            // The reply is decrypted first, so the callback gets plain JSON, or the raw body when
            // decryption fails.
            callback.onSuccess(0, EncryptUtil.decryptResponse(response));
        }
    }
}
