/*
 * Receives chat SDK events and routes them: an offline-message event becomes a
 * ChatOfflineMessageEvent post, while new ordinary and command messages go through an Rx chain
 * subscribed on the Android main thread, where they are handled and then announced with a
 * ChatNewMessageEvent. Ordinary messages may raise a system notification through
 * ChatSessionManager. Command messages are tested against each action type in turn, so one message
 * can match several branches. The repository built in the constructor refetches group members
 * before a membership command is forwarded.
 */
package com.ralvodor.chat;

import android.content.Context;

import com.ralvodor.chat.message.CmdMessageHelper;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.event.ChatNewMessageEvent;
import com.ralvodor.event.ChatOfflineMessageEvent;
import com.ralvodor.event.DeleteFriendMessageEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.sharelibrary.base.EmptyResultCallback;
import com.ralvodor.sharelibrary.bean.groupchat.GroupChatMemberBean;
import com.ralvodor.sharelibrary.event.ChatRefreshEvent;
import com.ralvodor.sharelibrary.event.MessageWrapper;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;
import com.ralvodor.util.AppLog;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import easemob.ext.settings.ChatSettingsStore;
import prefs.LocalPrefs;
import rx.functions.Action1;

import java.util.List;

public class ChatMessageListener implements EMEventListener {
						
	private Context context;
	private GroupInfoRepository groupChatRepository;

	public ChatMessageListener(Context context) {
		this.context = context;
		this.groupChatRepository = GroupInfoRepository.create(context);
	}

	@Override
	public void onEvent(final EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventOfflineMessage:
			EventBusHelper.post(new ChatOfflineMessageEvent());
			break;
		case EventNewCMDMessage:
		case EventNewMessage:
			// The handling runs on the Android main thread through subscribeOn, not inline on the
			// SDK callback.
			rx.Observable.just(event)
			.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new Action1() {
				@Override
				public void call(Object o) {
					// The finally clause posts ChatNewMessageEvent for every new or command
					// message, even if handling fails part way.
					try {
						handleNewMessage(event);
					} finally {
						EventBusHelper.post(new ChatNewMessageEvent(event));
					}
				}
				
				void handleNewMessage(EMNotifierEvent event) {
					try {
						final EMMessage message = (EMMessage)event.getData();
						String conversationId = MessageUtils.getConversationId(message);
						if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
							// A conversation marked interruption-free gets no notification, even
							// when notifications are enabled globally.
							boolean notifyEnabled = !ConversationCache.isInterruptionFree(conversationId);
							if (ChatSettingsStore.getInstance(context).isNotificationEnabled() &&  notifyEnabled == true) {
								ChatSessionManager.getInstance().notifyNewMessage(message);
							}
						} else if (event.getEvent() == EMNotifierEvent.Event.EventNewCMDMessage) { // 透传消息
							if (CmdMessageHelper.isGroupNoticeAction(message)) {
								MessageUtils.markSentAndSave(message);	
							}
							if (CmdMessageHelper.isGroupMembershipAction(message)) {  // 接收到群成员同步命令，更新群成员信息
								AppLog.logInfo("接收到群成员同步命令，更新群成员信息");
								// The command is forwarded as a MessageWrapper only from
								// onSuccess, so listeners see it after the member list has been
								// refetched; if the fetch does not succeed, nothing is posted.
								groupChatRepository.getGroupMembers(MessageUtils.getConversationId(message),new EmptyResultCallback<List<GroupChatMemberBean.MembersBean>>(){
									@Override
									public void onSuccess(List<GroupChatMemberBean.MembersBean> data) {
										EventBusHelper.post(new MessageWrapper(message));
									}
								});
							}
							if (CmdMessageHelper.isRecallMessageAction(message)) {
								MessageUtils.markRevoked(message);
							}
							if (CmdMessageHelper.isFriendshipDeleteAction(message)) { // 删除好友
								EventBusHelper.post(new DeleteFriendMessageEvent());
							}							
							if (CmdMessageHelper.isNotifyAckAction(message)) {
								// The ack uses the stored openid, which defaults to an empty
								// string, together with the message's integer notify_id attribute.
								String openid = LocalPrefs.getString("openid","");
								int notifyId = CmdMessageHelper.getCmdIntAttribute(message,"notify_id");
								MessageCache.getInstance().ackNotification(openid,notifyId);
								EventBusHelper.post(new ChatRefreshEvent());
							}
							// These two calls run for every command message, whichever action
							// branches above matched.
							MessageUtils.applyP2pMuteAction(message);
							CmdMessageHelper.handleReadReceipt(message);
						}
					} catch (Exception e) {
						AppLog.logError(e);
					}
				}
			});
			break;
		default:
			break;
		}
		// Every event is logged, including offline and unmatched ones.
		AppLog.logInfo("聊天消息event=" + event.getEvent() + ",data=" + event.getData());
	}

}
