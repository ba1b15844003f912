/*
 * Declares the three roles of the liked-posts screen. The model fetches one page from the server,
 * the presenter turns list loads and deletions into requests, and the view renders their results.
 * The refresh flag travels with a load and comes back to the view unchanged.
 */
package com.ralvodor.module.discoverydata.mylikerecord;

import android.support.annotation.NonNull;

import com.ralvodor.sharelibrary.base.ResultCallback;

public interface MyLikeRecordContract {

    interface MyLikeRecordModel {
        void requestLikeList(int page, int pageSize, ResultCallback<MyLikeRecordBean> callback);
    }


    interface MyLikeRecordView {
        void setLoading(boolean loading);

        void showFailView();

        void showMyLikeRecordList(@NonNull MyLikeRecordBean bean, boolean refresh);

        void onUnLikeSuccess(MyLikeRecordBean.PostBean bean);
    }

    interface MyLikeRecordPresenter {
        void loadRecordList(int page, boolean refresh);

        void deleteRecord(MyLikeRecordBean.PostBean item);
    }
}
