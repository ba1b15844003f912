/*
 * Turns a ChatMessageInfo request into an updated conversation row, running as an RxJava Func1
 * whose input is an Object[] holding the request and a Context. refresh dispatches on msgType: 2
 * rebuilds a row from the SDK's last message through buildItem, 5 and 6 toggle pinning, 7 clears
 * the preview, 8 sets converurl and 9 sets the title. The update paths find the cached row with
 * indexOf on a probe item that holds only chatid, mutate that shared row in place and record its
 * index in position. ChatMessageInfo fields act as carriers: content is the chat id, remark the
 * title, groupId the converurl, flagged the group flag, muted showidentify, selected the pin
 * toggle, timeMillis the pin time and pinned the interruption-free flag.
 */
package com.ralvodor.homepage.conversation.refresh;

import android.content.Context;
import android.text.TextUtils;

import com.ralvodor.homepage.conversation.ConversationHelper;
import com.ralvodor.homepage.conversation.cache.ConversationCache;
import com.ralvodor.homepage.conversation.item.ConversationItem;
import com.ralvodor.sharelibrary.event.ChatMessageInfo;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.AppLog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Collections;

import rx.functions.Func1;

public class ConversationRefreshTask extends ConversationItemBuilder implements Func1 {

    /**
     * The cast to Object[] runs before refresh's try block, so input of any other type throws
     * straight to the Rx pipeline.
     */
    @Override
    public Object call(Object o) {
        return refresh((Object[]) o);
    }


    /**
     * Expects a ChatMessageInfo in params[0] and a Context in params[1]. Any Throwable is reported
     * and turned into an item with exception = 1, so the subscriber gets a marker item instead of
     * an error.
     */
    public ConversationItem refresh(Object[] params) {
        try {
            ChatMessageInfo chatmsg = (ChatMessageInfo) params[0];
            Context context = (Context) params[1];
            ConversationItem item = null;
            AppLog.logDebugTagged("ConverastionLocalRefreshTask", "thread--" + Thread.currentThread().getName());
            if (chatmsg.msgType == 2) {
                item = buildChatItem(chatmsg, context);
            } else if (chatmsg.msgType == 5) {
                item = buildPinnedItem(chatmsg, context);
            } else if (chatmsg.msgType == 6) {
                item = buildPinnedChatItem(chatmsg, context);
            } else if (chatmsg.msgType == 7) {
                item = clearContent(chatmsg);
            } else if (chatmsg.msgType == 8) {
                item = updateUrl(chatmsg);
            } else if (chatmsg.msgType == 9) {
                item = updateTitle(chatmsg);
            }
            // A null from any builder, or an msgType outside 2 and 5 to 9, makes this dereference
            // throw. The caller then receives the exception item rather than null.
            item.refreshEventType = chatmsg.msgType;
            return item;
        } catch (Throwable e) {
            CryptoUtil.reportThrowable((Context) params[1], e);
            ConversationItem exceptionItem = new ConversationItem();
            exceptionItem.exception = 1;
            return exceptionItem;
        }
    }


    /**
     * Returns null when content is empty or the SDK has no conversation for it. Time and status
     * come from the conversation's last message. buildItem then merges cache state, summarizes
     * that message because isEvent is false, and places the row.
     */
    public ConversationItem buildChatItem(ChatMessageInfo chatmsg, Context context) {
        if (TextUtils.isEmpty(chatmsg.content)) return null;
        EMConversation conversation = EMChatManager.getInstance().getConversation(chatmsg.content);
        if (conversation != null) {
            ConversationItem conversationItem = new ConversationItem();
            conversationItem.chatid = chatmsg.content;
            if (!TextUtils.isEmpty(chatmsg.remark)) {
                conversationItem.title = chatmsg.remark;
            }
            if (!TextUtils.isEmpty(chatmsg.groupId)) {
                conversationItem.converurl = chatmsg.groupId;
            }
            conversationItem.showidentify = chatmsg.muted;
            // 设置时间和状态
            EMMessage lastmessage = conversation.getLastMessage();
            if (lastmessage != null) {
                conversationItem.setTimeString(lastmessage.getMsgTime());
                conversationItem.status = lastmessage.status.ordinal();
            }
            // 设置图标
            conversationItem.resIcon = chatmsg.priority;
            return super.buildItem(context, lastmessage, chatmsg.flagged, conversationItem, false);
        }
        return null;
    }

