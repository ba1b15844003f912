/*
 * Adds pull-down refresh and pull-up load-more to a ListView by placing a stretchable header and a
 * footer around the adapter rows. Touch moves in onTouchEvent grow the header's visible height or
 * the footer's bottom margin. On release, crossing a threshold calls ListViewListener.onRefresh or
 * onLoadMore, and a Scroller animates the header or footer back through computeScroll, with
 * scrollTarget choosing which one. Scroll events reach onScroll and onScrollStateChanged first,
 * then pass through an image-loader pause listener to any listener the caller set. The footer is
 * attached only by setAdapter, and the no-content calls do nothing until an adapter is set.
 */
package com.ralvodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.ralvodor.R;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.ListAdapterChangedEvent;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.sharelibrary.view.MyListViewFooter;
import com.ralvodor.sharelibrary.view.MyListViewHeader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 支持下拉刷新、上拉加载的ListView
 */
public class RefreshListView extends ListView implements OnScrollListener {

	/**
	 * Callbacks raised when a pull-down refresh or a load-more starts, whether by gesture, footer
	 * click or auto-load.
	 */
	public interface ListViewListener {

		abstract void onRefresh();

		abstract void onLoadMore();

	}

	private static final int STATE_NONE = 0;
	private static final int STATE_ACTIVE = 1;
	/** 回弹动画时间 */
	private static final int SCROLL_DURATION = 400;
	/** 上拉加载列表动作需达到的阘值 */
	private static final int PULL_LOAD_THRESHOLD = 50;
	/** 松开刷新的拖动系数 */
	private static final float DRAG_RATIO = 1.8f;

	/**
	 * -1 means no touch position has been recorded since the last gesture ended.
	 */
	private float lastTouchY = -1;

	private Scroller scroller;
	/**
	 * Used until setOnScrollListener replaces it with a wrapper around the caller's listener.
	 */
	private OnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
	private OnScrollListener userScrollListener;
	private ListViewListener listener;

	/** 当前是否一下拉刷新功能, 默认是开启的 */
	private boolean pullRefreshEnabled = true;
	/** 是否上拉加载功能, 默认是关闭的 */
	private boolean pullLoadEnabled;
	/** 是否允许自动加载更多，默认是关闭的 */
	private boolean autoLoadEnabled = false;
	/** 是否处于加载更多状态中 */
	private boolean loadingMore;
	/** 是否正在刷新中 */
	boolean refreshing = false;
	/** 是否添加了Footer */
	private boolean footerAdded;
	/** 头部View的数量 */
	private int headerViewCount = 0;
	/** 触发刷新所需的头部高度 */
	int refreshHeight;
	/** ListView头部布局 */
	private MyListViewHeader headerView;
	/** HeaderView的内容布局 */
	RelativeLayout headerContent;
	/** 自定义头部视图的占位布局 */
	private LinearLayout headerPlaceholder;
	/** 是否启用更新HeaderView视图高度功能，默认是启用的 */
	private boolean enableUpdateHeaderHeight = true;
	/** 是否需要提示没有更多数据,默认不需要 */
	private boolean pendingNoMoreToast = false;

	/** ListView底部Footer布局 */
	private MyListViewFooter footerView;
	/** 无内容 */
	private LinearLayout noContentFooter;

	/** 回弹滚动的目标, false为头部, true为底部 */
	private boolean scrollTarget;

	/**
	 * Cached in onScroll, so onTouchEvent can tell when the last row is visible.
	 */
	private int totalItemCount;

