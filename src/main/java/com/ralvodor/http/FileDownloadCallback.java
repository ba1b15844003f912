/*
 * Adapts the okhttp utils file callback to ProgressHttpCallback, drops the library's request id
 * and reports every event under code 0. With a null callback, every event does nothing.
 */
package com.ralvodor.http;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * RequestUtil.downloadFile's callback: the body goes to dir/name; progress (percent), the saved file's path
 * or the failure go to a ProgressHttpCallback, with request code 0 as FileDownloader reports.
 */
class FileDownloadCallback extends FileCallBack {

    private final ProgressHttpCallback callback;

    FileDownloadCallback(RequestUtil util, String dir, String name, ProgressHttpCallback callback) {
        super(dir, name);
        this.callback = callback;
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        if (callback != null) {
            // Progress comes as a fraction; multiplying by 100 and casting truncates it, so 0.456
            // becomes 45.
            callback.onProgress(0, (int) (progress * 100), total);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (callback != null) {
            callback.onFailure(0, e);
        }
    }

    @Override
    public void onResponse(File response, int id) {
        if (callback != null) {
            // String.valueOf on a File gives its path, or the text null when no file came back.
            callback.onSuccess(0, String.valueOf(response));
        }
    }
}
