/*
 * Builds the request parameters for three member calls (fetch member info, add a member, change a
 * friendship or block state) and sends each through the shared ApiClient instance with getApi3.
 * Each call is keyed by a string resource id, and responses go straight to the caller's
 * HttpCallback.
 */
package com.ralvodor.activity.common.userhomeshow;

import android.app.Activity;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.util.AppLog;

public class MemberApiImpl implements UserHomeContract.MemberApi {

    @Override
    public void getMemberInfo(String targetid, String checkinid, String classid, HttpCallback callback) {
        RequestParam params = new RequestParam();
        // Only the member info request allows cached data; the add and friendship requests turn
        // caching off.
        params.setLoadCache(true);
        params.addParam("targetid", targetid);
        params.addParam("checkinid", checkinid);
        params.addParam("classid", classid);
        ApiClient.getInstance().getApi3(R.string.parent_member_info, params, callback);
    }

    @Override
    public void addMember(Activity activity, boolean enableCache, boolean autoCancle, String targetid, String addType, HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        // Only the add request is tied to an Activity.
        params.setActivity(activity, true);
        params.addParam("targetid", targetid);
        // Concatenating with an empty string sends a null addType as the text "null" instead of
        // leaving the value out.
        params.addParam("type", "" + addType);
        AppLog.logDebug(this.getClass().getSimpleName() + "---addType==---" + addType + "targetid==" + targetid);
        ApiClient.getInstance().getApi3(R.string.parent_member_add, params, callback);
    }

    @Override
    public void updateFriendship(String targetid, int type, HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("friendId", targetid);
        // Types 1 and 2 set isFriend to 1 or 2, and types 3 and 4 set isBlock to 1 or 2. Any other
        // type adds neither field, but the request is still sent with only friendId.
        switch (type) {
            case 1: // 加好友
                params.addParam("isFriend", 1);
                break;
            case 2: // 删好友
                params.addParam("isFriend", 2);
                break;
            case 3: // 加入黑名单
                params.addParam("isBlock", 1);
                break;
            case 4: // 移除黑名单
                params.addParam("isBlock", 2);
                break;
        }

        ApiClient.getInstance().getApi3(R.string.bm_api_contacts_friendship_update, params, callback);
    }
}
