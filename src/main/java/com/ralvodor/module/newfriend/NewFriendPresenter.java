/*
 * Calls the contacts friendship API for the new-friend screen: one request loads a page of
 * applications, and another approves a single application. Results go back through the view, with
 * toasts for network failures and server errors. Caching is turned off for both requests.
 */
package com.ralvodor.module.newfriend;

import android.content.Context;

import com.ralvodor.bean.NewFriendListBean;
import com.ralvodor.chat.message.MessageSender;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

public class NewFriendPresenter implements NewFriendContract.Presenter {


    private NewFriendContract.View view;
    private Context context;

    public NewFriendPresenter(Context context, NewFriendContract.View view) {

        this.context = context;
        this.view = view;
    }

    @Override
    public void loadFriendList(int pageNo, int pageSize) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("pageSize", pageSize);
        params.addParam("pageNo", pageNo);
        ApiClient.getInstance().getApi3(R.string.bm_api_contacts_friendship_listApply, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int tag, String result) {
                NewFriendListBean bean = GsonUtil.fromJson(result, NewFriendListBean.class);
                // An unsuccessful reply produces no view call, so the list keeps its rows and
                // load-more settings unchanged.
                if (bean.isSuccess()) {
                    NewFriendPresenter.this.view.onShowNewFriendList(bean.data);
                }
            }

            @Override
            public void onFailure(int tag, Throwable e) {
                // A null list tells the view to stop loading more and, on page one, to show the
                // empty view.
                NewFriendPresenter.this.view.onShowNewFriendList(null);
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }

    @Override
    public void passFriendApply(final NewFriendListBean.NewFriendBean bean, final boolean alreadyFriend) {

        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        // The application's own id, not the applicant's id, identifies the request being approved.
        params.addParam("applyId", bean.id);
        params.addParam("pass", 1);
        ApiClient.getInstance().getApi3(R.string.bm_api_contacts_friendship_pass, params, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int tag, String result) {
                // The reply is parsed as a list bean only to read its success flag and errmsg.
                NewFriendListBean reply = GsonUtil.fromJson(result, NewFriendListBean.class);
                if (reply.isSuccess()) {
                    ToastUtils.showBottomToast("通过验证成功");
                    view.onPassApplySuccess(bean);
                    // The friend-added chat notice goes out only when the two were not already
                    // mutual friends, and only after the view has started reloading the list.
                    if (!alreadyFriend) {
                        MessageSender.sendFriendAddedNotice(bean.imid, bean.applicantNick);
                    }
                } else {
                    ToastUtils.showBottomToast(reply.errmsg);
                }
            }

            @Override
            public void onFailure(int tag, Throwable e) {
                ToastUtils.showBottomToastRes(R.string.bm_request_fail_tip);
            }
        });
    }
}
