/*
 * Shows a paged list of special topics inside a CusRelativeLayout, which supplies the title, back
 * button, loading, failure and list views. processBiz shows the loading view and requests page 1
 * with cache allowed. The activity itself handles pull refresh (page 1, no cache) and load more
 * (next page, cache allowed). ListCallback replaces or appends topics, handles errcode 10001 with
 * an empty state or a no-more message, and shows the failure view when nothing has loaded.
 * TopicAdapter passes row rendering to a SpecialTopicAdapter whose rows are sized from the screen
 * width.
 */
package com.ralvodor.activity.v3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.SpecialListParseBean;
import com.ralvodor.popup.SpecialTopicAdapter;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;

import prefs.AppUtils;

public class SpecialHistoryListAty extends FrameBaseActivity implements RefreshListView.ListViewListener {

    private static final int PAGE_SIZE = 20;
    /**
     * page is 1-based and shared by loadTopics, showTopics and the rollback in onFailure.
     */
    private int page = 1;
    private ListCallback callback = new ListCallback();
    private CusRelativeLayout rootLayout;
    private TopicAdapter topicAdapter;
    private ArrayList<SpecialListParseBean.SpecialTopic> topics;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_special_history_list);
    }

    @Override
    protected void findViewById() {
        rootLayout = (CusRelativeLayout) mFindViewById(R.id.rel_parent);
        rootLayout.titleText.setText(R.string.special_history_list_title);
        rootLayout.failView.setBackgroundResource(R.color.transparent);
        // Pull refresh stays off until showTopics receives a first page.
        rootLayout.refreshListView.setPullRefreshEnable(false);
        rootLayout.refreshListView.setmEnableAutoLoad(true);
    }

    /**
     * true puts the empty message in the failure area; false hides that area.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            rootLayout.showEmptyText(getString(R.string.outbox_empty_content));
        } else {
            rootLayout.hideFailView();
        }
    }


    @Override
    protected void setListener() {
        rootLayout.setFailViewCalback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                // Retry switches from the failure view back to the list and reloads page 1 without
                // cache.
                rootLayout.showRefreshListView();
                reloadFirstPage();
            }
        });

        rootLayout.backView.setOnClickListener(this);
        rootLayout.refreshListView.setMyListViewListener(this);
    }

    @Override
    protected void processBiz() {
        rootLayout.showLoadingView();
        String backText = getIntent().getStringExtra("backString");
        rootLayout.backText.setText(TextUtils.isEmpty(backText) ? getString(R.string.back) : backText);
        topics = new ArrayList<>();
        topicAdapter = new TopicAdapter(this, topics);
        rootLayout.refreshListView.setAdapter(topicAdapter);
        loadTopics(true);
    }

    private void loadTopics(boolean isCache) {
        RequestParam p = new RequestParam();
        p.setLoadCache(isCache);
        // Paging values are sent as strings.
        p.addParam("page", page + "");
        p.addParam("page_size", PAGE_SIZE + "");
        ApiClient.getInstance().getCommunity(R.string.api_parent_plate_special_history, p, callback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void onRefresh() {
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        page = 1;
        loadTopics(false);
    }

    @Override
    public void onLoadMore() {
        page++;
        loadTopics(true);
    }

    private class ListCallback extends EmptyHttpCallback {
        @Override
        public void onSuccess(int rid, String result) {
            if (rid == R.string.api_parent_plate_special_history) {
                SpecialListParseBean parseBean = GsonUtil.fromJson(result, SpecialListParseBean.class);

                // A null parse result still ends the loading indicators so the screen does not
                // stay in a loading state.
                if (parseBean == null) {
                    finishLoading();
                    return;
                }

                if (parseBean.errcode == 0) {
                    showTopics(parseBean);
                } else if (parseBean.errcode == 10001) {
                    if (topicAdapter.getCount() == 0) {
                        setEmptyState(true);
                        rootLayout.refreshListView.setVisibility(View.GONE);
                    } else {
                        rootLayout.refreshListView.setVisibility(View.VISIBLE);
                        ToastUtils.showBottomToast(getString(R.string.listnomore));
                        rootLayout.refreshListView.updateNoContent(true);
                    }
                }
            }
            // Runs after every success path that does not return early, including the error codes
            // handled above.
            finishLoading();
        }

        @Override
        public void onFailure(int rid, Throwable error) {
            // The failure view replaces the screen only when no topics are shown; already loaded
            // topics stay visible.
            if (topicAdapter == null || topicAdapter.getCount() < 1) {
                rootLayout.showFailView();
            }
            // The page advanced by onLoadMore is rolled back so the next load more asks for it
            // again.
            if (page > 1) {
                page--;
            }
            finishLoading();
        }
    }

    private void showTopics(SpecialListParseBean parseBean) {
        // Page 1, from the first load, a refresh or a retry, replaces the list.
        if (page <= 1) {
            topics.clear();
            rootLayout.refreshListView.setPullRefreshEnable(true);
        }

        topics.addAll(parseBean.data);
        topicAdapter.notifyDataSetChanged();
        // This compares the total number of loaded topics, not the size of the last page. Page 1
        // with 20 topics keeps load more on, page 1 with 15 marks the list as done, and once 20 or
        // more are held it stays on.
        if (topics.size() > PAGE_SIZE - 1) {
            rootLayout.refreshListView.updateNoContent(false);
        } else {
            rootLayout.refreshListView.updateNoContent(true);
        }
        rootLayout.refreshListView.setVisibility(View.VISIBLE);
    }

    private void finishLoading() {
        rootLayout.hideLoadingView();
        rootLayout.refreshListView.stopLoadMore();
        rootLayout.refreshListView.stopRefresh();
    }

    private class TopicAdapter extends BaseAdapter {
        private ArrayList<SpecialListParseBean.SpecialTopic> topicList;
        private final SpecialTopicAdapter itemRenderer;

        public TopicAdapter(Context context, ArrayList<SpecialListParseBean.SpecialTopic> topics) {
            this.topicList = topics;
            // Row height keeps the 184:324 aspect ratio at full screen width. Example: at density
            // 3 the two sizes are 552 and 972 px, so a 1080 px wide screen gives 1080*552/972 ≈
            // 613 px.
            int width = AppUtils.getScreenSize(context)[0];
            int aItemHeight = DisplayUtil.dipToPx(context, 184.0F);
            int aItemWidth = DisplayUtil.dipToPx(context, 324.0F);
            int height = (int) (width * 1.0f * aItemHeight / aItemWidth);
            itemRenderer = new SpecialTopicAdapter(SpecialHistoryListAty.this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height), true);
        }

        @Override
        public int getCount() {
            return topicList.size();
        }

        @Override
        public Object getItem(int position) {
            return topicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycling and binding are left to the shared renderer, which receives the whole list
            // and the position.
            return itemRenderer.getView(convertView, position, topicList);
        }
    }
}
