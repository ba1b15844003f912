package com.ralvodor.topic;

import android.content.Context;

import com.ralvodor.http.HttpCallback;
import com.ralvodor.parseBean.TopicHistoryParseBean;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import com.ralvodor.sharelibrary.todomvp.BaseView;

public class TopicHistoryContract {

    /**
     * Presenter for the past topics list. Item clicks pass a Context so the presenter can open the
     * selected topic.
     */
    public interface TopicHistoryPresenter extends BasePresenter {

        void onBackClick();

        void onHistoryItemClick(Context context, TopicHistoryParseBean.TopicsBean topic);
    }

    public interface TopicHistoryView extends BaseView<TopicHistoryPresenter> {

    }

    public interface HistoryDataCallback {

        /**
         * validStatus is passed through to the request as given; pageNo and pageSize describe the
         * slice to fetch.
         */
        void requestHistoryPage(int validStatus, int pageNo, int pageSize, HttpCallback callBack);

    }
}
