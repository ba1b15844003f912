/*
 * List of a class's babies with a read cursor: next hands them out one at a time in list order.
 * Parceling writes the cursor and then the list, and the Parcel constructor reads them back in
 * that order, so a copy resumes where the original stopped. Each baby is itself Parcelable over
 * four strings and can be turned into a CheckinClassBean.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

public class ClassBabyParseBean extends BasisBean implements Parcelable {

    /**
     * Position of the baby next() will return; it only moves forward.
     */
    private int index = 0;
    public ArrayList<BabyBean> babys;

    public ClassBabyParseBean() {}

    protected ClassBabyParseBean(Parcel in) {
        // Reads must follow the write order in writeToParcel, cursor first and list second, or the
        // parcel is misread.
        index = in.readInt();
        babys = in.createTypedArrayList(BabyBean.CREATOR);
    }

    public static final Creator<ClassBabyParseBean> CREATOR = new Creator<ClassBabyParseBean>() {
        @Override
        public ClassBabyParseBean createFromParcel(Parcel in) {
            return new ClassBabyParseBean(in);
        }

        @Override
        public ClassBabyParseBean[] newArray(int size) {
            return new ClassBabyParseBean[size];
        }
    };

    public BabyBean next() {
        // With two babies, calls return babys[0], then babys[1], then null; a null list returns
        // null at once.
        if (this.babys != null && this.index < this.babys.size()) {
            return this.babys.get(this.index++);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(index);
        parcel.writeTypedList(babys);
    }

    public static class BabyBean implements Parcelable {
        public String babyid;
        public String name;
        public String photo;
        public String birth;

        /**
         * Field order here must match writeToParcel below: babyid, name, photo, birth.
         */
        protected BabyBean(Parcel in) {
            babyid = in.readString();
            name = in.readString();
            photo = in.readString();
            birth = in.readString();
        }

        public static final Creator<BabyBean> CREATOR = new Creator<BabyBean>() {
            @Override
            public BabyBean createFromParcel(Parcel in) {
                return new BabyBean(in);
            }

            @Override
            public BabyBean[] newArray(int size) {
                return new BabyBean[size];
            }
        };

        /**
         * A baby counts as empty when both name and photo are empty; babyid and birth are not
         * checked.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(this.name) && TextUtils.isEmpty(this.photo);
        }

        @Override
        public String toString() {
            return "BabyBean{" +
                    "babyid='" + babyid + '\'' +
                    ", name='" + name + '\'' +
                    ", photo='" + photo + '\'' +
                    ", birth='" + birth + '\'' +
                    '}';
        }

        public CheckinClassBean getCheckinBean() {
            // Copies the four baby fields into a new bean; its other fields keep their defaults.
            CheckinClassBean bean = new CheckinClassBean();
            bean.babyId = this.babyid;
            bean.babyName = this.name;
            bean.babyPhoto = this.photo;
            bean.babyBirth = this.birth;
            return bean;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(babyid);
            parcel.writeString(name);
            parcel.writeString(photo);
            parcel.writeString(birth);
        }
    }
}
