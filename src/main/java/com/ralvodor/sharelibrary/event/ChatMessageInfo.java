/*
 * Holder for one chat message: the Easemob message plus its text, time, group, type, priority and
 * remark. It also carries flagged, pinned, muted and selected flags, which all start false.
 */
package com.ralvodor.sharelibrary.event;

import com.easemob.chat.EMMessage;

public class ChatMessageInfo  {
    public String content;
    public long timeMillis;
    public int priority;
    public String remark;
    public String groupId;
    public EMMessage message;
    public boolean flagged = false;
    public boolean pinned = false;
    public boolean muted = false;
    public int msgType;
    public boolean selected;


    public ChatMessageInfo() {
    }
}
