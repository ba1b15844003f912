/*
 * Sits between the list screen and the network. loadList fetches one page, parses it with Gson and
 * hands the rows to the view. toggleFollow changes a user's follow status and asks for
 * confirmation first when unfollowing. The row position passes through unchanged so the view can
 * update that row, and failures show up as toasts.
 */
package com.ralvodor.module.discoverydata.followorfanslist;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.community.attention.AttentionRepository;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.BLDialog;

public class FollowOrFansPresenter {

    private FollowOrFansContract.View view;
    private Context context;

    private FollowOrFansApi api;
    private AttentionRepository attentionService;
    
    public FollowOrFansPresenter(Context context, FollowOrFansContract.View view) {
        this.context = context;
        this.view = view;
        api = new FollowOrFansApi();
        attentionService = new AttentionRepository();
    }

    // 请求列表数据
    public void loadList(int page, int pageSize, final int showType) {
        api.requestPage(page, pageSize, showType, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String message) {
                // If the server reports failure or data is null, the view is not called and the
                // list stays as it was.
                FollowOrFansParseBean parseBean = GsonUtil.fromJson(message, FollowOrFansParseBean.class);
                if (parseBean.isSuccess() && parseBean.data != null) {
                    view.onShowList(parseBean.data.list);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                // null makes onShowList stop load-more and, on page 1, show the empty view.
                view.onShowList(null);
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    // 改变关注状态，如需要弹出取消关注弹窗，如需要通知列表改变UI状态
    public void toggleFollow(final int position, final String userId, final int targetStatus) {
        // targetStatus 0 means unfollow, so the request is sent only when the dialog's right
        // button is tapped and the left button does nothing; a follow is sent at once.
        if (targetStatus == 0) {
            new BLDialog.Builder(context)
                    .setMessage("确认要取消关注吗？")
                    .setListener(new BLDialog.ButtonListener() {
                        @Override
                        public void onRightClick() {
                            sendFollowRequest(position, userId, targetStatus);
                        }

                        @Override
                        public void onLeftClick() {}
                    })
                    .build()
                    .show();
        } else {
            sendFollowRequest(position, userId, targetStatus);
        }
    }

    // 发送改变用户关注状态
    private void sendFollowRequest(final int position, String userId, final int targetStatus) {
        // position and targetStatus are carried into the callback so the view can update the row
        // the tap came from.
        attentionService.updateFollowStatus(userId, targetStatus, new EmptyResultCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean != null && baseBean.isSuccess()) {
                    view.onChangeFollowStatusSuccess(position, targetStatus);
                } else if (baseBean != null) {
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A network failure only shows a toast and leaves the row unchanged.
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }
}
