/*
 * Loads recently viewed records from RecentRecordDao off the main thread and delivers them to the
 * view on the main thread. Deletion runs synchronously on the calling thread.
 */
package com.ralvodor.module.discoverydata.myrecenthistory;

import android.content.Context;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyRecentRecordPresenterImpl implements MyRecentRecordContract.MyRecentRecordPresenter {

    private MyRecentRecordContract.MyRecentRecordView view;
    private Context context;

    public MyRecentRecordPresenterImpl(Context context, MyRecentRecordContract.MyRecentRecordView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadRecords() {
        if (view == null) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<List<MyRecentRecordBean>>() {
            @Override
            public void call(Subscriber<? super List<MyRecentRecordBean>> subscriber) {
                // Runs on an io thread and returns records newest first because desc is true;
                // queryAll returns null when its query throws, and the view treats null as empty.
                subscriber.onNext(RecentRecordDao.queryAll(context, true));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MyRecentRecordBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends loading and shows an empty list rather than the failure
                        // view.
                        view.setLoading(false);
                        view.showRecordList(null);
                    }

                    @Override
                    public void onNext(List<MyRecentRecordBean> list) {
                        view.setLoading(false);
                        view.showRecordList(list);
                    }
                });
    }

    @Override
    public void deleteRecord(MyRecentRecordBean bean) {
        // The view is told of success right after the call, because deleteById returns nothing and
        // catches its own exceptions.
        RecentRecordDao.deleteById(context, bean.post_id);
        view.onDeleteRecordSuccess(bean);
    }
}
