/*
 * Displays a public-account message screen built on PublicNewsAbsActivity. This class supplies the
 * PublicMessageListener that the base class calls back. Local message storage goes through
 * MessageCache, which loads, pages, marks read and deletes messages. Server calls go through
 * ApiClient, and usage events go to AnalyticsTracker and MobclickAgent. initData adds a tracked
 * event when the launching intent carries a non-zero event code.
 */
package com.ralvodor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.igexin.MessageCache;
import com.ralvodor.module.chatting.publicmsg.PublicMessageListener;
import com.ralvodor.module.chatting.publicmsg.PublicNewsAbsActivity;
import com.ralvodor.parent.newparent.acknotification.PublicNotificationAckNewsParentActivity;
import com.ralvodor.sharelibrary.event.ShareMessageEvent;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.keys.EventCodes;
import com.ralvodor.util.Md5Util;
import com.ralvodor.view.dialog.ConfirmDialog;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.easemob.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;

import easemob.ext.activity.ChattingContextMenu;

import java.util.List;

public class PublicNewsActivity extends PublicNewsAbsActivity {

    @Override
    protected void initData() {
        super.initData();
        // The extra defaults to 0, and 0 means no event is tracked.
        int code = getIntent().getIntExtra(EventCodes.EVENT_NAME_RES_KEY, 0);
        if (code != 0) {
            AnalyticsTracker.trackEvent(getApplication(), code);
        }
    }

    @Override
    protected PublicMessageListener createController() {
        // The anonymous listener uses the outer activity as its context for dialogs, new screens
        // and analytics.
        return new PublicMessageListener() {

            @Override
            public void showItemMenu(int id) {
                //删除公共号消息
                final int messageId = id;
                DialogConfirmBean dialogBean = new DialogConfirmBean();
                dialogBean.mContent = getString(R.string.newparent_confirm_del_msg);
                final ConfirmDialog dialog = new ConfirmDialog(PublicNewsActivity.this, dialogBean);
                // Only the confirm button deletes the message. It removes the message from
                // MessageCache, closes the dialog and posts a ShareMessageEvent carrying the same
                // id on the event bus.
                dialog.rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageCache.getInstance().deletePublicMessage(messageId);
                        dialog.dismiss();
                        EventBusHelper.post(new ShareMessageEvent(messageId));
                    }
                });
                dialog.show();
            }

            @Override
            public void refresh() {
                MobclickAgent.onEvent(PublicNewsActivity.this, "CLK_SUBSCRIBE_MESSAGE");
                // newsId comes from the base class. Only the value 18 adds the attendance click
                // event on top of the Umeng event.
                if (newsId == 18) {
                    AnalyticsTracker.trackEvent(PublicNewsActivity.this.getApplication(), R.string.event_message_attendance_click);
                }
            }

            @Override
            public void markRead(int messageType) {
                MessageCache.getInstance().markPublicMessagesRead(messageType);
            }

            @Override
            public List<PublicMessageBean> loadMessagesPage(int i, String cid,  int count) {
                return MessageCache.getInstance().queryPublicMessagesPage(i, cid, count);
            }

            @Override
            public void onTagClick(String qrId) {
                //请求数据上传
                RequestParam param = new RequestParam();
                // The qrId is hashed with MD5 before it is sent as the source parameter. The
                // callback is null, so the response is not handled.
                param.addParam("source", Md5Util.md5(qrId));
                ApiClient.getInstance().getApi3Https(R.string.parent_question_click, param, null);
            }

            @Override
            public void openChatWindow(Activity activity, boolean isDeleteOnly, String data, int position, int targetId, EMMessage newMsg) {
                Intent contextMenuIntent = new Intent(new Intent(activity, ChattingContextMenu.class));
                contextMenuIntent.putExtra("deleteOnly", isDeleteOnly);
                contextMenuIntent.putExtra("extUrl", data);
                contextMenuIntent.putExtra("position", position);
                // The type is always the TXT ordinal. The status ordinal is added only when a
                // message object is supplied.
                contextMenuIntent.putExtra("type", EMMessage.Type.TXT.ordinal());
                if (newMsg != null) {
                    contextMenuIntent.putExtra("status", newMsg.status.ordinal());
                }
                // Request code 3 is used so the result can be matched when it returns to the
                // calling activity.
                activity.startActivityForResult(contextMenuIntent, 3);
            }

            @Override
            public List<PublicMessageBean> loadMessages(int id, String tid) {
                return MessageCache.getInstance().queryPublicMessagesByCid(id, tid);
            }

            @Override
            public void handleResponse(int targetId, HttpCallback callback) {
                RequestParam param = new RequestParam();
                // Turns off RequestParam's cache-loading option for this request. The response
                // then goes to the callback supplied by the caller.
                param.setLoadCache(false);
                param.addParam("targetid", targetId);
                ApiClient.getInstance().getApi3(R.string.parent_member_short, param, callback);
            }

            @Override
            public void onRecordClick(int id, String msgId) {
                RequestParam param = new RequestParam();
                param.addParam("targetid", id);
                param.addParam("id", msgId);
                // EmptyHttpCallback is used, so the server's reply to this record call is
                // discarded.
                ApiClient.getInstance().getApi3(R.string.parent_member_mb_send, param, new EmptyHttpCallback());
            }

            @Override
            public void clear() {
                // Opens PublicNotificationAckNewsParentActivity and tracks the
                // event_list_unconfirmed event.
                Intent displayView = new Intent();
                displayView.setClass(PublicNewsActivity.this, PublicNotificationAckNewsParentActivity.class);
                startActivity(displayView);
                AnalyticsTracker.trackEvent(PublicNewsActivity.this, getString(R.string.event_list_unconfirmed));
            }

            @Override
            public void onMessageClick(PublicMessageBean msg) {
                // A web dialog opens only for messages with a non-empty url. The view event below
                // is tracked either way.
                if (!TextUtils.isEmpty(msg.url)) {
                    openWebDialog(PublicNewsActivity.this, 6500000, msg.url);
                }
                AnalyticsTracker.trackEvent(PublicNewsActivity.this, getString(R.string.event_list_unconfirmed_view));
            }
        };
    }


}
