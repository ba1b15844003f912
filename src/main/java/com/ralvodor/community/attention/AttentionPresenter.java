/*
 * Loads a user's community profile and posts into a view, toggles following that user, and likes
 * or unlikes listed posts. Each request goes through an AttentionRepository and reports back
 * through callbacks that update infoView or attentionView. The shared state is followStatus: it
 * starts at -1, is seeded by a successful loadUserInfo, and is flipped by each successful follow
 * request. Follow clicks are ignored until a status is known, so loadUserInfo must succeed (or
 * setFollowStatus be called) first.
 */
package com.ralvodor.community.attention;

import android.content.Context;

import com.ralvodor.community.R;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.view.BLDialog;

/**
 * Presenter for a user's community profile page: loads the user info and post list, toggles
 * following that user, and likes or unlikes the posts shown in a list.
 */
public class AttentionPresenter implements AttentionContract.ListActionListener, AttentionHostContract.InfoPresenter {
    /**
     * Profile data from the last successful loadUserInfo; null until then.
     */
    private CommunityInfoUserBean.DataBean userInfo;
    private AttentionHostContract.InfoView infoView;
    private AttentionContract.AttentionView attentionView;
    private AttentionRepository model;
    /**
     * Follow state as 1 (following) or any other value; -1 means not yet known, and
     * onAttentionClick does nothing in that state.
     */
    private int followStatus = -1;


    public AttentionPresenter(AttentionHostContract.InfoView infoView, AttentionContract.AttentionView attentionView) {
        this.infoView = infoView;
        this.attentionView = attentionView;
        model = new AttentionRepository();
    }

    @Override
    public void loadUserInfo(final String userId) {
        if (infoView == null) {
            return;
        }

        model.requestUserInfo(userId, new EmptyResultCallback<CommunityInfoUserBean>() {
            @Override
            public void onSuccess(CommunityInfoUserBean result) {
                if (result == null || !result.isSuccess() || result.data == null) {
                    infoView.showLoadFail();
                } else {
                    // Caching the data and its followStatus here lets onAttentionClick and
                    // doAttention work without another request.
                    userInfo = result.data;
                    followStatus = userInfo.followStatus;
                    infoView.showUserInfo(result.data);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                infoView.showLoadFail();
            }
        });
    }

    @Override
    public void loadPosts(final String userId, int page, final boolean isRefresh) {
        if (infoView == null) {
            return;
        }

        // Posts are requested in pages of 20; isRefresh is handed to the view so it can replace or
        // append.
        model.requestPosts(userId, page, 20, new EmptyResultCallback<CommunityInfoUserRecordBean>() {

            @Override
            public void onSuccess(CommunityInfoUserRecordBean result) {
                // The loading indicator is hidden before choosing between the failure and success
                // views.
                infoView.showLoading(false);
                if (result == null || !result.isSuccess()) {
                    infoView.showLoadFail();
                } else {
                    infoView.showPosts(result, isRefresh);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                AppLog.logError(String.format("%s, %s", code, error));
                infoView.showLoadFail();
            }
        });
    }

    @Override
    public void onAttentionClick(final Context context, final String userId) {
        if (attentionView == null || followStatus == -1)
            return;

        // When currently following, a confirmation dialog is shown first and the request runs only
        // from the right button. From any other status the request is sent at once.
        if (followStatus == 1) {
            new BLDialog.Builder(context)
                    .setMessage(context.getString(R.string.bm_community_follow_tip))
                    .setLeftText(context.getString(R.string.bm_community_not_cancel))
                    .setRightText(context.getString(R.string.bm_community_sure))
                    .setListener(new BLDialog.ButtonListener() {
                        @Override
                        public void onRightClick() {
                            doAttention(userId);
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    })
                    .build().show();
        } else {
            doAttention(userId);
        }
    }

    private void doAttention(final String userId) {
        // Maps the current status to the requested one: 1 becomes 0, and any other value (for
        // example 0) becomes 1.
        final int status = followStatus == 1 ? 0 : 1;
        model.updateFollowStatus(userId, status, new EmptyResultCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                if (result == null || !result.isSuccess()) {
                    attentionView.requestAttentionFailed();
                } else {
                    // Local state and the button change only after the server confirms. The
                    // LikeState event carries userId and the new status to other subscribers.
                    setFollowStatus(status);
                    attentionView.requestAttentionSuccess();
                    EventBusHelper.post(new LikeState(userId, status));
                }
            }

            @Override
            public void onFailure(int code, String error) {
                attentionView.requestAttentionFailed();
            }
        });
    }

    @Override
    public void setFollowStatus(int status) {
        // Keeps the cached status and the follow button in step; the button shows as followed only
        // for status 1.
        followStatus = status;
        attentionView.setAttention(followStatus == 1);
    }

    public void likePost(final int position, String postId, String plateId) {
        model.likePost(postId, plateId, false, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String content) {
                // The raw response body is parsed here, so errcode and errmsg come straight from
                // the server JSON.
                BaseBean json = GsonUtil.fromJson(content, BaseBean.class);
                // Error code 3 is handled like success, so the row is still marked as liked; any
                // other error shows the server message.
                if (json.isSuccess() || json.errcode == 3) {
                    infoView.onItemLiked(position);
                } else {
                    infoView.showToast(json.errmsg);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                infoView.showToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    public void unlikePost(final int position, String postId, String plateId) {
        model.cancelLikePost(postId, plateId, false, new EmptyHttpCallback() {

            @Override
            public void onSuccess(int code, String content) {
                BaseBean json = GsonUtil.fromJson(content, BaseBean.class);
                // The same as in likePost: error code 3 still marks the item as unliked.
                if (json.isSuccess() || json.errcode == 3) {
                    infoView.onItemUnliked(position);
                } else {
                    infoView.showToast(json.errmsg);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                infoView.showToastRes(R.string.bm_request_fail_tip);
            }
        });
    }
}
