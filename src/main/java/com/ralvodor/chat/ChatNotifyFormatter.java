/*
 * Builds the notification text, title and launch intent for chat messages. The content and ticker
 * builders both take the sender nick and openid from message attributes, look up the local
 * ChatUser by openid, and turn the message type into a short preview. The content text also
 * prefixes the conversation's unread count. The ChatUser from the latest lookup is kept in a field
 * that buildIntent reads later. buildIntent opens the chat screen only when an earlier text build
 * found a user with an imid; otherwise it opens the main screen on ChatHome.
 */
package com.ralvodor.chat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.chat.db.ChatUserDao;
import com.ralvodor.chat.db.UserDbHelper;
import com.ralvodor.chat.message.MessageUtils;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.sharelibrary.bean.NotificationEventTrackBean;
import com.ralvodor.sharelibrary.keys.ChatExtraKeys;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;

public class ChatNotifyFormatter implements ChatSessionManager.NotifyTextProvider {

	private Context context;
	/**
	 * Shared between the text builders, which set it, and buildIntent, which reads it; it stays
	 * null until a text builder has run.
	 */
	private ChatUser chatUser = null;
	private int friendCount = 0;

	public ChatNotifyFormatter(Context context) {
		this.context = context;
	}

	@Override
	public String buildContentText(final EMMessage message) {
		ChatType chatType = message.getChatType();
		String chatId = "";
		// Single chats are keyed by sender, group chats by group id; any other chat type leaves
		// the id empty.
		if (chatType == ChatType.Chat) { // 单聊
			chatId = message.getFrom();
		} else if (chatType == ChatType.GroupChat) { // 群聊
			chatId = message.getTo();
		}		
		String userName = message.getStringAttribute("hx_nick", "");
		String openId = message.getStringAttribute("hx_openid", "");

		ChatUserDao chatUserDao = UserDbHelper.openUserDao(context);
		if (null != chatUserDao) {
			// The result replaces the field even when it is null, so a lookup miss clears the user
			// from an earlier message.
			chatUser = chatUserDao.queryByUserId(openId);		
			if (null != chatUser) {
				// The nick is copied before the empty-name fallback below, so the stored user can
				// keep an empty nick.
				chatUser.setNick(userName);
			}
		}		

		String ticker = "发来一条消息";
		if (TextUtils.isEmpty(userName)) {
			userName = "一个联系人";
		}

		switch (message.getType()) {
		case TXT: {
			// Text messages show their actual body; types not listed here keep the generic phrase.
			ticker = ((TextMessageBody) message.getBody()).getMessage();
			break;
		}
		case IMAGE:
			ticker = "发来一张图片";
			break;
		case VOICE:
			ticker = "发来一段语音";
			break;
		case LOCATION:
			ticker = "发来一个地理位置";
			break;
		case VIDEO:
			ticker = "发来一段视频";
			break;
		case FILE:
			ticker = "发来一个文件";
			break;
		default:
			break;
		}
		int count = 0;
		EMConversation conversation = EMChatManager.getInstance().getConversation(chatId);
		if (conversation != null) {
			count = conversation.getUnreadMsgCount();
		}
		// Example: 3 unread messages, name "nick" and text "hi" give "[3条]nick:hi", while 1 unread
		// gives "nick: hi".
		if (count > 1) {
			ticker = "[" + count + "条]" + userName + ":" + ticker;
		} else {
			ticker = userName + ": " + ticker;
		}
		return ticker;
	}

	@Override
	public String buildSummaryText(EMMessage message,int sessionCount, int msgCount) {
		friendCount = sessionCount;
		return sessionCount + "个朋友发来了" + msgCount + "条消息";
	}

	@Override
	public String getTitle(EMMessage message) {
		return context.getString(R.string.app_name);
	}

	@Override
	public Intent buildIntent(EMMessage message) {		
		Intent launchIntent = new Intent();
		// This branch relies on chatUser having been set by a text builder called earlier.
		if (null != chatUser && null != chatUser.getImid()) {
			String conversationId = MessageUtils.getConversationId(message);
			launchIntent.putExtra("userId",conversationId);
			launchIntent.putExtra("showName",chatUser.getNick());
			launchIntent.putExtra("toAvatar",chatUser.getHeadIcon());
			launchIntent.putExtra("imid",conversationId);

			NotificationEventTrackBean bean = new NotificationEventTrackBean();
			bean.classType = "chat";

			launchIntent.putExtra("NotificationEventTrackBean",bean);
			// The chat type is passed as its enum ordinal, so the receiver must decode it against
			// the same enum order.
			launchIntent.putExtra(ChatExtraKeys.CHAT_TYPE_INT_KEY,message.getChatType().ordinal());
			IntentHelper.setChattingClass(context, launchIntent);
			return launchIntent;
		} else {
			IntentHelper.setMainClass(context,launchIntent);
			launchIntent.putExtra("Class","ChatHome");
			return launchIntent;
		}
	}

	@Override
	public String buildTickerText(EMMessage message) {
		ChatType chatType = message.getChatType();
		String chatId = "";
		if (chatType == ChatType.Chat) { // 单聊
			chatId = message.getFrom();
		} else if (chatType == ChatType.GroupChat) { // 群聊
			chatId = message.getTo();
		}

		String userName = message.getStringAttribute("hx_nick", "");
		String openId = message.getStringAttribute("hx_openid", "");

		ChatUserDao chatUserDao = UserDbHelper.openUserDao(context);
		if (null != chatUserDao) {
			chatUser = chatUserDao.queryByUserId(openId);
			if (null != chatUser) {
				chatUser.setNick(userName);
			}
		}

		String ticker = "发来一条消息";
		if (TextUtils.isEmpty(userName)) {
			userName = "一个联系人";
		}

		switch (message.getType()) {
		case TXT: {
			ticker = ((TextMessageBody) message.getBody()).getMessage();
			break;
		}
		case IMAGE:
			ticker = "发来一张图片";
			break;
		case VOICE:
			ticker = "发来一段语音";
			break;
		case LOCATION:
			ticker = "发来一个地理位置";
			break;
		case VIDEO:
			ticker = "发来一段视频";
			break;
		case FILE:
			ticker = "发来一个文件";
			break;
		default:
			break;
		}
		ticker = userName + ": " + ticker;
		return ticker;
	}

	@Override
	public String getSenderName(EMMessage message) {
		String senderName = message.getStringAttribute("hx_nick", "");
		// With no nick attribute, the application label is used as the sender name.
		if (TextUtils.isEmpty(senderName)) {
			PackageManager packageManager = context.getPackageManager();
			String appLabel = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
			return appLabel;
		}
		return senderName;
	}

	@Override
	public int getDefaults(EMMessage message) {
		return 0;
	}

}
