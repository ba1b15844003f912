/*
 * Supplies the parent-side data source for the shared class info screen by overriding injectModel.
 * Its loadBabyList sends kid and classid to the parent baby list endpoint with caching enabled. It
 * passes the caller's callback unchanged to ApiClient.
 */
package com.ralvodor.parent.newparent.classinfo;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.classinfo.ClassInfoActivity;
import com.ralvodor.module.contact.classinfo.ClassInfoContract;

public class ClassInfoParentActivity extends ClassInfoActivity {

    @Override
    public ClassInfoContract.ClassInfoModel injectModel() {
        return new ClassInfoContract.ClassInfoModel() {
            @Override
            public void loadBabyList(int kid, int classid, HttpCallback httpCallback) {
                RequestParam params = new RequestParam();
                params.setLoadCache(true);
                params.addParam("kid", kid);
                params.addParam("classid", classid);
                ApiClient.getInstance().getApi3(R.string.bm_parent_baby_list, params, httpCallback);
            }
        };
    }
}
