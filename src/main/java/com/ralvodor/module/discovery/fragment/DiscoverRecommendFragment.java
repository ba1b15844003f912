/*
 * Shows recommended posts for one tag in a two-column staggered grid with pull-to-refresh and
 * automatic load-more. The tag id arrives through the fragment arguments set by switchState.
 * initListener reads it, builds the presenter and adapter, and starts the first page. The
 * presenter reports back through the RecommendCallback methods here: list pages, loading state,
 * messages, retry and like changes. The fragment applies these to the adapter, using the shared
 * page counter to decide between replacing and appending.
 */
package com.ralvodor.module.discovery.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvodor.R;
import com.ralvodor.base.BaseListFragment;
import com.ralvodor.event.ChatContactEvent;
import com.ralvodor.module.discovery.adapter.DiscoveryRecommendAdapter;
import com.ralvodor.module.discovery.bean.RecommendBean;
import com.ralvodor.module.discovery.inter.RecommendCallback;
import com.ralvodor.module.discovery.presenter.RecommendPresenter;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ListUtil;

import app.selleza.SelleZaAdManager;
import ads.AdLoader;

import java.util.List;

import pull.pullableview.RefreshLayout;

public class DiscoverRecommendFragment extends BaseListFragment<RefreshLayout> implements RecommendCallback {
    private DiscoveryRecommendAdapter adapter;
    private RecommendPresenter presenter;
    private RefreshLayout refreshLayout;
    private int page = 1;
    private int tagId = ALL_TAG;
    /**
     * Tag id meaning no tag filter; it is also the default when the argument is missing.
     */
    public static final int ALL_TAG = -1;
    private static final String ARG_TAG_ID = "TAG_ID";
    private static final int PAGE_SIZE = 20;
    /**
     * Passed to the presenter with every request: true after a pull refresh, false for the first
     * load and for retries; load-more passes whichever value was set last.
     */
    private boolean isRefreshing = false;

    /**
     * Stores the tag id in the arguments bundle, which initListener reads back.
     */
    public static DiscoverRecommendFragment switchState(int tagId) {
        DiscoverRecommendFragment fragment = new DiscoverRecommendFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAG_ID, tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_discover_recommend_fragment, container, false);
    }

    @Override
    protected void initView() {
        refreshLayout = rootView.findViewById(R.id.listView);
        // Fills the base class's empty, loading and fail view fields from this layout.
        emptyView = rootView.findViewById(R.id.emptyView);
        container = rootView.findViewById(R.id.loadingView);
        failView = rootView.findViewById(R.id.failView);
        int padding = DisplayUtil.dipToPx(getContext(), 5);
        // Applies 5dp padding on the left, top and right, with none on the bottom.
        refreshLayout.getRecyclerView().setPadding(padding, padding, padding, 0);
    }

    @Override
    protected void initListener() {
        AppLog.logInfo("processBiz->" + this.toString());
        SelleZaAdManager.getInstance(getActivity()).setSelleZaSwitch(true);
        tagId = getArguments().getInt(ARG_TAG_ID, ALL_TAG);
        Log.d("processBiz", "tagId = " + tagId);
        presenter = new RecommendPresenter(getContext(), getActivity(), this);
        refreshLayout.setMyListViewListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                page = 1;
                presenter.loadRecommendList(getContext(), page, PAGE_SIZE, tagId, isRefreshing, false);
            }

            @Override
            public void onLoadMore() {
                page++;
                presenter.loadRecommendList(getContext(), page, PAGE_SIZE, tagId, isRefreshing, false);
            }
        });
        refreshLayout.setEnableAutoLoad(true);
        refreshLayout.setPullLoadEnable(true);
        // Pull-to-refresh is offered only on the unfiltered tab.
        refreshLayout.setPullRefreshEnable(tagId == ALL_TAG);
        refreshLayout.setPullRefreshFinishBackgroundColorResource(R.color._fbe574);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        refreshLayout.getRecyclerView().setLayoutManager(staggeredGridLayoutManager);
        adapter = new DiscoveryRecommendAdapter(getContext(), getActivity(), presenter, tagId);
        refreshLayout.setAdapter(adapter);
        // Shows the loading state and resets page and flag before the first request, so its result
        // replaces the list.
        showLoading(true);
        page = 1;
        isRefreshing = false;
        presenter.loadRecommendList(getContext(), page, PAGE_SIZE, tagId, isRefreshing, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadInteractionAd() {
        AdLoader.loadInteractionAd2(getActivity(), "4926");
    }

    @Override
    public void showLoading(boolean flag) {
        super.showLoading(flag);
        // Hiding the loading state also ends any refresh or load-more animation, which is how
        // stopRefresh finishes both gestures.
        if (!flag) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showToast(String text) {
        // Messages appear as the refresh-finish text of the refresh layout, not as a toast.
        refreshLayout.setPullRefreshFinishContent(text);
    }

    @Override
    public void onRecommendListLoaded(List<RecommendBean> result, boolean loadadble) {
        // An empty or null result leaves the items untouched; only the load-more switch is
        // updated.
        if (!ListUtil.isEmpty(result)) {
            if (page == 1) {
                adapter.clearItems();
                adapter.setData(result);
                adapter.notifyDataSetChanged();
            } else {
                // Appended items are announced as a range starting at the old size: with 20 items
                // and 20 more, the inserted range covers positions 20 to 39.
                int start = adapter.getData().size();
                adapter.addItems(result);
                adapter.notifyItemRangeInserted(start, result.size());
            }
        }
        // The presenter's flag decides whether further pages may be pulled.
        refreshLayout.setPullLoadEnable(loadadble);
    }

    @Override
    public void stopRefresh() {
        showLoading(false);
    }

    @Override
    public void onRetry() {
        // Only installs the retry click handler; the reload runs when the user taps it, starting
        // from page 1 with the refresh flag cleared.
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefreshing = false;
                page = 1;
                presenter.loadRecommendList(getContext(), page, PAGE_SIZE, tagId, isRefreshing, false);
            }
        });
    }

    @Override
    public void onProgressUpdated(int itemPos) {
        // itemPos indexes the data list, while adapter positions are shifted by the header count,
        // so item 3 with one header is notified at position 4 with payload 0.
        RecommendBean recommendBean = (RecommendBean) adapter.getItem(itemPos);
        if (recommendBean != null && recommendBean.post != null) {
            // Marks the post liked and adds one to its count.
            recommendBean.post.isLike = 1;
            recommendBean.post.likeCount += 1;
            adapter.notifyItemChanged(itemPos + adapter.getHeaderCount(), 0);
        }
    }

    @Override
    public void onCountUpdated(int itemPos) {
        RecommendBean recommendBean = (RecommendBean) adapter.getItem(itemPos);
        if (recommendBean != null && recommendBean.post != null) {
            // Reverses the like by clearing the flag and subtracting one from the count.
            recommendBean.post.isLike = 0;
            recommendBean.post.likeCount -= 1;
            adapter.notifyItemChanged(itemPos + adapter.getHeaderCount(), 0);
        }
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendLoaded(RecommendBean data) {
        // Removes the given item from the backing list and rebinds all rows, since its position is
        // not known here.
        adapter.getData().remove(data);
        adapter.notifyDataSetChanged();
    }

    public void onEvent(ChatContactEvent event) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad held by the ad loader when the fragment is destroyed.
        AdLoader.destroyAd();
    }
}
