/*
 * Parcelable reminder record of three strings: checkinid, times and timestamp. writeToParcel and
 * the Parcel constructor handle them in that same order, and CREATOR rebuilds instances from a
 * parcel.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RemindBean implements Parcelable {
	/**
	 * Fields start as empty strings, but a parcel carrying null strings sets them to null when
	 * read back.
	 */
	public String checkinid = "";
	public String times = "";
	public String timestamp = "";

	@Override
	public String toString() {
		return "{checkinid:'" + checkinid + "', times:'" +
				times + "', timestamp:'" +
				timestamp + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.checkinid);
		dest.writeString(this.times);
		dest.writeString(this.timestamp);
	}

	/**
	 * Field order must mirror writeToParcel, otherwise the values land in the wrong fields.
	 */
	protected RemindBean(Parcel in) {
		this.checkinid = in.readString();
		this.times = in.readString();
		this.timestamp = in.readString();
	}

	public static final Parcelable.Creator<RemindBean> CREATOR = new Parcelable.Creator<RemindBean>() {
		@Override
		public RemindBean createFromParcel(Parcel source) {
			return new RemindBean(source);
		}

		@Override
		public RemindBean[] newArray(int size) {
			return new RemindBean[size];
		}
	};
}
