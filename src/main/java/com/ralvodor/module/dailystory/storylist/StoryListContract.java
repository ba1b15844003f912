/*
 * Groups the three roles of the story list: the presenter that loads pages and names day groups,
 * the view that shows results, and the API that issues the story-list and album requests.
 */
package com.ralvodor.module.dailystory.storylist;

import com.ralvodor.bean.DailyStoryListBean;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.mvp_base.BaseView;

import java.util.List;

public class StoryListContract {

    interface StoryListPresenter {
        void requestStories(int page, int pageSize, int storyType);

        String formatDate(long startTime);
    }

    interface StoryListView extends BaseView {
        void showStoryList(List<DailyStoryListBean.StoryBean> list);

        void showEmptyView();
    }

    interface StoryApi{
        void loadStoryList(int page, int pageSize, int storyType, HttpCallback httpCallback);
        void loadAlbumList(int storyType, HttpCallback httpCallback);
    }
}
