/*
 * Defines how a story's info is requested by story and album id.
 */
package com.ralvodor.community.story;

import com.ralvodor.http.HttpCallback;

public interface StoryRequester {

    interface StoryRequest {
        void request(long storyId, long albumId, HttpCallback callback);
    }

    interface StoryRequestListener {
    }
}
