/*
 * Implements the more-settings model with empty bodies: no request is made, nothing is saved, and
 * no callback passed in is ever invoked, so a presenter using this model gets neither success nor
 * failure.
 */
package com.ralvodor.module.contact.usermoresetting;

import android.content.Context;

import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.sharelibrary.bean.UserInfoParseBean;

public class UserMoreSettingModelImpl implements UserMoreSettingContract.UserMoreSettingModel {
    @Override
    public void saveUserToDb(Context context, UserInfoParseBean.InfoBean infoBean) {

    }

    @Override
    public void updateRemarkName(String targetid, String newName, HttpCallback httpCallback) {

    }

    @Override
    public void addToBlackList(String targetid, EmptyHttpCallback emptyHttpCallback) {

    }

    @Override
    public void reportUser(String targetid, int reason, HttpCallback httpCallback) {

    }

    @Override
    public void removeFromBlackList(String targetid, EmptyHttpCallback emptyHttpCallback) {

    }
}
