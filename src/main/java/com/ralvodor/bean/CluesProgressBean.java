/*
 * Describes one page of clue progress: the page count, the total and volunteer counts, and the
 * clues on the page. Each clue is a CluesBean with an item number plus the reporter, location,
 * description, images, time, status and source. The outer bean parcels only its counts and the
 * inherited error code and message, interleaved in a fixed order, while each CluesBean parcels its
 * twelve fields in declaration order.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

public class CluesProgressBean extends BasisBean implements Parcelable {


    public int page_count;
    public int totalCount;
    public int volunteerCount;
    /**
     * The clues of this response page; not written to the parcel. (Was static, which Gson skips, so
     * no response ever filled it.)
     */
    public ArrayList<CluesBean> clues;

    /**
     * Matches the clue type of the by-me response plus a leading item_number, and like that type
     * it declares only the Parcel constructor.
     */
    public static class CluesBean implements Parcelable {

        public String item_number;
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
            // item_number is written first, so the constructor below must also read it first.
            dest.writeString(this.item_number);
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

        protected CluesBean(Parcel in) {
            this.item_number = in.readString();
            this.avatar = in.readString();
            this.name = in.readString();
            this.mobile = in.readString();
            this.clue_id = in.readInt();
            this.clue_addr = in.readString();
            // The LngLatBean class loader is needed so readParcelable can resolve the coordinate
            // object.
            this.clue_addr_lng_lat = in.readParcelable(WarningHistoryBabyBean.LngLatBean.class.getClassLoader());
            this.clue_desc = in.readString();
            this.clue_img = in.createStringArrayList();
            this.create_time = in.readLong();
            this.status = in.readInt();
            this.source = in.readString();
        }

        public static final Creator<CluesBean> CREATOR = new Creator<CluesBean>() {
            @Override
            public CluesBean createFromParcel(Parcel source) {
                return new CluesBean(source);
            }

            @Override
            public CluesBean[] newArray(int size) {
                return new CluesBean[size];
            }
        };

    }

   

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The error code and message sit between page_count and the two counters, and the
        // constructor reads them at exactly that position. Moving them on one side only misreads
        // every later value.
        dest.writeInt(this.page_count);
        dest.writeInt(this.errcode);
        dest.writeString(this.errmsg);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.volunteerCount);
    }

    protected CluesProgressBean(Parcel in) {
        // After this constructor, clues is null on the receiving side, so readers must handle a
        // missing list.
        this.page_count = in.readInt();
        this.errcode = in.readInt();
        this.errmsg = in.readString();
        this.totalCount = in.readInt();
        this.volunteerCount = in.readInt();
    }

    public static final Creator<CluesProgressBean> CREATOR = new Creator<CluesProgressBean>() {
        @Override
        public CluesProgressBean createFromParcel(Parcel source) {
            return new CluesProgressBean(source);
        }

        @Override
        public CluesProgressBean[] newArray(int size) {
            return new CluesProgressBean[size];
        }
    };

}
