/*
 * Builds request parameters for listing, updating and deleting the staff of one kindergarten. Each
 * request is sent through ApiClient's getApi3Https, with the endpoint named by a string resource,
 * and the outcome goes to the caller's callback.
 */
package com.ralvodor.module.contact.employeelist;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;

public class EmployeeModelImpl implements EmployeeListContract.EmployeeModel {

    @Override
    public void loadStaff(boolean cache, int kid, EmptyHttpCallback callback) {
        RequestParam param = new RequestParam();
        // Only listing passes the caller's cache flag through. Update and delete always set it to
        // false.
        param.setLoadCache(cache);
        param.addParam("kindergartenid", kid);
        ApiClient.getInstance().getApi3Https(R.string.bm_contact_teacher_contacts_staff, param, callback);
    }

    @Override
    public void updateStaff(int kid, long targetId, int changeType, int postId, String classIds, EmptyHttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);

        param.addParam("targetid", targetId);
        param.addParam("kindergartenid", kid);
        // changeType 0 sends postid and changeType 1 sends classids. Any other value sends only
        // targetid and kindergartenid.
        if (changeType == 0) {
            param.addParam("postid", postId);
        }
        if (changeType == 1) {
            param.addParam("classids", classIds);
        }
        ApiClient.getInstance().getApi3Https(R.string.bm_contact_teacher_contacts_staff_update, param, callback);
    }

    @Override
    public void deleteStaff(int kid, long targetId, EmptyHttpCallback callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("targetid", targetId);
        param.addParam("kindergartenid", kid);
        ApiClient.getInstance().getApi3Https(R.string.bm_contact_teacher_contacts_staff_delete, param, callback);
    }
}
