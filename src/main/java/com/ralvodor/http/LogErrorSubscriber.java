/*
 * Observer that ignores items and completion and only logs errors, with the current and main
 * loopers, showing which thread failed.
 */
package com.ralvodor.http;

import android.os.Looper;

import com.ralvodor.util.AppLog;

import rx.Observer;

/**
 * 请求OnError仅输出log用
 */
public class LogErrorSubscriber<T> implements Observer<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        AppLog.logVerboseThrowableFormat(String.format("onError, me=%s, main=%s", Looper.myLooper(), Looper.getMainLooper()), e);
    }

    @Override
    public void onNext(T t) {
    }
}
