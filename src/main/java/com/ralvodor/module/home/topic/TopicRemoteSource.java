/*
 * Issues the topic detail screen's two requests through ApiClient.postApi3. One fetches the topic
 * by name; the other fetches one page of its posts by name, sort type and page number, with the
 * page size fixed at 10. Both calls set setHandleResult(false) on their params.
 * TopicDetailPresenter both keeps this object and passes it to its TimelineItemActions superclass.
 */
package com.ralvodor.module.home.topic;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.home.classtimeline.TimelineRequest;
import com.ralvodor.topic.TopicDetailContract;

/**
 * 话题相关请求
 *
 */
public class TopicRemoteSource extends TimelineRequest implements TopicDetailContract.TopicDataCallback {

    @Override
    public void requestTopic(String keyword, HttpCallback callback) {
        RequestParam params = new RequestParam().addParam("topicName", keyword);
        params.setHandleResult(false);
        ApiClient.getInstance().postApi3(R.string.timeline_topic_detail, params, callback);
    }

    @Override
    public void requestTopicPage(String keyword, int sortType, int pageNo, HttpCallback callback) {
        RequestParam params = new RequestParam().addParam("topicName", keyword)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", 10)
                .addParam("sort", sortType);
        params.setHandleResult(false);
        ApiClient.getInstance().postApi3(R.string.timeline_topic_posts, params, callback);
    }
}
