/*
 * Runs one countdown at a time on an RxJava interval. Each tick writes the seconds left into a
 * TextView through a format string and tells an optional listener, which is also told when the
 * countdown ends. The static subscription holds the running countdown, so startCountDown cancels
 * any earlier one before subscribing, and cancelCountDown can stop it early. Values are delivered
 * on the Android main thread, where the view and listener are touched.
 */
package com.ralvodor.sharelibrary.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvodor.util.AppLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 倒计时功能辅助类。管理一次仅一个倒计时。
 *
 */
public class CountDownHelper {

    /**
     * Only one countdown at a time is tracked; starting another unsubscribes the previous
     * one first.
     */
    private static Subscription subscription;

    /**
     * 在当前view上启动一个仅一个倒计时
     *
     * @param totalSeconds 倒计时秒数
     */
    public static void startCountDown(final Context context, final TextView textView, final int countDownStringId, long delay, final int totalSeconds,final CountDownListener listener) {
        cancelCountDown();
        // The first tick arrives after delay seconds, then one arrives every second; take ends the
        // stream after totalSeconds ticks and then completes.
        subscription = Observable.interval(delay, 1, TimeUnit.SECONDS)
                .take(totalSeconds)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        // Turns the tick index into seconds left: with totalSeconds 3, ticks 0, 1,
                        // 2 show 3, 2, 1, and completion follows the 1.
                        return totalSeconds - aLong;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        AppLog.logDebug("--onCompleted--");
                        if (listener != null) {
                            listener.onCountDownCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only printed, and the listener gets no completion call in
                        // that case.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        showCountDown(aLong);
                    }

                    public void showCountDown(Long aLong) {
                        // countDownStringId must name a format string that accepts one integer
                        // argument.
                        textView.setText(context.getString(countDownStringId, aLong.intValue()));
                        textView.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onCountDown(aLong.intValue());
                        }
                    }
                });
    }

    public static void cancelCountDown() {
        if (subscription != null) {
            subscription.unsubscribe();
            // Clearing the field makes a later cancel do nothing.
            subscription = null;
        }
    }

    public interface CountDownListener{
        void onCountDown(int current);

        void onCountDownCompleted();
    }
}
