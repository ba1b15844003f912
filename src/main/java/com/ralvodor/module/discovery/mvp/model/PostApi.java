/*
 * Builds request parameters for the community post endpoints and hands each request to the shared
 * ApiClient singleton. Every method returns immediately, and results arrive only through the
 * supplied callback. Reads of replies, hot replies, post data and ads may be served from cache
 * when loadCache is true. Like and unlike calls always turn the cache off. Identifiers are passed
 * through as given, with no null or empty checks here.
 */
package com.ralvodor.module.discovery.mvp.model;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class PostApi {

    /**
     * Requests one page of replies in ascending or descending order. A new post is addressed by
     * post_id on the replies endpoint; an old one is addressed by post_old_id on a separate
     * endpoint, and the other id is ignored. The order flag also picks the callback, so the two
     * orders can be handled apart. For example, ascending=false with isNewPost=true sends
     * order=desc and post_id to api_parent_post_replies and reports to callbackDesc.
     */
    public void requestReplies(boolean loadCache, String postId, String postIdOld, int page, boolean ascending, long lastTime, boolean isNewPost, HttpCallback callbackAsc, HttpCallback callbackDesc) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(loadCache);
        requestParam.addParam("page", page);
        // The page size is fixed at 20 and is not a parameter, so callers that page through
        // replies work with that size.
        requestParam.addParam("pagesize", 20);
        requestParam.addParam("order", ascending ? "asc" : "desc");
        requestParam.addParam("lasttime", lastTime);
        if (isNewPost) {
            requestParam.addParam("post_id", postId);
            if (ascending) {
                ApiClient.getInstance().getCommunity(R.string.api_parent_post_replies, requestParam, callbackAsc);
            } else {
                ApiClient.getInstance().getCommunity(R.string.api_parent_post_replies, requestParam, callbackDesc);
            }
        } else {
            requestParam.addParam("post_old_id", postIdOld);
            if (ascending) {
                ApiClient.getInstance().getCommunity(R.string.api_parent_post_old_replies, requestParam, callbackAsc);
            } else {
                ApiClient.getInstance().getCommunity(R.string.api_parent_post_old_replies, requestParam, callbackDesc);
            }
        }
    }

    /**
     * Reuses the replies endpoint with type=hot and no paging or order parameters, and accepts
     * only the post_id form of identifier.
     */
    public void requestHotReplies(boolean loadCache, String postId, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(loadCache);
        requestParam.addParam("type", "hot");
        requestParam.addParam("post_id", postId);
        ApiClient.getInstance().getCommunity(R.string.api_parent_post_replies, requestParam, callback);
    }

    /**
     * Sends the same parameters as requestPostDataV2; only the endpoint resource differs. The
     * tagId key is sent in camel case, unlike the other keys.
     */
    public void requestPostData(boolean loadCache, String postId, String plateId, int tagId, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(loadCache);
        requestParam.addParam("post_id", postId);
        requestParam.addParam("plate_id", plateId);

        requestParam.addParam("tagId", tagId);
        // Sends no_replies=true with the post data request; replies have their own request methods
        // in this class.
        requestParam.addParam("no_replies", "true");
        ApiClient.getInstance().getCommunity(R.string.api_parent_post_data, requestParam, callback);
    }

    public void requestPostDataV2(boolean loadCache, String postId, String plateId, int tagId, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(loadCache);
        requestParam.addParam("post_id", postId);
        requestParam.addParam("plate_id", plateId);

        requestParam.addParam("tagId", tagId);
        requestParam.addParam("no_replies", "true");
        ApiClient.getInstance().getCommunity(R.string.api_parent_v2_post_data, requestParam, callback);
    }

    /**
     * The ad lookup is keyed by both the post and the plate.
     */
    public void requestAdByPostId(boolean loadCache, String plateId, String postId, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(loadCache);
        requestParam.addParam("post_id", postId);
        requestParam.addParam("plate_id", plateId);
        ApiClient.getInstance().getCommunity(R.string.api_parent_ad_getAdByPostId, requestParam, callback);
    }

    /**
     * Like and cancel-like for a reply send identical parameters and differ only in endpoint. They
     * never read from cache and take an EmptyHttpCallback.
     */
    public void likeReply(String postId, String plateId, String replyId, EmptyHttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("post_id", postId);
        requestParam.addParam("plate_id", plateId);
        requestParam.addParam("replyid", replyId);
        ApiClient.getInstance().getCommunity(R.string.api_like_reply, requestParam, callback);
    }

    public void cancelLikeReply(String postId, String plateId, String replyId, EmptyHttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.addParam("post_id", postId);
        requestParam.addParam("plate_id", plateId);
        requestParam.addParam("replyid", replyId);
        ApiClient.getInstance().getCommunity(R.string.api_like_cancelLike_reply, requestParam, callback);
    }

    /**
     * Convenience overload that always passes handleResult=true.
     */
    public void likePost(String postId, String plateId, HttpCallback callback) {
        likePost(postId, plateId, true, callback);
    }
    /**
     *
     * @param postId
     * @param plateId
     * @param handleResult 是否处理返回值
     * @param callback
     */
    public void likePost(String postId, String plateId, boolean handleResult, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.setHandleResult(handleResult);
        requestParam.addParam("post_id", postId);
        requestParam.addParam("plate_id", plateId);
        ApiClient.getInstance().getCommunity(R.string.api_like_post, requestParam, callback);
    }

    /**
     * Convenience overload that always passes handleResult=true, matching the like overload above.
     */
    public void cancelLikePost(String postId, String plateId, HttpCallback callback) {
        cancelLikePost(postId, plateId,true,callback);
    }
    /**
     * 取消点赞
     * @param postId
     * @param plateId
     * @param handleResult 是否处理返回值
     * @param callback
     */
    public void cancelLikePost(String postId, String plateId, boolean handleResult, HttpCallback callback) {
        RequestParam requestParam = new RequestParam();
        requestParam.setLoadCache(false);
        requestParam.setHandleResult(handleResult);
        requestParam.addParam("post_id", postId);
        requestParam.addParam("plate_id", plateId);
        ApiClient.getInstance().getCommunity(R.string.api_like_cancelLike_post, requestParam, callback);
    }
}
