/*
 * Presenter for the more-settings screen: each server action goes to the model with an
 * EmptyHttpCallback that parses the reply into a BaseBean and treats errcode 0 as success. A
 * successful remark update, block or removal calls the matching view method, while a report only
 * shows a toast. Error codes show the server's errmsg as a toast. clearChatHistory works without
 * the model, clearing the local conversation and notifying subscribers through EventBusHelper.
 */
package com.ralvodor.module.contact.usermoresetting;

import android.content.Context;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.sharelibrary.event.NameHolder;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import com.easemob.chat.EMChatManager;

public class UserMoreSettingPresenterImpl implements UserMoreSettingContract.UserMoreSettingPresenter {
    private Context mContext;
    private UserMoreSettingContract.UserMoreSettingView mView;
    private UserMoreSettingContract.UserMoreSettingModel mModel;

    public UserMoreSettingPresenterImpl(Context context, UserMoreSettingContract.UserMoreSettingView view,
                                        UserMoreSettingContract.UserMoreSettingModel model) {
        mContext = context;
        mView = view;
        mModel = model;
    }

    @Override
    public void updateRemarkName(String targetid, String newName) {
        // The callback captures newName and hands it to the view on success, so the remark shown
        // is the one requested.
        mModel.updateRemarkName(targetid, newName, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                BaseBean baseBean = GsonUtil.fromJson(content, BaseBean.class);
                if(baseBean != null && baseBean.errcode == 0) {
                   mView.onUpdateRemarkNameSucess(newName);
                } else {
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Only network failures reach the view's failure method; server errors stay in the
                // toast above.
                mView.onUpdateRemarkNameFail();
            }
        });
    }

    @Override
    public void reportUser(String targetid, int reason) {
        // reason is the report menu position, 1 to 5, passed to the model unchanged.
        mModel.reportUser(targetid, reason, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                BaseBean baseBean = GsonUtil.fromJson(content, BaseBean.class);
                if(baseBean != null && baseBean.errcode == 0) {
                    // A report has no view callback, so every outcome ends in a toast.
                    ToastUtils.showBottomToast("举报成功");
                } else {
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                ToastUtils.showBottomToast("由于网络原因，举报失败，请稍后再试");
            }
        });
    }

    @Override
    public void addToBlackList(String targetid) {
        // The view's success method updates the bean and rows; this presenter does not change the
        // bean itself.
        mModel.addToBlackList(targetid, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                BaseBean baseBean = GsonUtil.fromJson(content, BaseBean.class);
                if(baseBean != null && baseBean.errcode == 0) {
                    mView.onAddUserToBlackListSucess();
                } else {
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                ToastUtils.showBottomToast("由于网络原因，拉黑失败，请稍后再试");
            }
        });
    }

    @Override
    public void removeFromBlackList(String targetid) {
        // Used for both unblocking and deleting a contact, so one success path serves both.
        mModel.removeFromBlackList(targetid, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                BaseBean baseBean = GsonUtil.fromJson(content, BaseBean.class);
                if(baseBean != null && baseBean.errcode == 0) {
                    mView.onDeleteUserOrRemoveUserFromBlackListSucess();
                } else {
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                ToastUtils.showBottomToast("网络连接不上，请稍后再试");
            }
        });
    }

    @Override
    public void saveUserToDb(Context context, UserInfoParseBean.InfoBean infoBean) {
        // Passes the bean on unchanged; the view calls this after it has set relation on the bean.
        mModel.saveUserToDb(context, infoBean);
    }

    @Override
    public void clearChatHistory(String imUserId) {
        // The local EMChatManager conversation for this IM id is cleared first, before subscribers
        // are told.
        EMChatManager.getInstance().clearConversation(imUserId);

        NameHolder nameHolder = new NameHolder(imUserId);
        ChatMessageInfo messageInfo = new ChatMessageInfo();
        messageInfo.content = imUserId;
        // msgType is set to 7 and content to the IM id; both objects are posted, so subscribers of
        // either type learn which conversation changed.
        messageInfo.msgType = 7;
        EventBusHelper.post(nameHolder);
        EventBusHelper.post(messageInfo);
    }
}
