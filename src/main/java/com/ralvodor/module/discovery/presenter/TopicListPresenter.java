/*
 * Drives the community topic list: it requests pages of 20 through an injected
 * CommunityPageLoader, parses each response into DiscoverCommunityParseBean and hands plates and
 * hot topics to the view separately. It also opens plate lists and post details on click. Ad
 * parameters from reportAdClick collect in one shared map, which reportAdDuration later turns into
 * a single duration report. getSourceTag always returns null.
 */
package com.ralvodor.module.discovery.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.bean.CommunityHomeBean;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.discovery.adapter.DiscoveryHotTopicAdapter;
import com.ralvodor.module.discovery.adapter.PlatesAdapter;
import com.ralvodor.module.discovery.bean.DiscoverCommunityParseBean;
import com.ralvodor.module.discovery.inter.DiscoverCommunityCallbacks;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TopicListPresenter implements AdAnalyseReporter.AdCallback, PlatesAdapter.OnPlateClickListener, DiscoveryHotTopicAdapter.TopicClickListener, DiscoverCommunityCallbacks.CommunityViewCallback {
    private DiscoverCommunityCallbacks.CommunityDataCallback view;
    private DiscoverCommunityCallbacks.CommunityPageLoader model;
    /**
     * Last page that loaded successfully; it starts at 1 and changes only inside onSuccess.
     */
    private int page = 1;
    /**
     * Collects ad parameters across reportAdClick calls, where later keys overwrite earlier ones;
     * reportAdDuration empties it after reporting.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    public TopicListPresenter(DiscoverCommunityCallbacks.CommunityDataCallback view, DiscoverCommunityCallbacks.CommunityPageLoader model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Same steps as CommunityPresenter.onPlateClick: a null plate is ignored, otherwise the plate
     * list opens and the plate's id and name are sent as an analytics event.
     */
    @Override
    public void onPlateClick(Context context, CommunityHomeBean.PlatesBean bean) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent(context, HuatiListActivity.class);
        intent.putExtra("COMMUNITY_PLATE", bean);
        intent.putExtra("backString",
            context.getString(R.string.title_section_community_entrance));
        context.startActivity(intent);
        AppLog.logInfo("进入话题列表: plate = " + bean);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("plate_id", bean.plate_id);
        map.put("name", bean.name);
        MobclickAgent.onEvent(context, "EVENT_DISCOVER_PLATE", map);
    }

    @Override
    public String getSourceTag() {
        return null;
    }

    /**
     * true restarts at page 1; false moves to the next page, so page moves only once the request
     * succeeds and stays where it was if the request fails.
     */
    @Override
    public void loadPage(boolean refresh) {
        // For example, with page at 2, loadPage(false) requests 3, and after a failure a retry
        // requests 3 again.
        final int requestPage = refresh ? 1 : page + 1;
        final int size = 20;
        model.loadPage(requestPage, size, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int responseCode, String response) {
                // Loading is hidden on every HTTP success, but a body that fails to parse or isn't
                // successful calls neither showLoadFail nor any data method; onFailure only calls
                // showLoadFail and does not touch the loading state.
                view.showLoading(false);
                DiscoverCommunityParseBean bean = GsonUtil.fromJson(response, DiscoverCommunityParseBean.class);
                if (bean != null && bean.isSuccess()) {
                    page = requestPage;
                    view.onPlatesLoaded(bean.plates);
                    // Plates are sent on every successful page. Because page never drops below 1,
                    // loadPage(false) always requests at least 2, so the flag here is true only
                    // after a refresh.
                    view.onHotTopicsLoaded(bean.hotTopic, requestPage == 1 ? true : false);
                }
            }

            @Override
            public void onFailure(int responseCode, Throwable e) {
                view.showLoadFail();
            }
        });
    }

    @Override
    public void reportAdClick(HashMap params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * Same detail launch as DiscoverPresenter.onTopicClick, tagged post_source_4, but the event is
     * recorded through the static AnalyticsTracker.trackEvent with a resource id.
     */
    @Override
    public void onTopicClick(Context context, String plateId, String postId, int source, String postdetail) {
        AnalyticsTracker.trackEvent(context, R.string.event_find_topic_hot);
        Intent intent = new Intent();
        intent.setClass(context, TopicDetailActivity.class);
        intent.putExtra("COMMUNITY_POST_SOURCE", "post_source_4");
        intent.putExtra("post_id", postId);
        intent.putExtra("plate_id", plateId);
        intent.putExtra("INTENT_TOPIC_POSTDETAIL", postdetail);
        intent.putExtra("INTENT_TOPIC_SOURCE", source);
        ActivityNavigator.startIntent(context, intent);
    }

    /**
     * Same flow as DiscoverPresenter.trackEvent, but it works on the shared map: only when
     * start_time is non-empty does it stamp end_time in seconds, report a copy and clear the map,
     * so the next report needs a fresh start_time from reportAdClick.
     */
    @Override
    public void reportAdDuration(Context context) {
        // 广告时长上报
        HashMap<String, String> params = this.params;
        if (params != null && !TextUtils.isEmpty(params.get("start_time"))) {
            params.put("end_time", CryptoUtil.currentTimeSeconds() + "");
            AdAnalyseReporter.report(context, StringUtils.parseLongOrZero(params.get("start_time")), StringUtils.parseLongOrZero(params.get("end_time")), new HashMap<String, String>(params));
            params.clear();
        }
    }
}
