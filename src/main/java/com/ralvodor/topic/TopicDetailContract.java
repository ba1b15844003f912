/*
 * Declares the three interfaces for the topic detail screen: the presenter that receives the
 * view's clicks and title-visibility reports and also acts as a timeline action listener, the view
 * it drives, and the data source it calls for topic pages.
 */
package com.ralvodor.topic;

import com.ralvodor.base.LoadStateView;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.parseBean.TopicDetailParseBean;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;
import com.ralvodor.sharelibrary.todomvp.BaseView;
import com.ralvodor.timeline.contract.TimelineContract;

public class TopicDetailContract {

    public interface TopicDetailPresenter extends BasePresenter, TimelineContract.TimelineActionListener {

        void onTitleVisibilityChanged(boolean titleVisible);

        void onBackClick();

        void onHotTabClick();

        void onNewTabClick();

        void onDescClick();

        void onHistoryClick();

        void onJoinClick();
        
    }

    public interface TopicDetailView extends LoadStateView, BaseView<TopicDetailPresenter> {

        void setTabSelected(int position);

        void showTopic(TopicDetailParseBean.TopicBean topic);

        void setEmptyTopicVisible(boolean visible);

    }

    public interface TopicDataCallback {

        /**
         * Both requests return nothing directly, so results reach the caller only through the
         * given HttpCallback.
         */
        void requestTopicPage(String order, int page, int num, HttpCallback callBack);
        void requestTopic(String caption, HttpCallback callBack);

    }
}
