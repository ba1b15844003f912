/*
 * Posts Runnables to the Android main thread through RxJava 1. runOnMainThread emits the runnable
 * on the main scheduler and runs it in onNext. runOnMainThreadDelayed runs it when a delayed
 * subscription fires on the main scheduler. In both methods a null runnable is skipped.
 */
package com.ralvodor.util;

import com.ralvodor.http.LogErrorSubscriber;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * 线程管理类
 *
 */
public class ThreadUtils {

	private ThreadUtils(){

	}

	public static void runOnMainThread(final Runnable runnable){
		rx.Observable.just(runnable).subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Object o) {
				runTask((Runnable)o);
			}

			private void runTask(Runnable runnable){
				if(runnable != null){
					runnable.run();
				}
			}
		});
	}

	public static void runOnMainThreadDelayed(final Runnable runnable, long delay){
		rx.Observable.create(new Observable.OnSubscribe<Object>() {
			@Override
			public void call(Subscriber<? super Object> subscriber) {
				// This OnSubscribe never calls onNext or onCompleted; the runnable runs as a side
				// effect of subscribing, which delaySubscription postpones by delay milliseconds.
				if(runnable != null){
					runnable.run();
				}
			}
		}).delaySubscription(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber());
	}
}
