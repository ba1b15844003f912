/*
 * Holds a class-circle timeline reply: a list of ClassChatListBean posts, a checkinNick string and
 * a cache flag. Only the timeline list and checkinNick go into a Parcel, written as a typed list
 * and then a string, and the Parcel constructor reads them back in that order.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

/**
 * 我的班级圈列表
 *
 */
public class ParentTimelineMyParseBean extends BasisBean implements Parcelable{

	public ArrayList<ClassChatListBean> timelines;

	public String checkinNick;

	// Set from the "isFromCache" flag RequestUtil adds to a response read from the cache.
	public boolean isFromCache;

	protected ParentTimelineMyParseBean(Parcel in) {
		// Needs ClassChatListBean.CREATOR because writeTypedList stores items without their class
		// name.
		timelines = in.createTypedArrayList(ClassChatListBean.CREATOR);
		checkinNick = in.readString();
	}

	public ParentTimelineMyParseBean(){}

	public static final Creator<ParentTimelineMyParseBean> CREATOR = new Creator<ParentTimelineMyParseBean>() {
		@Override
		public ParentTimelineMyParseBean createFromParcel(Parcel in) {
			return new ParentTimelineMyParseBean(in);
		}

		@Override
		public ParentTimelineMyParseBean[] newArray(int size) {
			return new ParentTimelineMyParseBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(timelines);
		dest.writeString(checkinNick);
	}
}
