/*
 * Sends the history topics request: validStatus, pageNo and pageSize go as parameters to the
 * timeline_topics endpoint through ApiClient.postApi3, and the response goes to the caller's
 * callback.
 */
package com.ralvodor.module.home.topic;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.topic.TopicHistoryContract;

/**
 * 历史话题，请求
 *
 */
public class TopicListRequestSource implements TopicHistoryContract.HistoryDataCallback {

    @Override
    public void requestHistoryPage(int validStatus, int pageNo, int pageSize, HttpCallback callback) {
        RequestParam params = new RequestParam().addParam("validStatus", validStatus)
                .addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize);
        ApiClient.getInstance().postApi3(R.string.timeline_topics, params, callback);

    }
}
