/*
 * Holds a verification status, verification data made of two lists of CertificationBabyBean
 * records, and a list of MyBabyLostBean reports that carry ids, text, images, a coordinate pair, a
 * contact record and two long timestamps. All four classes implement Parcelable, and each Parcel
 * constructor mirrors its writeToParcel order. The outer class also parcels errcode and errmsg
 * inherited from BasisBean, so they come back after a round trip. None of the classes declares a
 * public no-arg constructor.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

public class WarningHistoryBabyBean extends BasisBean implements Parcelable {

    public int verifyStatus;
    public VerifyInfoBean verifyInfo;
    public ArrayList<MyBabyLostBean> babyLosts;

    /**
     * Reads verifyInfo, babyLosts, verifyStatus and then the inherited errcode and errmsg, which
     * is not the field declaration order. writeToParcel writes exactly this order, so both methods
     * must change together.
     */
    protected WarningHistoryBabyBean(Parcel in) {
        verifyInfo = in.readParcelable(VerifyInfoBean.class.getClassLoader());
        // writeTypedList writes the elements without class names, and MyBabyLostBean.CREATOR
        // rebuilds them; a null list comes back as null.
        babyLosts = in.createTypedArrayList(MyBabyLostBean.CREATOR);
        verifyStatus = in.readInt();
        errcode = in.readInt();
        errmsg = in.readString();
    }

    public static final Creator<WarningHistoryBabyBean> CREATOR = new Creator<WarningHistoryBabyBean>() {
        @Override
        public WarningHistoryBabyBean createFromParcel(Parcel in) {
            return new WarningHistoryBabyBean(in);
        }

        @Override
        public WarningHistoryBabyBean[] newArray(int size) {
            return new WarningHistoryBabyBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(verifyInfo, flags);
        dest.writeTypedList(babyLosts);
        dest.writeInt(verifyStatus);
        dest.writeInt(errcode);
        dest.writeString(errmsg);
    }

    /**
     * One report; thirteen values are parceled, in the order its constructor reads them.
     */
    public static class MyBabyLostBean implements Parcelable {
        public Long memberid;
        public int id;
        public String item_number;
        public CertificationBabyBean.BaByDatasBean baby;
        public String lost_desc;
        public ArrayList<String> baby_img;
        public LngLatBean addr_lng_lat;
        public CertificationBabyBean.MemberDatasBean contact_member;
        public String mobile;
        public String lost_addr;
        public long lost_time;
        public long create_time;
        public int status;
        public String alarm_number;

        /**
         * Reads id, item_number, baby, baby_img, lost_time, lost_addr, lost_desc, addr_lng_lat,
         * mobile, contact_member, create_time, alarm_number and status, an order that differs from
         * the declarations; writeToParcel follows the same sequence.
         */
        protected MyBabyLostBean(Parcel in) {
            id = in.readInt();
            item_number = in.readString();
            // baby and contact_member are nested CertificationBabyBean Parcelables, read with that
            // class's loader and returned as null when they were written as null.
            baby = in.readParcelable(CertificationBabyBean.BaByDatasBean.class.getClassLoader());
            baby_img = in.createStringArrayList();
            // The two times are longs and go through readLong and writeLong; reading either as an
            // int would misalign every field after it.
            lost_time = in.readLong();
            lost_addr = in.readString();
            lost_desc = in.readString();
            addr_lng_lat = in.readParcelable(LngLatBean.class.getClassLoader());
            mobile = in.readString();
            contact_member = in.readParcelable(CertificationBabyBean.MemberDatasBean.class.getClassLoader());
            create_time = in.readLong();
            alarm_number = in.readString();
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(item_number);
            dest.writeParcelable(baby, flags);
            dest.writeStringList(baby_img);
            dest.writeLong(lost_time);
            dest.writeString(lost_addr);
            dest.writeString(lost_desc);
            dest.writeParcelable(addr_lng_lat, flags);
            dest.writeString(mobile);
            dest.writeParcelable(contact_member, flags);
            dest.writeLong(create_time);
            dest.writeString(alarm_number);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MyBabyLostBean> CREATOR = new Creator<MyBabyLostBean>() {
            @Override
            public MyBabyLostBean createFromParcel(Parcel in) {
                return new MyBabyLostBean(in);
            }

            @Override
            public MyBabyLostBean[] newArray(int size) {
                return new MyBabyLostBean[size];
            }
        };
    }

    /**
     * Two typed lists of CertificationBabyBean records; babys is parceled before members, and each
     * list is rebuilt with its element type's CREATOR.
     */
    public static class VerifyInfoBean implements Parcelable {
        public ArrayList<CertificationBabyBean.BaByDatasBean> babys;
        public ArrayList<CertificationBabyBean.MemberDatasBean> members;

        protected VerifyInfoBean(Parcel in) {
            babys = in.createTypedArrayList(CertificationBabyBean.BaByDatasBean.CREATOR);
            members = in.createTypedArrayList(CertificationBabyBean.MemberDatasBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(babys);
            dest.writeTypedList(members);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VerifyInfoBean> CREATOR = new Creator<VerifyInfoBean>() {
            @Override
            public VerifyInfoBean createFromParcel(Parcel in) {
                return new VerifyInfoBean(in);
            }

            @Override
            public VerifyInfoBean[] newArray(int size) {
                return new VerifyInfoBean[size];
            }
        };
    }

    /**
     * Coordinates are kept as strings, with lng written before lat; no numeric parsing happens
     * here.
     */
    public static class LngLatBean implements Parcelable {
        public String lng;
        public String lat;

        protected LngLatBean(Parcel in) {
            lng = in.readString();
            lat = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(lng);
            dest.writeString(lat);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LngLatBean> CREATOR = new Creator<LngLatBean>() {
            @Override
            public LngLatBean createFromParcel(Parcel in) {
                return new LngLatBean(in);
            }

            @Override
            public LngLatBean[] newArray(int size) {
                return new LngLatBean[size];
            }
        };
    }
}
