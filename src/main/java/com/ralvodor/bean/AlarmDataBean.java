/*
 * Parcelable response that carries errcode and errmsg from BasisBean plus one DataBean record.
 * Each class here writes its fields in writeToParcel and reads them back in its protected Parcel
 * constructor, which its CREATOR calls. The read order must match the write order field for field,
 * not the declaration order, or values land in the wrong fields. DataBean nests a LeaderBean, a
 * typed list of TeacherBean and a LngLatBean taken from WarningHistoryBabyBean, so all of those
 * must stay Parcelable.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

/**
 * 项目名称：模块
 * 类的介绍：预警处理单数据
 */
public class AlarmDataBean extends BasisBean implements Parcelable {


    public DataBean data;

    /**
     * Reads data first, then errcode and errmsg, the same order writeToParcel uses; errcode and
     * errmsg are fields inherited from BasisBean.
     */
    protected AlarmDataBean(Parcel in) {
        this.data = in.readParcelable(DataBean.class.getClassLoader());
        this.errcode = in.readInt();
        this.errmsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores what readParcelable later restores through DataBean's class
        // loader and CREATOR; a null data is written and read back as null.
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.errcode);
        dest.writeString(this.errmsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild the bean from a parcel and to allocate arrays of it.
     */
    public static final Creator<AlarmDataBean> CREATOR = new Creator<AlarmDataBean>() {
        @Override
        public AlarmDataBean createFromParcel(Parcel source) {
            return new AlarmDataBean(source);
        }

        @Override
        public AlarmDataBean[] newArray(int size) {
            return new AlarmDataBean[size];
        }
    };

    /**
     * Detail of one alarm record; its parcel order starts at real_name and ends at baby_img, which
     * differs from the declaration order.
     */
    public static class DataBean implements Parcelable {

        public String id_card_img;
        public String contact;
        public String mobile;
        public String gender;
        //丢失时间
        public String lost_time;
        //监护人姓名
        public String real_name;
        //丢失地点
        public String lost_addr;
        //园长信息
        public LeaderBean leader;
        //宝贝图片
        public ArrayList<String> baby_img;
        //状态
        public int status;
        public String baby_name;
        public String class_name;
        public ArrayList<TeacherBean> teacher;
        public String kindergarten_name;
        public WarningHistoryBabyBean.LngLatBean addr_lng_lat;
        //添加时间
        public String create_time;
        //身份证号
        public String id_card;
        //宝贝生日
        public String birth_date;
        //丢失描述
        public String lost_desc;
        //流水号
        public String item_number;

        /**
         * Any field added to DataBean must be read here at the same position writeToParcel writes
         * it.
         */
        protected DataBean(Parcel in) {
            this.real_name = in.readString();
            this.mobile = in.readString();
            this.id_card = in.readString();
            this.id_card_img = in.readString();
            this.item_number = in.readString();
            this.status = in.readInt();
            this.create_time = in.readString();
            this.baby_name = in.readString();
            this.gender = in.readString();
            this.birth_date = in.readString();
            this.class_name = in.readString();
            this.kindergarten_name = in.readString();
            // createTypedArrayList pairs with writeTypedList and rebuilds each teacher through
            // TeacherBean.CREATOR; a null list written there comes back as null.
            this.teacher = in.createTypedArrayList(TeacherBean.CREATOR);
            this.leader = in.readParcelable(LeaderBean.class.getClassLoader());
            this.lost_time = in.readString();
            this.lost_addr = in.readString();
            // The coordinates type belongs to WarningHistoryBabyBean, so its class loader and
            // CREATOR restore this field.
            this.addr_lng_lat = in.readParcelable(WarningHistoryBabyBean.LngLatBean.class.getClassLoader());
            this.lost_desc = in.readString();
            this.contact = in.readString();
            // createStringArrayList pairs with writeStringList; a null baby_img list stays null
            // across the parcel.
            this.baby_img = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.real_name);
            dest.writeString(this.mobile);
            dest.writeString(this.id_card);
            dest.writeString(this.id_card_img);
            dest.writeString(this.item_number);
            dest.writeInt(this.status);
            dest.writeString(this.create_time);
            dest.writeString(this.baby_name);
            dest.writeString(this.gender);
            dest.writeString(this.birth_date);
            dest.writeString(this.class_name);
            dest.writeString(this.kindergarten_name);
            // writeTypedList writes the list size and then each teacher's fields, and it must stay
            // between kindergarten_name and leader to match the reader.
            dest.writeTypedList(this.teacher);
            dest.writeParcelable(this.leader, flags);
            dest.writeString(this.lost_time);
            dest.writeString(this.lost_addr);
            dest.writeParcelable(this.addr_lng_lat, flags);
            dest.writeString(this.lost_desc);
            dest.writeString(this.contact);
            dest.writeStringList(this.baby_img);
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }

    /**
     * Name and mobile of the leader, parcelled name first, then mobile.
     */
    public static class LeaderBean implements Parcelable {

        public String mobile;
        public String name;

        protected LeaderBean(Parcel in) {
            this.name = in.readString();
            this.mobile = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.mobile);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LeaderBean> CREATOR = new Creator<LeaderBean>() {
            @Override
            public LeaderBean createFromParcel(Parcel source) {
                return new LeaderBean(source);
            }

            @Override
            public LeaderBean[] newArray(int size) {
                return new LeaderBean[size];
            }
        };
    }

    /**
     * Same two fields and parcel order as LeaderBean; its CREATOR is what DataBean uses to rebuild
     * the teacher list.
     */
    public static class TeacherBean implements Parcelable {

        public String mobile;
        public String name;

        protected TeacherBean(Parcel in) {
            this.name = in.readString();
            this.mobile = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.mobile);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TeacherBean> CREATOR = new Creator<TeacherBean>() {
            @Override
            public TeacherBean createFromParcel(Parcel source) {
                return new TeacherBean(source);
            }

            @Override
            public TeacherBean[] newArray(int size) {
                return new TeacherBean[size];
            }
        };
    }


}
