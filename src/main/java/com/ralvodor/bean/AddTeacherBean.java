/*
 * Carries one teacher record (name, contact, group and chat ids, and class assignments) and moves
 * it between Android components as a Parcelable. writeToParcel and the Parcel constructor walk the
 * fields in the same fixed order. CREATOR calls that constructor to rebuild the object on the
 * receiving side.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AddTeacherBean implements Parcelable {
	public String nick;
	public String photo;
	public String mobile;
	public String invite;
	public String memo;
	public String nick_pinyin;
	public String groupid;
	public String imid;
	public String mtype;
	public String memberid;
	public ArrayList<String> classes;
	public String set_classids;
	public String unset_classids;
	public String set_classnames;
	/**
	 * Leaves every field null, so callers fill the public fields directly.
	 */
	public AddTeacherBean() {}
	@Override
	public String toString() {
		return "AddTeacherBean [nick=" + nick + ", photo=" + photo + ", mobile=" + mobile + ", invite=" + invite
				+ ", memo=" + memo + ", nick_pinyin=" + nick_pinyin + ", groupid=" + groupid + ", imid=" + imid
				+ ", mtype=" + mtype + ", memberid=" + memberid + ", set_classids=" + set_classids + ", unset_classids="
				+ unset_classids + ", set_classnames=" + set_classnames + "]";
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Writes each field in declaration order. The read side has no field names, so adding,
	 * removing or reordering a write here without the same change in the Parcel constructor shifts
	 * every later value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nick);
		dest.writeString(photo);
		dest.writeString(mobile);
		dest.writeString(invite);
		dest.writeString(memo);
		dest.writeString(nick_pinyin);
		dest.writeString(groupid);
		dest.writeString(imid);
		dest.writeString(mtype);
		dest.writeString(memberid);
		// A null list is written as a null marker and read back as null by createStringArrayList.
		dest.writeStringList(classes);
		dest.writeString(set_classids);
		dest.writeString(unset_classids);
		dest.writeString(set_classnames);
	}
	
	protected AddTeacherBean(Parcel in) {
        nick = in.readString();
        photo = in.readString();
        mobile = in.readString();
        invite = in.readString();
        memo = in.readString();
        nick_pinyin = in.readString();
        groupid = in.readString();
        imid = in.readString();
        mtype = in.readString();
        memberid = in.readString();
        // Must stay after memberid and before set_classids to match the write order.
        classes = in.createStringArrayList();
        set_classids = in.readString();
        unset_classids = in.readString();
        set_classnames = in.readString();
	}
	
	
	public static final Creator<AddTeacherBean> CREATOR = new Creator<AddTeacherBean>() {
		@Override
		public AddTeacherBean createFromParcel(Parcel in) {
			return new AddTeacherBean(in);
		}

		@Override
		public AddTeacherBean[] newArray(int size) {
			return new AddTeacherBean[size];
		}
	};
	
	
}
