/*
 * Fetches a class's baby list from the API with the kindergarten id sent as kid and the class id
 * as classid, passing the raw reply to the caller's callback.
 */
package com.ralvodor.module.contact.classinfo;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;

public class ClassInfoModelImpl implements ClassInfoContract.ClassInfoModel {
    @Override
    public void loadBabyList(int kid, int classId, HttpCallback callback) {
        RequestParam params = new RequestParam();
        // Cache loading is allowed here, unlike the staff-add request, so a cached reply may be
        // used.
        params.setLoadCache(true);
        params.addParam("kid", kid);
        params.addParam("classid", classId);
        ApiClient.getInstance().getApi3(R.string.bm_teacher_baby_list, params, callback);
    }
}
