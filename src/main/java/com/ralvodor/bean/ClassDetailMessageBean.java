/*
 * Bundles a reply and a quoted message with a role id and a page number so they can pass through a
 * Parcel. Every object field starts non-null, so a freshly built bean needs no null checks.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassDetailMessageBean implements Parcelable {

	public String roleid = "";
	public int page;
	public ClassDetailMessageReplyBean reply = new ClassDetailMessageReplyBean();
	public ClassDetailMessageReplyBean.QuoteBean quote = new ClassDetailMessageReplyBean.QuoteBean();
	
	public ClassDetailMessageBean() {
	}
	
	

	@Override
	public String toString() {
		// The role id and the page number are left out of this text.
		return "ClassDetailMessageBean [reply=" + reply + ", quote=" + quote
				+ "]";
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the same order the Parcel constructor reads. A null reply or quote written
		// here comes back as null.
		dest.writeString(this.roleid);
		dest.writeInt(this.page);
		dest.writeParcelable(this.reply, flags);
		dest.writeParcelable(this.quote, flags);
	}

	protected ClassDetailMessageBean(Parcel in) {
		this.roleid = in.readString();
		this.page = in.readInt();
		this.reply = in.readParcelable(ClassDetailMessageReplyBean.class.getClassLoader());
		this.quote = in.readParcelable(ClassDetailMessageReplyBean.QuoteBean.class.getClassLoader());
	}

	public static final Creator<ClassDetailMessageBean> CREATOR = new Creator<ClassDetailMessageBean>() {
		@Override
		public ClassDetailMessageBean createFromParcel(Parcel source) {
			return new ClassDetailMessageBean(source);
		}

		@Override
		public ClassDetailMessageBean[] newArray(int size) {
			return new ClassDetailMessageBean[size];
		}
	};
}
