/*
 * Declares an intent key and the PublicMessagePresenter interface. The interface lists what the
 * public-message list screen hands off: loading message pages, marking items read, opening web
 * dialogs and chat windows, and reacting to clicks, long clicks and refreshes.
 */
package com.ralvodor.module.chatting.publicmsg;

import android.app.Activity;
import android.content.Context;

import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.http.HttpCallback;
import com.easemob.chat.EMMessage;

import java.util.List;

public class PublicMessageContract {


    public static final String INTENT_PUBLIC_MSG_PRESNET = "INTENT_PUBLIC_MSG_PRESNET";
    /**
     * PublicMessageListener implements openWebDialog. PublicMsgAdapter calls onMessageClick,
     * onTagClick, refresh and showItemMenu. PublicMsgLongClickListener calls openChatWindow.
     */
    public static interface PublicMessagePresenter{
        List<PublicMessageBean> loadMessages(int offset, String latestRawId);
        List<PublicMessageBean> loadMessagesPage(final int rawId, String direction, int offset);

        void markRead(int position);

        /**
         * 加载网页对话框
         */
        void openWebDialog(Context context, int sourceType, String url);

        void clear();

        void handleResponse(int rawId, HttpCallback httpCallback);

        /**
         * 点击通知消息
         */
        void onMessageClick(PublicMessageBean bean);

        /**
         * 点击列表子项条目
         */
        void onTagClick(String url);

        void refresh();

        /**
         * 显示对话长按菜单
         */
        void showItemMenu(int rawId);

        void openChatWindow(Activity activity, boolean showUnreadIndicator, String extras, int position, int index, EMMessage emMessage);

        void onRecordClick(final int pushRecordId, final String action) ;
    }
}
