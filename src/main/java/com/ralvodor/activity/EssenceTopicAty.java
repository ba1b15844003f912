/*
 * Shows a paged list of recommended topics for one community plate, fetched from the server
 * through ApiClient. processBiz reads the COMMUNITY_INFO parcelable, takes its name and plate_id
 * for the title and the request, builds the adapter over the shared topics list and requests page
 * 1 with cache loading allowed. TopicListCallback handles every response: errcode 0 merges the
 * recommend entries (clearing first on page 1), errcode 10001 ends paging or shows the empty view,
 * and a failure rolls back pageNo and offers a retry when nothing is shown. Pull-to-refresh, some
 * activity results and the "5" event reload page 1 with cache loading off.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.TopicListAdapter;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.CommunityParseBean;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;

public class EssenceTopicAty extends FrameBaseActivity {
    private RefreshListView listView;
    private TopicListAdapter adapter;

    /**
     * Only recommend entries are ever added to this list here; the adapter keeps this same
     * instance.
     */
    private ArrayList<Object> topics;

    private ImageView loadingImage;
    private View loadingFailView;

    private View leftButton;

    /**
     * REQUEST_TOPIC_POST is compared with the result code and REQUEST_TOPIC_EDIT with the request
     * code in onActivityResult.
     */
    private final int REQUEST_TOPIC_EDIT = 1011;
    private final int REQUEST_TOPIC_POST = 1012;

    private Intent intent;
    /**
     * One-based page counter: raised before a load-more request, lowered again in onFailure, and
     * reset to 1 by reloadTopics.
     */
    private int pageNo = 1;

    private TopicListParseBean.Info communityInfo;

    private String plateId;

    private TextView backTextView;
    private TextView titleView;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.essence_topic_list_activity);
    }

    @Override
    protected void findViewById() {
        listView = (RefreshListView) findViewById(R.id.listClassList);
        // Pull-to-refresh stays off until a first page arrives; showTopics turns it on.
        listView.setPullRefreshEnable(false);
        listView.setmEnableAutoLoad(true);

        loadingImage = (ImageView) findViewById(R.id.iv_loading);

        loadingFailView = findViewById(R.id.ly_loading_fail);
        loadingFailView.setBackgroundResource(R.color.translucent);

        leftButton = findViewById(R.id.navi_bar_leftbtn);
        titleView = (TextView) findViewById(R.id.title_bar_center_text);

        backTextView = (TextView) findViewById(R.id.text_back);
        findViewById(R.id.view_title).setBackgroundResource(R.color.transparent);
        PublicUtils.setScrollToTopOnClick(findViewById(R.id.view_title), listView);
    }

    @Override
    protected void setListener() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        listView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                reloadTopics();
            }

            @Override
            public void onLoadMore() {
                // The next page is requested with cache loading allowed; onFailure undoes this
                // increment.
                pageNo++;
                loadTopics(true);
            }
        });
    }

    @Override
    protected void processBiz() {
        LoadingUtil.setLoadingVisible(loadingImage, true);
        // The launching intent must carry COMMUNITY_INFO, because bindPlateInfo reads its fields
        // directly.
        communityInfo = getIntent().getParcelableExtra("COMMUNITY_INFO");
        bindPlateInfo(null, communityInfo);
        topics = new ArrayList<Object>();
        adapter = new TopicListAdapter(this, topics);
        listView.setAdapter(adapter);
        adapter.setBackString(getString(R.string.essence_content));

        loadTopics(true);
    }

    /**
     * The ViewStub is inflated on the first call only; later calls just switch the view on or off.
     */
    private void setEmptyViewVisible(boolean isEmpty) {
        if (emptyView == null) {
            findViewById(R.id.vstub_empty).setVisibility(View.VISIBLE);
            emptyView = findViewById(R.id.view_empty);
            emptyView.setBackgroundResource(R.color.translucent);
            ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.huatichat_nocontent_jinghua);
        }
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * The plateId stored here is what loadTopics sends, so this must run before the first request.
     */
    private void bindPlateInfo(CommunityParseBean.Plate plate, TopicListParseBean.Info info) {

        backTextView.setText(info.name);
        titleView.setText(R.string.essence_content);

        plateId = info.plate_id;
    }

    @Override
    protected void onDestroy() {
        LoadingUtil.setLoadingVisible(loadingImage, false);
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgToHome:
            case R.id.navi_bar_leftbtn:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This reloads from page 1 when a post returns its result code or an edit request returns.
        // Result code 999 instead refetches from page 1 with the cache allowed.
        if (resultCode == REQUEST_TOPIC_POST || requestCode == REQUEST_TOPIC_EDIT) {
            reloadTopics();
        } else if (resultCode == 999) {
            pageNo = 1;
            loadTopics(true);
        }
    }

    private void hideLoading() {
        LoadingUtil.setLoadingVisible(loadingImage, false);
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Sends the current pageNo and plateId; isLoadCache tells ApiClient whether a cached response
     * may be used, and the result goes to the shared callback.
     */
    private void loadTopics(boolean isLoadCache) {
        RequestParam param = new RequestParam();
        param.addParam("page", pageNo);
        param.addParam("plate_id", plateId);
        param.setLoadCache(isLoadCache);
        ApiClient.getInstance().getCommunity(R.string.api_parent_plate_recommends, param, this.callback);
    }

    /**
     * One callback instance serves every request, so responses are told apart only by apiId.
     */
    private HttpCallback callback = new TopicListCallback();

    private View emptyView;

    private class TopicListCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int apiId, String response) {
            // Parsed before the switch on apiId; a null parse is handled inside the case.
            TopicListParseBean parseBean = GsonUtil.fromJson(response, TopicListParseBean.class);
            switch (apiId) {
                case R.string.api_parent_plate_recommends:

                    AppLog.logDebug("parseBean==" + parseBean);

                    // A response that fails to parse stops here, but the spinner and refresh
                    // state are still hidden.
                    if (parseBean == null) {
                        break;
                    }
                    if (parseBean.errcode == 0) {
                        LoadingUtil.handleAdapterEmpty(adapter, loadingFailView, null);
                        setEmptyViewVisible(false);
                        listView.setVisibility(View.VISIBLE);
                        showTopics(parseBean);
                    } else if (parseBean.errcode == 10001) {
                        LoadingUtil.handleAdapterEmpty(adapter, loadingFailView, null);
                        if (adapter.getCount() == 0) {
                            setEmptyViewVisible(true);
                            listView.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.VISIBLE);

                            listView.setVisibility(View.VISIBLE);

                            ToastUtils.showBottomToastRes(R.string.listnomore);

                            listView.updateNoContent(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
            // Runs after every response, including an unknown apiId or a failed parse.
            hideLoading();
        }

        @Override
        public void onFailure(int apiId, Throwable error) {
            // Rolling back lets the next load-more ask for the same page again; for example, a
            // failed page 3 leaves pageNo at 2, and the next onLoadMore requests 3 once more.
            if (pageNo > 1) {
                pageNo--;
            }
            // A retry is offered only when no rows are shown; with rows on screen the indicators
            // are just stopped.
            if (adapter == null || adapter.getCount() < 1) {
                listView.setVisibility(View.GONE);
                setEmptyViewVisible(false);
                LoadingUtil.handleAdapterEmpty(adapter, loadingFailView, new LoadingUtil.LoadingCallback() {
                    @Override
                    public void onRetry() {
                        // A retry reloads page 1 with cache loading off and shows the spinner
                        // again.
                        reloadTopics();
                        LoadingUtil.setLoadingVisible(loadingImage, true);
                    }
                });
            }
            hideLoading();
        }
    }

    private void showTopics(TopicListParseBean parseBean) {
        // Empty defaults stand in for missing sections; top and main are read but only recommend
        // is added to the list.
        ArrayList<TopicListParseBean.Top> top = new ArrayList<TopicListParseBean.Top>();
        ArrayList<TopicListParseBean.Main> main = new ArrayList<TopicListParseBean.Main>();
        ArrayList<TopicListParseBean.Recommend> recommend = new ArrayList<TopicListParseBean.Recommend>();
        if (parseBean.top != null) {
            top = parseBean.top;
        }
        if (parseBean.main != null) {
            main = parseBean.main;
        }
        if (parseBean.recommend != null) {
            recommend = parseBean.recommend;
        }

        // The first page replaces the list and is the point where pull-to-refresh gets turned on.
        if (pageNo <= 1) {
            topics.clear();
            listView.setPullRefreshEnable(true);
        }

        topics.addAll(recommend);
        adapter.notifyDataSetChanged();

        AppLog.logError("topics.size() === " + topics.size());
        // More pages are assumed only when the total accumulated count exceeds 14, not when the
        // latest page is full.
        if (topics.size() > 14) {
            // For example, a first page of 10 marks no more content, while two pages of 10 (20 in
            // total) keep load-more on.
            listView.updateNoContent(false);

        } else {
            listView.updateNoContent(true);
        }
    }

    /**
     * Starts again from page 1 and turns cache loading off, so the server is asked for fresh data.
     */
    private void reloadTopics() {
        pageNo = 1;
        loadTopics(false);
    }

    /**
     * Of all string events, only "5" triggers a reload.
     */
    public void onEvent(String event) {
        if ("5".equals(event)) {
            reloadTopics();
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}
