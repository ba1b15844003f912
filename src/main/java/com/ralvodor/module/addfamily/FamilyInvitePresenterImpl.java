/*
 * Sits between the add-family screen and the invite API. It checks a phone number before anything
 * is sent, then turns the server reply into either a success call on the view or a toast.
 * Validation failures, server errors and network failures each end in a bottom toast. The view
 * therefore only needs to act on a true return or on inviteFamilyMemberSuccess.
 */
package com.ralvodor.module.addfamily;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;
import prefs.AppUtils;

/**
 * 邀请家庭成员controller层实现
 */

public class FamilyInvitePresenterImpl implements AddFamilyContract.FamilyInvitePresenter{

    private Context context;
    private AddFamilyContract.FamilyInviteApi api;
    private AddFamilyContract.FamilyInviteView view;

    public FamilyInvitePresenterImpl(Context context, AddFamilyContract.FamilyInviteView view) {
        this.context = context;
        api = new FamilyInviteApiImpl();
        this.view = view;
    }

    @Override
    public boolean validateMobile(String mobile) {
        // Null or empty input is caught here first, so it gets the empty-number message rather
        // than the format message.
        if(TextUtils.isEmpty(mobile)){
            ToastUtils.showBottomToastRes(R.string.forgetpwd_err1);
            return false;
        }

        // Non-empty text that AppUtils does not accept as a phone number gets the second message.
        if(!AppUtils.isPhoneNumber(mobile)){
            ToastUtils.showBottomToastRes(R.string.forgetpwd_err2);
            return false;
        }

        return true;
    }

    @Override
    public void invite(String mobile, String kindergartenId, String classId, int babyId, int identityIndex) {

        api.invite(mobile, kindergartenId, classId, babyId, identityIndex, new EmptyHttpCallback(){
            @Override
            public void onSuccess(int type, String content) {
                BaseBean baseBean = GsonUtil.fromJson(content, BaseBean.class);

                // An errcode of 0 means the invite was accepted. Any other code shows the server's
                // errmsg as it stands.
                if(baseBean.errcode == 0){
                    view.inviteFamilyMemberSuccess();
                }else{
                    ToastUtils.showBottomToast(baseBean.errmsg);
                }
            }

            @Override
            public void onFailure(int type, Throwable error) {

                // A transport failure always shows the same network-unavailable message, whatever
                // the error.
                ToastUtils.showBottomToastRes(R.string.network_isnot_available);
            }
        });
    }
}