	/** 是否启用无内容页面，默认是未启用 */
	private boolean noContentEnabled = false;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(final Context context) {
		// Drives the snap-back of both the header height and the footer margin, slowing toward the
		// end.
		scroller = new Scroller(context, new DecelerateInterpolator());
		// the list needs the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		super.setOnScrollListener(this);

		// Turns off the list's own overscroll effect; stretching is done by resizing the header
		// and footer instead.
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		// init header view
		headerPlaceholder = new LinearLayout(context);
		// Added first, so the placeholder is header position 0 and the refresh header is position
		// 1.
		addHeaderView(headerPlaceholder);
		headerView = new MyListViewHeader(context);
		headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
		addHeaderView(headerView);

		// init footer view
		footerView = new MyListViewFooter(context);
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Threshold is one-seventh of the list height, e.g. a 1400 px list gives 200 px.
				// The listener removes itself, so this runs once; before the first layout
				// refreshHeight is 0.
				refreshHeight = getHeight() / 7;
				headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

		});

		// init no content view
		noContentFooter = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mylistview_nocontent_footer, null);

		// Read after both addHeaderView calls, so positions below this count are treated as the
		// top in onTouchEvent.
		headerViewCount = getHeaderViewsCount();

	}

	/**
	 * 注册一个自定义的视图用于滚动时隐藏或显示
	 * 
	 * @param view
	 */
	public void setPlaceholderView(View view, int h) {
		// Any earlier placeholder content is dropped, and the new view gets height h in pixels.
		headerPlaceholder.removeAllViews();
		headerPlaceholder.addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		view.setLayoutParams(lp);
	}

	/**
	 * 设置是否启动在刷新状态时更新HeaderView的高度
	 * 
	 * @param y
	 */
	public void setEnableUpdateHeaderHeight(boolean y) {
        enableUpdateHeaderHeight = y;
    }

	/**
	 * 获取头部刷新视图的实时高度
	 */
	public int getRefreshHeaderHeight() {
		return headerView.getVisiableHeight();
	}

	/**
	 * Ignored until an adapter is set, because the footers are only managed once one exists.
	 */
	public void updateNoContent(boolean showNoContent){
		if(null != getAdapter()){
			setNoContentView(showNoContent);
		}
	}

	/**
	 * 设置是否启用无内容模式
	 * 
	 * @param enabled
	 */
	public void setNoContentMode(boolean enabled) {
		// Without an adapter, the mode flag also stays unchanged.
		if(null != getAdapter()){
			noContentEnabled = enabled;
			setNoContentView(enabled);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// footerAdded stops repeated setAdapter calls from attaching the footer twice. It is added
		// before super.setAdapter.
		if(!footerAdded){
			footerAdded = true;
			addFooterView(footerView);
		}
		// An empty adapter hides the footer, but a non-empty one does not show it again; only
		// setPullLoadEnable(true) does that.
		if(adapter != null && adapter.getCount() == 0){
			footerView.hide();
		}
		super.setAdapter(adapter);
		EventBusHelper.post(new ListAdapterChangedEvent());
	}

	/**
	 * Both footers are removed before one is added back, so exactly one of them is attached.
	 * Showing the no-content footer also turns load-more off, and hiding it turns load-more on.
	 */
	private void setNoContentView(boolean enabled) {
		if (enabled) {
			if(null != footerView)
				removeFooterView(footerView);
			if(null != noContentFooter)
				removeFooterView(noContentFooter);
			if(null != noContentFooter)
				addFooterView(noContentFooter);
			setPullLoadEnable(false);
		} else {
			if(null != noContentFooter)
				removeFooterView(noContentFooter);
			if(null != footerView)
				removeFooterView(footerView);
			if(null != footerView)
				addFooterView(footerView);
			setPullLoadEnable(true);
		}
	}

	/**
	 * 启动或关闭下拉刷新功能
	 * 
	 * @param enabled
	 */
	public void setPullRefreshEnable(boolean enabled) {
		pullRefreshEnabled = enabled;
		if (!pullRefreshEnabled) {
			// INVISIBLE hides the refresh content but keeps its space in the header.
			headerContent.setVisibility(View.INVISIBLE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 启动或关闭下拉刷新功能
	 * 
	 * @param enabled
	 */
	public void setPullRefreshEnable_Gone(boolean enabled) {
		pullRefreshEnabled = enabled;
		if (!pullRefreshEnabled) {
			// Unlike setPullRefreshEnable, GONE also collapses the header container. Enabling
			// restores the header view itself as well.
			headerContent.setVisibility(View.GONE);
			headerView.getContainer().setVisibility(View.GONE);
		} else {
			headerContent.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.VISIBLE);
			headerView.getContainer().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks paging finished (no more pages: load-more off) or open again.
	 */
	public void setLoadMoreFinished(boolean finished) {
		setPullLoadEnable(!finished);
	}

	/**
	 * 启动或关闭上拉加载功能
	 * 
	 * @param enabled
	 */
	public void setPullLoadEnable(boolean enabled) {
		// Enabling clears loadingMore, resets the footer to state 0 and makes a footer click start
		// a load the same way startLoadMore does. Disabling hides the footer and removes the click
		// handler.
		pullLoadEnabled = enabled;
		if (!pullLoadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			loadingMore = false;
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// both "pullRefreshing" and "loadingMore" means the view is in the
					// loading state
					loadingMore = true;
					footerView.setState(2);
					if (listener != null) {
						listener.onLoadMore();
					}
				}

			});
		}
	}
	/**
	 * 启动或关闭上拉加载功能,并设置是否显示分割线
	 * 
	 * @param enabled
	 */
	public void setPullLoadEnableWithLine(boolean enabled,boolean showLine) {
		// Same as setPullLoadEnable, with the footer's line flag set first.
		pullLoadEnabled = enabled;
		footerView.setLine(showLine);
		if (!pullLoadEnabled) {
			footerView.hide();
			footerView.setOnClickListener(null);
		} else {
			loadingMore = false;
			footerView.show();
			footerView.setState(0);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// both "pullRefreshing" and "loadingMore" means the view is in the
					// loading state
					loadingMore = true;
					footerView.setState(2);
					if (listener != null) {
						listener.onLoadMore();
					}
				}

			});
		}
	}
	/**
	 * 设置底部分割线并关闭上拉加载功能
	 * 
	 * @param height
	 */
	public void setPullLoad_ShowLine(float height) {
		// The height is truncated to int before reaching the footer. Load-more is then disabled.
		footerView.setLine((int)height);
		setPullLoadEnableWithLine(false, true);
	}

	public void setPullLoadProgress(int state, int progress) {
		footerView.setProgress(state, progress);
		// Setting progress always disables load-more and removes the footer's click handler.
		setPullLoadEnableWithLine(false, true);
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is in progress. Otherwise it posts delayedStopRunnable to
		// run 400 ms later.
		if (refreshing == true) {
			postDelayed(delayedStopRunnable, 400);
		}
	}

	/**
	 * 停止加载更多
	 * 
	 */
	public void stopLoadMore() {
		// Only acts while a load is in progress, returning the footer to state 0.
		if (loadingMore == true) {
			loadingMore = false;
			footerView.setState(0);
		}
	}

	/**
	 * 设置刷新时间, 当前为空实现
	 * 
	 * @param time
	 */
	public void setRefreshTime(String time) {
	}

	/**
	 * Only a user listener that also implements AttachListener hears about header movement and
	 * gets this view.
	 */
	private void notifyHeaderScroll() {
		if (userScrollListener instanceof AttachListener) ((AttachListener) userScrollListener).attachView(this);
	}

	private Runnable delayedStopRunnable = new StopRefreshRunnable(this);

	/**
	 * 更新HeaderView的高度
	 * 
	 * @param delta
	 *            偏移量
	 */
	private void updateHeaderHeight(float delta) {
		// The delta is added to the current height. With refreshHeight 200, a height of 190 plus a
		// delta of 20 gives 210 and state STATE_ACTIVE. The state is left alone while refreshing
		// or when pull refresh is off.
		headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());

		if (pullRefreshEnabled && !refreshing) {
			if (headerView.getVisiableHeight() > refreshHeight) {
				headerView.setState(STATE_ACTIVE);
			} else {
				headerView.setState(STATE_NONE);
			}
		}
	}

	/**
	 * With refreshing true, a height of 300 and refreshHeight 200, the scroll runs from 300 by
	 * -100, ending at 200. When not refreshing, it runs down to 0.
	 */
	final void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (refreshing && height <= refreshHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (refreshing && height > refreshHeight) {
			finalHeight = refreshHeight;
		}
		scrollTarget = false;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// trigger computeScroll
		invalidate();
	}

	/**
	 * 更新FooterView的高度
	 * 
	 * @param delta
	 *            偏移量
	 */
	private void updateFooterHeight(float delta) {
		// New margin is the current margin plus delta. For example 40 + 15 = 55, which is over the
		// threshold of 50, so state 1. The margin is applied even when load-more is off or already
		// loading.
		int height = footerView.getBottomMargin() + (int) delta;
		if (pullLoadEnabled && !loadingMore) {
			if (height > PULL_LOAD_THRESHOLD) { // exceed PULL_LOAD_THRESHOLD
				footerView.setState(1);

			} else {
				footerView.setState(0);
			}
		}
		footerView.setBottomMargin(height);
	}

	/**
	 * Only animates when the footer has been pulled out. scrollTarget true sends computeScroll's
	 * frames to the footer margin.
	 */
	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin > 0) {
			scrollTarget = true;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * Shared by release past the threshold and by auto-load on idle scroll.
	 */
	final void startLoadMore() {
		loadingMore = true;
		footerView.setState(2);
		if (listener != null) listener.onLoadMore();
	}

	public MyListViewFooter getListViewFooter(){
		return footerView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the gesture's ACTION_DOWN was not seen here, the first event seeds the position so
		// its delta is 0.
		if (lastTouchY == -1) {
			lastTouchY = ev.getRawY();
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = ev.getRawY();
				headerView.setState(STATE_NONE);
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen Y: a positive delta means the finger moved down.
				final float deltaY = ev.getRawY() - lastTouchY;
				lastTouchY = ev.getRawY();
				// Top branch: a header row is visible and the header is already open or the finger
				// is pulling down. A 90 px drag is divided by 1.8 and grows the header by 50 px.
				// Otherwise, when the last row is visible, the footer is already pulled or the
				// finger moves up, and more than 3 items exist, the negated delta grows the footer
				// margin instead.
				if (getFirstVisiblePosition() <= headerViewCount - 1 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
					// first item is showing, header has shown or pull down.
					if(enableUpdateHeaderHeight){
						updateHeaderHeight(deltaY / DRAG_RATIO);
						setSelection(0); // scroll to top each time
					}
					else{
						headerView.setVisiableHeight(0); //始终保持头部不可见
					}
					// Runs even when height updates are disabled, so an attached listener still
					// hears about the header.
					notifyHeaderScroll();
				} else if (getLastVisiblePosition() == totalItemCount - 1 && (footerView.getBottomMargin() > 0 || deltaY < 0) && totalItemCount > 3) {
					// last item, already pulled up or want to pull up.
					updateFooterHeight(-deltaY / DRAG_RATIO);
				}
				break;
			default:
				// Any action other than down or move, such as up or cancel, ends the gesture. Past
				// the threshold, a refresh starts. The no-more toast is only armed when a listener
				// exists. The header then snaps back to refreshHeight or 0.
				lastTouchY = -1; // reset
				if (getFirstVisiblePosition() <= headerViewCount - 1) {
					// invoke refresh
					if (pullRefreshEnabled && headerView.getVisiableHeight() > refreshHeight) {
						refreshing = true;
						headerView.setState(2);
						if (listener != null) {
							pendingNoMoreToast = true;
							listener.onRefresh();
						}
					}
					resetHeaderHeight();
				} else if (getLastVisiblePosition() == totalItemCount - 1) {
					// invoke load more.
					if (pullLoadEnabled && !loadingMore && footerView.getBottomMargin() > PULL_LOAD_THRESHOLD) {
						// Needs the footer pulled more than 50 px, load-more on and no load
						// already running.
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// Always passed to ListView, so normal list scrolling continues alongside the stretching.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Each frame applies the scroller's current value to the header or the footer.
		// postInvalidate keeps frames coming until the animation ends.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == false) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyHeaderScroll();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not re-register with super: the list keeps reporting to this view, which forwards
		// to the wrapped listener.
		userScrollListener = l;
		scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, l);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// Auto-load fires only on reaching idle with load-more and auto-load on, no load running,
		// and the last position equal to getCount() - 1, which counts headers and footers.
		if (scrollState == SCROLL_STATE_IDLE && pullLoadEnabled) {
			if (autoLoadEnabled && !loadingMore && getLastVisiblePosition() == getCount() - 1)
				startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Shows the no-more toast at most once per refresh, and only in no-content mode when the
		// last item becomes visible.
		if(noContentEnabled && pendingNoMoreToast && firstVisibleItem + visibleItemCount == totalItemCount){
			pendingNoMoreToast = false;
			ToastUtils.showBottomToast(getResources().getString(R.string.listnomore));
		}
	}

	/**
	 * 设置可否能自动加载更多
	 * 
	 * @param enable
	 */
	public void setmEnableAutoLoad(boolean enable) {
		autoLoadEnabled = enable;
	}

	/**
	 * 设置RefreshListViewListener接口实现类
	 * 
	 * @param l
	 */
	public void setMyListViewListener(ListViewListener l) {
		this.listener = l;
	}

	/**
	 * 刷新动画
	 * 
	 * @param type
	 */
	public void setRefreshAnimation(int type) {
		headerView.setAnimType(type);
	}

	/**
	 * Scroll listener that also receives this list view whenever the refresh header moves or
	 * animates.
	 */
	public interface AttachListener extends OnScrollListener {
		abstract void attachView(View headerView);
	}

	private float totalDeltaX;
	private float totalDeltaY;
	private float lastInterceptX;
	private float lastInterceptY;

	/**
	 * Sums absolute movement on both axes since ACTION_DOWN. Once either sum passes 10 px, the
	 * list takes the gesture unless horizontal movement is larger. X 6 and Y 12 intercepts; X 12
	 * and Y 4 leaves it to the child. Below the threshold, ListView decides.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				totalDeltaX = 0;
				totalDeltaY = 0;
				lastInterceptX = ev.getX();
				lastInterceptY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float x = ev.getX();
				float y = ev.getY();
				totalDeltaX += Math.abs(x - lastInterceptX);
				totalDeltaY += Math.abs(y - lastInterceptY);
				lastInterceptX = x;
				lastInterceptY = y;
				if (totalDeltaY > 10 || totalDeltaX > 10) {
					return !(totalDeltaX > totalDeltaY);
				}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
