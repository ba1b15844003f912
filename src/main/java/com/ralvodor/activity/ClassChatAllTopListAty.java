/*
 * Pages through the pinned timeline entries of the check-in named by the "checkinid" extra, twenty
 * at a time. pageIndex is shared by the refresh and load-more listener, requestTopList and
 * showTopList. Refresh resets it to 0, load more increments it, and the request offset is
 * pageIndex times pageSize. TopTimelinesCallback parses each reply and either replaces or extends
 * chatItems, which the adapter reads directly, and every outcome stops the list's refresh and
 * load-more indicators. Tapping an entry opens its detail screen.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.ClassChatTextAdapter;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.TopTimelinesParseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import prefs.AppUtils;

public class ClassChatAllTopListAty extends FrameBaseActivity {
	
	private View leftButton;
	private TextView titleText;
	private RefreshListView listView;
	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged rather than being reassigned.
	 */
	private List<ClassChatItemDataBean> chatItems = new ArrayList<ClassChatItemDataBean>();
	private ClassChatTextAdapter adapter;
	private String checkinId;
	
	private int pageIndex = 0;
	/**
	 * Sets the page length and the offset step, so pageIndex 2 requests start 40 with pagesize 20.
	 */
	private int pageSize = 20;
	
	// 回调
	private HttpCallback callback = new TopTimelinesCallback();

	@Override
	protected void loadLayout() {
		setContentView(R.layout.class_chat_list_alltop);
	}

	@Override
	protected void findViewById() {
		leftButton = findViewById(R.id.navi_bar_leftbtn);
		titleText = (TextView) findViewById(R.id.title_bar_center_text);
		listView = (RefreshListView) findViewById(R.id.list_alltop);
	}

	@Override
	protected void setListener() {
		leftButton.setOnClickListener(this);
		listView.setMyListViewListener(new RefreshListView.ListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 0;
				requestTopList(checkinId, pageIndex);
			}

			@Override
			public void onLoadMore() {
				// The index is raised before the request is sent, so when the reply arrives
				// showTopList sees a nonzero index and appends.
				pageIndex++;
				requestTopList(checkinId, pageIndex);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {

				// The clicked item is cast to ClassChatItemDataBean, and openChatDetail ignores a
				// null item.
				openChatDetail((ClassChatItemDataBean)parent.getItemAtPosition(which));
			
			}
		});
	}
	
	

	@Override
	protected void processBiz() {
		leftButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.classchat_alltop_title);
		// The back title comes from the "backString" extra, or the default back string when that
		// extra is empty or missing.
		String backTitle = getIntent().getStringExtra("backString");
		if(TextUtils.isEmpty(backTitle))
			backTitle = getString(R.string.back);
		AppUtils.setBackTitle(this, backTitle);
		
		checkinId = getIntent().getStringExtra("checkinid");
		
		adapter = new ClassChatTextAdapter(this, this.chatItems );
		listView.setAdapter(adapter);
		
		// The first page is loaded with pageIndex still at 0, so its result replaces the list.
		requestTopList(checkinId, pageIndex);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.navi_bar_leftbtn) {
			finish();
		}
	}
	
	private void openChatDetail(ClassChatItemDataBean bean)
	{
		if ( bean != null ) {// 点击条目后预览
			Intent intent = new Intent(this, ClassChatDetailActivity.class);
			// The detail screen receives only the check-in id and the tapped timelineid, wrapped
			// in a CheckinClassBean, and is started with request code 888.
			CheckinClassBean chat = new CheckinClassBean();
			chat.checkinid = this.checkinId;
			chat.timelineid = bean.timelineid;
			intent.putExtra("classInfo", chat);
			startActivityForResult(intent, 888);
		}
	}
	
	// 请求置顶列表
	private void requestTopList(String checkinId, int pageIndex) {
		RequestParam params = new RequestParam();
		params.setLoadCache(true);
		params.addParam("checkinid", checkinId);
		// The offset is counted in items rather than pages.
		params.addParam("start", String.valueOf(pageIndex * this.pageSize));
		params.addParam("pagesize", String.valueOf(this.pageSize));
		ApiClient.getInstance().getApi3(
				R.string.parent_timeline_getMoreTopTimelines, params, callback);
	}
	
	// 显示置顶列表
	private void showTopList(TopTimelinesParseBean bean) {
		if (bean != null 
				&& bean.top != null ) {
			// The first page replaces the whole list; a load more adds to earlier pages.
			if (this.pageIndex == 0)
				this.chatItems.clear();
			this.chatItems.addAll( bean.top);
			adapter.notifyDataSetChanged();
		}
		// stopRefresh and stopLoadMore run whether or not top is present.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void refresh(Object... params) {

	}
	
	private class TopTimelinesCallback extends EmptyHttpCallback {

		@Override
		public void onSuccess(int id, String message) {
			if (id == R.string.parent_timeline_getMoreTopTimelines) {
				TopTimelinesParseBean bean = GsonUtil.fromJson(message, TopTimelinesParseBean.class);
				
				// A null parse result becomes code -1 with a null message, so it takes the error
				// branch.
				int code = bean==null?-1: bean.errcode;
				String msg = bean==null?null: bean.errmsg;
				if (code == 0) {
					showTopList(bean);
				} else {
					// On an error the loaded items stay as they were, and only the indicators are
					// stopped.
					HttpErrorHandler.showErrorMessage(getApplication(), code, msg);
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			}
		}

		@Override
		public void onFailure(int id, Throwable error) {
			// A request failure leaves the list unchanged and only ends the pull-to-refresh and
			// load-more states.
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

}
