/*
 * Holds a response listing the clues the user submitted. Each clue has the reporter's contact, a
 * location, a description, images, a time, a status and a source. The outer bean parcels the clue
 * list followed by the inherited error code and message, and each CluesByBean parcels its eleven
 * fields in declaration order.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

/**
 * 由我发起的信息
 */
public class ClueByMeBean extends BasisBean implements Parcelable {
    /**
     * Written as a typed list, so the Parcel constructor must rebuild it with CluesByBean.CREATOR.
     */
    public ArrayList<CluesByBean> clues;

    /**
     * Declares only the Parcel constructor, so this class has no no-argument constructor.
     */
    public static class CluesByBean implements Parcelable {

        public String avatar; //头像
        public String name; //昵称
        public String mobile; //电话号码
        public int clue_id; //消息id
        public String clue_addr; //线索位置
        public WarningHistoryBabyBean.LngLatBean clue_addr_lng_lat;
        public String clue_desc;
        public ArrayList<String> clue_img;
        public long create_time;
        public int status; // 线索状态
        public String source;   // 线索来源

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must mirror the Parcel constructor. clue_addr_lng_lat goes through
            // writeParcelable and may be null.
            dest.writeString(this.avatar);
            dest.writeString(this.name);
            dest.writeString(this.mobile);
            dest.writeInt(this.clue_id);
            dest.writeString(this.clue_addr);
            dest.writeParcelable(this.clue_addr_lng_lat, flags);
            dest.writeString(this.clue_desc);
            dest.writeStringList(this.clue_img);
            dest.writeLong(this.create_time);
            dest.writeInt(this.status);
            dest.writeString(this.source);
        }

        protected CluesByBean(Parcel in) {
            this.avatar = in.readString();
            this.name = in.readString();
            this.mobile = in.readString();
            this.clue_id = in.readInt();
            this.clue_addr = in.readString();
            // The LngLatBean class loader lets readParcelable resolve the coordinate class written
            // above.
            this.clue_addr_lng_lat = in.readParcelable(WarningHistoryBabyBean.LngLatBean.class.getClassLoader());
            this.clue_desc = in.readString();
            this.clue_img = in.createStringArrayList();
            this.create_time = in.readLong();
            this.status = in.readInt();
            this.source = in.readString();
        }

        public static final Creator<CluesByBean> CREATOR = new Creator<CluesByBean>() {
            @Override
            public CluesByBean createFromParcel(Parcel source) {
                return new CluesByBean(source);
            }

            @Override
            public CluesByBean[] newArray(int size) {
                return new CluesByBean[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a count and then each clue without its class name, and a null list
        // is read back as null. The error fields follow and must be read in that same order.
        dest.writeTypedList(this.clues);
        dest.writeInt(this.errcode);
        dest.writeString(this.errmsg);
    }

    protected ClueByMeBean(Parcel in) {
        // Passing CluesByBean.CREATOR lets each element be rebuilt even though the stream holds no
        // class names.
        this.clues = in.createTypedArrayList(CluesByBean.CREATOR);
        this.errcode = in.readInt();
        this.errmsg = in.readString();
    }

    public static final Creator<ClueByMeBean> CREATOR = new Creator<ClueByMeBean>() {
        @Override
        public ClueByMeBean createFromParcel(Parcel source) {
            return new ClueByMeBean(source);
        }

        @Override
        public ClueByMeBean[] newArray(int size) {
            return new ClueByMeBean[size];
        }
    };
}
