/*
 * Conversation list entry persisted to the blconversation table through xUtils annotations and
 * keyed by chatid. Fields marked @Transient hold runtime-only state, such as the Easemob message
 * and the list position. compareTo orders entries for display: a larger top value comes first,
 * then newest first, by pin time when both entries are pinned and by last message time otherwise.
 * equals matches entries by chatid alone.
 */
package com.ralvodor.homepage.conversation.item;

import android.content.Context;

import com.ralvodor.base.EmptyMarker;
import com.easemob.util.DateUtils;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.Calendar;

/**
 * 沟通消息模型
 *
 */
@Table(name = "blconversation")
public class ConversationItem implements EmptyMarker, Comparable {

    @Column(column = "cid")
    public int cid;
    @Id
    @NoAutoIncrement
    public String chatid;
    @Column(column = "newtitle")
    public String newtitle;
    @Column(column = "converurl")
    public String converurl;
    @Column(column = "msgtime")
    public String msgtime;
    @Column(column = "content")
    public CharSequence content;
    @Column(column = "othertime")
    public long othertime;
    @Column(column = "msgType")
    public int msgType;
    @Column(column = "resIcon")
    public int resIcon;
    //--是否是消息（ture消息  false是历史消息）-------------------
    @Column(column = "ishxmsg")
    public boolean ishxmsg = true;
    @Column(column = "status")
    public int status;
    @Column(column = "title")
    public CharSequence title;
    @Column(column = "issettop")
    public boolean issettop;
    @Column(column = "isgroup")
    public boolean isgroup;
    @Column(column = "memberd")
    public String memberid;
    @Column(column = "top")
    public int top;
    @Column(column = "toptime")
    public long toptime; // 置顶的时间
    @Column(column = "isgroupdestroy")
    public boolean isgroupdestroy;
    @Column(column = "isinterruptionfree")
    public boolean isinterruptionfree;

    /** 是否显示身份 */
    @Column(column = "showidentify")
    public boolean showidentify;

    /* 新版消息数 */
    @Transient
    public int isNew;
    @Transient
    public Context mContext;
    @Transient
    public EMMessage message;
    @Transient
    public int position;
    /** 刷新事件类型 */
    @Transient
    public int refreshEventType;
    /** 置顶之前的位置 */
    @Transient
    public int topLastPosition;
    /** 群发 */
    @Transient
    public boolean hasArrItem;
    @Transient
    public int exception = 0;
    public int unreadCount;//--------消息数

    public ConversationItem() {
    }

    public ConversationItem(int type, String title) {
        // The type argument is stored in cid.
        this.cid = type;
        this.title = title;
    }

    public ConversationItem(String title) {
        this.title = title;
    }

    /**
     * Compares two millisecond timestamps through Calendar, returning -1, 0 or 1;
     * compareToTime(1000, 2000) gives -1.
     */
    public static int compareToTime(long paramLong1, long paramLong2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(paramLong1);
        calendar2.setTimeInMillis(paramLong2);
        return calendar1.compareTo(calendar2);
    }

    public void setTimeString(long paramLong) {
        this.othertime = paramLong;
        // The raw millis go into othertime for sorting and the formatted text into msgtime for
        // display, so the two stay in step.
        this.msgtime = DateUtils.getTimestampString(new java.util.Date(paramLong));
    }

    public void setTitle(CharSequence paramString) {
        this.title = paramString;
        // The cast requires a String, so passing another CharSequence type throws
        // ClassCastException.
        this.newtitle = (String) paramString;
    }

    @Override
    public boolean equals(Object v) {
        // List lookups such as indexOf and remove in the adapters rely on this, so two objects
        // with the same chatid count as one conversation; chatid must be non-null on this object.
        return v instanceof ConversationItem && this.chatid.equals(((ConversationItem) v).chatid);
    }


    @Override
    public int compareTo(Object o) {
        if (o == null) {
            // A null argument sorts after this item.
            return -1;
        } else if (o instanceof ConversationItem) {
            ConversationItem other = (ConversationItem) o;
            // Negated so that a larger top comes first; this.top 1 against other.top 0 gives -1,
            // placing this item earlier.
            int i = -(this.top - other.top);
            if (i != 0) {
                return i;
            } else {
                // 按照置顶时间/上次最后一条消息时间
                int tm = 0;
                // Pin time decides only when both entries are pinned; in every other tie the last
                // message time decides.
                if (this.top == 1 && other.top == 1) {
                    tm = compareToTime(this.toptime, other.toptime);
                } else {
                    tm = compareToTime(this.othertime, other.othertime);
                }
                // Negated for newest first: othertime 2000 against 1000 makes compareToTime return
                // 1, so the result is -1 and this item comes first.
                return -tm;
            }
        }
        // An argument that is not a ConversationItem also ranks after this item.
        return -1;
    }
}
