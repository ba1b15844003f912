/*
 * Loads and shows a paged timeline for one class member, or for the current user when the
 * launching intent sets isMyLife, in an expandable list. The constructor reads the member and mode
 * from the intent, wires a ClassLifeAdapter2 to a shared ClassChatPresenter, and requests the
 * first page. Both pull-to-refresh and load-more go through the single TimelineCallback, which
 * parses each page into the adapter's items. The lastTime field acts as a cursor: 0 means "first
 * page, replace the list", and after each network page it holds the time of that page's last
 * entry. Detail and reply events are forwarded to the item presenter.
 */
package com.ralvodor.v3.present;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.ralvodor.R;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.event.ReplyEvent;
import com.ralvodor.event.ScrollEvent;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.parseBean.ParentTimelineMyParseBean;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.sharelibrary.view.XExpandableListView;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.v3.api.TimelineApi;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;

import java.util.List;

public class ClassChatListPresenter {

	private static final String emptyText = "无任何内容";
	/** 下一页参数  **/
	private long lastTime;
	/**
	 * Number of timelines requested per page; the same size is used for first and later pages.
	 */
	private int pageSize = 10;
	private XExpandableListView      listView;
	private ParentTimelineMyParseBean timelineBean;
	private ClassLifeAdapter2 adapter;
	/**数据请求，加载**/
	private TimelineApi dataLoader;
	/**
	 * One callback instance serves every page request, so all responses update the same adapter
	 * and cursor.
	 */
	private HttpCallback callback = new TimelineCallback();
	/** 是否为我的生活 **/
	private boolean isMyLife = false;
	/** 学生的基本信息 **/
	private CheckinClassBean checkinBean;
    /**Adapter presenter**/
    private ClassChatPresenter presenter;
    
    private Activity activity;
    private CusRelativeLayout layout;

	/**
	 * Requires the launching intent to carry a CheckinClassBean; its checkinid is sent with every
	 * page request, and it is attached as the user of each loaded item.
	 */
	public ClassChatListPresenter(Activity _activity,CusRelativeLayout layout) {
		activity = _activity;
		this.layout = layout;
		Intent intent = activity.getIntent();
		checkinBean = intent.getParcelableExtra("CheckinClassBean");
		isMyLife = intent.getBooleanExtra("isMyLife", false);

		dataLoader = new TimelineApi();

		listView = layout.expandableListView;
		listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setGroupIndicator(null);
		
		// The presenter gets the adapter before the list is bound, so click handlers can refresh
		// it from the first bind.
		presenter = new ClassChatPresenter();

		adapter = new ClassLifeAdapter2(activity,presenter);
		presenter.setAdapter(adapter);
		adapter.setExpandableListView(listView);
		listView.setAdapter(adapter);
		listView.setMyListViewListener(new XExpandableListView.OnRefreshLoadListener() {

			@Override
			public void onRefresh() {
				loadFirstPage();
			}

			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});
		// The loading view stays up until the first response arrives; stopLoading hides it on both
		// success and failure.
		layout.showLoadingView();
		loadFirstPage();
	}

	@TargetApi(21)
	public void scrollToEvent(ScrollEvent scrollEvent) {
		if(adapter == null || activity ==null || layout.expandableListView == null){
			return;
		}
		if(listView==null){
			return;
		}
		Rect outRect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		Rect rect = new Rect();
		activity.getWindow().findViewById(android.R.id.content).getDrawingRect(rect);
		// An index equal to adapter size plus header count points one past the last group. For
		// example, with 1 header and 5 items, index 6 scrolls to the bottom, and any other index
		// selects that group.
		int index = scrollEvent.getGroupPosition();
		int headers=listView.getHeaderViewsCount();
		if(adapter.size() + headers == index){
			listView.setSelection(listView.getBottom());
		}else{
			listView.setSelectedGroup(index);
		}
	}

