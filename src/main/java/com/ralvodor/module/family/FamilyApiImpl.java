/*
 * Builds the request parameters for the three family calls and hands each to ApiClient.getApi3,
 * keyed by a string resource, with the caller's HttpCallback receiving the reply. Every request
 * turns cache loading off, so the list and both removals always go to the server. Exit and delete
 * send the same three fields and differ only in the resource used.
 */
package com.ralvodor.module.family;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import prefs.LocalPrefs;

/**
 * 编辑家庭信息
 **/
public class FamilyApiImpl implements FamilyContract.FamilyApi {

    @Override
    public void fetchFamily(int babyId, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("babyId", babyId);
        ApiClient.getInstance().getApi3(R.string.parent_family_info, param, callback);
    }

    @Override
    public void exitFamily(String targetId, int babyId, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("targetid", targetId);
        // The stored openid identifies who is asking; an empty string is sent when none is saved.
        param.addParam("openid", LocalPrefs.getString("openid", ""));
        param.addParam("babyId", babyId);
        ApiClient.getInstance().getApi3(R.string.parent_family_myself_exit, param, callback);
    }

    @Override
    public void deleteMember(String targetId, int babyId, HttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("targetid", targetId);
        param.addParam("openid", LocalPrefs.getString("openid", ""));
        param.addParam("babyId", babyId);
        ApiClient.getInstance().getApi3(R.string.parent_family_info_delete, param, callback);
    }
}
