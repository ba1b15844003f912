/*
 * Supplies the list controller for the public notice screen that needs receipts. The base activity
 * obtains a PublicMessageListener from createController, and this listener sends list work to the
 * MessageCache singleton: querying by cid, paged queries, marking read and deleting. Tag and
 * record clicks and member lookups go to the server through ApiClient. Clicks on a message or an
 * item open a web dialog, the chat context menu, or a new instance of this same activity.
 */
package com.ralvodor.parent.newparent.acknotification;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.module.chatting.publicmsg.PublicMessageContract;
import com.ralvodor.module.chatting.publicmsg.PublicMessageListener;
import com.ralvodor.module.chatting.publicmsg.PublicNewsAbsActivity;
import com.ralvodor.util.Md5Util;
import com.easemob.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;

import easemob.ext.activity.ChattingContextMenu;

import java.util.List;

/**
 * 公告-需回执通知页面
 */
public class PublicNotificationAckNewsParentActivity extends PublicNewsAbsActivity {

	/**
	 * Delegates to createParentMessageListener, so overriding that one method changes the
	 * controller the base class receives.
	 */
	@Override
	protected PublicMessageListener createController() {
		return createParentMessageListener();
	}

	protected PublicMessageListener createParentMessageListener() {
		// The anonymous listener keeps a reference to this activity through
		// PublicNotificationAckNewsParentActivity.this, which it uses as context for analytics,
		// navigation and dialogs.
		return new PublicMessageListener() {

                @Override
                public void showItemMenu(int id) {
                    // Removes the cached public message with this id from MessageCache.
                    MessageCache.getInstance().deletePublicMessage(id);
                }

                @Override
                public void refresh() {
                    // Only records an analytics event, with this activity as context; nothing here
                    // reloads data.
                    MobclickAgent.onEvent(PublicNotificationAckNewsParentActivity.this, "CLK_SUBSCRIBE_MESSAGE");
                }

                @Override
                public void markRead(int id) {
                    MessageCache.getInstance().markPublicMessagesRead(id);
                }

                @Override
                public List<PublicMessageBean> loadMessagesPage(int id, String cid, int page) {
                    return MessageCache.getInstance().queryPublicMessagesPage(id, cid, page);
            }

            @Override
            public void onTagClick(String source){
                RequestParam requestParam = new RequestParam();
                // The source string is sent as its MD5 hash, not in plain form, and no callback is
                // given for the response.
                requestParam.addParam("source", Md5Util.md5(source));
                ApiClient.getInstance().getApi3Https(R.string.parent_question_click, requestParam, null);
            }

            @Override
            public void openChatWindow(Activity activity, boolean isTxt, String url, int id, int type, EMMessage message) {
                Intent txContextMenuIntent = new Intent(new Intent(activity, ChattingContextMenu.class));
                txContextMenuIntent.putExtra("deleteOnly", isTxt);
                txContextMenuIntent.putExtra("extUrl", url);
                txContextMenuIntent.putExtra("position", id);
                txContextMenuIntent.putExtra("type", EMMessage.Type.TXT.ordinal());
                // The status extra is added only when a message is supplied, so the menu activity
                // must cope with it being absent.
                if (message != null) {
                    txContextMenuIntent.putExtra("status", message.status.ordinal());
                }
                // Request code 3 is what onActivityResult will receive for this menu.
                activity.startActivityForResult(txContextMenuIntent, 3);
            }

            @Override
            public List<PublicMessageBean> loadMessages(int id, String cid) {
                return MessageCache.getInstance().queryPublicMessagesByCid(id, cid);
            }

            @Override
            public void handleResponse(int id, HttpCallback listener) {
                RequestParam requestParam = new RequestParam();
                // Caching is turned off so the member lookup always goes to the server, and the
                // caller's listener gets the response.
                requestParam.setLoadCache(false);
                requestParam.addParam("targetid", id);
                ApiClient.getInstance().getApi3(R.string.parent_member_short, requestParam, listener);
            }

            @Override
            public void onRecordClick(int uid, String id) {
                RequestParam requestParam = new RequestParam();
                requestParam.addParam("targetid", uid);
                requestParam.addParam("id", id);
                // EmptyHttpCallback is passed, so the result of this send request is not used
                // here.
                ApiClient.getInstance().getApi3(R.string.parent_member_mb_send, requestParam, new EmptyHttpCallback());
            }

            @Override
            public void clear() {
                // Starts a fresh instance of this same notification activity on top of the current
                // one.
                Intent intent = new Intent();
                intent.setClass(PublicNotificationAckNewsParentActivity.this, PublicNotificationAckNewsParentActivity.class);
                PublicNotificationAckNewsParentActivity.this.startActivity(intent);
            }

            @Override
            public void onMessageClick(PublicMessageBean message){
                // Only messages with a non-empty url open the web dialog; clicks on the rest do
                // nothing.
                if (!TextUtils.isEmpty(message.url)) {
                    openWebDialog(PublicNotificationAckNewsParentActivity.this, 6500000, message.url);
                }
            }
        };
	}
	
}
