/*
 * Bundles a list of babies and a list of members with the errmsg and errcode inherited from
 * BasisBean, and lets the whole bundle cross an Android Parcel. writeToParcel interleaves the four
 * values as babys, errmsg, members, errcode, and the Parcel constructor reads them back in that
 * order, rebuilding each list through the nested type's CREATOR. BaByDatasBean and MemberDatasBean
 * are Parcelable themselves, and each writes and reads its own fields in a fixed order.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

public class CertificationBabyBean extends BasisBean implements Parcelable {

    /**
     * Both start as empty lists, but the Parcel constructor replaces them with lists built from
     * the stream.
     */
    public ArrayList<BaByDatasBean> babys = new ArrayList<>();
    public ArrayList<MemberDatasBean> members = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Lists go through writeTypedList, which pairs with createTypedArrayList and the element
        // type's CREATOR on the reading side. Swapping any two of these four writes without
        // changing the reads would misalign the stream.
        dest.writeTypedList(this.babys);
        dest.writeString(this.errmsg);
        dest.writeTypedList(this.members);
        dest.writeInt(this.errcode);
    }

    /**
     * This is the only constructor of this class, so an instance is built either from a Parcel or
     * by code that can reach this protected constructor.
     */
    protected CertificationBabyBean(Parcel in) {
        this.babys = in.createTypedArrayList(BaByDatasBean.CREATOR);
        this.errmsg = in.readString();
        this.members = in.createTypedArrayList(MemberDatasBean.CREATOR);
        this.errcode = in.readInt();
    }

    public static final Creator<CertificationBabyBean> CREATOR = new Creator<CertificationBabyBean>() {
        @Override
        public CertificationBabyBean createFromParcel(Parcel source) {
            return new CertificationBabyBean(source);
        }

        @Override
        public CertificationBabyBean[] newArray(int size) {
            return new CertificationBabyBean[size];
        }
    };

    public static class BaByDatasBean implements Parcelable {

        public String babyid;
        public String nick;
        public int age;
        public String gender;
        public int title;
        /**
         * Stored as a long and carried with writeLong and readLong, so the full 64-bit value
         * survives the trip.
         */
        public long birth_day;
        public String photo;
        /**
         * 1: 班级学生, 2: 非班级学生
         */
        public int classFlag;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.babyid);
            dest.writeString(this.nick);
            dest.writeInt(this.age);
            dest.writeString(this.gender);
            dest.writeInt(this.title);
            dest.writeLong(this.birth_day);
            dest.writeString(this.photo);
            dest.writeInt(this.classFlag);
        }

        /**
         * Lets instances be created without a Parcel.
         */
        public BaByDatasBean() {
        }

        protected BaByDatasBean(Parcel in) {
            this.babyid = in.readString();
            this.nick = in.readString();
            this.age = in.readInt();
            this.gender = in.readString();
            this.title = in.readInt();
            this.birth_day = in.readLong();
            this.photo = in.readString();
            this.classFlag = in.readInt();
        }

        public static final Creator<BaByDatasBean> CREATOR = new Creator<BaByDatasBean>() {
            @Override
            public BaByDatasBean createFromParcel(Parcel source) {
                return new BaByDatasBean(source);
            }

            @Override
            public BaByDatasBean[] newArray(int size) {
                return new BaByDatasBean[size];
            }
        };
    }

    /**
     * Has only the Parcel constructor, so a MemberDatasBean cannot be created with new from
     * outside its package and its subclasses.
     */
    public static class MemberDatasBean implements Parcelable {

        public String memberid;
        public String name;
        public String mobile;
        public String photo;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads memberid, name, mobile and photo, the same order that writeToParcel uses below.
         */
        protected MemberDatasBean(Parcel in) {
            this.memberid = in.readString();
            this.name = in.readString();
            this.mobile = in.readString();
            this.photo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.memberid);
            dest.writeString(this.name);
            dest.writeString(this.mobile);
            dest.writeString(this.photo);
        }

        public static final Creator<MemberDatasBean> CREATOR = new Creator<MemberDatasBean>() {
            @Override
            public MemberDatasBean createFromParcel(Parcel source) {
                return new MemberDatasBean(source);
            }

            @Override
            public MemberDatasBean[] newArray(int size) {
                return new MemberDatasBean[size];
            }
        };
    }
}
