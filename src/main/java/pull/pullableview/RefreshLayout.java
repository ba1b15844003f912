/*
 * Builds in code a FrameLayout holding a SwipeRefreshLayout around a vertical RecyclerView, plus a
 * tip label created on first use at the top. A pull-down goes through SwipeRefreshLayout to
 * RefreshListener.onRefresh. A downward scroll onto the end calls requestLoadMore, which sets the
 * loading flag and calls onLoadMore. The owner must end each with finishRefresh or finishLoadMore,
 * or one of their aliases; while the loading flag stays set, every later load-more request is
 * refused. WrapperAdapter puts the header views ahead of the owner's adapter, so owner positions
 * are shifted by the header count.
 */
package pull.pullableview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with pull-to-refresh and load-more: a RecyclerView (vertical) inside a SwipeRefreshLayout.
 * Header views sit above the adapter's rows. Pulling down asks the listener to refresh; scrolling
 * to the last row asks it to load more, until setNoMoreData(true) or loading is disabled.
 */
public class RefreshLayout extends FrameLayout {

    /** What the list asks its owner for. */
    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final List<View> headers = new ArrayList<>();
    private final WrapperAdapter wrapper = new WrapperAdapter();
    private RefreshListener listener;
    private boolean loadEnabled = true;
    /**
     * Set just before onLoadMore is called and cleared only by finishLoadMore; while it is set,
     * requestLoadMore does nothing.
     */
    private boolean loading;
    /**
     * Nothing in this class clears it except setNoMoreData(false); a refresh leaves it as it is.
     */
    private boolean noMoreData;
    private boolean autoLoad = true;
    /**
     * Created lazily by finishTip; null until a tip colour or tip text is first set.
     */
    private android.widget.TextView finishTip;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(wrapper);
        swipeLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener, the spinner is stopped at once; otherwise it would keep
                // spinning with nothing to stop it.
                if (listener != null) {
                    listener.onRefresh();
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) returning
                // false means the end has been reached. A list shorter than the screen never
                // scrolls down, so it never asks for more by itself; requestLoadMore can be called
                // directly instead.
                if (autoLoad && dy > 0 && !rv.canScrollVertically(1)) {
                    requestLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The owner's adapter is wrapped rather than set on the RecyclerView, so its rows come
        // after the headers.
        wrapper.setInner(adapter);
    }

    /** Adapter position (headers included) of the first row on screen, or -1 when none is. */
    public int getFirstVisiblePosition() {
        // Casts to the LinearLayoutManager set in the constructor; replacing the manager through
        // getRecyclerView makes this cast fail.
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getHeaderViewsCount() {
        return headers.size();
    }

    /** Makes the view the list's header, at least the given height tall (set again: only the height changes). */
    public void setHeaderView(View header, int height) {
        header.setMinimumHeight(height);
        // Only a view not yet in the list is added, so calling again with the same view changes
        // only its minimum height. A different view is appended after the existing headers; it
        // does not replace them.
        if (!headers.contains(header)) {
            headers.add(header);
        }
        wrapper.notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        // Unlike setHeaderView, there is no duplicate check here.
        headers.add(header);
        wrapper.notifyDataSetChanged();
    }

    public void setMyListViewListener(RefreshListener listener) {
        this.listener = listener;
    }

    /** Turns pull-to-refresh and load-more on or off together. */
    public void setPullOptions(boolean refreshEnable, boolean loadMoreEnable) {
        setPullRefreshEnable(refreshEnable);
        setPullLoadEnable(loadMoreEnable);
    }

    public void setPullRefreshEnable(boolean enable) {
        swipeLayout.setEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        // Only requestLoadMore reads this flag; a load already running is not cancelled.
        loadEnabled = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        setPullLoadEnable(enable);
    }

    /** With no more data, reaching the end no longer asks for more. */
    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
        recyclerView.addOnScrollListener(l);
    }

    /** Scrolls to the adapter row (headers come before it). */
    public void setSelection(int position) {
        // Position 0 is the owner's first row; with 2 headers, setSelection(0) scrolls to list
        // position 2.
        recyclerView.scrollToPosition(position + headers.size());
    }

