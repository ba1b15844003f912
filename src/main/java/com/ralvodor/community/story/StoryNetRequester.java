/*
 * Fetches a story's info through the shared ApiClient under the parent_story_info request code. A
 * storyId of 0 fails the callback at once with an IllegalStateException, and nothing is sent. Any
 * other id sends storyId, albumId and isWhile=1 with cache loading enabled.
 */
package com.ralvodor.community.story;

import com.ralvodor.community.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class StoryNetRequester implements StoryRequester.StoryRequest {

    @Override
    public void request(long storyId, long albumId, HttpCallback callback) {
        int requestCode = R.string.parent_story_info;
        if (storyId == 0) {
            if (callback != null) {
                callback.onFailure(requestCode, new IllegalStateException("storyId is 0"));
            }
            return;
        }
        RequestParam param = new RequestParam();
        param.addParam("storyId", Long.valueOf(storyId));
        param.addParam("albumId", Long.valueOf(albumId));
        param.addParam("isWhile", String.valueOf(1));
        param.setLoadCache(true);
        ApiClient.getInstance().getApi3(requestCode, param, callback);
    }
}
