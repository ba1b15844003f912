/*
 * Loads a paged list of stories of type 2 into a pull-to-refresh list with a music header above
 * it. initListener wires one shared HTTP callback, a retry listener, the adapter and the
 * refresh/load-more listener, then either rebinds the cached response or starts the first request.
 * pageIndex is the shared cursor: refresh resets it to 1, load-more increments it and a failed
 * request rolls it back. bindStories reads pageIndex to decide between replacing and appending
 * rows.
 */
package com.ralvodor.module.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.bean.DailyStoryListBean;
import com.ralvodor.event.CountEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.module.dailystory.storylist.StoryListRemoteApi;
import com.ralvodor.module.home.adapter.QinziListAdapter;
import com.ralvodor.module.home.classtimeline.MusicHeaderHolder;
import com.ralvodor.module.post.VideoPostActivity;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.tracker.worker.PageTracker;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.HashMap;

public class QinziListFragment extends BaseListFragment<RefreshListView> {

    private int pageIndex = 1;
    private static final int PAGE_SIZE = 20;
    private QinziListAdapter adapter;
    private StoryListRemoteApi api = new StoryListRemoteApi();
    private EmptyHttpCallback listCallback;
    /**
     * Last parsed response, kept so that initListener can rebind it without a new request while
     * still on the first page.
     */
    private DailyStoryListBean listBean;
    private View.OnClickListener retryListener;
    private MusicHeaderHolder headerHolder;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View callView = inflater.inflate(R.layout.bm_list_fragment_base, container, false);
        list = (RefreshListView) callView.findViewById(R.id.listView);
        emptyView = callView.findViewById(R.id.ly_load_empty);
        this.container = (ViewGroup) callView.findViewById(R.id.ly_loading);
        failView = callView.findViewById(R.id.ly_loading_fail);
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        headerHolder = new MusicHeaderHolder(inflater, list);
        list.addHeaderView(headerHolder.itemView);
        return callView;
    }

    /**
     * A play-state change redraws only the header here; the story rows are left as they are.
     */
    public void onEvent(CountEvent countEvent) {
        if (headerHolder != null) {
            headerHolder.updatePlayingState();
        }
    }

    @Override
    protected void initListener() {
        setLifeCallback((PageTracker) null);

        listCallback = new EmptyHttpCallback() {
            @Override
            public void onSuccess(int reqCode, String httpResult) {
                listBean = GsonUtil.fromJson(httpResult, DailyStoryListBean.class);
                // bindStories treats a null or unsuccessful bean as a failure and goes to the
                // retry path.
                bindStories(listBean);
            }

            @Override
            public void onFailure(int requestCode, Throwable ex) {
                // This undoes the increment from onLoadMore, so a failed request for page 3 leaves
                // pageIndex at 2 and the next load-more asks for page 3 again; page 1 is never
                // decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                list.stopRefresh();
                list.stopLoadMore();
                showLoading(false);
                // If rows are already shown, a toast keeps them visible; with an empty list the
                // retry view is used instead.
                if (adapter != null && adapter.getCount() > 0) {
                    ToastUtils.showBottomToastRes(R.string.bm_load_fail_tip);
                } else {
                    setRetryListener(retryListener);
                }
            }
        };
        // The callback reads this field when a failure happens, and it is assigned before the
        // first loadPage call below.
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                // Retries the current pageIndex rather than resetting it to 1.
                loadPage();
            }
        };

        adapter = new QinziListAdapter(getContext());
        adapter.setStoryClickListener(new QinziListAdapter.OnStoryClickListener() {
            @Override
            public void onStoryClick(Context context, DailyStoryListBean.StoryBean data) {
                VideoPostActivity.start(context, data.storyId);
                HashMap<String, String> params = new HashMap<>();
                params.put("storyid", String.valueOf(data.storyId));
                // The analytics play_type for this list is the fixed value "3".
                params.put("play_type", "3");
                AnalyticsTracker.trackEvent(context, R.string.event_story_list, params);
            }
        });
        list.setAdapter(adapter);
        list.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadPage();
            }

            @Override
            public void onLoadMore() {
                // pageIndex is bumped before the request and rolled back on failure, so a failed
                // load-more asks for the same page on the next attempt.
                pageIndex++;
                loadPage();
            }
        });
        // Cached first-page data is shown without a new request; otherwise the loading view covers
        // the list until the first response arrives.
        if (listBean != null && pageIndex == 1) { // 已经请求过了.
            bindStories(listBean);
        } else { // 从没请求过
            showLoading(true);
            pageIndex = 1;
            loadPage();
        }
    }

    private void bindStories(DailyStoryListBean bean) {
        showLoading(false);
        list.stopLoadMore();
        list.stopRefresh();
        if (bean != null && bean.isSuccess()) {
            // Change notification is turned off so that the clear and addAll below are followed by
            // one explicit notifyDataSetChanged.
            adapter.setNotifyOnChange(false);
            if (pageIndex == 1) {
                adapter.clear();
            }

            if (!CheckUtil.isCollectionEmpty(bean.data)) {
                adapter.addAll(bean.data);
            }

            adapter.notifyDataSetChanged();
            // The no-content footer appears only when rows exist but this page came back empty,
            // e.g. page 4 returning nothing after 60 rows already loaded.
            list.updateNoContent(adapter.getCount() > 0 && CheckUtil.isCollectionEmpty(bean.data));

            if (adapter.getCount() == 0) {
                showLoadEmpty();
            } else {
                showLoading(false);
                if (pageIndex == 1) {
                    // After a refresh to page 1, the list scrolls back to the top.
                    list.setSelection(0);
                }
            }
        } else {
            // A null or unsuccessful response leaves the adapter and pageIndex untouched.
            setRetryListener(retryListener);
        }
    }

    private void loadPage() {
        // The third argument, 2, is the story type for this list; each page asks for 20 items.
        api.loadStoryList(pageIndex, PAGE_SIZE, 2, listCallback);
    }
}
