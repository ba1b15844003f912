/*
 * Connects the liked-posts view to two sources: MyLikeRecordModelImpl for paged list loads and
 * PostApi for cancelling a like. Each list response first ends the loading state, then either
 * renders the page or shows the failure view. A deletion reports success back to the view, and
 * every other outcome shows a toast. The view is held directly and is checked for null only at the
 * start of a list load.
 */
package com.ralvodor.module.discoverydata.mylikerecord;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.community.attention.AttentionContract;
import com.ralvodor.community.attention.CommunityInfoUserBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.discovery.mvp.model.PostApi;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

public class MyLikeRecordPresenterImpl implements MyLikeRecordContract.MyLikeRecordPresenter {

    private MyLikeRecordContract.MyLikeRecordView view;
    private MyLikeRecordModelImpl model;
    private int lastRequestId = -1;
    private AttentionContract.AttentionView communityView;
    private CommunityInfoUserBean.DataBean userInfo;
    private PostApi postLikeModel;
    private Context context;

    public MyLikeRecordPresenterImpl(Context context, MyLikeRecordContract.MyLikeRecordView view) {
        this.context = context;
        this.view = view;
        this.model = new MyLikeRecordModelImpl();
        this.postLikeModel = new PostApi();
    }

    @Override
    public void loadRecordList(int page, boolean refresh) {
        if (view == null) {
            return;
        }

        // Every page asks for 20 items. The refresh flag is captured and handed back to the view
        // untouched, so the view knows whether to clear or append.
        model.requestLikeList(page, 20, new EmptyResultCallback<MyLikeRecordBean>() {
            @Override
            public void onSuccess(MyLikeRecordBean data) {
                // Loading ends before the result is inspected, so both branches leave the list
                // indicators stopped.
                view.setLoading(false);
                // The model already filters out unsuccessful envelopes, but this check also keeps
                // a null or failed bean away from showMyLikeRecordList, whose parameter is
                // NonNull.
                if (data != null && data.isSuccess()) {
                    view.showMyLikeRecordList(data, refresh);
                } else {
                    view.showFailView();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                AppLog.logError(String.format("%s, %s", code, msg));
                view.setLoading(false);
                view.showFailView();
            }
        });
    }

    @Override
    public void deleteRecord(final MyLikeRecordBean.PostBean item) {
        postLikeModel.cancelLikePost(item.post_id, item.plate_id, false, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int code, String response) {
                // A response that cannot be parsed counts as a failed request and shows the
                // generic failure toast.
                BaseBean baseBean = GsonUtil.fromJson(response, BaseBean.class);
                if (baseBean == null) {
                    ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
                    return;
                }
                // errcode 3 也按成功处理
                if (baseBean.isSuccess() || baseBean.errcode == 3) {
                    view.onUnLikeSuccess(item);
                } else {
                    // Other error codes show the server's own message to the user.
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                // Network failures never reach the view, so the row stays in the list.
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }
}
