/*
 * Represents a chat contact or class entry: member id, IM id, nickname, remark, class, phone,
 * contact flag, unread count and last IM message. Setting a nick through setNick or a constructor
 * also derives a sortKey from the remark or nick through PinyinUtils. compareTo orders users by
 * that key and puts keys that start with '#' after all others. equals and hashCode rest on the
 * member id alone. The object can cross an Android Parcel, where writeToParcel and the Parcel
 * constructor move fifteen values in one fixed order.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PinyinUtils;
import com.easemob.chat.EMMessage;

import java.io.Serializable;

public class ChatUser implements Parcelable, Serializable, Comparable<ChatUser> {

    private static final long serialVersionUID = 1L;
    /**
     * Serves as the sort key for blank names and as the prefix for keys whose converted text does
     * not start with an ASCII letter.
     */
    private static char DEFAULT_KEY = '#';

    private String memberid;//user userid
    private String imid;//huanxinid
    private String nick;//nick name
    private String photo;//icon path
    private int group;//普通成员
    private String remarkname;//备注
    private String descr;// 备注简述
    private int classid = 0;// 班级id
    private String classname;//班级名称
    private String phoneNum;//电话号码
    /**
     * Defaults to -1, and dmergeUser copies the other user's value only while this is still -1.
     */
    private int isConttacts = -1;//-1：非联系人 1：联系人
    /**
     * Derived and never set from outside: only setNick (through setSortKey) and the Parcel
     * constructor assign it, so a user built with the no-arg constructor keeps null.
     */
    private String sortKey;
    private int unReadMsgCount;
    private int imsupport;//是否支持IM

    private EMMessage lastMessage;

    public int getImsupport() {
        return imsupport;
    }

    public void setImsupport(int imsupport) {
        this.imsupport = imsupport;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUserId() {
        return memberid;
    }

    public void setUserId(String userId) {
        this.memberid = userId;
    }

    public String getHuanxinId() {
        return imid;
    }

    public void setHuanxinId(String imId) {
        this.imid = imId;
    }

    public String getRemarkIfExits() {
        // Falls back to getNick when the remark is null or empty, so the result is never null.
        return TextUtils.isEmpty(remarkname) ? getNick() : remarkname;
    }

    public String getNick() {
        return nick == null ? "" : nick;
    }

    public void setNick(String nick) {
        // An empty argument leaves the old nick in place, but the sort key is recomputed every
        // time, from the remark if one is set and otherwise from the nick.
        if (!CheckUtil.isCharSequenceEmpty(nick)) this.nick = nick;
        setSortKey(getRemarkIfExits());
    }

    public String getHeadIcon() {
        return photo == null ? "" : photo;
    }

    public void setHeadIcon(String headIcon) {
        this.photo = headIcon;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getRemarkname() {
        return remarkname;
    }

    public String getdescr() {
        return descr;
    }

    public void setRemarkname(String remarkname) {
        this.remarkname = remarkname;
    }

    public void setdescr(String descr) {
        this.descr = descr;
    }

    public int getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getIsConttacts() {
        return isConttacts;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setIsConttacts(int isConttacts) {
        this.isConttacts = isConttacts;
    }

    // 判断是否是班级item

    public boolean isClassItem() {
        // True when there is no nick but a class name is present, for example a null nick with
        // classname set. A user with any non-empty nick is never a class item.
        return TextUtils.isEmpty(nick) && !TextUtils.isEmpty(classname);
    }

    private void setSortKey(String sortKey) {
        // Null, empty and all-whitespace inputs all map to the single key '#'.
        if (sortKey == null || sortKey.length() == 0 || sortKey.trim().length() == 0) {
            this.sortKey = String.valueOf(DEFAULT_KEY);
        } else {
            String tmpSortKey = PinyinUtils.toPinyin(sortKey);
            // Only ASCII letters count here: a converted result such as '8ball' becomes '#8ball',
            // and an empty result becomes '#'.
            if (tmpSortKey.length() > 0 && isLetter(tmpSortKey.charAt(0))) {
                this.sortKey = tmpSortKey;
            } else {
                this.sortKey = String.valueOf(DEFAULT_KEY) + tmpSortKey;
            }
        }
    }

    public String getSortKey() {
        return sortKey;
    }

    private boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    @Deprecated
    public ChatUser dmergeUser(ChatUser member) {
        // Class data is copied only when this user has none (classid 0) and the other has a
        // positive classid, so an existing class is never overwritten.
        if (this.classid == 0 && member.getClassid() > 0) {
            this.classid = member.getClassid();
            this.classname = member.getClassname();
        }
        if (this.isConttacts == -1) {
            this.isConttacts = member.getIsConttacts();
        }
        // Returns this after changing it in place rather than building a new object.
        return this;
    }

    @Override
    public int compareTo(ChatUser another) {
        String key1 = this.getSortKey();
        String key2 = another.getSortKey();
        // A null key sorts before any non-null key, so users built without a nick come first.
        if (key1 == null && key2 != null)
            return -1;
        else if (key1 != null && key2 == null)
            return 1;
        else if (key1 == null && key2 == null)
            return 0;

        char c1 = key1.charAt(0);
        char c2 = key2.charAt(0);
        // Keys that start with '#' go after keys that start with anything else, so 'li' sorts
        // before '#8ball'.
        if ((c1 == DEFAULT_KEY) && (c2 != DEFAULT_KEY))
            return 1;
        else if ((c1 != DEFAULT_KEY) && (c2 == DEFAULT_KEY))
            return -1;
        else if ((c1 == DEFAULT_KEY) && (c2 == DEFAULT_KEY)) {
            // Both keys start with '#', so the prefix is dropped and the remainders are compared
            // ignoring case. For example, '#B' against '#a' gives a positive result.
            String key11 = String.copyValueOf(key1.toCharArray(), 1,
                    key1.length() - 1);
            String key22 = String.copyValueOf(key2.toCharArray(), 1,
                    key2.length() - 1);
            return key11.compareToIgnoreCase(key22);
        }
        // Neither key starts with '#', so plain case-insensitive order applies: 'Zhang' against
        // 'li' is positive.
        return this.sortKey.compareToIgnoreCase(another.sortKey);
    }


    @Override
    public String toString() {
        return "ChatUser [UserId=" + memberid + ", huanxinId=" + imid + ", nick="
                + nick + ", headIcon=" + photo + ", group=" + group
                + ", remarkname=" + remarkname + ", descr=" + descr
                + ", classid=" + classid + ", classname=" + classname
                + ", phoneNum=" + phoneNum + ", isConttacts=" + isConttacts
                + ", sortKey=" + sortKey + ", unReadMsgCount=" + unReadMsgCount
                + ", lastMessage=" + lastMessage + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes memberid alone, matching equals below, so two users with the same member id but
        // different nicks hash and compare equal.
        result = prime * result
                + ((memberid == null) ? 0 : memberid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class check means a ChatUser never equals a subclass instance, such as a
        // ChatItemBean, even with the same memberid.
        if (getClass() != obj.getClass())
            return false;
        ChatUser other = (ChatUser) obj;
        if (memberid == null) {
            if (other.memberid != null)
                return false;
        } else if (!memberid.equals(other.memberid))
            return false;
        return true;
    }

    public EMMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(EMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    public boolean isNewBean() {
        // True only when member id, IM id and nick are all null. setNick with an empty value
        // leaves nick null, so such a user still counts as new.
        return memberid == null && imid == null && nick == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed, with imsupport between phoneNum and isConttacts, and the Parcel
        // constructor must read the same fifteen values in exactly this order.
        dest.writeString(this.memberid);
        dest.writeString(this.imid);
        dest.writeString(this.nick);
        dest.writeString(this.photo);
        dest.writeInt(this.group);
        dest.writeString(this.remarkname);
        dest.writeString(this.descr);
        dest.writeInt(this.classid);
        dest.writeString(this.classname);
        dest.writeString(this.phoneNum);
        dest.writeInt(this.imsupport);
        dest.writeInt(this.isConttacts);
        dest.writeString(this.sortKey);
        dest.writeInt(this.unReadMsgCount);
        // lastMessage is written as a Parcelable and read back with EMMessage's class loader.
        dest.writeParcelable(this.lastMessage, flags);
    }

    public ChatUser() {
    }

    public ChatUser(String userId, String huanxinId, String nick, String headIcon, int group) {
        this.memberid = userId;
        this.imid = huanxinId;
        // Goes through setNick so that the sort key is derived, and since remarkname is never set
        // here, the key comes from the nick.
        this.setNick(nick);
        this.photo = headIcon;
        this.group = group;
    }

    public ChatUser(String userId, String huanxinId, String nick, String headIcon, int group, String remarkname, String descr) {
        this.memberid = userId;
        this.imid = huanxinId;
        // setNick runs before remarkname is assigned, so the sort key is built from the nick even
        // when a remark is passed.
        this.setNick(nick);
        this.photo = headIcon;
        this.group = group;
        this.remarkname = remarkname;
        this.descr = descr;
    }

    public ChatUser(String userId, String huanxinId, String nick, String headIcon, int group, String remarkname, String descr, int classid, String classname, String phoneNum, int isConttacts) {
        this.memberid = userId;
        this.imid = huanxinId;
        this.setNick(nick);
        this.photo = headIcon;
        this.group = group;
        this.remarkname = remarkname;
        this.descr = descr;
        this.classid = classid;
        this.classname = classname;
        this.phoneNum = phoneNum;
        this.isConttacts = isConttacts;
    }

    protected ChatUser(Parcel in) {
        this.memberid = in.readString();
        this.imid = in.readString();
        this.nick = in.readString();
        this.photo = in.readString();
        this.group = in.readInt();
        this.remarkname = in.readString();
        this.descr = in.readString();
        this.classid = in.readInt();
        this.classname = in.readString();
        this.phoneNum = in.readString();
        this.imsupport = in.readInt();
        this.isConttacts = in.readInt();
        // sortKey is read back as stored, not recomputed from the nick or remark.
        this.sortKey = in.readString();
        this.unReadMsgCount = in.readInt();
        this.lastMessage = in.readParcelable(EMMessage.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChatUser> CREATOR = new Parcelable.Creator<ChatUser>() {
        @Override
        public ChatUser createFromParcel(Parcel source) {
            return new ChatUser(source);
        }

        @Override
        public ChatUser[] newArray(int size) {
            return new ChatUser[size];
        }
    };
}
