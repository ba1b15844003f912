/*
 * Sends an uncached POST for one page of the current user's follow or fan list and picks the
 * endpoint from showType.
 */
package com.ralvodor.module.discoverydata.followorfanslist;

import com.ralvodor.R;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;

public class FollowOrFansApi {

    public void requestPage(int page, int pageSize, int showType, HttpCallback callback) {
        RequestParam params = new RequestParam();
        params.setLoadCache(false);
        params.addParam("page", page);
        params.addParam("pageSize", pageSize);
        // Any showType other than TYPE_FANS, including unexpected values, uses the follow-list
        // endpoint.
        int api = showType == FollowOrFansListActivity.TYPE_FANS ? R.string.api_app_user_self_page_fan : R.string.api_app_user_self_page_follow;
        ApiClient.getInstance().postCommunity(api, params, callback);
    }
}
