/*
 * Parcelable record of one baby and the attendance cards bound to it, with cards kept as
 * BindCardBean items and class names as a string list. The protected Parcel constructor reads
 * babyid, baby_name, avatar, cardnums, class_name and kindergarten_name in the same order
 * writeToParcel writes them. The class declares no public constructor.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 类的介绍：  考勤卡宝宝
 */
public class AttenceCardBabyBean implements Parcelable {

    public String      avatar;
    public String      baby_name;
    public ArrayList<BindCardBean> cardnums;
    public ArrayList<String>      class_name;
    public String      kindergarten_name;
    public int         babyid;

    protected AttenceCardBabyBean(Parcel in) {
        this.babyid = in.readInt();
        this.baby_name = in.readString();
        this.avatar = in.readString();
        // createTypedArrayList rebuilds the cards through BindCardBean.CREATOR and must stay in
        // step with writeTypedList below.
        this.cardnums = in.createTypedArrayList(BindCardBean.CREATOR);
        this.class_name = in.createStringArrayList();
        this.kindergarten_name = in.readString();
    }

    public static final Creator<AttenceCardBabyBean> CREATOR = new Creator<AttenceCardBabyBean>() {
        @Override
        public AttenceCardBabyBean createFromParcel(Parcel in) {
            return new AttenceCardBabyBean(in);
        }

        @Override
        public AttenceCardBabyBean[] newArray(int size) {
            return new AttenceCardBabyBean[size];
        }
    };

    @Override
    public String toString() {
        // Prints every field except avatar.
        return "AttenceCardBabyBean{" +
            "babyid=" + babyid +
            ", baby_name='" + baby_name + '\'' +
            ", cardnums=" + cardnums +
            ", class_name=" + class_name +
            ", kindergarten_name='" + kindergarten_name + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.babyid);
        dest.writeString(this.baby_name);
        dest.writeString(this.avatar);
        dest.writeTypedList(this.cardnums);
        dest.writeStringList(this.class_name);
        dest.writeString(this.kindergarten_name);
    }
}
