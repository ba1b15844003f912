/*
 * Carries three string fields for a bound bank card and can cross an Android Parcel, where
 * writeToParcel and the Parcel constructor handle cardnum, bind_time and can_unbind in the same
 * order.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能: 绑卡信息
 */
public class BindCardBean implements Parcelable {

    /**
     * cardnum : 银行卡账号
     * bind_time : 绑定日期
     * can_unbind : 是否能解绑
     */

    public String cardnum;
    public String bind_time;
    public String can_unbind;

    @Override
    public String toString() {
        return "BindCardBean{" +
                "cardnum='" + cardnum + '\'' +
                ", bind_time='" + bind_time + '\'' +
                ", can_unbind='" + can_unbind + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor.
        dest.writeString(this.cardnum);
        dest.writeString(this.bind_time);
        dest.writeString(this.can_unbind);
    }

    /**
     * This is the only constructor, so new instances come from a Parcel through CREATOR or from
     * code that can reach this protected constructor.
     */
    protected BindCardBean(Parcel in) {
        this.cardnum = in.readString();
        this.bind_time = in.readString();
        this.can_unbind = in.readString();
    }

    public static final Creator<BindCardBean> CREATOR = new Creator<BindCardBean>() {
        @Override
        public BindCardBean createFromParcel(Parcel source) {
            return new BindCardBean(source);
        }

        @Override
        public BindCardBean[] newArray(int size) {
            return new BindCardBean[size];
        }
    };
}