    /**
     * Type 6 applies a pin toggle and the interruption-free flag. A cached row is updated along
     * with topChatIds and marked hasArrItem true. An unknown chat gets a new row, marked
     * hasArrItem false, which is inserted right after the pinned block. Returns null if the SDK
     * lookup throws or finds nothing, or if the insert throws.
     */
    private ConversationItem buildPinnedChatItem(ChatMessageInfo chatmsg, Context context) {
        EMConversation conversation = null;
        try {
            conversation = EMChatManager.getInstance().getConversation(chatmsg.content);
        } catch (Throwable e) {
        }
        if (conversation == null) return null;
        ConversationItem conversationItem = new ConversationItem();
        conversationItem.chatid = chatmsg.content;
        int position = ConversationCache.conversationItems.indexOf(conversationItem);
        if (position >= 0) {
            ConversationItem target = ConversationCache.conversationItems.get(position);
            target.hasArrItem = true;
            if (chatmsg.selected) {
                // The cached row is not moved in the list; only its pin fields and the set of
                // pinned ids change.
                ConversationCache.topChatIds.add(chatmsg.content);
                target.toptime = chatmsg.timeMillis;
                target.top = 1;
            } else {
                ConversationCache.topChatIds.remove(conversationItem.chatid);
                target.top = 0;
                target.toptime = 0;
            }
            target.isinterruptionfree = chatmsg.pinned;
            if (!TextUtils.isEmpty(chatmsg.groupId)) {
                target.converurl = chatmsg.groupId;
            }
            target.position = position;
            return target;
        } else {
            if (chatmsg.selected) {
                conversationItem.toptime = chatmsg.timeMillis;
                conversationItem.top = 1;
            } else {
                ConversationCache.topChatIds.remove(conversationItem.chatid);
                conversationItem.top = 0;
                conversationItem.toptime = 0;
            }
            conversationItem.hasArrItem = false;
            conversationItem.isinterruptionfree = chatmsg.pinned;
            if (!TextUtils.isEmpty(chatmsg.remark)) {
                conversationItem.title = chatmsg.remark;
            }
            if (!TextUtils.isEmpty(chatmsg.groupId)) {
                conversationItem.converurl = chatmsg.groupId;
            }
            conversationItem.isgroup = chatmsg.flagged;
            conversationItem.setTimeString(System.currentTimeMillis());
            conversationItem.showidentify = chatmsg.muted;
            if (conversationItem.isgroup) {
                ConversationHelper.fillMissingInfo(context, conversationItem);
            }
            // insertAt is read before the id joins topChatIds. Example: with 3 pinned ids,
            // insertAt is 3. That slot is the last pinned slot once a selected id is added, or the
            // first unpinned slot when the chat is not selected.
            int insertAt = 0;
            try {
                if (ConversationCache.topChatIds != null) {
                    insertAt = ConversationCache.topChatIds.size();
                }
                if (chatmsg.selected) {
                    ConversationCache.topChatIds.add(chatmsg.content);
                }
                ConversationCache.conversationItems.add(insertAt, conversationItem);
                conversationItem.position = insertAt;
                return conversationItem;
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Type 5 applies the same pin and interruption-free update as type 6, but never adds to
     * topChatIds. It reorders the whole list with Collections.sort by ConversationItem's own
     * ordering, so position holds the index from before the sort.
     */
    public ConversationItem buildPinnedItem(ChatMessageInfo chatmsg, Context context) {
        ConversationItem conversationItem = new ConversationItem();
        conversationItem.chatid = chatmsg.content;
        int position = ConversationCache.conversationItems.indexOf(conversationItem);
        if (position >= 0) {
            ConversationItem target = ConversationCache.conversationItems.get(position);
            if (chatmsg.selected) {
                target.toptime = chatmsg.timeMillis;
                target.top = 1;
            } else {
                target.top = 0;
                target.toptime = 0;
            }
            if (!TextUtils.isEmpty(chatmsg.groupId)) {
                target.converurl = chatmsg.groupId;
            }
            target.position = position;
            target.isinterruptionfree = chatmsg.pinned;
            // Sorting moves the shared row objects, so any index held elsewhere may point at a
            // different row afterwards.
            Collections.sort(ConversationCache.conversationItems);
            return target;
        } else {
            if (chatmsg.selected) {
                conversationItem.toptime = chatmsg.timeMillis;
                conversationItem.top = 1;
            } else {
                ConversationCache.topChatIds.remove(conversationItem.chatid);
                conversationItem.top = 0;
                conversationItem.toptime = 0;
            }
            conversationItem.setTimeString(System.currentTimeMillis());
            // Unlike the type 6 path, the title is taken from remark even when remark is empty.
            conversationItem.title = chatmsg.remark;
            if (!TextUtils.isEmpty(chatmsg.groupId)) {
                conversationItem.converurl = chatmsg.groupId;
            }
            conversationItem.isgroup = chatmsg.flagged;
            conversationItem.showidentify = chatmsg.muted;
            conversationItem.isinterruptionfree = chatmsg.pinned;
            if (conversationItem.isgroup) {
                ConversationHelper.fillMissingInfo(context, conversationItem);
            }
            // An unknown chat is appended at the end and then sorted into place, rather than
            // inserted after the pinned block.
            ConversationCache.conversationItems.add(conversationItem);
            Collections.sort(ConversationCache.conversationItems);
            return conversationItem;
        }
    }

    /**
     * Type 8 sets converurl on the cached row. Returns null when the chat id or groupId is empty,
     * or when the chat is not in the list.
     */
    public ConversationItem updateUrl(ChatMessageInfo chatmsg) {
        if (TextUtils.isEmpty(chatmsg.content)) return null;
        ConversationItem conversationItem = new ConversationItem();
        conversationItem.chatid = chatmsg.content;
        int position = ConversationCache.conversationItems.indexOf(conversationItem);
        if (position >= 0) {
            ConversationItem target = ConversationCache.conversationItems.get(position);
            if (TextUtils.isEmpty(chatmsg.groupId)) {
                return null;
            }
            target.converurl = chatmsg.groupId;
            target.position = position;
            return target;
        }
        return null;
    }


    /**
     * Type 9 needs both groupId and remark, then updates converurl, title and showidentify
     * together.
     */
    public ConversationItem updateTitle(ChatMessageInfo chatmsg) {
        if (TextUtils.isEmpty(chatmsg.content)) return null;
        ConversationItem conversationItem = new ConversationItem();
        conversationItem.chatid = chatmsg.content;
        int position = ConversationCache.conversationItems.indexOf(conversationItem);
        if (position >= 0) {
            ConversationItem target = ConversationCache.conversationItems.get(position);
            if (TextUtils.isEmpty(chatmsg.groupId) || TextUtils.isEmpty(chatmsg.remark)) {
                return null;
            }
            target.converurl = chatmsg.groupId;
            target.title = chatmsg.remark;
            target.showidentify = chatmsg.muted;
            target.position = position;
            return target;
        }
        return null;
    }

    /**
     * Type 7 blanks the cached row's preview text. A missing row or any exception gives null.
     */
    public ConversationItem clearContent(ChatMessageInfo chatmsg) {
        try {
            if (ConversationCache.conversationItems != null) {
                ConversationItem conversationItem = new ConversationItem();
                conversationItem.chatid = chatmsg.content;
                int position = ConversationCache.conversationItems.indexOf(conversationItem);
                if (position >= 0) {
                    ConversationItem target = ConversationCache.conversationItems.get(position);
                    target.content = "";
                    target.position = position;
                    return target;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

}
