/*
 * Parcelable record of one attendance card and its baby, with two flags, isAddItem and isCheck,
 * carried alongside the card data. Strings and babyid are parcelled first, the two flags as single
 * bytes next, and can_unbind last, both when writing and reading. The public no-argument
 * constructor leaves the card fields null and both flags false.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类的介绍：考勤卡信息
 */
public class AttenceCardInfoBean implements Parcelable {

    public String baby_name;
    public String kindergarten_name;
    public String class_name;
    public String card_num;
    public String baby_image;
    public String bind_time;
    public String card_num_show;
    public int    babyid;
    /**
     * can_unbind is a String, not a boolean, so it is parcelled as a string, and it comes after
     * the two flag bytes.
     */
    public String can_unbind;
    public boolean isAddItem = false;
    public boolean isCheck   = false;

    public AttenceCardInfoBean() {
    }

    /**
     * The read order must mirror writeToParcel exactly, including can_unbind coming after the two
     * flag bytes; moving it on one side only would shift every later value.
     */
    protected AttenceCardInfoBean(Parcel in) {
        this.baby_name = in.readString();
        this.kindergarten_name = in.readString();
        this.class_name = in.readString();
        this.card_num = in.readString();
        this.baby_image = in.readString();
        this.bind_time = in.readString();
        this.card_num_show = in.readString();
        this.babyid = in.readInt();
        // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.isAddItem = in.readByte() != 0;
        this.isCheck = in.readByte() != 0;
        this.can_unbind = in.readString();
    }

    public static final Creator<AttenceCardInfoBean> CREATOR = new Creator<AttenceCardInfoBean>() {
        @Override
        public AttenceCardInfoBean createFromParcel(Parcel in) {
            return new AttenceCardInfoBean(in);
        }

        @Override
        public AttenceCardInfoBean[] newArray(int size) {
            return new AttenceCardInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return "AttenceCardInfoBean{" +
            "baby_name='" + baby_name + '\'' +
            ", kindergarten_name='" + kindergarten_name + '\'' +
            ", class_name='" + class_name + '\'' +
            ", card_num='" + card_num + '\'' +
            ", baby_image='" + baby_image + '\'' +
            ", bind_time='" + bind_time + '\'' +
            ", card_num_show='" + card_num_show + '\'' +
            ", babyid=" + babyid +
            ", isAddItem=" + isAddItem +
            ", isCheck=" + isCheck +
            ", can_unbind='" + can_unbind + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.baby_name);
        dest.writeString(this.kindergarten_name);
        dest.writeString(this.class_name);
        dest.writeString(this.card_num);
        dest.writeString(this.baby_image);
        dest.writeString(this.bind_time);
        dest.writeString(this.card_num_show);
        dest.writeInt(this.babyid);
        // Each flag is written as one byte, 1 for true and 0 for false, which the constructor
        // turns back into a boolean with != 0.
        dest.writeByte(this.isAddItem ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.can_unbind);
    }
}
