/*
 * Fetches a kindergarten's audit-open state over HTTP and passes the raw response to the caller's
 * callback.
 */
package com.ralvodor.module.contact.kindergartenmanagement;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.R;

public class HttpAuditStateRequester implements KindergartenManagementContract.AuditStateRequester {
    @Override
    public void loadAuditState(int kindergartenid, HttpCallback callback) {
        RequestParam param = new RequestParam();
        // Caching is off, so each call asks the server for the current state instead of using a
        // stored response.
        param.setLoadCache(false);
        param.addParam("kindergartenId", kindergartenid);
        ApiClient.getInstance().getApi3(R.string.bm_contact_teacher_kindergarten_getAuditOpen, param, callback);
    }
}
