/*
 * Shows a paged story list for one story type, with an album entry spliced into the first page and
 * a music header above. Two requests share one callback and are told apart by request code.
 * loadFirstPage sends the story list and album list requests together, and the two responses can
 * arrive in either order. So bindAlbum and the album-failure path both rebind the cached listBean,
 * and the album row is placed once both are in. pageIndex is the paging cursor that load-more
 * advances and a failed list request rolls back, and storyType, read from the arguments, drives
 * the requests, page name, detail screen and analytics.
 */
package com.ralvodor.module.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.bean.DailyStoryAlbumBean;
import com.ralvodor.bean.DailyStoryListBean;
import com.ralvodor.event.CountEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.module.dailystory.storylist.StoryListRemoteApi;
import com.ralvodor.module.home.adapter.StoryListAdapter;
import com.ralvodor.module.home.classtimeline.MusicHeaderHolder;
import com.ralvodor.module.story.StoryDetailParentActivity;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.tracker.worker.PageTracker;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoryListFragment extends BaseListFragment<RefreshListView> implements StoryListAdapter.OnStoryItemClickListener {
    /**
     * Argument key for the story type; StoryListFragmentActivity uses the same key as an intent
     * extra.
     */
    public static final String STORY_TYPE = "STORY_TYPE";
    StoryListRemoteApi api = new StoryListRemoteApi();
    public int storyType;

    private int pageIndex = 1;
    private StoryListAdapter adapter;
    private DailyStoryListBean listBean;
    private View.OnClickListener retryListener;
    private HttpCallback callback;
    private static final int PAGE_SIZE = 20;
    private DailyStoryAlbumBean albumBean;
    private MusicHeaderHolder headerHolder;

    /**
     * Stores storyType in the arguments, where initListener reads it back.
     */
    public static StoryListFragment newInstance(int storyType) {
        StoryListFragment fragment = new StoryListFragment();
        Bundle args = new Bundle();
        args.putInt(STORY_TYPE, storyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPageName() {
        // Appending storyType gives each type its own page name, e.g. "StoryListFragment1" for
        // type 1.
        return getClass().getSimpleName() + storyType;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View callView = inflater.inflate(R.layout.bm_list_fragment_base, container, false);
        list = (RefreshListView) callView.findViewById(R.id.listView);
        emptyView = callView.findViewById(R.id.ly_load_empty);
        this.container = (ViewGroup) callView.findViewById(R.id.ly_loading);
        failView = callView.findViewById(R.id.ly_loading_fail);
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        adapter = new StoryListAdapter(getContext());
        adapter.setStoryClickListener(this);
        list.setAdapter(adapter);
        headerHolder = new MusicHeaderHolder(inflater, list);
        list.addHeaderView(headerHolder.itemView);
        return callView;
    }

    public void onEvent(CountEvent countEvent) {
        if (headerHolder != null) {
            headerHolder.updatePlayingState();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        callback = new EmptyHttpCallback() {
            @Override
            public void onSuccess(int reqCode, String httpResult) {
                // The request code tells the story-list response apart from the album response,
                // since both share this callback.
                if (reqCode == R.string.feed_story_list) {
                    bindStories(GsonUtil.fromJson(httpResult, DailyStoryListBean.class));
                } else if (reqCode == R.string.parent_album_list) {
                    bindAlbum(GsonUtil.fromJson(httpResult, DailyStoryAlbumBean.class));
                }
            }

            @Override
            public void onFailure(int requestCode, Throwable ex) {
                list.stopRefresh();
                list.stopLoadMore();
                showLoading(false);
                // Only a failed list request rolls pageIndex back; album failures leave paging
                // alone.
                if (requestCode == R.string.feed_story_list && pageIndex > 1) {
                    pageIndex--;
                }
                // A failed album request drops any earlier album and rebinds the cached list
                // without the album row; bindStories returns at once if no list has arrived yet.
                if (requestCode == R.string.parent_album_list) {
                    albumBean = null;
                    bindStories(listBean);
                }
                if (adapter != null && adapter.getCount() > 0) {
                    ToastUtils.showBottomToastRes(R.string.bm_load_fail_tip);
                } else {
                    setRetryListener(retryListener);
                }
            }
        };
        // A retry reloads from page one and sends both requests again.
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(true);
                loadFirstPage();
            }
        };
        list.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    @Override
    protected void initListener() {
        setLifeCallback((PageTracker) null);
        Bundle args = getArguments();
        if (args != null) {
            storyType = args.getInt(STORY_TYPE);
        }

        // Cached first-page data is rebound without a request; otherwise the loading view shows
        // until the first response arrives.
        if (listBean != null && pageIndex == 1) { // 已经请求过了.
            bindStories(listBean);
        } else { // 从没请求过
            showLoading(true);
            loadFirstPage();
        }
    }

    private void loadNextPage() {
        // Advanced before the request; onFailure steps it back, so a failed page 3 is asked for
        // again on the next load-more.
        pageIndex++;
        api.loadStoryList(pageIndex, PAGE_SIZE, storyType, callback);
    }

    private void loadFirstPage() {
        pageIndex = 1;
        api.loadStoryList(pageIndex, PAGE_SIZE, storyType, callback);
        // The album request is sent with every first-page load, including pull-to-refresh and
        // retry.
        api.loadAlbumList(storyType, callback);
    }

    private void bindAlbum(DailyStoryAlbumBean bean) {
        this.albumBean = bean;
        // If no list response has arrived yet, listBean is null and bindStories does nothing; the
        // album then appears when the list response calls bindStories.
        bindStories(listBean);
    }

    private void bindStories(DailyStoryListBean bean) {
        if (bean == null) return;
        // Caching the bean lets bindAlbum and the album-failure path rebuild the first page later.
        this.listBean = bean;
        list.stopLoadMore();
        list.stopRefresh();
        adapter.setNotifyOnChange(false);
        // Clearing on page 1 means a second bind of the first page, e.g. when the album arrives
        // after the list, rebuilds the rows instead of duplicating them.
        if (pageIndex == 1) {
            adapter.clear();
        }
        List<DailyStoryListBean.StoryBean> data = bean.data;
        if (data == null) {
            data = new ArrayList<>();
        }
        // The album row goes second, or first if the page is empty: with 20 stories it is inserted
        // at index 1, with 0 stories at index 0. Copying the list first leaves bean.data
        // unchanged, so a later rebind does not insert the album twice.
        if (albumBean != null && pageIndex == 1) { // 插入专辑项
            DailyStoryListBean.StoryBean item = new DailyStoryListBean.StoryBean();
            item.albumParseBean = albumBean;
            data = new ArrayList<>(data);
            data.add(Math.min(1, data.size()), item);
        }
        adapter.addAll(data);

        adapter.notifyDataSetChanged();
        // Here the no-content footer shows whenever this page, album row included, is empty, page
        // 1 as well.
        list.updateNoContent(CheckUtil.isCollectionEmpty(data));

        if (adapter.getCount() == 0) {
            showLoadEmpty();
        } else {
            showLoading(false);
            if (pageIndex == 1) {
                list.setSelection(0);
            }
        }
    }

    @Override
    public void onStoryClick(DailyStoryListBean.StoryBean data) {
        if (data != null) {
            trackPlay(data.storyId);
            // The flag passed to the detail screen is true only for story type 1.
            StoryDetailParentActivity.start(getContext(), data.storyId, 0L, isSpecialType());
            if (storyType <= 1) {
                HashMap<String, String> params = new HashMap<>();
                params.put("storyid", String.valueOf(data.storyId));
                params.put("play_type", String.valueOf(storyType));
                AnalyticsTracker.trackEvent(getContext(), R.string.event_story_list, params);
            }
        }
    }

    private void trackPlay(long storyId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("storyid", String.valueOf(storyId));
        params.put("play_type", String.valueOf(storyType));
        AnalyticsTracker.trackEvent(getContext(), R.string.event_story_list, params);
    }

    private boolean isSpecialType() {
        return storyType == 1;
    }

}
