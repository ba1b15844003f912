/*
 * Requests the class list for one kindergarten through the shared ApiClient, with cache loading
 * turned on, and hands the response straight to the caller's callback.
 */
package com.ralvodor.module.contact.classlist;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;

/**
 * 班级列表
 */
public class ClassListModelImpl implements ClassListContract.Model {
    @Override
    public void requestClasses(int kindergarteId, HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.setLoadCache(true);
        params.addParam("kindergartenid", Integer.valueOf(kindergarteId));
        // The endpoint is named by a string resource rather than a literal.
        ApiClient.getInstance().getApi3(R.string.bm_teacher_checkin_class_list, params, callback);
    }
}
