/*
 * Packs the invite fields into a RequestParam and sends it through ApiClient.getApi3 to the
 * endpoint named by the parent_family_v2_invite resource, handing the response to the caller's
 * callback.
 */
package com.ralvodor.module.addfamily;

import com.ralvodor.R;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;

/**
 * 邀请家庭成员接口实现
 */

public class FamilyInviteApiImpl implements AddFamilyContract.FamilyInviteApi {

    @Override
    public void invite(String mobile, String kindergartenId, String classId, int babyId, int identityIndex, HttpCallback callback) {

        RequestParam param = new RequestParam();
        // Cache loading is switched off for this request.
        param.setLoadCache(false);
        param.addParam("mobile", mobile);
        param.addParam("", kindergartenId);
        param.addParam("classid", classId);
        param.addParam("babyId", babyId);
        // The identity index is sent under the key "title".
        param.addParam("title", identityIndex);

        ApiClient.getInstance().getApi3(R.string.parent_family_v2_invite, param, callback);
    }
}
