/*
 * Holds one calendar entry with its author, viewers, replies, reminders, and push and pin
 * settings, and passes it between Android components as a Parcelable. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them. Nested replies and reminders are rebuilt
 * through their own CREATOR objects, and CREATOR here wraps that constructor.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CalendarDetailBean implements Parcelable {
	
	public String calendarid;
	public String kindergartenid;
	public String classid;
	public String checkinid;
	public String nick;
	public String photo;
	public String roleid;
	public String role;
	public String title;
	public String content;
	public ArrayList<String> view;
	public ArrayList<String> viewcheckinid;
	public String viewcount;
	public String datetime;
	public String topstart;
	public String topend;
	public String createdatetime;
	public String phone;
	public ArrayList<ClassDetailMessageReplyBean> reply;
	public ArrayList<RemindBean> remind;
	public String type;
	public String pushsw;
	public String pushrepeat;
	public String pushpoint;
	public String topsw;
	
	

	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Every write must match a read at the same position in the Parcel constructor. Strings,
	 * string lists and typed lists each use a different encoding, so a swapped pair would also
	 * misread the types.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(calendarid);
		dest.writeString(kindergartenid);
		dest.writeString(classid);
		dest.writeString(checkinid);
		dest.writeString(nick);
		dest.writeString(photo);
		dest.writeString(roleid);
		dest.writeString(role);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeStringList(view);
		dest.writeStringList(viewcheckinid);
		dest.writeString(viewcount);
		dest.writeString(datetime);
		dest.writeString(topstart);
		dest.writeString(topend);
		dest.writeString(createdatetime);
		dest.writeString(phone);
		// writeTypedList stores each element through its own writeToParcel, which is why the
		// reading side must pass the element CREATOR instead of reading plain values.
		dest.writeTypedList(reply);
		dest.writeTypedList(remind);
		dest.writeString(type);
		dest.writeString(pushsw);
		dest.writeString(pushrepeat);
		dest.writeString(pushpoint);
		dest.writeString(topsw);
	}
	

	/**
	 * This is the only declared constructor, so the class has no no-arg constructor.
	 */
	protected CalendarDetailBean(Parcel in) {
		
		calendarid = in.readString();
		kindergartenid = in.readString();
		classid = in.readString();
		checkinid = in.readString();
		nick = in.readString();
		photo = in.readString();
		roleid = in.readString();
		role = in.readString();
		title = in.readString();
		content = in.readString();
		view = in.createStringArrayList();
		viewcheckinid = in.createStringArrayList();
		viewcount = in.readString();
		datetime = in.readString();
		topstart = in.readString();
		topend = in.readString();
		createdatetime = in.readString();
		phone = in.readString();
		// The CREATOR passed here must belong to the same element type that was written, or the
		// nested entries are read with the wrong layout.
		reply = in.createTypedArrayList(ClassDetailMessageReplyBean.CREATOR);
		remind = in.createTypedArrayList(RemindBean.CREATOR);
		type = in.readString();
		pushsw = in.readString();
		pushrepeat = in.readString();
		pushpoint = in.readString();
		topsw = in.readString();
	}
	
	
	
	public static final Creator<CalendarDetailBean> CREATOR = new Creator<CalendarDetailBean>() {
		@Override
		public CalendarDetailBean createFromParcel(Parcel in) {
			return new CalendarDetailBean(in);
		}

		@Override
		public CalendarDetailBean[] newArray(int size) {
			return new CalendarDetailBean[size];
		}
	};
}
