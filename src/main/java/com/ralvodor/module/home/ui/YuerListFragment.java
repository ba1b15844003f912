/*
 * Lists community topics for one plate id in pages, under a music header row and with optional
 * in-feed ads from the Beiye DSP. initListener builds the shared HTTP callback, retry listener,
 * adapter and pull listeners, then either redisplays a held topicList or requests page 1.
 * requestTopics picks the plate id, adds an ad request on page 1 when ads are allowed, and sends
 * it through ApiClient. showTopics hands every parsed result to the optional callback, rebuilds
 * rows from the top items on page 1, and merges ad cells into fresh main items. Ad rows and
 * ordinary topics take different click paths.
 */
package com.ralvodor.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.event.CountEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.home.adapter.YuerListAdapter;
import com.ralvodor.module.home.classtimeline.MusicHeaderHolder;
import com.ralvodor.other.ad.DspAdSwitch;
import com.ralvodor.other.ad.AdRequestBuilder;
import com.ralvodor.other.beiye.BeiyeAdBean;
import com.ralvodor.other.beiye.BeiyeAdHelper;
import com.ralvodor.other.beiye.BeiyeAdLoader;
import com.ralvodor.other.beiye.BeiyeId;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.Callback;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 育儿话题列表
 */
public class YuerListFragment extends BaseListFragment<RefreshListView> {

