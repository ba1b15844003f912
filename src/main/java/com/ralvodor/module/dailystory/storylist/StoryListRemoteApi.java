/*
 * Builds query parameters and sends them through the shared ApiClient to endpoints named by string
 * resources, passing the given callback straight on.
 */
package com.ralvodor.module.dailystory.storylist;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class StoryListRemoteApi implements StoryListContract.StoryApi {

    @Override
    public void loadStoryList(int page, int pageSize, int storyType, HttpCallback httpCallback) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("pageNo", page);
        requestParam.addParam("pageSize", pageSize);
        requestParam.addParam("storyType", storyType);
        // Only the story-list request sets setLoadCache(false); the album request keeps
        // RequestParam's default.
        requestParam.setLoadCache(false);
        ApiClient.getInstance().getApi3(R.string.feed_story_list, requestParam, httpCallback);
    }

    @Override
    public void loadAlbumList(int storyType, HttpCallback httpCallback) {
        RequestParam requestParam = new RequestParam();
        requestParam.addParam("storyType", storyType);
        ApiClient.getInstance().getApi3(R.string.parent_album_list, requestParam, httpCallback);
    }
}
