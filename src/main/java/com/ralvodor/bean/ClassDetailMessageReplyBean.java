/*
 * Carries one reply message of a class detail thread: sender details, content, link and attachment
 * lists, and an optional quoted message held in the nested QuoteBean. Both classes flatten
 * themselves to a Parcel field by field, and each Parcel constructor reads the values back in
 * exactly the write order. The strings and lists of the outer bean start as empty values, while
 * quote and every QuoteBean field start as null.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClassDetailMessageReplyBean implements Parcelable {

	public String replyid = "";
	public String floor = "";
	public String checkinid = "";
	public String nick = "";
	public String photo = "";
	public String roleid = "";
	public String mobile = "";
	public String role = "";
	public String content = "";
	public String createdatetime = "";
	public String vpic = "";
	public String fcontent = "";
	public ArrayList<String> links = new ArrayList<String>();
	public String memberid = "";
	public String size = "";
	public String imid = "";
	public String mtype = "";
	public String status = "";
	public ArrayList<String> ilinks = new ArrayList<String>();
	public ArrayList<String> ficon = new ArrayList<String>();
	public ArrayList<String> ftitle = new ArrayList<String>();
	public ArrayList<String> ititle = new ArrayList<String>();
	/**
	 * Unlike the other fields, quote has no default and stays null until it is set.
	 */
	public QuoteBean quote;//引用的消息
	
	
	
	/**
	 * Holds the sender details, text and status of a quoted message, parcelled as eight strings in
	 * declaration order.
	 */
	public static class QuoteBean implements Parcelable {
		
		public String content;
		public String memberid;
		public String nick;
		public String roleid;
		public String checkinid;
		public String photo;
		public String quoteid;//引用消息的id
		public String status;
		
		@Override
		public String toString() {
			// The status field is not included in this text.
			return "QuoteBean{" +
					"content='" + content + '\'' +
					", memberid='" + memberid + '\'' +
					", nick='" + nick + '\'' +
					", roleid='" + roleid + '\'' +
					", checkinid='" + checkinid + '\'' +
					", photo='" + photo + '\'' +
					", quoteid='" + quoteid + '\'' +
					'}';
		}

		public QuoteBean() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order must match the QuoteBean Parcel constructor, which reads the same eight
			// strings back one by one.
			dest.writeString(this.content);
			dest.writeString(this.memberid);
			dest.writeString(this.nick);
			dest.writeString(this.roleid);
			dest.writeString(this.checkinid);
			dest.writeString(this.photo);
			dest.writeString(this.quoteid);
			dest.writeString(this.status);
		}

		protected QuoteBean(Parcel in) {
			this.content = in.readString();
			this.memberid = in.readString();
			this.nick = in.readString();
			this.roleid = in.readString();
			this.checkinid = in.readString();
			this.photo = in.readString();
			this.quoteid = in.readString();
			this.status = in.readString();
		}

		public static final Creator<QuoteBean> CREATOR = new Creator<QuoteBean>() {
			@Override
			public QuoteBean createFromParcel(Parcel source) {
				return new QuoteBean(source);
			}

			@Override
			public QuoteBean[] newArray(int size) {
				return new QuoteBean[size];
			}
		};
	}

	public ClassDetailMessageReplyBean() {
	}

	@Override
	public String toString() {
		// The four lists ilinks, ficon, ftitle and ititle are not part of this text.
		return "ClassDetailMessageReplyBean [replyid=" + replyid + ", floor="
				+ floor + ", checkinid=" + checkinid + ", nick=" + nick
				+ ", photo=" + photo + ", roleid=" + roleid + ", mobile="
				+ mobile + ", role=" + role + ", content=" + content
				+ ", createdatetime=" + createdatetime + ", vpic=" + vpic
				+ ", quote=" + quote + ", fcontent=" + fcontent + ", links="
				+ links + ", memberid=" + memberid + ", size=" + size
				+ ", imid=" + imid + ", mtype=" + mtype + ", status=" + status
				+ "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.replyid);
		dest.writeString(this.floor);
		dest.writeString(this.checkinid);
		dest.writeString(this.nick);
		dest.writeString(this.photo);
		dest.writeString(this.roleid);
		dest.writeString(this.mobile);
		dest.writeString(this.role);
		dest.writeString(this.content);
		dest.writeString(this.createdatetime);
		dest.writeString(this.vpic);
		dest.writeString(this.fcontent);
		// writeStringList writes a count followed by the items, so createStringArrayList in the
		// constructor can rebuild an equal list. A null list is written as a marker and read back
		// as null, not as an empty list.
		dest.writeStringList(this.links);
		dest.writeString(this.memberid);
		dest.writeString(this.size);
		dest.writeString(this.imid);
		dest.writeString(this.mtype);
		dest.writeString(this.status);
		dest.writeStringList(this.ilinks);
		dest.writeStringList(this.ficon);
		dest.writeStringList(this.ftitle);
		dest.writeStringList(this.ititle);
		// The quote goes last, written with its class name so readParcelable can find the
		// QuoteBean creator. A null quote comes back as null.
		dest.writeParcelable(this.quote, flags);
	}

	protected ClassDetailMessageReplyBean(Parcel in) {
		// The reads must follow the write order one for one; adding a field to only one of the two
		// methods shifts every later value.
		this.replyid = in.readString();
		this.floor = in.readString();
		this.checkinid = in.readString();
		this.nick = in.readString();
		this.photo = in.readString();
		this.roleid = in.readString();
		this.mobile = in.readString();
		this.role = in.readString();
		this.content = in.readString();
		this.createdatetime = in.readString();
		this.vpic = in.readString();
		this.fcontent = in.readString();
		this.links = in.createStringArrayList();
		this.memberid = in.readString();
		this.size = in.readString();
		this.imid = in.readString();
		this.mtype = in.readString();
		this.status = in.readString();
		this.ilinks = in.createStringArrayList();
		this.ficon = in.createStringArrayList();
		this.ftitle = in.createStringArrayList();
		this.ititle = in.createStringArrayList();
		// The QuoteBean class loader lets readParcelable resolve the class name written with the
		// quote.
		this.quote = in.readParcelable(QuoteBean.class.getClassLoader());
	}

	public static final Creator<ClassDetailMessageReplyBean> CREATOR = new Creator<ClassDetailMessageReplyBean>() {
		@Override
		public ClassDetailMessageReplyBean createFromParcel(Parcel source) {
			return new ClassDetailMessageReplyBean(source);
		}

		@Override
		public ClassDetailMessageReplyBean[] newArray(int size) {
			return new ClassDetailMessageReplyBean[size];
		}
	};
}
