/*
 * Loads pages of timeline entries for one check-in id, either the user's own or another person's.
 * Both methods send the same parameters, with lasttime as a long cursor, pagesize, and caching
 * chosen by the caller. They differ only in the endpoint.
 */
package com.ralvodor.v3.api;

import com.ralvodor.R;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;

public class TimelineApi {

    public void getMineTimeline(boolean loadCache, String checkinId, long lastTime, int pageSize, HttpCallback
            callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.addParam("checkinid", checkinId);
        // lastTime and pageSize go to addParam as numbers, not as strings.
        param.addParam("lasttime", lastTime);
        param.addParam("pagesize", pageSize);
        ApiClient.getInstance().getApi3(R.string.parent_timeline_mine, param, callback);
    }


    public void getHimTimeline(boolean loadCache, String checkinId, long lastTime, int pageSize, HttpCallback
            callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.addParam("checkinid", checkinId);
        param.addParam("lasttime", lastTime);
        // The parameters match getMineTimeline exactly; only the endpoint below differs.
        param.addParam("pagesize", pageSize);
        ApiClient.getInstance().getApi3(R.string.parent_timeline_him, param, callback);
    }
}