	public void loadFirstPage() {
		// Resetting the cursor to 0 makes handleTimelines clear the current items before adding
		// this page, so a refresh replaces the list instead of appending.
		lastTime = 0;
		if (isMyLife) {
			//我的生活
			dataLoader.getMineTimeline(true, checkinBean.checkinid, lastTime, pageSize, callback);
		} else {
			//单个成员的生活
			dataLoader.getHimTimeline(true, checkinBean.checkinid, lastTime, pageSize, callback);
		}
	}

	/**
	 * Sends the cursor left by the last network page, so results continue after the oldest entry
	 * shown.
	 */
	public void loadNextPage() {
		if (isMyLife) {
			dataLoader.getMineTimeline(true, checkinBean.checkinid, lastTime, pageSize, callback);
		} else {
			dataLoader.getHimTimeline(true, checkinBean.checkinid, lastTime, pageSize, callback);
		}

	}

    /**
     * Called after every response, success or failure, so the refresh and load-more indicators
     * never stay spinning.
     */
    public void stopLoading(){
    	listView.stopRefresh();
		listView.stopLoadMore();
		layout.hideLoadingView();
    }
    
	public ClassChatPresenter getPresenter() {
		return presenter;
	}
	
	


	/**
	 * Removes only the first item whose timeline id matches. A null id removes nothing, but the
	 * list is still refreshed and the empty text is re-checked.
	 */
	public void removeTimeline(String timelineid) {
		List<ClassLifeBean> list = adapter.getItems();
		for (int i = 0; i < list.size(); i++) {
			ClassLifeBean item = adapter.getItem(i);
			if (timelineid != null && timelineid.equals(item.getTimelineId())) {
				adapter.getItems().remove(item);
				break;
			}
		}
		adapter.notifyDataSetChanged();
		if (adapter.size() == 0) {
			layout.showEmptyText(emptyText);
		} else {
			layout.showListView();
		}
	}

	public void onEvent(ClassChatDetailBean bean){
		presenter.onEvent( bean);
	}
	
	/**
	 * Uses checkinNick from the most recently parsed page as the sender name, so a page response
	 * must already have arrived before a reply event comes in.
	 */
	public void onEvent(ReplyEvent event){
		presenter.onReplyAdded(event.replyData, event.text, timelineBean.checkinNick);
	}
	
	
	private class TimelineCallback extends EmptyHttpCallback {
		@Override
		public void onSuccess(int id, String responseBody) {
			// Only the two timeline request ids are parsed. Responses with any other id fall
			// through to stopLoading alone.
			if (id == R.string.parent_timeline_him || id == R.string.parent_timeline_mine) {
				timelineBean = GsonUtil.fromJson(responseBody, ParentTimelineMyParseBean.class);
				handleTimelines(timelineBean);
			}
			stopLoading();
		}

		@Override
		public void onFailure(int id, Throwable error) {

			if (id == R.string.parent_timeline_feed) {
				stopRefresh();
			}
			stopLoading();
		}



		/**
		 * 处理加载回来的数据
		 */
		public void handleTimelines(ParentTimelineMyParseBean bean) {

			// A zero cursor means this is the first page, so old items are dropped before the new
			// page is added.
			if (lastTime == 0) {
				adapter.getItems().clear();
			}
			int length = 0;
			if (bean != null && bean.timelines != null) {
				length = bean.timelines.size();
			}
			if (length > 0) {
				// Cached pages do not advance the cursor. With lastTime still 0, a later network
				// response for the first page clears the cached items again and replaces them.
				if (!bean.isFromCache) {
					lastTime = bean.timelines.get(length - 1).getTime();
				}
				for (ClassChatListBean chatBean : bean.timelines) {
					ClassLifeBean item = new ClassLifeBean(chatBean);
					item.user = checkinBean;
					adapter.getItems().add(item);
				}

			}
			adapter.notifyDataSetChanged();
			// Marks "no more content" only when items are already shown and this page returned
			// none; an empty first page shows the empty text instead.
			listView.setNoContentState((adapter.getGroupCount() > 0) && (length == 0));
			if (adapter.size() == 0) {
				layout.showEmptyText(emptyText);
			} else {
				layout.showListView();
			}
		}
		
		

		public void stopRefresh() {
			listView.stopRefresh();
			listView.stopLoadMore();
		}

	}


}
