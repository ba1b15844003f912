/*
 * Generic callback that delivers a status code together with a typed response.
 */
package com.ralvodor.util;

/**
 * 回调接口
 */
public interface ResultCallback<T> {

    void onResult(int statusCode, T response);
}
