/*
 * Groups the album screen's view contracts and the contract for loading one page of an album's
 * stories.
 */
package com.ralvodor.module.home.storyfeed;

import com.ralvodor.base.LoadStateView;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.todomvp.BasePresenter;

public class AlbumContracts {

    interface AlbumView extends BasePresenter {

    }

    interface AlbumPageView extends LoadStateView {

    }

    /**
     * AlbumStoryLoader implements this by sending lastId as the page number.
     */
    interface StoryPageLoader {
        void loadStories(long albumId, int lastId, int pageSize, HttpCallback callback);
    }

}
