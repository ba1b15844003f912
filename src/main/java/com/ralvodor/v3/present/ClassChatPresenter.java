/*
 * Handles user actions on timeline items shown by ClassLifeAdapter2: opening detail, chat, quick
 * reply, photo and video screens, liking, deleting replies, and ad clicks and closes. Click
 * handlers store the clicked item in lifeBean and currentItemBean, and later callbacks read those
 * fields, so a like response or reply event applies to whichever item was clicked last. The same
 * fields let detail-screen events update the list. Ad clicks stage parameters in adParams, which
 * reportAdStay later sends and clears. The adapter must be set through setAdapter for changes to
 * be redrawn.
 */
package com.ralvodor.v3.present;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.ClassChatDetailActivity;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.activity.VideoDownloadAct;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.bean.ClassChatItemDataBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.bean.ClassLifeBean;
import com.ralvodor.bean.PhotoItemBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.classchat2.ClassChatItemHolder;
import com.ralvodor.module.classchat2.ClassChatReplyHolder;
import com.ralvodor.module.classchat2.LikeReplyHolder;
import com.ralvodor.parseBean.TimelineLikeParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.v3.api.TimelineLikeApi;
import com.ralvodor.v3.classlife.ClassLifeAdapter2;
import com.ralvodor.v3.classlife.PhotoGridAdapter;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class ClassChatPresenter implements ClassLifeAdapter2.ClassLifeListener, PhotoGridAdapter.PhotoClickListener {
	
	/**
	 * Item from the most recent click; LikeCallback writes the new liked state back into it.
	 */
	protected ClassLifeBean         lifeBean;
	private   ClassLifeAdapter2     adapter;
	/**
	 * 点赞成功后需要刷新点赞动画的对象
	 */
	private   Object                callbackTarget;
	
	private TimelineLikeApi     likeHelper   = new TimelineLikeApi();
	private LikeCallback        likeCallback = new LikeCallback();
	/**
	 * Passed with every like and unlike request; set through setListTag.
	 */
	private String              listTag;
	/**
	 * Ad report fields staged by recordAdClick and consumed by reportAdStay.
	 */
	private HashMap<String, String> adParams = new HashMap<>();

	/**
	 * Data of the item last clicked, liked or replied to; like responses, detail events and added
	 * replies are matched against it by timeline id.
	 */
	private ClassChatItemDataBean currentItemBean;
	/**
	 * Forwarded unchanged to the detail screen as the "backString" extra.
	 */
	private String backString;
	
	public void setAdapter(ClassLifeAdapter2 adapter) {
		this.adapter = adapter;
	}
	
	public void setBackString(String backString){
		this.backString = backString;
	}
	
	@Override
	public void onItemClick(Context context, ClassLifeBean lifeBean) {
		this.lifeBean = lifeBean;
		this.currentItemBean = lifeBean.chatListBean.data;
		ClassChatListBean bean = lifeBean.chatListBean;
		// Items that use link content take no action here.
		if(bean.data != null && bean.data.useLinkContent())return;
		// New-recipe items open their data url through the router instead of the detail screen.
		if(bean.isNewRecipe()){
			AppRouter.createIntent(context, bean.data.url);
		}else {
			Intent intent = new Intent(context, ClassChatDetailActivity.class);
			CheckinClassBean class_info = new CheckinClassBean();
			// The class info carries the checkin, timeline and kindergarten ids the detail screen
			// needs; with no data, an empty bean is sent.
			if (lifeBean.chatListBean != null && lifeBean.chatListBean.data != null) {
				class_info.checkinid = lifeBean.getUserCheckinId();
				class_info.timelineid = lifeBean.chatListBean.data.timelineid;
				if (lifeBean.user != null) {
					class_info.kindergartenid = lifeBean.user.kindergartenid;
				}
			}
			intent.putExtra("backString", backString);
			intent.putExtra("classInfo", class_info);
			intent.putExtra("ClassChatListBean", lifeBean.chatListBean);
			context.startActivity(intent);
		}
	}
	
	@Override
	public void onAvatarClick(Context context, ClassLifeBean lifeBean) {
		// Feed (ad) items have no member behind them, so avatar clicks on them are ignored.
		if(lifeBean.isFeedItem())return;
		ClassChatListBean chatBean = lifeBean.chatListBean;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if(chatBean.data != null){
			intent.putExtra("targetid", chatBean.data.memberid);
			intent.putExtra("showName", chatBean.data.nick);
			intent.putExtra("showIconUrl", chatBean.data.photo);
			intent.putExtra("intent_imid", chatBean.data.imid);
			intent.putExtra("intent_mtype", chatBean.data.mtype);
			// A member id that cannot be parsed is stored as 0 through parseLongOrZero.
			bundle.putLong("INTENT_MEMBER_ID", StringUtils.parseLongOrZero(chatBean.data.memberid));
			bundle.putString("INTENT_USER_NAME", chatBean.data.memberid);
			intent.putExtras(bundle);
		}
		if(lifeBean.user != null){
			intent.putExtra("checkinid", lifeBean.user.checkinid);
			intent.putExtra("classid", lifeBean.user.classid);
			intent.putExtra("classname", lifeBean.user.classname);
		}
		// The intent is built here without a target class; IntentHelper.setChattingClass is
		// applied before it is started.
		IntentHelper.setChattingClass(context,intent);
		context.startActivity(intent);
	}

	@Override
	public void onZanClick(Context context, Object callbackTarget, ClassLifeBean lifeBean) {
		// These fields are stored before the request so LikeCallback knows which item and view to
		// update when the response arrives.
		this.callbackTarget = callbackTarget;
		this.lifeBean = lifeBean;
		this.currentItemBean = lifeBean.chatListBean.data;
		if (currentItemBean != null) {
			// A liked value of "1" sends an unlike; any other value, including null, sends a like.
			if ("1".equals(currentItemBean.liked)) {
				likeHelper.unlikeTimeline(currentItemBean.timelineid, listTag, likeCallback);
			} else {
				likeHelper.likeTimeline(currentItemBean.timelineid, listTag, likeCallback);
			}
		}
	}

	@Override
	public void onReplyClick(Context context, ClassChatItemDataBean data, ClassLifeBean lifeBean, int position) {
		currentItemBean = lifeBean.chatListBean.data;
		this.lifeBean = lifeBean;
		AppLog.logInfo(""+currentItemBean);
		// Graduated members only see a notice dialog and cannot reply.
		if (lifeBean.user != null && lifeBean.user.isGraduated()) {
			DialogUtil.buildDialog(context,
					context.getString(R.string.classchat_tips_graduate),
					"",
					0,
					null,
					null,
					context.getString(R.string.btn_sure),
					null, 6);
			return;
		}

		// Opens quick reply aimed at the post itself: the reply id is "0" and no ReplyData is
		// passed.
		openQuickReply(context,
				"0",
				lifeBean.user.checkinid,
				currentItemBean.nick,
				currentItemBean.timelineid,
				null, position);
	}

	@Override
	public void onAdClose(Context context, ClassLifeBean lifeBean) {
		// Only feed items can be closed. The server is told first, then the item is removed from
		// the list locally.
		if (lifeBean != null && lifeBean.isFeedItem()) {
			likeCallback.closeAdFeed(lifeBean);
			if (adapter != null) {
				adapter.getItems().remove(lifeBean);
				adapter.notifyDataSetChanged();
			}
			AppLog.logInfo("点击关闭广告：" + lifeBean);
		}
	}

	@Override
	public void onFeedItemClick(Context context, ClassLifeBean lifeBean) {
		// A click counts as an ad click only when the item has at least one link.
		if(lifeBean != null && lifeBean.chatListBean != null && lifeBean.chatListBean.data != null && lifeBean.chatListBean.data.links != null
				&& !lifeBean.chatListBean.data.links.isEmpty() ){
			recordAdClick(context, lifeBean.chatListBean.data.getAdUrl(),""+lifeBean.chatListBean.adid);
		}
	}

	@Override
	public void reportAdStay(Context context) {
		// Runs only after recordAdClick has staged a start time, so repeated calls without a new
		// click send nothing.
		if(adParams != null && !TextUtils.isEmpty(adParams.get("start_time"))){
			adParams.put("end_time", "" + CryptoUtil.currentTimeSeconds());
			long startTime = StringUtils.parseLongOrZero(adParams.get("start_time"));
			long endTime = StringUtils.parseLongOrZero(adParams.get("end_time"));
			// The report gets a copy of the map, so clearing adParams afterwards does not empty
			// what was reported. For example, start 100 and end 130 give the reporter the range
			// 100 to 130.
			HashMap<String, String> params = new HashMap<>();
			params.putAll(adParams);
			AdAnalyseReporter.report(context, startTime, endTime, params);
			adParams.clear();
		}
	}

	private void recordAdClick(Context context, String adUrl, String adId){
		// Navigation happens first; the fields below only stage data that reportAdStay later
		// sends with an end time.
		AppRouter.createIntent(context, adUrl, "post_source_2");
		adParams.put("start_time", "" + CryptoUtil.currentTimeSeconds());
		adParams.put("ad_action", "1");
		adParams.put("ad_id", adId);
		adParams.put("ad_size", "100*74");
		adParams.put("ad_position", "0");
		adParams.put("ad_source", "0");
		adParams.put("ad_type", "2");
		adParams.put("ad_url", adUrl);
		adParams.put("ad_sort", "0");
	}

	@Override
	public void onDataClick(ClassChatItemDataBean data) {
		this.currentItemBean = data;
		AppLog.logErrorTagged("reply"," this.currentItemBean=currentItemBean;========>");
	}

	@Override
	public void onInsuranceExpand(CommonViewHolder viewHolder, ClassChatListBean bean) {

		if(viewHolder != null && bean != null && bean.data != null && bean.data.insurance != null){
			// Toggles the insurance section open or closed and redraws the list to show the
			// change.
			bean.data.insurance.isExpanded = !bean.data.insurance.isExpanded;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onDeleteReply(final ClassChatReplyHolder holder, final int position,final String checkinid, String replyid, final ClassChatItemDataBean.ReplyData data, final ClassChatItemDataBean itemData) {
		
		Context context = holder.getContext();

		RequestParam requestParam = new RequestParam();
		// The holder's context must be an Activity, because it is cast for the request.
		requestParam.setActivity((Activity)context, true);
		requestParam.addParam("checkinid",checkinid);
		requestParam.addParam("replyid", replyid);
		ApiClient.getInstance().getApi3(R.string.parent_reply_delete, requestParam, new EmptyHttpCallback(){


			@Override
			public void onSuccess(int id, String responseBody) {

				BaseBean bean = GsonUtil.fromJson(responseBody, BaseBean.class);
				if(bean == null){
					AppLog.logErrorTagged("expanditem","onSucess null ==>"+bean+"=="+responseBody);
				}else if (bean.errcode == 0) {
					AppLog.logErrorTagged("expanditem","onSucess  ==>"+bean+"=="+responseBody);
					ToastUtils.showBottomToastRes(R.string.delete_success);
					// The reply is removed from both the item data and the holder, so later binds
					// also omit it.
					if (itemData !=null &&itemData.reply_data!=null && data != null) {
						itemData.reply_data.remove(data);
						holder.removeItem(position);
					}

				}

			}

			@Override
			public void onFailure(int id, Throwable error) {
				AppLog.logErrorTagged("expanditem","onFail null ==>=="+error.getMessage());
			}


		});


	}

	@Override
	public void onInsuranceClick(Context context, ClassChatListBean classChatListBean) {

		if(classChatListBean == null || classChatListBean.data == null || classChatListBean.data.insurance == null){
			return;
		}

		String insurance_url = classChatListBean.data.insurance.insurance_url;

		if(TextUtils.isEmpty(insurance_url))return;

		PublicUtils.openWebPage(context, insurance_url);

	}

	@Override
	public void onCommentAction(ClassChatItemHolder holder, ClassChatItemDataBean data, int position) {
		AppLog.logInfo(data);
	}

	private class LikeCallback extends EmptyHttpCallback {

		@Override
		public void onSuccess(int id, String responseBody) {
			// Only responses with the like request id are applied; responses with any other id are
			// ignored.
			if (id == R.string.parent_timeline_like) {
			    TimelineLikeParseBean likeBean = GsonUtil.fromJson(responseBody,
						                    TimelineLikeParseBean.class);
			    if(likeBean != null && likeBean.isSuccess()){
			    	// The server's like list, when present, replaces the local one.
			    	if(likeBean.list != null){
						currentItemBean.like.clear();
						currentItemBean.like.addAll(likeBean.list);
					}
					currentItemBean.server_liked = true;
					// The server's like flag is "true" in any case for liked; it is mapped to "1",
					// and anything else to "0".
					String liked = "true".equalsIgnoreCase(likeBean.like) ? "1" : "0";
					try {
						currentItemBean.liked = liked;
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Also written to the clicked item's own data in case currentItemBean was
						// replaced by another click before the response arrived.
						lifeBean.chatListBean.data.liked = liked;
					} catch (Exception e) {
						e.printStackTrace();
					}
					refreshAdapter();
			    }
			}
		}

		void closeAdFeed(final ClassLifeBean lifeBean) {
			RequestParam param;
			// Type 11 items close through the sequential-feed endpoint with their ad id; all other
			// items use the general close call with no parameters. Neither call takes a callback.
			if(lifeBean != null && lifeBean.chatListBean != null && lifeBean.chatListBean.type == 11){//顺序流广告关闭按钮
				param = new RequestParam(false);
				param.addParam("adid", lifeBean.chatListBean.adid);
				ApiClient.getInstance().getApi3(R.string.parent_activityad_closesequentialfeed, param, null);
			}else {
				param = new RequestParam(false);
				ApiClient.getInstance().getApi3(R.string.parent_activityad_closefeed, param, null);
			}
		}

		void reportAdClick(String adId) {

			// An empty ad id is only logged and no request is sent.
			if(TextUtils.isEmpty(adId)){
				AppLog.logInfo("ad_id="+adId);
				return;
			}

			RequestParam param = new RequestParam(false);
			param.addParam("ad_id", adId);
			ApiClient.getInstance().getApi3(R.string.parent_activityad_click, param, null);
		}

	}
	
	/**
	 * 打开快速回复界面
	 */
	public void openQuickReply(Context context, String replyId, String checkinId, String nick, String timelineId, ClassChatItemDataBean.ReplyData replyData, int position) {
		// Records an analytics event before opening the reply screen.
		MobclickAgent.onEvent(context, "CLK_TRND_QUICK_REPLY");
		Intent intent = new Intent();
		intent.setClass(context, QuickReplyActivity.class);
		intent.putExtra("replyid", replyId);
		intent.putExtra("nick", nick);
		intent.putExtra("checkinid", checkinId);
		intent.putExtra("timelineid", timelineId);
		intent.putExtra("ReplyData", replyData);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}
	
	@Override
	public void onPhotoClick(Context context, int position, PhotoItemBean itemBean) {
		// Feed photos count as ad clicks; video photos open a player; any other photo opens the
		// image viewer at the tapped position.
		if (itemBean.dataBean != null && itemBean.isFeedItem) {
			recordAdClick(context, itemBean.getAdUrl(), itemBean.getAdId());
		} else if (itemBean.isVideo()) {
			ClassChatItemDataBean dataBean = itemBean.dataBean;
			if (dataBean == null) return;
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
				ToastUtils.showBottomToastRes(R.string.videorecoder_lowversion);
				return;
			}
			Intent intent_local = new Intent();
			// When FileUtils returns a non-empty external storage root, the video goes to the
			// download screen with the current baby id; otherwise it plays in
			// BabyVideoPlayActivity.
			if (!"".equals(FileUtils.getExternalStorageRoot())) {
				intent_local.putExtra("babyId", ClassHomePresenter.getCurrentBabyId());
				intent_local.setClass(context, VideoDownloadAct.class);
			} else {
				intent_local.setClass(context, BabyVideoPlayActivity.class);
			}
			// Nothing is started when the timeline id is empty. Otherwise the video fields are
			// copied into a detail bean for the player.
			if (dataBean != null && !TextUtils.isEmpty(dataBean.timelineid)) {
				ClassChatDetailBean bean = new ClassChatDetailBean();
				bean.checkinid = dataBean.checkinid;
				bean.timelineid = dataBean.timelineid;
				bean.style = dataBean.style;
				bean.content = dataBean.content;
				bean.unique_id = dataBean.unique_id;
				bean.video_length = dataBean.video_length;
				bean.video_size = dataBean.video_size;
				bean.video_status = dataBean.video_status;
				bean.video_thum = dataBean.video_thum;
				bean.video_url = dataBean.video_url;
				intent_local.putExtra("pathVideo", "" + bean.video_url);
				intent_local.putExtra("isOnLine", true);
				intent_local.putExtra("bean", bean);
				intent_local.putExtra("from", 1);
				intent_local.putExtra("isRecordEnter", false);
				intent_local.putExtra("ishuati", false);
				intent_local.putExtra("canshare", true);
				intent_local.putExtra("video_definition", dataBean.original_definition);
				
				context
						.startActivity(intent_local);

			}
		} else {
			ClassChatItemDataBean dataBeane = itemBean.dataBean;

			Intent intent = new Intent();
			intent.setClass(context, BigImageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("pics", dataBeane.pics);
			bundle.putInt("position", position);
			bundle.putString("unique_id", dataBeane.unique_id);
			bundle.putString("content", dataBeane.content);
			bundle.putBoolean("ishuati", false);
			bundle.putString("rid", dataBeane.timelineid);
			bundle.putBoolean("isClassChatList", true);
			bundle.putString("babyId", ClassHomePresenter.getCurrentBabyId());
			intent.putExtras(bundle);
			context.startActivity(intent);

		}
	}
	
	
	public void onEvent(ClassChatDetailBean bean) {
		AppLog.logInfo("点赞：" + "currentItemBean=" + currentItemBean + ", detailBean=" + bean);
		// Copies like data from the detail screen only when it concerns the same timeline as the
		// item last acted on.
		if(currentItemBean!=null && bean!=null && currentItemBean.timelineid !=null &&
				currentItemBean.timelineid.equals(bean.timelineid)){
			currentItemBean.like = bean.like;
			currentItemBean.liked = bean.liked;
			refreshAdapter();
		}
	}
	
	
	public void onReplyAdded(ClassChatItemDataBean.ReplyData replyData, String id, String nickSelf) {
		// This log runs before the null check below.
		AppLog.logErrorTagged("reply","onEventnickSelf)========>"+id+"===="+(currentItemBean == null ? null : currentItemBean.timelineid));
		// The reply is added only if it belongs to the current item's timeline. It is given the
		// caller's nickname before it is shown.
		if (currentItemBean != null && currentItemBean.reply_data != null && replyData != null && id != null &&
				id.equals(currentItemBean.timelineid)) {
			replyData.nick = nickSelf;
			currentItemBean.reply_data.add(replyData);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	public void setListTag(String listTag) {
		this.listTag = listTag;
	}
	
	
	private void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if(callbackTarget != null){
			// After a like response, a row holder replays its animation from the item data, and a
			// reply-header holder from the clicked item. Other target types only get the adapter
			// refresh.
			if(callbackTarget instanceof ClassLifeAdapter2.ClassLifeViewHolder){
				((ClassLifeAdapter2.ClassLifeViewHolder)callbackTarget).bindZanAnimation(currentItemBean);
			}else if(callbackTarget instanceof LikeReplyHolder){
				((LikeReplyHolder)callbackTarget).playZanAnimation(lifeBean);
			}
			
		}
	}
}
