/*
 * Base HttpCallback with no-op defaults that adds an abstract onProgress carrying a total. It also
 * holds an optional FileDownloader.RequestCustomizer, set through the second constructor or the
 * public field.
 */
package com.ralvodor.http;

public abstract class ProgressHttpCallback implements HttpCallback {

    public com.ralvodor.http.download.FileDownloader.RequestCustomizer config;

    public ProgressHttpCallback() {
    }

    public ProgressHttpCallback(com.ralvodor.http.download.FileDownloader.RequestCustomizer config) {
        this.config = config;
    }

    @Override
    public void onStart(int id) {
    }

    @Override
    public void onProgress(int id, float progress) {
    }

    public abstract void onProgress(int id, float progress, long total);

    @Override
    public void onSuccess(int id, String json) {
    }

    @Override
    public void onFailure(int id, Throwable e) {
    }

}
