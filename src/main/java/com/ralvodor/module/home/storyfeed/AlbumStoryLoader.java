/*
 * Requests one page of an album's stories from the parent_album_storys endpoint and hands the raw
 * response to the caller's callback.
 */
package com.ralvodor.module.home.storyfeed;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class AlbumStoryLoader implements AlbumContracts.StoryPageLoader {

    @Override
    public void loadStories(long albumId, int lastId, int pageSize, HttpCallback callback) {
        RequestParam param = new RequestParam()
                .addParam("albumId", albumId)
                .addParam("pageNo", lastId)
                .addParam("pageSize", pageSize);
        ApiClient.getInstance().getApi3(R.string.parent_album_storys, param, callback);
    }

}
