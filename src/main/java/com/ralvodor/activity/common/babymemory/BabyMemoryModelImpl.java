/*
 * Forwards both requests to ApiClient.getApi3, each tagged with its own string resource id. The
 * presenter's callback receives that id as the response type and switches on it.
 */
package com.ralvodor.activity.common.babymemory;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class BabyMemoryModelImpl implements BabyMemoryContract.BabyMemoryModel{
    @Override
    public void requestList(RequestParam requestParam, HttpCallback httpCallback) {
        ApiClient.getInstance().getApi3(R.string.parent_lifetime_list,requestParam,httpCallback);
    }

    @Override
    public void requestInfo(RequestParam requestParam, HttpCallback httpCallback) {
        ApiClient.getInstance().getApi3(R.string.parent_lifetime_info,requestParam,httpCallback);
    }


}