    private YuerListAdapter adapter;
    private TopicListParseBean topicList;
    /**
     * One callback serves every page request. It reads page when the reply arrives, not when the
     * request is sent.
     */
    private EmptyHttpCallback requestCallback;
    private View.OnClickListener retryListener;
    /**
     * 1-based page number. onLoadMore advances it before requesting, and a failed request steps it
     * back unless it is already 1.
     */
    private int page = 1;
    /**
     * Optional observer that receives every parsed response, including null or unsuccessful ones,
     * before the list is updated.
     */
    private Callback<TopicListParseBean> callback;
    /**
     * Plate id from the fragment arguments. When it is absent or empty, requestTopics uses a
     * default chosen by ApiClient's last result code.
     */
    private String plateId;
    private MusicHeaderHolder headerHolder;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.bm_list_fragment_base, container, false);
        list = (RefreshListView) contentView.findViewById(R.id.listView);
        emptyView = contentView.findViewById(R.id.ly_load_empty);
        this.container = (ViewGroup) contentView.findViewById(R.id.ly_loading);
        failView = contentView.findViewById(R.id.ly_loading_fail);
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        headerHolder = new MusicHeaderHolder(inflater, list);
        list.addHeaderView(headerHolder.itemView);
        return contentView;
    }

    public void onEvent(CountEvent event) {
        if (headerHolder != null) {
            headerHolder.updatePlayingState();
        }
    }

    @Override
    protected void initListener() {
        Bundle plateArgs = this.getArguments();
        if (plateArgs != null) {
            plateId = plateArgs.getString("plateId");
        }
        setLifeCallback(null);
        requestCallback = new EmptyHttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                topicList = GsonUtil.fromJson(content, TopicListParseBean.class);
                showTopics(topicList);
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // Undoes the load-more increment so the same page is asked for again. For example,
                // page 3 fails and drops back to 2, and the next load-more requests 3 again.
                if (page > 1) {
                    page--;
                }
                list.stopRefresh();
                list.stopLoadMore();
                showLoading(false);
                // With rows already shown, a toast reports the failure and the list stays as it
                // is. With none, the fail view is shown with the retry listener.
                if (adapter != null && adapter.getCount() > 0) {
                    ToastUtils.showBottomToastRes(R.string.bm_load_fail_tip);
                } else {
                    setRetryListener(retryListener);
                }
            }
        };
        // Retry shows the loading view, then requests the current page value.
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                requestTopics();
            }
        };

        adapter = new YuerListAdapter(getContext());
        adapter.setTopicClickListener(new YuerListAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(TopicListParseBean.NewTopic topic, BeiyeAdHelper beiyeHelper) {
                // A topic that carries an ad impression is handled as an ad when a helper is
                // given. The click is reported only when beiyeHelper.click returns true, and
                // isXunFei picks 6 or 1 as the last count argument.
                if (topic.impBean != null && beiyeHelper != null) {
                    if (beiyeHelper.click(topic.impBean)) {
                        AdRequestBuilder.create(getContext())
                                .setIsParent(0)
                                .setUrl(getString(R.string.event_beiye_yuer_clk))
                                .send();
                        EventTracker.countDspAd(true, 4, topic.impBean.isXunFei() ? 6: 1);
                        AdAnalyseReporter.report(getContext(), topic.impBean, true);
                    }
                } else {
                    // Ordinary topics open the detail page with their post and plate ids, then log
                    // the list click with play_type 2.
                    Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                    intent.putExtra("post_id", topic.post_id);
                    intent.putExtra("plate_id", topic.plate_id);
                    intent.putExtra("COMMUNITY_PLATE", true);
                    ActivityNavigator.startIntent(getContext(), intent);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("postid", topic.post_id);
                    map.put("play_type", "2");
                    AnalyticsTracker.trackEvent(getContext(), R.string.event_childcare_list, map);
                }
            }

            @Override
            public void onAdClick(int position) {
                // Closing an ad sets the shared pause flag, which stops requestTopics from asking
                // for ads. It also removes that row at once.
                DspAdSwitch.setPausedFlag(true);
                adapter.remove(adapter.getItem(position));
            }
        });
        list.setAdapter(adapter);
        list.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestTopics();
            }

            @Override
            public void onLoadMore() {
                page++;
                requestTopics();
            }
        });
        // A topicList already held with page 1 is shown again, marked as from cache, which skips
        // the ad merge. Otherwise page 1 is requested fresh.
        if (topicList != null && page == 1) {
            topicList.isFromCache = true;
            showTopics(topicList);
        } else {
            showLoading(true);
            page = 1;
            requestTopics();
        }
    }

    private void showTopics(TopicListParseBean topicList) {
        showLoading(false);
        list.stopLoadMore();
        list.stopRefresh();

        // The callback runs before the success check, so it also sees failed and null results.
        if (callback != null) {
            callback.accept(topicList);
        }

        if (topicList != null && topicList.isSuccess()) {
            adapter.setNotifyOnChange(false);
            // Page 1 rebuilds the rows, starting with the top items. Later pages append only main
            // items.
            if (page == 1) {
                adapter.clear();
                if (!CheckUtil.isCollectionEmpty(topicList.top)) {
                    adapter.addAll(topicList.top);
                }
            }
            ArrayList<TopicListParseBean.Main> pageData = topicList.main;
            // A null main list becomes an empty one so ad cells can still be merged into this
            // page.
            if (pageData == null) {
                pageData = new ArrayList<>();
            }
            // merge Beiye Ad Data
            if (!topicList.isFromCache && topicList.dspData != null
                    && topicList.dspData.bayescom != null) {
                List<BeiyeAdBean.ImpBean> adList = topicList.dspData.bayescom.imp;
                if (!CheckUtil.isCollectionEmpty(adList)) {
                    // adStartFrame is an index into this page's main items. With 10 items and
                    // adStartFrame 3, the ad cells go between items 2 and 3. An index that the
                    // CheckUtil check rejects puts them after the last item.
                    int position = topicList.dspData.adStartFrame;
                    List<TopicListParseBean.Main> cell = new ArrayList<>();
                    for (BeiyeAdBean.ImpBean bean : adList) {
                        cell.add(new TopicListParseBean.Main(bean));
                    }
                    if (CheckUtil.isCollectionIndexValid(pageData, position)) {
                        pageData.addAll(position, cell);
                    } else {
                        pageData.addAll(cell);
                    }
                }
            }
            if (!CheckUtil.isCollectionEmpty(pageData)) {
                adapter.addAll(pageData);
            }
            adapter.notifyDataSetChanged();
            // Counts come from the server lists, not pageData, so ad cells are not counted. For
            // example, 5 main items and a null top list give topCount 5, while 0 main and 0 top
            // give 0, even with ads shown.
            int pageCount = topicList.main == null ? 0 : topicList.main.size();
            int topCount = topicList.top == null ? pageCount : pageCount + topicList.top.size();
            // Flags the no-content state when rows are on screen but this response brought no main
            // or top items.
            list.updateNoContent(adapter.getCount() > 0 && topCount == 0);

            if (adapter.getCount() == 0) {
                showLoadEmpty();
            } else {
                showLoading(false);
                // Page 1 scrolls back to the first row. Later pages keep the scroll position.
                if (page == 1) {
                    list.setSelection(0);
                }
            }
        } else {
            setRetryListener(retryListener);
        }
    }

    private void requestTopics() {
        String plate_id;
        // The fallback plate id is picked only from ApiClient's last result code: 0, 1, or any
        // other value.
        if (TextUtils.isEmpty(plateId)) {
            switch (ApiClient.getInstance().getLastResultCode()) {
                case 0:
                    plate_id = "00CY0001";
                    break;
                case 1:
                    plate_id = "00EY0001";
                    break;
                default:
                    plate_id = "00IN0001";
            }
        } else {
            plate_id = plateId;
        }
        RequestParam param = new RequestParam();
        param.addParam("page", page);
        param.addParam("plate_id", plate_id);
        // Ads are requested only for page 1, and only while no ad has been closed and the list
        // switch for this key is on. The request JSON is sent as its string form.
        if (page == 1
                && !DspAdSwitch.isPausedFlag()
                && DspAdSwitch.isTeachChildListEnabled("beiliao")) {
            BeiyeAdLoader beiyeAdLoader = new BeiyeAdLoader(getContext());
            org.json.JSONObject value = beiyeAdLoader.getRequestAds(BeiyeId.teachChildListAdId);
            param.addParam("requestAds", String.valueOf(value));
        }
        ApiClient.getInstance().getCommunity(R.string.api_parent_plate_list_revision, param, requestCallback);
    }

    /**
     * Returns this so the callback can be set while the fragment is built. Responses that arrive
     * before it is set are not reported.
     */
    public YuerListFragment setCallback(Callback<TopicListParseBean> callback) {
        this.callback = callback;
        return this;
    }
}
