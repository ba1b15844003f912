/*
 * Declares the three roles of the follow/unfollow feature: a model that sends the new follow
 * status, a listener that receives the current status and follow-button clicks, and a view that
 * shows the result.
 */
package com.ralvodor.community.attention;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.ResultCallback;

public interface AttentionContract {

    interface AttentionModel {

        /**
         * 关注或取消关注用户
         * @param followStatus 0：取消关注1:已关注
         */
        void updateFollowStatus(String memberId, int followStatus, @NonNull ResultCallback<BaseBean> callback);
    }

    interface ListActionListener {
        /**
         * Takes the raw server value, where 1 means followed, as used by
         * CommunityInfoUserBean.DataBean.isAttentioned.
         */
        void setFollowStatus(int followStatus);

        /**
         * 点击关注
         */
        void onAttentionClick(Context context, String memberId);

    }

    interface AttentionView {
        /**
         * Receives the already-derived flag, so the view never handles the raw 0/1 status itself.
         */
        void setAttention(boolean isAttentioned);

        void requestAttentionFailed();

        void requestAttentionSuccess();

    }

}
