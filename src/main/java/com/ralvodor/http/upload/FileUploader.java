/*
 * Sends a single-file multipart POST through OkHttpUtils and maps its string callback onto
 * ProgressHttpCallback, always with request code 0. The reply body is handed over as received,
 * without decryption.
 */
package com.ralvodor.http.upload;

import android.content.Context;

import com.ralvodor.http.ProgressHttpCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/**
 * Uploads one file to a url as a multipart POST (field "file"), reporting progress in percent and the
 * server's reply to a ProgressHttpCallback on the main thread (ApiClient.uploadFile).
 */
public class FileUploader {

    private static final FileUploader INSTANCE = new FileUploader();

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    public void upload(Context context, String url, File file, final ProgressHttpCallback callback) {
        if (callback != null) {
            // onStart fires before the request is built, so it is reported even when building
            // throws, as it would for a null file.
            callback.onStart(0);
        }
        // The callback also serves as the request tag, the key by which OkHttpUtils can cancel the
        // call.
        OkHttpUtils.post().url(url).tag(callback).addFile("file", file.getName(), file).build()
                .execute(new StringCallback() {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        if (callback != null) {
                            // The percent stays a float here, so 0.456 gives 45.6, unlike the int
                            // percent in the other upload and download callbacks.
                            callback.onProgress(0, progress * 100, total);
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
                            callback.onSuccess(0, response);
                        }
                    }
                });
    }
}
