/*
 * List item with display text and an optional check-in record, parceled with text written before
 * the record. Its accessors return "" or false instead of throwing when the record is absent.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserHomeItemBean implements Parcelable {
    public String text;//显示的文字
    public CheckinClassBean checkinClassBean;

    public UserHomeItemBean() {
    }

    public UserHomeItemBean(String text) {
        this.text = text;
    }

    protected UserHomeItemBean(Parcel in) {
        text = in.readString();
        checkinClassBean = in.readParcelable(CheckinClassBean.class.getClassLoader());
    }

    public static final Creator<UserHomeItemBean> CREATOR = new Creator<UserHomeItemBean>() {
        @Override
        public UserHomeItemBean createFromParcel(Parcel in) {
            return new UserHomeItemBean(in);
        }

        @Override
        public UserHomeItemBean[] newArray(int size) {
            return new UserHomeItemBean[size];
        }
    };

    /**
     * Returns "" only when checkinClassBean is null; if the record exists but its checkinid is
     * null, null is returned.
     */
    public String getCheckinId() {
        return checkinClassBean == null ? "" : checkinClassBean.checkinid;
    }

    /**
     * False when there is no record, or when getBabyId() is 0 or negative.
     */
    public boolean hasBabyInfo() {
        return checkinClassBean != null && checkinClassBean.getBabyId() > 0;
    }

    public String getClassId() {
        return checkinClassBean != null ? checkinClassBean.classid : "";
    }

    /**
     * Equality and hashCode use text alone, so two items with the same text but different check-in
     * records are equal and collide in sets and maps. Two items with null text are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserHomeItemBean that = (UserHomeItemBean) o;

        return text != null ? text.equals(that.text) : that.text == null;

    }

    @Override
    public int hashCode() {
        return text != null ? text.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeParcelable(checkinClassBean, flags);
    }
}
