/*
 * Parses a topic timeline page: main and pinned entries, raw teacher data, topic info, a class
 * list and counters. HuatiListInfo can travel through a Parcel, writing and reading its eight
 * strings in one fixed order.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatListBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TimelineListV2ParseBean extends BaseBean {
	
	public ArrayList<ClassChatListBean>	main;
	
	public ArrayList<ClassChatListBean>	top;

	/**
	 * Kept as an untyped JsonObject, so callers read teacher fields by key themselves.
	 */
	public JsonObject teachers;

	public HuatiListInfo info;

	public String				checkinid;
	
	public String				camera;
	
	public String				card;
	
	/**
	 * Starts as an empty list, so it is non-null unless parsing replaces it.
	 */
	public ArrayList<CheckinClassBean>	checkin	= new ArrayList<>(); //班级信息
	
	public int					count_review;
	
	public int moretop; // 是否有更多置顶,1有

	@Override
	public String toString() {
		return "checkinid:" + checkinid + " main:" + main + " top:" + top + " info:" + info + " checkin:" + checkin;
	}

	public static class HuatiListInfo implements Parcelable {
		public String roleid;

		public String kindergartenid;

		public String classid;

		public String desc;

		public String name;

		public String pic;

		public String count;

		public String count_reply;

		/**
		 * Reads fields in the same order writeToParcel writes them, with pic before desc. Changing
		 * one order without the other shifts every later string into the wrong field.
		 */
		protected HuatiListInfo(Parcel in) {
			roleid = in.readString();
	        kindergartenid = in.readString();
	        classid = in.readString();
	        pic = in.readString();
	        desc = in.readString();
	        name = in.readString();
	        count = in.readString();
	        count_reply = in.readString();
		}

		/**
		 * Android's Parcelable machinery uses this to rebuild instances through the parcel
		 * constructor and to create typed arrays.
		 */
		public static final Creator<HuatiListInfo> CREATOR = new Creator<HuatiListInfo>() {
			@Override
			public HuatiListInfo createFromParcel(Parcel in) {
				return new HuatiListInfo(in);
			}

			@Override
			public HuatiListInfo[] newArray(int size) {
				return new HuatiListInfo[size];
			}
		};

		@Override
		public String toString() {
			return  " roleid:" + roleid +
					" kindergartenid:" + kindergartenid +
					" classid:" + classid +
					" pic:" + pic +
					" desc:" + desc +
					" name:" + name +
					" count:" + count +
					" count_reply：" + count_reply;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(roleid);
			dest.writeString(kindergartenid);
			dest.writeString(classid);
			dest.writeString(pic);
			dest.writeString(desc);
			dest.writeString(name);
			dest.writeString(count);
			dest.writeString(count_reply);
		}
	}
}
