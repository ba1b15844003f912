/*
 * Sends the post feed request. Each filter argument is added as a named parameter, along with a
 * fixed isContentStream value of 2. The request is posted through the shared ApiClient to the
 * endpoint named by a string resource, and the caller's callback gets the raw result.
 */
package com.ralvodor.module.postfeed;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class PostFeedModel implements PostFeedContract.Model {

    @Override
    public void requestPostFeed(long id, String postId, String plateId, String creatorId, int tagId, int pageType, int queryType, HttpCallback callback) {
        RequestParam params = new RequestParam()
                .addParam("id", id)
                .addParam("postId", postId)
                .addParam("plateId", plateId)
                .addParam("creatorId", creatorId)
                .addParam("tagId", tagId)
                .addParam("pageType", pageType)
                .addParam("queryType", queryType)
                .addParam("isContentStream", 2);

        ApiClient.getInstance().postCommunity(R.string.api_parent_content_stream_app, params, callback);
    }
}
