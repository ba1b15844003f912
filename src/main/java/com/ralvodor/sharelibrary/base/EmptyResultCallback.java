/*
 * ResultCallback with empty success, progress and failure methods, so subclasses can override only
 * the ones they use.
 */
package com.ralvodor.sharelibrary.base;

public class EmptyResultCallback<T> implements ResultCallback<T> {

    @Override
    public void onSuccess(T data) {

    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onFailure(int ret, String reason) {

    }

}
