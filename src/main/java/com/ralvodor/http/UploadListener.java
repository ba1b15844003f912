/*
 * Callbacks for one upload, each keyed by the upload's id string.
 */
package com.ralvodor.http;

/**
 * Hears how one file upload goes; id names the upload, path is where the server keeps the file.
 */
public interface UploadListener {
    void onSuccess(String id, String path);

    void onProgress(String id, long progress, long total);

    void onFailure(String id, String msg);
}
