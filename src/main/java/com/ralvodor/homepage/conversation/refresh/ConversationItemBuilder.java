/*
 * Merges one conversation row with the shared ConversationCache state and places it in
 * ConversationCache.conversationItems, which both subclasses feed. A row already in the list is
 * matched by indexOf, so by ConversationItem's equals, and inherits the pin, mute, title and
 * converurl values it lacks. A new row takes its pin time and interruption-free flag from the
 * cache instead. Unread count, time, summary, recall text, draft and send status are then applied
 * in a fixed order, and later steps override earlier ones.
 */
package com.ralvodor.homepage.conversation.refresh;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.R;
import com.ralvodor.chat.message.CmdMessageHelper;
import com.ralvodor.chat2.CustomerServiceHelper;
import com.ralvodor.homepage.conversation.ConversationHelper;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.util.AppLog;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

public class ConversationItemBuilder {

    /**
     * Fills conversationItem, writes it into the cached list and returns that same object, with
     * isNew showing how it was placed. When isEvent is true, the content set by the caller is kept
     * instead of summarizing emmessage. emmessage may be null, which skips every message-based
     * step.
     */
    public ConversationItem buildItem(Context context, EMMessage emmessage,
                                      boolean isgroup, ConversationItem conversationItem, boolean isEvent) {
        // 0: 已有条目移到置顶条目之后, 1: 新条目, 2: 置顶条目原位更新
        int isNew = 0;
        conversationItem.isgroup = isgroup;
        int position = ConversationCache.conversationItems.indexOf(conversationItem);
        if (position >= 0) {
            isNew = 0;
            ConversationItem target = ConversationCache.conversationItems.get(position);
            //从集合里面补充信息
            conversationItem.top = target.top;
            conversationItem.toptime = target.toptime;
            conversationItem.isinterruptionfree = target.isinterruptionfree;
            conversationItem.showidentify = target.showidentify;
            // When the incoming row has no time, it takes the cached row's othertime, not its
            // msgtime.
            if (TextUtils.isEmpty(conversationItem.msgtime)
                    && !TextUtils.isEmpty(target.msgtime)) {
                conversationItem.setTimeString(target.othertime);
            }
            if (TextUtils.isEmpty(conversationItem.title)) {
                conversationItem.setTitle(target.title);
            }
            if (TextUtils.isEmpty(conversationItem.converurl)) {
                conversationItem.converurl = target.converurl;
            }
            ConversationHelper.fillMissingInfo(context, conversationItem);
        } else {
            isNew = 1;
            // 添加置顶数据
            long toptime = ConversationCache.getTopTime(conversationItem.chatid);
            if (toptime != 0) {
                conversationItem.toptime = toptime;
                conversationItem.top = 1;
            }
            if (ConversationCache.isInterruptionFree(conversationItem.chatid)) {
                conversationItem.isinterruptionfree = true;
            }
            ConversationHelper.fillMissingInfo(context, conversationItem);
        }
        // 添加未读消息数
        conversationItem.unreadCount = EMChatManager.getInstance().getConversation(conversationItem.chatid).getUnreadMsgCount();
        if (emmessage != null) {
            // 添加时间和消息内容
            conversationItem.setTimeString(emmessage.getMsgTime());
            if (!isEvent) {
                conversationItem.content = MessageSummary.summarize(context, emmessage, conversationItem.chatid);
            }
        }
        //添加新消息
        int lastPosition = ConversationCache.topChatIds.size();
        if (isNew == 1) {
            ConversationCache.conversationItems.add(lastPosition, conversationItem);
            conversationItem.topLastPosition = lastPosition;
            conversationItem.position = lastPosition;
        } else {
            if (ConversationCache.topChatIds.contains(conversationItem.chatid)) {
                isNew = 2;
                ConversationCache.conversationItems.set(position, conversationItem);
                conversationItem.topLastPosition = position;
                conversationItem.position = position;
            } else {
                ConversationCache.conversationItems.remove(position);
                ConversationCache.conversationItems.add(lastPosition, conversationItem);
                conversationItem.topLastPosition = lastPosition;
                conversationItem.position = position;
                isNew = 0;
            }
        }
        //把置顶的chatid加入集合
        if (isNew == 1 && conversationItem.top == 1) {
            ConversationCache.topChatIds.add(conversationItem.chatid);
        }
        conversationItem.isNew = isNew;
        if (!TextUtils.isEmpty(conversationItem.title)) {
            conversationItem.newtitle = conversationItem.title.toString();
        }

        if (emmessage != null) {
            AppLog.logDebugTagged("conver", "===" + emmessage.getBooleanAttribute("hx_revoke_type", false) + "===" +
                    CmdMessageHelper.isRecallMessageAction(emmessage));
        }

        // Recall text replaces the message summary for both recall commands and messages flagged
        // with hx_revoke_type.
        if (emmessage != null && (CmdMessageHelper.isRecallMessageAction(emmessage)
                || emmessage.getBooleanAttribute("hx_revoke_type", false))) {
            // 撤回消息显示撤回提示文本
            conversationItem.content = CmdMessageHelper.getMessageText(emmessage);
        }

        // A local draft overrides both the summary and the recall text, and stamps the row with
        // the current time. Its status 0 can still be replaced below by a non-command message's
        // status.
        if (!TextUtils.isEmpty(MessageSummary.draftSummary(conversationItem.chatid, context))) {
            // 如果本地有草稿的话
            conversationItem.content = MessageSummary.draftSummary(
                    conversationItem.chatid, context);
            conversationItem.status = 0;
            conversationItem.setTimeString(System.currentTimeMillis());
        }

        // Command bodies leave status untouched. Other messages copy their status ordinal, and
        // received messages are then reset to 0.
        if (emmessage != null && !(emmessage.getBody() instanceof CmdMessageBody)) {
            conversationItem.status = emmessage.status.ordinal();
        }
        if (emmessage != null) {
            if (emmessage.direct == EMMessage.Direct.RECEIVE) {
                conversationItem.status = 0;
            }
        }
        boolean isKefu = emmessage != null
                && CustomerServiceHelper.getInstance().isKefu(emmessage.getFrom());
        if (isKefu) {
            // 客服会话加个标志
            conversationItem.resIcon = R.drawable.online_kefu;
        }
        return conversationItem;
    }

}
