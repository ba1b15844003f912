/*
 * Shows a user's family-space request messages read from chat storage, and lets the user decline
 * one directly or open FamilySelectorActivity to accept it. Declining sends an apply or invite
 * reply through ApiClient, and the shared callback then marks the clicked item as handled in
 * LocalPrefs, swaps it into the list with type 5 and posts FamilyMessagesChangedEvent. EventBus
 * events from other screens update items the same way, and incoming chat messages go through a
 * Handler that appends them to the adapter. selectedItem and msgId are shared between the click
 * handler and the callback, so a response is applied to whichever item was clicked last.
 */
package com.ralvodor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.adapter.FamilyMessageAdapter;
import com.ralvodor.chat2.ChatHelper;
import com.ralvodor.event.EMMessageWrapperEvent;
import com.ralvodor.event.FamilyMessagesChangedEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.FamilyMessageEvent;
import com.ralvodor.event.FamilyMessageItemEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.RequestParam;
import com.ralvodor.parseBean.FamilyListParseBean;
import com.ralvodor.parseBean.FamilyMessageItemParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.GsonUtil;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import prefs.LocalPrefs;

import java.util.ArrayList;

public class FamilyMessageListActivity extends FrameBaseActivity {

	private View backButton;
	private TextView titleView;
	private Button rightButton;
	RefreshListView listView;
	/**
	 * Replaced as a whole by loadFamilyAddList, then edited in place by index in
	 * updataAdapterList.
	 */
	public ArrayList<FamilyMessageItemParseBean> familyAddList = new ArrayList<FamilyMessageItemParseBean>();
	private FamilyMessageCallback httpCallback = new FamilyMessageCallback();
	private String msgId; // 保存申请或邀请的消息
	public FamilyMessageAdapter adapter;
	/**
	 * Also overwritten by the two item events, so a reply that returns after such an event is
	 * applied to the event's item.
	 */
	FamilyMessageItemParseBean selectedItem; // 保存当前点击的列表项
	BaseSpringSystem springSystem;
	Spring spring;
	/**
	 * setScaleX and setScaleY need API 11, so older devices skip the press animation.
	 */
	boolean springEnabled = ConfigUtil.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB;
	/**
	 * Spring end values, not scales: the listener maps spring value 0 to scale 1 and 1 to scale
	 * 0.5, so 0.5 gives 0.75.
	 */
	final double scaleEnd = 0.5;
	final double scaleStart = 0.0;
	/**
	 * Replaced by a new instance on every startSpringAnimation call.
	 */
	SpringScaleListener springListener = new SpringScaleListener();
    public int reqCode = 111;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_family_message_list);
	}

	@Override
	protected void findViewById() {
		backButton = findViewById(R.id.navi_bar_leftbtn);
		titleView = (TextView) findViewById(R.id.title_bar_center_text);
		rightButton = (Button) findViewById(R.id.right_btn);
		listView = (RefreshListView) findViewById(R.id.list_family_msg);
	}

	private String userId;

	@Override
	protected void setListener() {
		EventBusHelper.register(this);

		rightButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		Intent intent = getIntent();
		backButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.family_message);
		if (intent != null) {
			// Also used later when marking the conversation read for incoming messages.
			userId = intent.getStringExtra("userId");
			loadFamilyAddList(userId);
		}
	}

	private void loadFamilyAddList(String user_Id) {
		// When the result is null or empty no adapter is set, so adapter stays null and incoming
		// chat messages are dropped.
		familyAddList = ChatHelper.getFamilyMessages(this, user_Id);
		if (familyAddList != null && familyAddList.size() > 0) {
			adapter = new FamilyMessageAdapter(this, familyAddList);
			listView.setAdapter(adapter);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			// Selecting the position equal to the count scrolls the list to its last row.
			listView.setSelection(adapter.getCount());
		}
	}

	@Override
	public void refresh(Object... params) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Accepting sends no request here; the item bean is passed to the selector screen.
		case R.id.family_isagree_bt_agree:
			startSpringAnimation(v);
			// The button's tag must hold the item bean or this cast fails.
			selectedItem = (FamilyMessageItemParseBean) v.getTag();
			msgId = selectedItem.msgId;
			Intent intent = new Intent(this, FamilySelectorActivity.class);
			intent.putExtra("msgBean", selectedItem);
			startActivity(intent);
			break;
		case R.id.family_isagree_bt_unagree:
			startSpringAnimation(v);
			selectedItem = (FamilyMessageItemParseBean) v.getTag();
			msgId = selectedItem.msgId;
			// subType 1 goes to the apply endpoint; every other value is treated as an invite.
			if (selectedItem.subType == 1) {
				sendApplyReply(selectedItem.applyId, false);
			} else {
				sendInviteReply(selectedItem.inviteId, false);
			}
			break;
		case R.id.navi_bar_leftbtn:
			finish();
			break;
		}
	}

	/**
	 * 发送邀请后的回复
	 * 
	 * @param inviteId
	 *            家庭空间邀请消息ID
	 * @param pass
	 *            是否同意
	 */
	void sendInviteReply(int inviteId, boolean pass) {
		// Cache is disabled so each reply reaches the server; the response arrives in httpCallback
		// with what set to this string resource ID.
		RequestParam params = new RequestParam();
		params.setLoadCache(false);
		params.setActivity(this, false);
		params.addParam("inviteId", inviteId);
		params.addParam("agree", pass);
		ApiClient.getInstance().getApi3(R.string.parent_family_inform_agree, params, httpCallback);
	}

	/**
	 * 发送申请后的回复
	 * 
	 * @param applyId
	 *            家庭空间申请消息ID
	 * @param pass
	 *            是否同意
	 */
	void sendApplyReply(int applyId, boolean pass) {
		// Same request shape as sendInviteReply, but sends the flag as "pass" to the apply
		// endpoint.
		RequestParam params = new RequestParam();
		params.setLoadCache(false);
		params.setActivity(this, false);
		params.addParam("applyId", applyId);
		params.addParam("pass", pass);
		ApiClient.getInstance().getApi3(R.string.parent_family_inform_apply, params, httpCallback);
	}

	/**
	 * One instance serves every request; the what argument is the string resource ID the request
	 * was sent with, and it chooses the branch.
	 */
	private class FamilyMessageCallback extends EmptyHttpCallback {
		@Override
		public void onSuccess(int what, String responseUrl) {
			super.onSuccess(what, responseUrl);

			BaseBean baseBean = GsonUtil.fromJson(responseUrl, BaseBean.class);
			// A body that cannot be parsed yields -1 and is reported as an error.
			int errcode = baseBean == null ? -1 : baseBean.errcode;
			String errmsg = baseBean == null ? null : baseBean.errmsg;

			switch (what) {
			case R.string.parent_family_list:
				FamilyListParseBean familyListBean = GsonUtil.fromJson(responseUrl, FamilyListParseBean.class);
				if (errcode == 0) {
					// 解析数据成功
				} else {

					HttpErrorHandler.showErrorMessage(getApplication(), errcode, errmsg);
				}
				break;
			case R.string.parent_family_inform_agree:
			// Both reply kinds share one success path.
			case R.string.parent_family_inform_apply:
				if (errcode != 0) {
					HttpErrorHandler.showErrorMessage(getApplication(), errcode, errmsg);
					break;
				}
				if (selectedItem != null) {
					// For msgId "m1" this stores "m1" under FAMILY_MESSAGE_ITEM_IDm1 and 2 under
					// FAMILY_MESSAGE_ITEM_IDopenidm1.
					LocalPrefs.putString("FAMILY_MESSAGE_ITEM_ID" + selectedItem.msgId, msgId);
					LocalPrefs.putInt("FAMILY_MESSAGE_ITEM_IDopenid" + msgId, 2);
					updataAdapterList(selectedItem);
				}
				// Posted even when no item was selected.
				EventBusHelper.post(new FamilyMessagesChangedEvent());
				break;
			}

		}

		@Override
		public void onFailure(int what, Throwable error) {
			super.onFailure(what, error);
		}
	}

	/**
	 * Scans in order for the first entry with the same msgId, sets the passed bean's type to 5 and
	 * stores it at that index in both the list and the adapter; with no match nothing changes.
	 */
	public void updataAdapterList(FamilyMessageItemParseBean selectedItem) {
		if (familyAddList != null) {
			int size = familyAddList.size();
			for (int i = 0; i < size; i++) {
				FamilyMessageItemParseBean bean = familyAddList.get(i);
				if (bean.msgId.equals(selectedItem.msgId)) {
					selectedItem.type = 5;
					familyAddList.set(i, selectedItem);
					if (adapter != null) {
						adapter.replaceMessage(i, selectedItem);
					}
					return;
				}
			}
		}
	}

	/**
	 * Updates the list only and writes nothing to LocalPrefs.
	 */
	public void onEvent(FamilyMessageEvent familyMessageEvent) {

		if (familyMessageEvent != null && familyMessageEvent.getItem() != null) {
			selectedItem = familyMessageEvent.getItem();
			updataAdapterList(selectedItem);
		}
	}

    public void onEvent(FamilyMessageItemEvent familyMessageItemEvent) {

        if (familyMessageItemEvent != null && familyMessageItemEvent.getItem() != null) {
            selectedItem = familyMessageItemEvent.getItem();
            // The prefs value and second key use msgId from the last button click, not from the
            // event's item.
            LocalPrefs.putString("FAMILY_MESSAGE_ITEM_ID" + selectedItem.msgId, msgId);
            LocalPrefs.putInt("FAMILY_MESSAGE_ITEM_IDopenid" + msgId, 2);
            updataAdapterList(selectedItem);
        }
    }

	private class SpringScaleListener extends SimpleSpringListener {

		View targetView;

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void onSpringUpdate(Spring spring) {
			// Linear map from 0..1 onto 1..0.5: a spring value of 0.25 gives a scale of 0.875.
			float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, scaleEnd);
			targetView.setScaleX(mappedValue);
			targetView.setScaleY(mappedValue);
		}

		public void setTargetView(View v) {
			targetView = v;
		}
	}

	/**
	 * Builds a new spring system on each tap, presses the view towards scale 0.75 and after 200 ms
	 * springs it back to 1.
	 */
	void startSpringAnimation(final View v) {

		if (springEnabled) {

			springSystem = SpringSystem.create();
			springListener = new SpringScaleListener();

			spring = springSystem.createSpring();
			spring.addListener(springListener);
			springListener.setTargetView(v);
			spring.setEndValue(scaleEnd);

			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Reads the spring field when it runs, so a second tap within 200 ms makes
					// this task release the newer spring.
					spring.setEndValue(scaleStart);
				}
			}, 200);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in setListener so the bus stops delivering events to a finished
		// screen.
		EventBusHelper.unregister(this);
	}

	/**
	 * Created on the main thread, so messages are handled on the main looper whatever thread
	 * posted the event.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			EMMessageWrapperEvent event = (EMMessageWrapperEvent) msg.obj;
			FamilyMessageItemParseBean familyMessageItemParseBean = event.toFamilyMessageItem();
			// Messages that do not convert to a family item are ignored.
			if (familyMessageItemParseBean != null) {
				adapter.addMessage(familyMessageItemParseBean);
				listView.setSelection(adapter.getCount());
				ChatHelper.markConversationRead(userId);
			}
		}
	};

	public void onEvent(EMMessageWrapperEvent messageWrapperEvent) {
		// Only queued once an adapter exists, because handleMessage uses adapter without a check.
		if (adapter != null) {
			android.os.Message msg = handler.obtainMessage();
			msg.obj = messageWrapperEvent;
			handler.sendMessage(msg);
		}
	}
}
