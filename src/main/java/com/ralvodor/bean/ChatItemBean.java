/*
 * Extends ChatUser with the fields of one chat list row: name, message text, type, icon resource,
 * cid, unread count and time.
 */
package com.ralvodor.bean;

public class ChatItemBean extends ChatUser {
	
    public String itemName;
    public String itemMsg;
    /**
     * 1: 班级聊天
     * 2: 私聊
     * 3: 系统消息
     */
    public int itemType;
    /**
     * This field is separate from ChatUser's private photo, and getPhoto and getHeadIcon return
     * the inherited field, not this one.
     */
    public String photo;//用户头像，公共frgament显示用

    public int itemIconRes;// item 图标
    public int cid;
    public int itemUnread;
    public long itemTime;


    public boolean isPublic() {
        // Only type 3 counts, so types 1 and 2 return false.
        return itemType == 3;
    }

    /*
    *比较 cid
    *
    * */
    @Override
    public boolean equals(Object obj) {
        ChatItemBean bean = (ChatItemBean) obj;
        return cid == bean.cid;
    }

    @Override
    public String toString() {
        return "ChatItemBean [itemName=" + itemName + ", itemMsg=" + itemMsg + ", itemUnread=" + itemUnread + ", itemTime=" + itemTime + "]";
    }

}
