/*
 * Parses enrollment and binding state: data carries the bound person's info and a list of
 * enrollment entries, and each entry may include a visit. The nested types implement both
 * Parcelable and Serializable, so they can travel in Android Parcels or through Java
 * serialization. In each Parcelable, writeToParcel and the Parcel constructor must handle fields
 * in the same order.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 签到与报名状态bean
 */
public class EnrollBindInfoParseBean extends BaseBean {
    public BindData data;

    /**
     * Empty public constructor; data stays null until assigned.
     */
    public EnrollBindInfoParseBean() {
    }

    /**
     * Serializable; it holds BindInfo and BindBean, which implement both Parcelable and
     * Serializable, so a non-null info or list element can be serialized as well.
     */
    public static class BindData implements Serializable {
        public BindInfo info;
        public ArrayList<BindBean> list;

        @Override
        public String toString() {
            return "BindData{" +
                    "info=" + info +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * The only declared constructor reads a Parcel: memberid, name and mobile in the order
     * writeToParcel writes them.
     */
    public static class BindInfo implements Parcelable, Serializable {

        public String memberid;

        public String name;

        public String mobile;

        protected BindInfo(Parcel in) {
            memberid = in.readString();
            name = in.readString();
            mobile = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(memberid);
            dest.writeString(name);
            dest.writeString(mobile);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BindInfo> CREATOR = new Creator<BindInfo>() {
            @Override
            public BindInfo createFromParcel(Parcel in) {
                return new BindInfo(in);
            }

            @Override
            public BindInfo[] newArray(int size) {
                return new BindInfo[size];
            }
        };
    }

    public static class BindBean implements Parcelable, Serializable {

        public int type;
        public String enroll_id;
        public String time;
        public String content;
        public String fcontent;
        public ArrayList<String> ftitle;
        public ArrayList<String> links;
        // 报名参观
        public Visit visit;


        /**
         * Reads an int, four strings, two string lists and a nested Visit in writeToParcel's
         * order. The lists use createStringArrayList, so a list written as null comes back null.
         */
        protected BindBean(Parcel in) {
            type = in.readInt();
            enroll_id = in.readString();
            time = in.readString();
            content = in.readString();
            fcontent = in.readString();
            ftitle = in.createStringArrayList();
            links = in.createStringArrayList();
            // Reads with Visit's class loader so the nested Parcelable's class can be resolved. A
            // visit written as null reads back as null.
            visit = in.readParcelable(Visit.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(enroll_id);
            dest.writeString(time);
            dest.writeString(content);
            dest.writeString(fcontent);
            dest.writeStringList(ftitle);
            dest.writeStringList(links);
            // writeParcelable stores the Visit class name before its fields, which is why the
            // reader supplies Visit's class loader.
            dest.writeParcelable(visit, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android rebuilds entries from a Parcel through this creator; newArray returns a
         * null-filled array of the given size.
         */
        public static final Creator<BindBean> CREATOR = new Creator<BindBean>() {
            @Override
            public BindBean createFromParcel(Parcel in) {
                return new BindBean(in);
            }

            @Override
            public BindBean[] newArray(int size) {
                return new BindBean[size];
            }
        };
    }

    /**
     * Three strings, time, address and certificate, are read and written in the same order.
     */
    public static class Visit implements Parcelable, Serializable {
        public String time;
        public String address;
        public String certificate;

        protected Visit(Parcel in) {
            time = in.readString();
            address = in.readString();
            certificate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
            dest.writeString(address);
            dest.writeString(certificate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Visit> CREATOR = new Creator<Visit>() {
            @Override
            public Visit createFromParcel(Parcel in) {
                return new Visit(in);
            }

            @Override
            public Visit[] newArray(int size) {
                return new Visit[size];
            }
        };
    }

    @Override
    public String toString() {
        return "EnrollBindInfoParseBean{" +
                "data=" + data +
                '}';
    }
}
