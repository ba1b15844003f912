/*
 * Likes or unlikes a timeline entry by sending its id, the check-in id and a like flag to the same
 * like endpoint. The flag is "1" to like and "0" to unlike.
 */
package com.ralvodor.v3.api;

import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.http.ApiClient;

public class TimelineLikeApi {

    /**
     * 赞
     */
    public void likeTimeline(String timelineId, String checkinId, HttpCallback callback) {
        // An empty or null timeline id sends nothing and the callback never fires. checkinId is
        // not checked.
        if (!TextUtils.isEmpty(timelineId)) {
            RequestParam param = new RequestParam();
            param.addParam("timelineid", timelineId);
            param.addParam("like", "1");
            param.addParam("checkinid", checkinId);
            ApiClient.getInstance().getApi3(R.string.parent_timeline_like, param, callback);
        }
    }

    /**
     * 取消赞
     */
    public void unlikeTimeline(String timelineId, String checkinId, HttpCallback callback) {
        // The same guard applies here, so unliking with an empty id silently does nothing.
        if (!TextUtils.isEmpty(timelineId)) {
            RequestParam param = new RequestParam();
            param.addParam("timelineid", timelineId);
            param.addParam("like", "0");
            param.addParam("checkinid", checkinId);
            ApiClient.getInstance().getApi3(R.string.parent_timeline_like, param, callback);
        }
    }
}
