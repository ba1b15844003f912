/*
 * Wraps three live-programme requests sent through the shared ApiClient singleton: fetching one
 * programme's detail, posting a comment or flower, and polling realtime comment data, each with
 * cache loading turned off. requestProgramme parses the response itself with GsonUtil and reports
 * through a ResultCallback. The other two requests pass the caller's HttpCallback straight to
 * ApiClient. The lastCallTime field keeps state across addComment calls on the same instance to
 * throttle flowers.
 */
package com.ralvodor.sharelibrary.bean.live;

import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.livestream.LiveProgrammeApi;
import com.ralvodor.util.GsonUtil;

public class LiveApiClient implements LiveProgrammeApi {

    @Override
    public void requestProgramme(String programmeId, final ResultCallback<LivePlayInfoBean.DataBean.ProgrammeBean> callback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("programmeId", programmeId);
        ApiClient.getInstance().getLive(R.string.api_plus_live_detail, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int what, String s) {
                LivePlayInfoBean resp = GsonUtil.fromJson(s, LivePlayInfoBean.class);
                // Any of these counts as failure: unparsable JSON (null result), a response not
                // marked successful, or a missing data or programme object.
                if (resp == null || !resp.isSuccess() || resp.data == null || resp.data.programme == null) {
                    if (callback != null) {
                        // -1 marks a response that could not be parsed at all; otherwise the
                        // server's errcode is passed on with an empty message.
                        int code = resp != null ? resp.errcode : -1;
                        callback.onFailure(code, "");
                    }
                    return;
                }
                if (callback != null) {
                    // The share link arrives beside the programme, not inside it, so it is copied
                    // onto the programme because the callback only receives the programme.
                    resp.data.programme.shareUrl = resp.data.shareUrl;
                    callback.onSuccess(resp.data.programme);
                }
            }
        });
    }

    /**
     * Time in milliseconds of the last flower that was let through; 0 means none yet, so the first
     * flower always passes.
     */
    long lastCallTime = 0l;

    @Override
    public void addComment(boolean isFlow, String programmeId, String content, HttpCallback callback) {

        // flowers may be sent at most once per minute
        if (isFlow) {
            long now = System.currentTimeMillis();
            // Example: lastCallTime 100000 and now 150000 gives 90000 < 100000, so the flower is
            // dropped silently and the callback is never called.
            if (now - 1000 * 60 < lastCallTime) {
                return;
            }
            // Only flowers update the timestamp, so plain comments are never throttled and do not
            // restart the window.
            lastCallTime = now;
        }

        RequestParam param = new RequestParam();
        param.setHandleResult(false);
        param.setLoadCache(false);
        param.addParam("programmeId", programmeId);
        param.addParam("content", content);
        // The flag goes to the server as 1 or 0, not as a boolean.
        param.addParam("isFlower", isFlow ? 1 : 0);
        ApiClient.getInstance().getLive(R.string.api_plus_live_comment_add, param, callback);
    }

    @Override
    public void requestComments(String programmeId, long lastCommentId, int pageSize, HttpCallback httpCallback) {
        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("programmeId", programmeId);
        param.addParam("lastCommentId", lastCommentId);
        param.addParam("pageSize", pageSize);
        ApiClient.getInstance().getLive(R.string.api_plus_live_realtime_data, param, httpCallback);
    }
}
