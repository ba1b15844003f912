/*
 * Implements the timeline API calls by packing arguments into a RequestParam and sending them
 * through ApiClient's getApi3 to one endpoint resource per action, with the result going to the
 * caller's HttpCallback. Feed loading checks login first, and on the first page only it may add an
 * ad request count. Adding a reply skips beans without a checkin id. Deleting and liking pass
 * their arguments straight through.
 */
package com.ralvodor.module.home.classtimeline;

import android.content.Context;

import com.ralvodor.R;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.beiye.BeiyeAdLoader;
import com.ralvodor.other.beiye.BeiyeId;
import com.ralvodor.timeline.bean.TimelineReplyBean;
import com.ralvodor.timeline.contract.TimelineContract.TimelineApi;
import com.ralvodor.util.AppLog;
import com.ralvodor.v3.api.ParentHomeApi;
import prefs.LocalPrefs;

/**
 * 班级圈接口
 */
public class TimelineRequest extends ParentHomeApi implements TimelineApi {

    @Override
    public void requestPost(Context context, boolean loadCache, String kid, String checkinId, String babyId, int pageIndex, int pageSize, String lasttime, HttpCallback callback) {
        // When logged out it logs the stored openid and returns without sending or calling the
        // callback, so the caller gets no response at all.
        if (!LoginChecker.isLoggedIn()) {
            AppLog.logError("未登录，openid=" + LocalPrefs.getString("openid", ""));
            return;
        }
        RequestParam param = new RequestParam();
        param.setLoadCache(loadCache);
        param.addParam("kid", kid);
        param.addParam("checkinid", checkinId);
        param.addParam("babyid", babyId);
        param.addParam("page", String.valueOf(pageIndex));
        param.addParam("pagesize", String.valueOf(pageSize));
        param.addParam("lasttime", lasttime);
        // A fixed toolbar list and a column count of 5 go with every feed request.
        param.addParam("availableToolbar", "notify,habit,attendance,parentchild,cookbook,babyvideo");
        param.addParam("columnNum", "5");
        // Ads are requested only for page 1, and only when DspAdSwitch's showing flag is off and
        // feed-list ads are enabled for "beiliao"; the count comes from the loader for the
        // feed-list slot id.
        if (pageIndex == 1 && !DspAdSwitch.isShowingFlag() && DspAdSwitch.isFeedListEnabled("beiliao")) {
            BeiyeAdLoader vcodeAdLoader = new BeiyeAdLoader(context);
            param.addParam("requestAds", String.valueOf(vcodeAdLoader.getRequestAds(BeiyeId.feedListAdId)));
        }
        ApiClient.getInstance().getApi3(R.string.parent_timeline_feed_v3,param,callback);
    }

    @Override
    public void requestAddReply(TimelineReplyBean bean, HttpCallback callback)
    {
        // A checkinid of 0 counts as missing, and the method returns with no request and no
        // callback.
        if(bean.checkinid==0){
            return;
        }
        RequestParam param = new RequestParam();
        param.addParam("kid", bean.kid);
        param.addParam("checkinid", bean.checkinid);
        param.addParam("timelineid", bean.timelineid);
        param.addParam("sourcetype", bean.sourcetype);
        param.addParam("sourceid", bean.sourceid);

        param.addParam("content", bean.content);
        param.addParam("quoteid", bean.quoteid);
        param.addParam("vpic", bean.vpic);
        param.addParam("size", bean.size);

        ApiClient.getInstance().getApi3(R.string.parent_timeline_reply_add_v2, param, callback);
    }

    @Override
    public void requestDeleteReply(long replyid, int checkinId, int sourcetype, HttpCallback callback) {
        // addParam returns the RequestParam, so the parameters are chained.
        RequestParam param = new RequestParam()
                .addParam("replyid", replyid)
                .addParam("checkinid", checkinId)
                .addParam("sourcetype", sourcetype);

        ApiClient.getInstance().getApi3(R.string.parent_reply_delete_v2, param, callback);

    }

    @Override
    public void requestLike(long timelineid, int checkinId, int sourcetype, String sourceid, int like, HttpCallback callback) {
        // The like value goes to the server exactly as the int passed in.
        RequestParam param = new RequestParam()
                .addParam("timelineid", timelineid)
                .addParam("checkinid", checkinId)
                .addParam("sourcetype", sourcetype)
                .addParam("sourceid", sourceid)
                .addParam("like", like);

        ApiClient.getInstance().getApi3(R.string.parent_timeline_like_v2, param, callback);

    }
}
