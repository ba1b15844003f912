/*
 * Builds the story-reply requests for the replies list. Each method fills a fresh RequestParam
 * keyed by a story or reply id, turns caching off, and sends it through ApiClient's getApi3 to the
 * endpoint named by a string resource, passing the caller's callback straight through. Paging,
 * counting, liking and replying all use this path, while the position-based reply lookup is
 * refused.
 */
package com.ralvodor.module.post;

import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.community.post.PostRepliesContract;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class StoryReplyApi implements PostRepliesContract.PostApi {

    /**
     * Pages the replies of one story. A lastId of -1 marks the first page, so that request carries
     * only storyId. A lastId of 57 adds lastId=57 to fetch the page after it.
     */
    @Override public void getPostPage(long id, int lastId, int fetchSize, HttpCallback callback) {
        RequestParam param = new RequestParam();
        // Caching is turned off for this request, as it is in every request this class builds.
        param.setLoadCache(false);
        param.addParam("storyId", id);
        if (lastId != -1) {
            param.addParam("lastId", lastId);
        }
        ApiClient.getInstance().getApi3(R.string.parent_story_reply_list, param, callback);
    }

    /** Story replies are paged by story id through getPostPage; a page by position alone has no story to ask for. */
    @Override public void getReplies(int position, HttpCallback callback) {
        throw new UnsupportedOperationException("story replies are paged by story id (getPostPage)");
    }

    /** The count comes with the first page of the story's replies. */
    @Override public void getReplyCount(int id, HttpCallback callback) {
        // Passing lastId -1 makes this the first-page request that getPostPage builds.
        getPostPage(id, -1, 1, callback);
    }

    @Override public void likePost(long id, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("storyId", id);
        ApiClient.getInstance().getApi3(R.string.parent_story_like, param, callback);
    }

    /**
     * Likes a single reply, keyed by replyId rather than storyId.
     */
    public void likeReply(int id, HttpCallback callback) {
        //赞评论
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("replyId", id);
        ApiClient.getInstance().getApi3(R.string.parent_story_reply_like, param, callback);
    }

    @Override public void unlikePost(long id, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("storyId", id);
        ApiClient.getInstance().getApi3(R.string.parent_story_unlike, param, callback);
    }

    /**
     * Counterpart of likeReply, sent to the reply-unlike endpoint with the same replyId key.
     */
    public void unlikeReply(int id, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("replyId", id);
        ApiClient.getInstance().getApi3(R.string.parent_story_reply_unlike, param, callback);
    }

    /**
     * Null content, pic and picSize become empty strings, so all three are always sent. quoteId
     * and quoteMemberId are added only when non-empty, so a plain reply to the story carries
     * neither.
     */
    @Override public void sendReply(long storyId, String replyId, String repliedUserId, String content, String pic, String picSize, HttpCallback callback) {
        if (content == null) {
            content = "";
        }
        if (pic == null) {
            pic = "";
        }
        if (picSize == null) {
            picSize = "";
        }

        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("storyId", storyId);
        param.addParam("content", content);
        param.addParam("pic", pic);
        param.addParam("picSize", picSize);
        if (!TextUtils.isEmpty(replyId)) {
            param.addParam("quoteId", replyId);
        }
        if (!TextUtils.isEmpty(repliedUserId)) {
            param.addParam("quoteMemberId", repliedUserId);
        }
        ApiClient.getInstance().getApi3(R.string.parent_story_reply_save, param, callback);
    }

}
