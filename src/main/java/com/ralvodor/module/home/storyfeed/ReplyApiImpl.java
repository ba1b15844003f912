/*
 * Builds request parameters for four story endpoints: the reply list, saving a reply, liking a
 * story and liking a reply. It sends each one through ApiClient.getApi3 with the endpoint's string
 * resource id. StoryReplyController calls these methods on the ReplyApiImpl type, since the
 * ReplyApi interface declares none of them.
 */
package com.ralvodor.module.home.storyfeed;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class ReplyApiImpl implements StoryReplyContracts.ReplyApi {
    /**
     * lastId is the paging cursor: StoryReplyController passes 0 for the first page and afterwards
     * the replyId of the last reply it received.
     */
    public void loadReplies(long storyId, int lastId, int pageSize, HttpCallback httpCallback) {
        RequestParam params = new RequestParam()
                .addParam("storyId", storyId)
                .addParam("lastId", lastId)
                .addParam("pageSize", pageSize);
        // StoryReplyController compares a failed request's reqCode with this same resource id to
        // decide whether to show retry.
        ApiClient.getInstance().getApi3(R.string.parent_story_reply_list, params, httpCallback);
    }

    /**
     * The content, the picture and its size are passed through as given, with no checks here.
     */
    public void saveReply(long storyId, String content, String pic, String picSize, HttpCallback httpCallback) {
        RequestParam params = new RequestParam()
                .addParam("storyId", storyId)
                .addParam("content", content)
                .addParam("pic", pic)
                .addParam("picSize", picSize);

        ApiClient.getInstance().getApi3(R.string.parent_story_reply_save, params, httpCallback);
    }

    public void likeStory(long storyId, HttpCallback httpCallback) {
        RequestParam params = new RequestParam()
                .addParam("storyId", storyId);

        ApiClient.getInstance().getApi3(R.string.parent_story_like, params, httpCallback);
    }

    /**
     * Replies are identified by the int replyId from ReplyBean, while stories are identified by a
     * long storyId.
     */
    public void likeReply(int replyId, HttpCallback httpCallback) {
        RequestParam params = new RequestParam()
                .addParam("replyId", replyId);

        ApiClient.getInstance().getApi3(R.string.parent_story_reply_like, params, httpCallback);
    }

}
