/*
 * Holds a list of people, each an InfoBean with name, title, photo, mobile, member id and a
 * status, on top of the fields BasisBean supplies. InfoBean can be passed through an Android
 * Parcel: writeToParcel and the Parcel constructor move the same seven values in the same order,
 * and CREATOR rebuilds instances from that stream.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

public class BabyParentBean extends BasisBean {

    /**
     * Not initialised here, so it stays null until something assigns it.
     */
    public ArrayList<InfoBean> info;

    public static class InfoBean implements Parcelable {

        public String name;
        public String title;
        public String photo;
        public int memberid;
        public String mobile;
        public String statusStr;

        /**
         * True for any status other than 1: status 0 or 2 gives true, status 1 gives false.
         */
        public boolean isLogin() {
            return 1 != status;
        }

        public int status;

        public InfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is name, photo, mobile, title and then the two ints, which differs from
            // the declaration order, and the Parcel constructor has to read in exactly this order.
            dest.writeString(this.name);
            dest.writeString(this.photo);
            dest.writeString(this.mobile);
            dest.writeString(this.title);
            dest.writeInt(this.status);
            dest.writeInt(this.memberid);
            dest.writeString(this.statusStr);
        }

        protected InfoBean(Parcel in) {
            this.name = in.readString();
            this.photo = in.readString();
            this.mobile = in.readString();
            this.title = in.readString();
            this.status = in.readInt();
            this.memberid = in.readInt();
            this.statusStr = in.readString();
        }

        public static final Parcelable.Creator<InfoBean> CREATOR = new Parcelable.Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };
    }
}
