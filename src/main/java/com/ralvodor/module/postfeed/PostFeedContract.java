/*
 * Groups the three MVP interfaces of the post feed. Model issues the feed request and reports
 * through an HttpCallback. Presenter loads the feed and opens images or videos. PostFeedView
 * receives the list, the loading and failure state, and the follow and like results by row
 * position.
 */
package com.ralvodor.module.postfeed;

import com.ralvodor.http.HttpCallback;

import java.util.List;

public interface PostFeedContract {

    interface PostFeedView {
        void showPostFeedList(List<PostFeedBean.DataBean> dataList);

        void showFailView();

        void setLoading(boolean isLoading);

        void onChangeFollowStatusSuccess(int position, int followStatus);

        void onLikeSuccess(int position);

        void onUnLikeSuccess(int position);
    }

    interface Presenter {
        void loadPostFeedList(long id, String postId, String plateId, String creatorId, int tagId, int pageType, int queryType);

        void showBigImage(String imagePath);

        void playVideo(String videoUrl);
    }

    interface Model {
        void requestPostFeed(long id, String postId, String plateId, String creatorId, int tagId, int pageType, int queryType, HttpCallback callback);
    }
}
