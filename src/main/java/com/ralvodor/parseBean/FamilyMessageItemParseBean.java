/*
 * Carries one family message, with invite and apply ids, baby and member details, an agree state
 * and a type, and makes it Parcelable so it can pass through an Android Parcel. The Parcel
 * constructor and writeToParcel must handle the sixteen fields in the same order and with the same
 * int or string call, because a Parcel stores values by position and not by field name.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyMessageItemParseBean implements Parcelable {

    public int inviteId;
    public int babyId;
    public int subType;
    public int applyId;//申请人id
    public String hx_openid;
    public String time="";
    public String content;
    public String applyName;
    public String babyPhoto;
    public String hx_nick="";
    public String babyName="";
    public String msgId="";
    public int memberId;
    public String memberName="";
    public int isagree;
    public int type;

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A string written as
     * null comes back null and replaces the empty-string default of fields such as time or
     * hx_nick.
     */
    protected FamilyMessageItemParseBean(Parcel in) {
        inviteId = in.readInt();
        babyId = in.readInt();
        subType = in.readInt();
        applyId = in.readInt();
        hx_openid = in.readString();
        time = in.readString();
        content = in.readString();
        applyName = in.readString();
        babyPhoto = in.readString();
        hx_nick = in.readString();
        babyName = in.readString();
        msgId = in.readString();
        memberId = in.readInt();
        memberName = in.readString();
        isagree = in.readInt();
        type = in.readInt();
    }

    /**
     * Meets the Parcelable contract: createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array whose slots are all null.
     */
    public static final Creator<FamilyMessageItemParseBean> CREATOR = new Creator<FamilyMessageItemParseBean>() {
        @Override
        public FamilyMessageItemParseBean createFromParcel(Parcel in) {
            return new FamilyMessageItemParseBean(in);
        }

        @Override
        public FamilyMessageItemParseBean[] newArray(int size) {
            return new FamilyMessageItemParseBean[size];
        }
    };

    /**
     * Leaves every int at zero and keeps the empty-string defaults, while hx_openid, content,
     * applyName and babyPhoto stay null.
     */
    public FamilyMessageItemParseBean() {
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(inviteId);
        dest.writeInt(babyId);
        dest.writeInt(subType);
        dest.writeInt(applyId);
        dest.writeString(hx_openid);
        dest.writeString(time);
        dest.writeString(content);
        dest.writeString(applyName);
        dest.writeString(babyPhoto);
        dest.writeString(hx_nick);
        dest.writeString(babyName);
        dest.writeString(msgId);
        dest.writeInt(memberId);
        dest.writeString(memberName);
        dest.writeInt(isagree);
        dest.writeInt(type);
    }
}
