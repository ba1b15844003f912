/*
 * Declares the view, model and presenter interfaces of the more-settings screen. The activity
 * implements the view and supplies the model. The presenter wraps the model's network calls in
 * callbacks that parse a BaseBean reply. Only successes and network failure of a remark update
 * reach the view; server error codes are shown by the presenter as toasts.
 */
package com.ralvodor.module.contact.usermoresetting;

import android.content.Context;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.ralvodor.view.dialog.ButtonClickListener;

import java.util.List;

public class UserMoreSettingContract {
    public interface UserMoreSettingView {
        //显示底部对话框
        void showBottomDialog(List<String> items, boolean nofityFirstItem,
                              BottomMenuDialog.ItemClickListener itemClickListener);

        //显示提示对话框
        void showPopDialog(String title, String content, ButtonClickListener clickListener);

        /**
         * Receives the name the presenter sent in the request, not a value read from the reply.
         */
        void onUpdateRemarkNameSucess(String newRemark);

        /**
         * The presenter calls this only on a network failure; a server error code goes to a toast
         * instead.
         */
        void onUpdateRemarkNameFail();

        void onAddUserToBlackListSucess();

        /**
         * Delete and unblock share this one success callback because both use the
         * removeFromBlackList request.
         */
        void onDeleteUserOrRemoveUserFromBlackListSucess();
    }

    public interface UserMoreSettingModel {
        //保存用户到本地数据库
        void saveUserToDb(Context context, UserInfoParseBean.InfoBean infoBean);

        //更新备注的名字
        void updateRemarkName(String targetid, String newName, HttpCallback httpCallback);

        //加入黑名单
        void addToBlackList(String targetid, EmptyHttpCallback emptyHttpCallback);

        //举报用户
        void reportUser(String targetid, int reason, HttpCallback httpCallback);

        //从黑名单中移除
        void removeFromBlackList(String targetid, EmptyHttpCallback emptyHttpCallback);
    }

    public interface UserMoreSettingPresenter {
        //更新用户备注的名字
        void updateRemarkName(String targetid, String newName);

        //保存用户到本地
        void saveUserToDb(Context context, UserInfoParseBean.InfoBean infoBean);

        //加入黑名单
        void addToBlackList(String targetid);

        //举报用户
        void reportUser(String targetid, int reason);

        //从黑名单中移除
        void removeFromBlackList(String targetid);

        //清除聊天记录
        void clearChatHistory(String imUserId);
    }
}
