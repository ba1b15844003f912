/*
 * Wraps the community HTTP endpoints used by the profile page: base user info, a user's published
 * posts, follow status updates, and liking or unliking a post. The first three send POST requests
 * through ApiClient.postCommunity. Each turns the JSON reply into a bean with GsonUtil and reports
 * the outcome through a ResultCallback. The two like calls instead send GET requests through
 * getCommunity and hand the caller's HttpCallback straight to ApiClient, so parsing the reply is
 * left to that caller.
 */
package com.ralvodor.community.attention;

import android.support.annotation.NonNull;

import com.ralvodor.community.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.util.GsonUtil;

/**
 * 社区用户数据仓库
 */

public class AttentionRepository implements AttentionContract.AttentionModel, AttentionHostContract.InfoDataSource {

    /**
     * 用户基础信息接口
     *
     * @param memberId 用户id
     * @param callback 回调方法
     */
    @Override
    public void requestUserInfo(String memberId, @NonNull final ResultCallback<CommunityInfoUserBean> callback) {
        // The server expects the camel-case key memberId here, unlike the snake-case post_id and
        // plate_id used by the like endpoints.
        RequestParam param = new RequestParam().addParam("memberId", memberId);
        ApiClient.getInstance().postCommunity(R.string.api_parent_getUserMainPageBaseInfo, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String resultJson) {
                CommunityInfoUserBean recordCallback = GsonUtil.fromJson(resultJson, CommunityInfoUserBean.class);
                // A reply that parses but reports no success is treated like an unreadable one.
                // Both reach the caller as failure code 0 with the text "data error", so the
                // caller cannot tell these apart from the status code alone.
                if (recordCallback == null || !recordCallback.isSuccess()) {
                    callback.onFailure(0, "data error");
                    return;
                }
                callback.onSuccess(recordCallback);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Transport failures keep the HTTP status code. The error is turned into text with
                // String.valueOf, which yields "null" when no Throwable is supplied.
                callback.onFailure(statusCode, String.valueOf(error));
            }
        });
    }

    /**
     * 用户详情信息界面帖子列表
     *
     * @param memberId 用户id
     * @param callback 回调方法
     */
    @Override
    public void requestPosts(String memberId, int page, int pageSize, @NonNull final ResultCallback<CommunityInfoUserRecordBean> callback) {

        // Paging is driven entirely by the caller; for example, page 2 with pageSize 20 asks the
        // server for the second block of 20 posts.
        RequestParam param = new RequestParam().addParam("memberId", memberId)
                .addParam("page", page)
                .addParam("pageSize", pageSize);
        ApiClient.getInstance().postCommunity(R.string.api_parent_pageUserPublishPost, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String resultJson) {
                CommunityInfoUserRecordBean recordCallback = GsonUtil.fromJson(resultJson, CommunityInfoUserRecordBean.class);
                // Uses the same null and isSuccess check as requestUserInfo, so showPosts only
                // ever receives a bean that reported success.
                if (recordCallback == null || !recordCallback.isSuccess()) {
                    callback.onFailure(0, "data error");
                    return;
                }
                callback.onSuccess(recordCallback);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                callback.onFailure(statusCode, String.valueOf(error));
            }
        });
    }

    /**
     * 切换关注状态
     *
     * @param memberId     用户id
     * @param followStatus 0：取消关注1:已关注
     * @param callback     回调方法
     */
    @Override
    public void updateFollowStatus(String memberId, int followStatus, @NonNull final ResultCallback<BaseBean> callback) {
        // Per the interface, 0 means unfollow and 1 means follow; the value is sent as given
        // without any range check.
        RequestParam param = new RequestParam().addParam("memberId", memberId)
                .addParam("followStatus", followStatus);
        ApiClient.getInstance().postCommunity(R.string.api_parent_updateFanFollowStatus, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String resultJson) {
                // The parsed bean is forwarded without the null or isSuccess check used by the two
                // requests above. Deciding whether the update succeeded is therefore left to the
                // callback.
                BaseBean recordCallback = GsonUtil.fromJson(resultJson, BaseBean.class);
                callback.onSuccess(recordCallback);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                callback.onFailure(statusCode, String.valueOf(error));
            }
        });
    }

    public void likePost(String postId, String areaId, boolean isSendWsMessage, HttpCallback callback) {
        RequestParam param = new RequestParam();
        // Caching is turned off so that each like is actually sent rather than answered from a
        // stored response.
        param.setLoadCache(false);
        // The isSendWsMessage flag is passed through as the request's handle-result setting.
        param.setHandleResult(isSendWsMessage);
        param.addParam("post_id", postId);
        param.addParam("plate_id", areaId);
        // Unlike the POST methods, this is a GET request that takes the plate_id as well as the
        // post_id.
        ApiClient.getInstance().getCommunity(R.string.bm_api_like_post, param, callback);
    }

    /**
     * 取消点赞
     *
     * @param postId          帖子id
     * @param areaId          板块id
     * @param callback        回调方法
     */
    public void cancelLikePost(String postId, String areaId, boolean isSendWsMessage, HttpCallback callback) {
        RequestParam param = new RequestParam();
        // Mirrors likePost exactly except for the endpoint resource, so the two must be kept in
        // step when parameters change.
        param.setLoadCache(false);
        param.setHandleResult(isSendWsMessage);
        param.addParam("post_id", postId);
        param.addParam("plate_id", areaId);
        ApiClient.getInstance().getCommunity(R.string.bm_api_like_cancelLike_post, param, callback);
    }

}
