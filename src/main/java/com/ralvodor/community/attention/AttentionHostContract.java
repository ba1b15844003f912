/*
 * Defines how the user profile page, its host and its data layer talk to each other. The data
 * source loads a user's base info and a page of their posts. The presenter drives those loads, and
 * the view receives the parsed beans plus like, unlike and toast feedback. The host callback
 * handles navigation that the page leaves to its container.
 */
package com.ralvodor.community.attention;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvodor.base.LoadStateView;
import com.ralvodor.sharelibrary.base.ResultCallback;

/**
 * 关注页面用到的接口
 */
public interface AttentionHostContract {

    /**
     * 宿主页面接口，用来响应子页面操作
     */
    interface HostCallback {


        /**
         * 点击帖子
         */
        void clickItem(Context context, String postId, String plateId);

        /**
         * 点击头像
         */
        void clickAvatar(Context context, String memberId);

        /**
         * 点击更多
         */
        void clickMore(Context context);

        /**
         * 关闭页面
         */
        void clickFinish();
    }

    interface InfoDataSource {

        /**
         * Delivers the whole response bean; the repository reports a null or unsuccessful parse as
         * a failure instead.
         */
        void requestUserInfo(String memberId, ResultCallback<CommunityInfoUserBean> callback);

        /**
         * The page number starts at 1 in CommunityInfoFragment and grows by one per load-more.
         */
        void requestPosts(String memberId, int page, int pageSize, ResultCallback<CommunityInfoUserRecordBean> callback);
    }

    /**
     * 用户信息页面presenter功能接口
     */
    interface InfoPresenter {

        void loadUserInfo(String memberId);

        /**
         * CommunityInfoFragment passes true on first load and on refresh, and false on load-more.
         */
        void loadPosts(String openId, int currentPage, boolean b);
    }


    /**
     * 用户信息界面View接口功能接口，用来回调presenter方法
     */
    interface InfoView extends LoadStateView {
        /**
         * The position is an index into the post data, not an adapter position that includes
         * headers.
         */
        void onItemLiked(int position);

        void showUserInfo(@NonNull CommunityInfoUserBean.DataBean dataBean);

        /**
         * When isRefresh is true the list is replaced; when it is false the posts are appended.
         */
        void showPosts(@NonNull CommunityInfoUserRecordBean recordBean, boolean isRefresh);

        void showToast(String message);

        void onItemUnliked(int position);

        void showToastRes(int message);
    }

}
