/*
 * Presenter for the user-info screen: it hands network work to the model, parses each JSON reply
 * with GsonUtil and reports the result to the view. A successful profile load is shown and then
 * written to the local database through the model. Call and SMS actions only open system apps
 * through ActivityNavigator. saveUserInfo updates the database and broadcasts a change event.
 */
package com.ralvodor.module.contact.userinfoshow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;
import com.ralvodor.sharelibrary.event.ContactsChangedEvent;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

public class UserInfoPresenterImpl implements UserInfoShowContract.UserInfoPresenter {
    private Context mContext;
    private UserInfoShowContract.UserInfoView mView;
    private UserInfoShowContract.UserInfoModel mModel;

    public UserInfoPresenterImpl(Context context, UserInfoShowContract.UserInfoView view,
                                 UserInfoShowContract.UserInfoModel model) {
        mContext = context;
        mView = view;
        mModel = model;
    }

    @Override
    public void loadUserInfo(long targetid) {
        mModel.loadUserInfo(targetid, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Loading is hidden first on both the success and the failure path, whatever the
                // reply holds.
                mView.hideLoadingView();
                UserInfoParseBean infoBean = GsonUtil.fromJson(content, UserInfoParseBean.class);
                // errcode 0 is success: the view gets the whole bean, while only its info part is
                // saved.
                if(infoBean != null && infoBean.errcode == 0) {
                    mView.setUserInfo(infoBean);
                    mModel.saveUserToDb(mContext, infoBean.info);
                } else if(infoBean != null && infoBean.errcode == 5125) {
                    mView.onGetUserInfoFail("用户不存在...");
                }else {
                    mView.onGetUserInfoFail(infoBean.errmsg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                mView.hideLoadingView();
                // A transport failure shows the failure view, not a message, unlike a server error
                // code.
                mView.showFailView();
            }
        });
    }

    @Override
    public void callPhone(String number) {
        // Null or empty numbers are ignored, so no intent is built with a bare tel: URI.
        if(TextUtils.isEmpty(number)) {
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        ActivityNavigator.startIntent(mContext, intent);
    }

    @Override
    public void sendSms(String number) {
        if(TextUtils.isEmpty(number)) {
            return;
        }
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        ActivityNavigator.startIntent(mContext, intent);
    }

    @Override
    public void addToFriendList(String targetid) {
        mModel.addToContacts(targetid, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                BaseBean baseBean = GsonUtil.fromJson(content, BaseBean.class);
                // Server error codes end in a toast here and never reach the view; only network
                // failures call onAddUserToFriendListFail.
                if(baseBean != null && baseBean.errcode == 0) {
                    mView.onAddUserToFriendListSucess();
                } else {
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }
            @Override
            public void onFailure(int statusCode, Throwable error) {
                mView.onAddUserToFriendListFail();
            }
        });
    }

    @Override
    public void saveUserInfo(UserInfoParseBean.InfoBean infoBean) {
        // Saves locally first, then posts ContactsChangedEvent so other screens reload the user
        // from the database.
        mModel.saveUserToDb(mContext, infoBean);
        EventBusHelper.post(new ContactsChangedEvent());
    }
}
