/*
 * Stores a lost-child report on the device and passes it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same fourteen fields in the same
 * order, and CREATOR is how the framework rebuilds an instance from a parcel.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 走失宝贝客户端本地存储对象
 */
public class LoseBabyBean implements Parcelable {
    public String babyid;
    public String baby_name;
    public String gender;
    public int age;
    public ArrayList<String> baby_imgs;
    public String addr_lng_lat;         // 经纬度
    public String lost_desc;            // 走失描述
    /**
     * lost_time is the display text, while timeInMillis holds the timestamp; the two are separate
     * and must be kept in step by whoever sets them.
     */
    public String lost_time;//展示使用
    public long timeInMillis;//时间戳
    public String alarm_number;
    public String contact_member_id;    // 发布人id
    public String contact_name;         // 发布人联系人
    public String contact_phone;        // 发布人电话
    public String address;              // 详细地址


    public LoseBabyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; adding, dropping or reordering
        // a field on one side shifts every later read onto the wrong value.
        dest.writeString(this.babyid);
        dest.writeString(this.baby_name);
        dest.writeString(this.gender);
        dest.writeInt(this.age);
        // writeStringList accepts a null list, and the matching createStringArrayList then reads
        // it back as null.
        dest.writeStringList(this.baby_imgs);
        dest.writeString(this.addr_lng_lat);
        dest.writeString(this.lost_desc);
        dest.writeString(this.lost_time);
        dest.writeLong(this.timeInMillis);
        dest.writeString(this.alarm_number);
        dest.writeString(this.contact_member_id);
        dest.writeString(this.contact_name);
        dest.writeString(this.contact_phone);
        dest.writeString(this.address);
    }

    /**
     * Protected, so outside code obtains parcelled copies through CREATOR and new ones through the
     * public constructor.
     */
    protected LoseBabyBean(Parcel in) {
        this.babyid = in.readString();
        this.baby_name = in.readString();
        this.gender = in.readString();
        this.age = in.readInt();
        this.baby_imgs = in.createStringArrayList();
        this.addr_lng_lat = in.readString();
        this.lost_desc = in.readString();
        this.lost_time = in.readString();
        this.timeInMillis = in.readLong();
        this.alarm_number = in.readString();
        this.contact_member_id = in.readString();
        this.contact_name = in.readString();
        this.contact_phone = in.readString();
        this.address = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling; newArray lets the framework
     * build typed arrays.
     */
    public static final Parcelable.Creator<LoseBabyBean> CREATOR = new Parcelable.Creator<LoseBabyBean>() {
        @Override
        public LoseBabyBean createFromParcel(Parcel source) {
            return new LoseBabyBean(source);
        }

        @Override
        public LoseBabyBean[] newArray(int size) {
            return new LoseBabyBean[size];
        }
    };
}
