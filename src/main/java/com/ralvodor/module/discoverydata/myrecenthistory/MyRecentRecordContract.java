/*
 * Declares the view and presenter for the recently viewed screen; records come from local storage,
 * so there is no model and no paging.
 */
package com.ralvodor.module.discoverydata.myrecenthistory;

import java.util.List;

public interface MyRecentRecordContract {

    interface MyRecentRecordView {
        void setLoading(boolean loading);

        void showFailView();

        void showRecordList(List<MyRecentRecordBean> list);

        void onDeleteRecordSuccess(MyRecentRecordBean bean);
    }

    interface MyRecentRecordPresenter {
        void loadRecords();

        void deleteRecord(MyRecentRecordBean bean);
    }
}
