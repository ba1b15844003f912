/*
 * Lost-child notice detail: BasisBean's inherited error fields, the lost-child record, a creation
 * time and a status, made Parcelable so it can move between components.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

/**
 * @Describe 走失宝贝的通知详情
 */
public class LostDetailBean extends BasisBean implements Parcelable{

    public WarningHistoryBabyBean.MyBabyLostBean babyLost;
    public long create_time;
    public int status ;



    /**
     * Reads in the order writeToParcel writes; a mismatch corrupts every later field. babyLost
     * uses its own class's loader so the nested Parcelable type can be resolved.
     */
    protected LostDetailBean(Parcel in) {
        this.errcode = in.readInt();
        this.errmsg = in.readString();
        this.babyLost = in.readParcelable(WarningHistoryBabyBean.MyBabyLostBean.class.getClassLoader());
        this.create_time = in.readLong();
        this.status = in.readInt();
    }

    public static final Creator<LostDetailBean> CREATOR = new Creator<LostDetailBean>() {
        @Override
        public LostDetailBean createFromParcel(Parcel source) {
            return new LostDetailBean(source);
        }

        @Override
        public LostDetailBean[] newArray(int size) {
            return new LostDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errcode);
        dest.writeString(this.errmsg);
        // writeParcelable stores the class name with the data, so a null babyLost reads back as
        // null.
        dest.writeParcelable(this.babyLost, flags);
        dest.writeLong(this.create_time);
        dest.writeInt(this.status);
    }


}
