/*
 * HttpCallback whose four methods do nothing, for callers that need a callback but ignore every
 * event.
 */
package com.ralvodor.http;

public class EmptyHttpCallback implements HttpCallback {
    @Override
    public void onStart(int id) {
    }

    @Override
    public void onProgress(int id, float progress) {
    }

    @Override
    public void onSuccess(int id, String json) {
    }

    @Override
    public void onFailure(int id, Throwable e) {
    }
}
