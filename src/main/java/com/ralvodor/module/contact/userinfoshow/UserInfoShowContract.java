/*
 * Groups the view, model and presenter interfaces of the user-info screen, so each part depends
 * only on the others' contracts. The presenter calls the model with callbacks and pushes the
 * results to the view, while the model does the network and database work.
 */
package com.ralvodor.module.contact.userinfoshow;

import android.content.Context;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;
import com.ralvodor.view.dialog.BottomMenuDialog;

import java.util.List;

public class UserInfoShowContract {
    public interface UserInfoView {
        //显示正在loading
        void showLoadingView();

        //隐藏loading
        void hideLoadingView();

        //加载失败
        void showFailView();

        //添加到联系人失败
        void onAddUserToFriendListFail();

        //添加到联系人成功，通知ui改变
        void onAddUserToFriendListSucess();

        //展示其它操作对话框
        void showBottomDialog(List<String> items, boolean disableFirstItme, BottomMenuDialog.ItemClickListener itemClickListener);

        //设置用户信息
        void setUserInfo(UserInfoParseBean infoBean);

        //设置底部按钮文字
        void setBottomButtonText(int type);

        //获取用户信息失败
        void onGetUserInfoFail(String errTxt);
    }

    public interface UserInfoModel {
        /**
         * The target id is a long here but a String for addToContacts.
         */
        void loadUserInfo(long targetid, EmptyHttpCallback callback);
        void addToContacts(String targetid, EmptyHttpCallback callback);
        void saveUserToDb(Context context, UserInfoParseBean.InfoBean infoBean);
    }

    public interface UserInfoPresenter {
        void loadUserInfo(long targetid);
        void saveUserInfo(UserInfoParseBean.InfoBean infoBean);
        void callPhone(String number);
        /**
         * Despite the parameter name, the implementation treats the argument as the phone number
         * to address, not as message text.
         */
        void sendSms(String sms);
        void addToFriendList(String targetid);
    }
}