    public boolean isRefreshing() {
        return swipeLayout.isRefreshing();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Starts a refresh as if pulled (the refresh indicator shows, the listener is asked). */
    public void autoRefresh() {
        // The listener is called directly because setting the indicator from code does not go
        // through the pull listener registered in the constructor. With no listener, the indicator
        // stays on until finishRefresh.
        swipeLayout.setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Asks for the next page when loading is on, nothing is loading and there is more data. */
    public void requestLoadMore() {
        // A load is refused while a refresh runs, so a page request never overlaps a reload. The
        // flag is set before the call, so an onLoadMore that calls finishLoadMore synchronously
        // leaves it cleared.
        if (loadEnabled && !loading && !noMoreData && listener != null && !swipeLayout.isRefreshing()) {
            loading = true;
            listener.onLoadMore();
        }
    }

    /** Whether reaching the end of the list asks for the next page by itself (on by default). */
    public void setEnableAutoLoad(boolean enable) {
        autoLoad = enable;
    }

    /** Background colour of the tip shown over the list's top after a refresh. */
    public void setPullRefreshFinishBackgroundColorResource(int colorRes) {
        // Creates the tip if needed, so the colour can be set before any text.
        finishTip().setBackgroundResource(colorRes);
    }

    /** Shows the text over the list's top for two seconds (what a refresh brought, or why it failed). */
    public void setPullRefreshFinishContent(String text) {
        final android.widget.TextView tip = finishTip();
        tip.setText(text);
        tip.setVisibility(VISIBLE);
        // Cancelling a pending hide restarts the two-second window: a second text shown at 1.5 s
        // stays until 3.5 s instead of vanishing at 2 s.
        removeCallbacks(hideFinishTip);
        postDelayed(hideFinishTip, 2000);
    }

    private final Runnable hideFinishTip = new Runnable() {
        @Override
        public void run() {
            finishTip().setVisibility(GONE);
        }
    };

    private android.widget.TextView finishTip() {
        if (finishTip == null) {
            finishTip = new android.widget.TextView(getContext());
            finishTip.setGravity(android.view.Gravity.CENTER);
            // 8 dp converted to pixels; at density 3 the padding is 24 px at the top and at the
            // bottom.
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            finishTip.setPadding(0, pad, 0, pad);
            finishTip.setVisibility(GONE);
            // Added after the SwipeRefreshLayout, so it is drawn over the list at its top edge.
            addView(finishTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP));
        }
        return finishTip;
    }

    public void finishRefresh() {
        swipeLayout.setRefreshing(false);
    }

    public void finishLoadMore() {
        // Clears only the loading flag; noMoreData keeps its value.
        loading = false;
    }

    /**
     * stopRefresh, onRefreshComplete, stopLoadMore and onLoadComplete only forward to the two
     * finish methods.
     */
    public void stopRefresh() {
        finishRefresh();
    }

    public void stopLoadMore() {
        finishLoadMore();
    }

    public void onRefreshComplete() {
        finishRefresh();
    }

    public void onLoadComplete() {
        finishLoadMore();
    }

    /** Puts the header views before the rows of the adapter set with setAdapter. */
    private class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Header i gets view type HEADER_TYPE_BASE + i, one distinct type per header; the inner
         * adapter's view types must stay outside that range, or its rows are taken for headers.
         */
        private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;
        private RecyclerView.Adapter inner;
        /**
         * Every change in the inner adapter is passed on as a full refresh, because inner
         * positions would otherwise have to be shifted by the header count.
         */
        private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        void setInner(RecyclerView.Adapter adapter) {
            if (inner != null) {
                // Detaches from the previous adapter so that its later changes no longer refresh
                // this list.
                inner.unregisterAdapterDataObserver(observer);
            }
            inner = adapter;
            if (inner != null) {
                inner.registerAdapterDataObserver(observer);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return headers.size() + (inner == null ? 0 : inner.getItemCount());
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return HEADER_TYPE_BASE + position;
            }
            // Rows map back by subtracting the header count: with 2 headers, list position 5 is
            // inner row 3.
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headers.size()) {
                View header = headers.get(viewType - HEADER_TYPE_BASE);
                // A view can have only one parent, so the header is detached from any earlier
                // parent before a new holder takes it.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // Headers are always full width and as tall as their content; the minimum height
                // from setHeaderView still applies.
                header.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header holders are not bound, because the header view already holds its own content.
            if (position >= headers.size()) {
                inner.onBindViewHolder(holder, position - headers.size());
            }
        }
    }
}
