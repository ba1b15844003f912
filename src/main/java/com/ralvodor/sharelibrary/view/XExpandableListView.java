/*
 * Expandable list with pull-to-refresh at the top and pull-or-tap load-more at the bottom. Drags
 * in onTouchEvent stretch a header view or raise the footer's bottom margin. On release past
 * refreshDistance or LOAD_MORE_TRIGGER, the list calls onRefresh or onLoadMore on the registered
 * OnRefreshLoadListener, and a shared Scroller animates the header or footer back through
 * computeScroll. The refreshing and loadingMore flags block repeat callbacks until stopRefresh or
 * stopLoadMore clears them. The list registers itself as its own scroll listener and forwards to a
 * wrapped client listener, using idle states for auto load and a one-time no-more-data toast.
 */
package com.ralvodor.sharelibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ToastUtils;
import com.lantemex.ImageLoaders;
import com.lantemex.listener.ImageLoadListener;
import com.lantemex.listener.XScrollListenerWrapper;

public class XExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * -1 marks no tracked position; onTouchEvent reseeds it from the current event when a gesture
     * arrives without a preceding ACTION_DOWN.
     */
    private float lastY = -1.0f;
    private float lastX;
    private float interceptLastY;
    private float totalDy = 0;
    private float totalDx = 0;
    /**
     * Finger travel is divided by this, so a 180 px drag stretches the header by 100 px.
     */
    private static final float OFFSET_RATIO = 1.8f;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;

    /**
     * Header height past which a release starts a refresh and at which the header settles while
     * refreshing; init sets it to 40 dp and refreshHeight to 90 dp, both in pixels.
     */
    protected int refreshDistance = 200;
    protected int refreshHeight = 200;

    private Scroller scroller;
    private OnScrollListener scrollListener;
    private OnRefreshLoadListener refreshListener;

    private MyListViewHeader headerView;
    private ViewGroup headerContainer;


    private ExpandableListAdapter adapter;

    private MyListViewFooter footerView;

    private LinearLayout noContentFooter;
    private int totalItemCount;

    private boolean refreshing = false;
    private boolean loadingMore;
    private boolean footerAdded = false; // 是否已添加footerView
    private boolean autoLoadEnabled = false;

    private static final int SCROLL_DURATION = 400; // scroll back duration
    private static final int LOAD_MORE_TRIGGER = 50; // when pull up > 50px
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private int scrollingFooter; // 0 :header  1:footerView

    /**
     * Number of header views once init has added the placeholder and the refresh header; list
     * positions below this count are header rows.
     */
    private int headerViewCount = 0;
    private LinearLayout headerPlaceholder;
    //实际headView布局
    private int headerPlaceholderHeight;
    private boolean updateHeaderHeight = true;

    /**
     * Set whenever a release triggers a refresh with a listener present; it lets
     * onScrollStateChanged show the no-more toast once afterwards.
     */
    private boolean pendingNoMoreToast = false;
    private boolean noMoreData = false;
    /**
     * Runs 800 ms after stopRefresh; checking refreshing again means a second post, or a refresh
     * that has already ended, changes nothing.
     */
    private Runnable stopRefreshRunnable = new Runnable() {
        public void run() {
            if (refreshing) {
                refreshing = false;
                headerView.setState(3);
                resetHeaderHeight();
            }
        }
    };

    public XExpandableListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Returns 0 before an adapter is set.
     */
    public int getGroupCount(){
        if (adapter != null) {
            return adapter.getGroupCount();
        }
        return 0;
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scrollListener = new XScrollListenerWrapper(getContext(), true, true);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The list listens to its own scrolling so it can record totalItemCount and detect idle
        // states; client listeners go through setOnScrollListener instead.
        super.setOnScrollListener(this);
        scrollListener = new XScrollListenerWrapper(getContext(), true, true);
        // The placeholder is added first, so the pull header sits below any content given to
        // setHeaderPlaceholder.
        headerPlaceholder = new LinearLayout(context);
        addHeaderView(headerPlaceholder);

        refreshDistance = DisplayUtil.dipToPx(context, 40.0F);
        refreshHeight = DisplayUtil.dipToPx(context, 90.0F);
        headerView = new MyListViewHeader(context);
        headerContainer = headerView.getContainer();
        addHeaderView(headerView);

        footerView = new MyListViewFooter(context);
        noContentFooter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bm_mylistview_nocontent_footer, null);

        // The count is taken after both headers are added; headers added later are not included in
        // it.
        headerViewCount = getHeaderViewsCount();
    }

    public void setHeaderPlaceholder(View view,int headerHeight){

        // Stored for onTouchEvent, which stretches the refresh header only when the header view's
        // y is at least this value.
        headerPlaceholderHeight=headerHeight;
        headerPlaceholder.removeAllViews();
        headerPlaceholder.addView(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight));
    }




    //如果使用headerPlaceholder  则此方法的目的是为了 是否显示下拉刷星布
    public void setEnableUpdateHeaderHeight(boolean flag){
            updateHeaderHeight=flag;
    }

    public int getRefreshHeaderHeight(){

        return headerView.getVisiableHeight();

    }

    public void setNoContentState(boolean isNoMore) {

        // Does nothing until an adapter is set.
        if(getAdapter() == null){
            return;
        }

        noMoreData = isNoMore;

        // Both footers are removed before one is added back, so calling this repeatedly does not
        // add a footer a second time.
        if (isNoMore) {
            if (footerView != null) {
                removeFooterView(footerView);
            }

            if (noContentFooter != null) {
                removeFooterView(noContentFooter);
            }

            if (noContentFooter != null) {
                addFooterView(noContentFooter);
            }
            setPullLoadEnable(false);
        } else {
            if (noContentFooter != null) {
                removeFooterView(noContentFooter);
            }
            if (footerView != null) {
                removeFooterView(footerView);
            }

            if (footerView != null) {
                addFooterView(footerView);
            }
            setPullLoadEnable(true);
        }
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // footerAdded makes footerView get added only once, however many times an adapter is set,
        // and always before super.setAdapter.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }

        this.adapter = adapter;

        // An empty adapter hides the footer's content.
        if (this.adapter != null && adapter.getGroupCount() == 0) {
            footerView.hideRelContent();
        }
        super.setAdapter(adapter);
    }


    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // INVISIBLE keeps the header's space in the layout; setPullRefreshEnable_Gone uses
            // GONE and removes that space.
            headerContainer.setVisibility(INVISIBLE);
        } else {
            headerContainer.setVisibility(VISIBLE);
        }
    }

    public void setPullRefreshEnable_Gone(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerContainer.setVisibility(GONE);
            headerView.getContainer().setVisibility(GONE);
        } else {
            headerContainer.setVisibility(VISIBLE);
            headerView.setVisibility(VISIBLE);
            headerView.getContainer().setVisibility(VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footerView.hideRelContent();
            footerView.setOnClickListener(null);
        } else {
            // Enabling resets loadingMore and makes the footer tappable; a tap starts a load just
            // as a pull does.
            loadingMore = false;
            footerView.showRelContent();
            footerView.setState(STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setPullLoadEnableWithLine(boolean enable, boolean line) {
        pullLoadEnabled = enable;
        footerView.setLine(line);
        if (!pullLoadEnabled) {
            footerView.hideRelContent();
            footerView.setOnClickListener(null);
        } else {
            loadingMore = false;
            footerView.showRelContent();
            footerView.setState(STATE_NORMAL);
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            // The header stays in its refreshing look for 800 ms more, then stopRefreshRunnable
            // clears refreshing and collapses it.
            postDelayed(stopRefreshRunnable, 800);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setState(STATE_NORMAL);
        }
    }

    private void notifyScrolling() {
        // Only a stored listener that implements OnXScrollListener hears header and footer
        // movement; it is called during drags and on each Scroller frame.
        if (scrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) scrollListener;
            l.onXScrolling(this);
        }
    }

    private void moveHeader(float deltaY) {
        // Adds deltaY to the visible height; a height at or above refreshDistance puts the header
        // in the ready state.
        headerView.setVisiableHeight((int) deltaY + headerView.getVisiableHeight());
        if (headerView.getVisiableHeight() >= refreshDistance) {
            headerView.setState(STATE_READY);
        } else {
            headerView.setState(STATE_NORMAL);
        }
    }

    private void resetHeaderHeight() {
        // A height of 0 needs no animation, and while refreshing, a header at or below
        // refreshDistance stays put. Otherwise the header scrolls to refreshDistance if
        // refreshing, or to 0 if not; for example, refreshing at 150 px with a distance of 80
        // scrolls by -70.
        int height = headerView.getVisiableHeight();
        if (height == 0) {
            return;
        }
        if (refreshing && height <= refreshDistance) {
            return;
        }
        int finalHeight = 0;
        if (refreshing && height > refreshDistance) {
            finalHeight = refreshDistance;
        }
        scrollingFooter = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void moveFooter(float deltaY) {
        // The footer's state changes only while load-more is enabled and idle, but the margin
        // moves either way; a margin above 50 px is ready.
        int bottomMargin = footerView.getBottomMargin() + (int) deltaY;
        if (pullLoadEnabled && !loadingMore) {
            if (bottomMargin > LOAD_MORE_TRIGGER) {
                footerView.setState(STATE_READY);
            } else {
                footerView.setState(STATE_NORMAL);
            }
        }
        footerView.setBottomMargin(bottomMargin);
    }

    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollingFooter = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    public void startLoadMore() {
        // The footer enters its loading state on every call, but onLoadMore fires only when no
        // load is running; loadingMore stays true until stopLoadMore or setPullLoadEnable(true).
        footerView.setState(2);
        if (refreshListener != null && !loadingMore) {
            refreshListener.onLoadMore();
        }
        loadingMore = true;
    }

    public MyListViewFooter getListViewFooter(){
        return footerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1f) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                headerView.setState(STATE_NORMAL);
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Header branch: a header row is visible, and either the header is already open or
                // the finger moves down.
                if (getFirstVisiblePosition() <= headerViewCount - 1
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.

                    if (updateHeaderHeight&&headerView.getY() >=headerPlaceholderHeight) {
                        moveHeader(deltaY / OFFSET_RATIO);
                        // Keeps the list pinned to its first row while the header stretches.
                        setSelection(0);
                    } else {
                        headerView.setVisiableHeight(0);
                    }

                    notifyScrolling();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0) && totalItemCount > 3) {
                    // Reached only when the last row is visible, the footer is raised or the move
                    // is upward, and there are more than 3 items; the upward drag is negated so
                    // that the margin grows.
                    moveFooter(-deltaY / OFFSET_RATIO);
                }
                break;
            case MotionEvent.ACTION_UP:
                lastY = -1; // reset
                // On release the same header-or-footer position test decides which reset runs.
                if (getFirstVisiblePosition() <= headerViewCount - 1) {
                    // invoke refresh
                    if (pullRefreshEnabled && headerView.getVisiableHeight() > refreshDistance) {
                        headerView.setState(2);
                        // Set before the listener call, so stopRefresh from onRefresh sees it; a
                        // second pull during a refresh does not call onRefresh again.
                        boolean wasRefreshing = refreshing;
                        refreshing = true;
                        if (refreshListener != null) {
                            pendingNoMoreToast = true;
                            if (!wasRefreshing) {
                                refreshListener.onRefresh();
                            }
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled && footerView.getBottomMargin() > LOAD_MORE_TRIGGER) {
                        // Same entry point as a tap on the footer.
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
            default:
                break;
        }
        // Always passes the event on, so normal list scrolling and item clicks still happen.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's current value to the header height or the footer
        // margin, as chosen by scrollingFooter, and redraws until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollingFooter == 0) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The client listener is wrapped and stored, not registered with the superclass; the list
        // stays the registered listener and forwards each call to it.
        scrollListener = new XScrollListenerWrapper(getContext(), true, true, l);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        if (scrollState == SCROLL_STATE_IDLE) {
            int tempTotalItemCount = getCount();
            int firstVisibleItem = getFirstVisiblePosition();
            int lastVisibleItem = getLastVisiblePosition();
            // With auto load on, coming to rest on the last row starts a load without any pull.
            if (pullLoadEnabled && autoLoadEnabled && lastVisibleItem == tempTotalItemCount - 1) {
                startLoadMore();
            }

            // Shows the no-more toast at most once per pendingNoMoreToast, only when scrolled away
            // from the top and resting on the last row; the pre-decrement makes this a comparison
            // against count - 1.
            if (noMoreData && pendingNoMoreToast && (firstVisibleItem > 0) && lastVisibleItem == --tempTotalItemCount) {
                pendingNoMoreToast = false;
                ToastUtils.showBottomToast(getResources().getString(R.string.listnomore));
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored for onTouchEvent, which compares the last visible position against it.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setmEnableAutoLoad(boolean autoLoadEnabled) {
        this.autoLoadEnabled = autoLoadEnabled;
    }

    public void setRefreshDist(int distance) {
        refreshDistance = distance;
    }

    public void setRefreshTime(String time) {
    }

    public void setRefreshHeaderIcon(String drawableIconUrl) {
        // Ignores null or empty URLs; the icon is shown when the image loads and hidden when the
        // callback receives a null bitmap.
        if (!TextUtils.isEmpty(drawableIconUrl) && headerView != null) {
            CommonViewHolder holde = CommonViewHolder.getHolder(headerView);
            final ImageView icon = (ImageView) holde.getView(R.id.xlistview_header_icon);

            ImageLoaders.displayWithListener(drawableIconUrl, icon, new ImageLoadListener() {
                @Override
                public void onLoadComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        icon.setImageBitmap(bitmap);
                        icon.setVisibility(VISIBLE);
                    }else{
                        icon.setVisibility(GONE);

                    }
                }
            });
        }
    }

    public void setMyListViewListener(OnRefreshLoadListener l) {
        refreshListener = l;
    }

    public interface OnRefreshLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = totalDy = 0;
                lastX = ev.getX();
                interceptLastY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - interceptLastY);

                lastX = curX;
                interceptLastY = curY;

                if (totalDy > 10 || totalDx > 10) {
                    return totalDx > totalDy ? false : true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
