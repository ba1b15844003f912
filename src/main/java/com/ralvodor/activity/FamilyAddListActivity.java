/*
 * Shows a pull-to-refresh list of family and other members, and sends an invite or apply request
 * once a row's add button is confirmed. processBiz reads extras from the launching Intent and
 * requests the list with the cache allowed. FamilyResponseHandler receives the list, invite and
 * apply responses and routes each by request id: list data goes to showFamilyList, and a
 * successful invite or apply posts a PageIndexEvent and finishes the page. onClick fills the
 * shared selectedBaby and selectedItem fields from the adapter, and the confirm dialog reads them
 * later.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.FamilyListAdapter;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.PageIndexEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.FamilyBaby2ParseBean;
import com.ralvodor.parseBean.FamilyListBabyItemParseBean;
import com.ralvodor.parseBean.FamilyListParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;

import java.util.ArrayList;

/**
 * 申请为家庭成员/邀请成员加入列表页面
 */
public class FamilyAddListActivity extends FrameBaseActivity{
	/**
	 * Stays null until the first successful list response; onClick skips its adapter lookups while
	 * it is null.
	 */
	public FamilyListAdapter adapter;
	public ArrayList<String> familyAddList = new ArrayList<>();
	RefreshListView listView;
	private View backButton;
	private TextView titleText;
	private Button rightButton;
	/**
	 * One handler instance serves list, invite and apply requests; the string resource id passed
	 * as the request id tells them apart.
	 */
	private FamilyResponseHandler responseHandler = new FamilyResponseHandler();
	private String classId;
	private String kid;
	/**
	 * Defaults to 0 when the Intent has no "familyBabyId" extra; it is sent as babyId in list and
	 * invite requests.
	 */
	private int familyBabyId;
	private String babyName = "";
	private TextView emptyText;
	private int selectTitle;//选择的称呼
	/**
	 * A value above 1 makes the add button invite; with 0 or 1 it may instead apply to a baby
	 * whose item has more than one parent.
	 */
	private int familySize;
	private ImageView loadingView;//加载动画图片

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_family_list);
	}

	@Override
	protected void findViewById() {
		backButton = findViewById(R.id.navi_bar_leftbtn);
		titleText = (TextView)findViewById(R.id.title_bar_center_text);
		rightButton = (Button)findViewById(R.id.right_btn);
		listView = (RefreshListView)findViewById(R.id.list_family_add);
		loadingView = (ImageView)findViewById(R.id.iv_loading);
		emptyText = (TextView)findViewById(R.id.no_family_info);
	}

	@Override
	protected void setListener() {
		rightButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		// The loading animation shows and the list stays hidden until showFamilyList reverses
		// both.
		LoadingUtil.setLoadingVisible(loadingView,true);
		listView.setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		this.familySize = intent.getIntExtra("familySize", 0);
		this.familyBabyId = intent.getIntExtra("familyBabyId", 0);
		this.selectTitle = intent.getIntExtra("selectTitle", 0);
		this.classId = intent.getStringExtra("classid");
		this.kid = intent.getStringExtra("kid");
		this.babyName = intent.getStringExtra("babyName");
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.family_add_other);
		// The first load allows a cached response and shows no dialog.
		loadFamilyList(true,false);
	}
	/**
	 * loadCache lets RequestParam serve a cached result; showDialog is handed to setActivity
	 * together with this activity.
	 */
	private void loadFamilyList(boolean loadCache,boolean showDialog) {
		RequestParam params = new RequestParam();
		params.setLoadCache(loadCache);
		params.setActivity(this,showDialog);
		params.addParam("babyId", this.familyBabyId);
		params.addParam("classid", classId);
		params.addParam("kid", kid);
		ApiClient.getInstance().getApi3(R.string.parent_family_list,params,responseHandler);
	}
	@Override
	public void refresh(Object ...param) {
		// Pulling down reloads with the cache off so the list matches the server; onLoadMore is
		// empty, in line with setPullLoadEnable(false) in showFamilyList.
		listView.setMyListViewListener(new RefreshListView.ListViewListener() {
			
			@Override
			public void onRefresh() {
				loadFamilyList(false,false);
			}
			
			@Override
			public void onLoadMore() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navi_bar_leftbtn:
				finish();
				break;
			case R.id.list_item_bt_add_family:{
				String parentId = "";
				if(adapter != null){
					// The clicked view's tag must hold an Integer row position or the cast fails.
					// With familyCount 3, position 2 reads the family section through getParentAt
					// and getFamilyAt, while position 3 reads getOtherAt and clears selectedBaby.
					int position = (Integer) v.getTag();
					if(position < adapter.familyCount){
						selectedBaby = adapter.getParentAt(position);
						selectedItem = adapter.getFamilyAt(position);
					}else{
						selectedBaby = null;
						selectedItem = adapter.getOtherAt(position);
					}
				}
				String content;
				String title;
				// With familySize 2 and an item listing two or more parents, the invite title
				// names the selected baby; otherwise it names the selected item.
				if(familySize > 1){
					if(selectedBaby != null && selectedItem != null && selectedItem.parents != null && selectedItem.parents.size()>1){
						parentId = String.format(getString(R.string.family_add_dialog_title), selectedBaby.name);
					}else if(selectedItem != null){
						parentId = String.format(getString(R.string.family_add_dialog_title), selectedItem.name);
					}
					title = getString(R.string.family_invite_name) + parentId;
					content = String.format(getString(R.string.family_add_dialog_content), getString(R.string.family_invite_name));
				}else{
					// With familySize 0 or 1 and more than one parent on the item, the dialog
					// offers an apply whose title names both the selected baby and this page's
					// babyName.
					if(selectedBaby != null && selectedItem != null && selectedItem.parents != null && selectedItem.parents.size()>1){
						String applyFor = String.format(getString(R.string.family_add_dialog_apply_title), selectedBaby.name);
						String applyFor2 = String.format(getString(R.string.family_add_dialog_apply_title2), babyName);
						title = getString(R.string.family_apply_name) + applyFor + applyFor2;
						content = String.format(getString(R.string.family_add_dialog_content), getString(R.string.family_apply_name));
					}else{
						if(selectedBaby != null){
							parentId = String.format(getString(R.string.family_add_dialog_title), selectedBaby.name);
						}else if(selectedItem != null){
							parentId = String.format(getString(R.string.family_add_dialog_title), selectedItem.name);
						}
						title = getString(R.string.family_invite_name) + parentId;
						content = String.format(getString(R.string.family_add_dialog_content), getString(R.string.family_invite_name));
					}
				}
				// The confirm listener repeats the branch conditions above when tapped, so the
				// request sent matches the dialog's wording; the cancel listener does nothing.
				DialogUtil.showTitledDialog(this, content, title,R.string.btn_sure, R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(familySize > 1){
							if(selectedBaby != null && selectedItem != null && selectedItem.parents != null && selectedItem.parents.size()>1){
								inviteMember(familyBabyId,selectedBaby.memberid);
							}else if(selectedItem != null){
								inviteMember(familyBabyId,selectedItem.memberid);
							}
						}else{
							if(selectedBaby != null && selectedItem != null && selectedItem.parents != null && selectedItem.parents.size()>1){
								// applyToBaby sends the selected baby's own babyid, whereas
								// inviteMember sends this page's familyBabyId.
								applyToBaby(selectedBaby.babyid);
							}else if(selectedBaby != null){
								inviteMember(familyBabyId,selectedBaby.memberid);
							}else if(selectedItem != null){
								inviteMember(familyBabyId,selectedItem.memberid);
							}
						}
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				break;
			}
			// Tapping a row opens that member's home page. Family rows take the parent's memberid,
			// other rows the item's memberid, and targetid stays empty when the lookup returns
			// null.
			case R.id.list_item_rel_family:{
				String targetid = "";
				if(adapter != null){
					int position = (Integer) v.getTag();
					if(position < adapter.familyCount){
						selectedBaby = adapter.getParentAt(position);
						if(selectedBaby != null){
							targetid = selectedBaby.memberid;
						}
					}else{
						selectedItem = adapter.getOtherAt(position);
						if(selectedItem != null){
							targetid = selectedItem.memberid;
						}
					}
					Intent intent4 = new Intent();
					intent4.putExtra("targetid",targetid);
					Bundle bundle = new Bundle();
					// The same member id is also passed as a long, converted with
					// StringUtils.parseLongOrZero.
					bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(targetid));
					intent4.putExtras(bundle);
					// IntentHelper.setUserHomeClass sets the target activity class before
					// startActivity.
					IntentHelper.setUserHomeClass(this, intent4);
					startActivity(intent4);
				}
				break;
			}
		}
	}

	/**
	 * Builds a new adapter on each response instead of updating the old one, so a refresh replaces
	 * the whole list.
	 */
	void showFamilyList(FamilyListParseBean parseBean) {
		if(parseBean == null) return;
		LoadingUtil.setLoadingVisible(loadingView,false);
		listView.setVisibility(View.VISIBLE);
		adapter = new FamilyListAdapter(this, parseBean);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		adapter.notifyDataSetChanged();
		// The empty text appears only when both lists are present and empty; a null family or
		// other list counts as non-empty and hides it.
		if(parseBean.family != null && parseBean.family.size()== 0 && parseBean.other != null && parseBean.other.size()== 0){
			emptyText.setVisibility(View.VISIBLE);
			// Any error from setEmptyView is swallowed, since emptyText has already been made
			// visible.
			try {
				listView.setEmptyView(emptyText);
			} catch (Throwable e) {
			}
		}else{
			emptyText.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared between onClick and the confirm dialog's listener; both fields keep the last row
	 * chosen.
	 */
	FamilyBaby2ParseBean selectedBaby;
	FamilyListBabyItemParseBean selectedItem;
	/**
	 * babyId comes from the familyBabyId field rather than the first argument; targetid names the
	 * member to invite, and selectTitle is sent as the chosen form of address.
	 */
	void inviteMember(int position, String targetid) {
		RequestParam params = new RequestParam();
		params.setLoadCache(false);
		params.setActivity(this,false);
		params.addParam("babyId", this.familyBabyId);
		params.addParam("targetid", targetid);
		params.addParam("title", this.selectTitle);
		params.addParam("kid", kid);
		params.addParam("classid", classId);
		ApiClient.getInstance().getApi3(R.string.parent_family_invite,params,responseHandler);
	}
	/**
	 * The argument is sent as babyId, so callers pass a baby id such as selectedBaby.babyid.
	 */
	void applyToBaby(int position) {
		RequestParam params = new RequestParam();
		params.setLoadCache(false);
		params.setActivity(this,false);
		params.addParam("babyId", position);
		params.addParam("title", this.selectTitle);
		params.addParam("kid", kid);
		params.addParam("classid", classId);
		ApiClient.getInstance().getApi3(R.string.parent_family_apply,params,responseHandler);
	}
	private class FamilyResponseHandler extends EmptyHttpCallback{

		@Override
		public void onSuccess(int requestId, String content) {
			super.onSuccess(requestId, content);
			BaseBean baseBean = GsonUtil.fromJson(content, BaseBean.class);
			// When GsonUtil returns null, errcode becomes -1 and errmsg null, so every request
			// case takes its error branch.
			int errcode = baseBean == null?-1:baseBean.errcode;
			String errmsg =  baseBean == null?null:baseBean.errmsg;
				switch (requestId) {
					case R.string.parent_family_list:{
						FamilyListParseBean parseBean = GsonUtil.fromJson(content, FamilyListParseBean.class);
						if(errcode == 0){
							showFamilyList(parseBean);
						}else {
							HttpErrorHandler.showErrorMessage(getApplication(), errcode, errmsg);
						}
						break;
					}
					case R.string.parent_family_invite:
						if(errcode == 0){
							// An invite posts PageIndexEvent(1) and an apply posts
							// PageIndexEvent(2), each before showing a toast and finishing the
							// page.
							EventBusHelper.post(new PageIndexEvent(1));
							ToastUtils.showBottomToastRes(R.string.family_addlist_invite_hint);
							FamilyAddListActivity.this.finish();
						}else{
							HttpErrorHandler.showErrorMessage(getApplication(), errcode, errmsg);
						}
						break;
				case R.string.parent_family_apply:
					if(errcode == 0){
						EventBusHelper.post(new PageIndexEvent(2));
						ToastUtils.showBottomToastRes(R.string.family_addlist_apply_hint);
						FamilyAddListActivity.this.finish();
					}else{
						HttpErrorHandler.showErrorMessage(getApplication(), errcode, errmsg);
					}
					break;
				default:
					break;
				}
			// Runs for every request id, so the pull-to-refresh header also stops after an invite
			// or apply response.
			stopListRefreshing();
		}
		@Override
		public void onFailure(int requestId, Throwable error) {
			super.onFailure(requestId, error);
			stopListRefreshing();
		}
	}
	/**
	 * Clears both the refresh and the load-more state of RefreshListView; called from both the
	 * success and the failure callback.
	 */
	private void stopListRefreshing() {
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
	}
}
