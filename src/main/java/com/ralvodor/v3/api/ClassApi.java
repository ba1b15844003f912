/*
 * Asks the server to remove a baby from a class by sending the class id, baby id and kid to the
 * class-remove endpoint, using a default RequestParam.
 */
package com.ralvodor.v3.api;

import com.ralvodor.R;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;

public class ClassApi {

    public void removeKidFromClass(String classid, String kid, String babyid, HttpCallback callback) {
        RequestParam rp = new RequestParam();
        rp.addParam("classid", classid);
        rp.addParam("babyid", babyid);
        rp.addParam("kid", kid);
        ApiClient.getInstance().getApi3(R.string.parent_class_remove, rp, callback);
    }
}
