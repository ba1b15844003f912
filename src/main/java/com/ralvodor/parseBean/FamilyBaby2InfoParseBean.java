/*
 * Holds a family member with id, name and photo, plus an optional BabyBean, and passes all of it
 * through Android Parcels. BabyBean turns raw string codes for gender, title, class flag and birth
 * into display text or numbers, falling back to a placeholder for unknown or empty values.
 * ParentBean lists the parents linked to the baby. The outer getters read through baby and guard
 * against it being null, and every Parcelable here reads fields in the order it writes them.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.parseBean.base.BasisBean;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.StringUtils;

import java.util.ArrayList;

/**
 * 家长info
 */
public class FamilyBaby2InfoParseBean extends BasisBean implements Parcelable {
    public int id;
    public String name = "";
    public String photo = "";
    public BabyBean baby;

    /**
     * Returns "" when baby is null; otherwise returns baby.title, which may itself be null.
     */
    public String getMyTitle() {
        return baby == null ? "" : baby.title;
    }

    /**
     * Returns null, not an empty list, when baby is null, so callers must check before iterating.
     */
    public ArrayList<ParentBean> getParents() {
        return baby == null ? null : baby.parents;
    }

    public FamilyBaby2InfoParseBean() {
    }

    protected FamilyBaby2InfoParseBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        photo = in.readString();
        // Reads the nested baby with BabyBean's class loader; a baby written as null comes back
        // null.
        baby = in.readParcelable(BabyBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(photo);
        // writeParcelable records the class name before BabyBean's fields, which matches the
        // class-loader read in the Parcel constructor.
        dest.writeParcelable(baby, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyBaby2InfoParseBean> CREATOR = new Creator<FamilyBaby2InfoParseBean>() {
        @Override
        public FamilyBaby2InfoParseBean createFromParcel(Parcel in) {
            return new FamilyBaby2InfoParseBean(in);
        }

        @Override
        public FamilyBaby2InfoParseBean[] newArray(int size) {
            return new FamilyBaby2InfoParseBean[size];
        }
    };

    public static class BabyBean implements Parcelable {
        public String babyId;
        public String name;
        public String photo;
        public String gender;
        public String title;
        public String birth;
        /**
         * Placeholder for unset values, returned by the text getters. It is also written to and
         * read from the Parcel, so a parcelled copy keeps whatever value it held.
         */
        private String emptyText = "未填写";
        public ArrayList<ParentBean> parents;
        public int classFlag;


        public BabyBean() {
        }

        /**
         * Copies only the baby's identity fields from a check-in class bean. parents stays null
         * and classFlag stays 0, so getClassTagText returns the not-set label.
         */
        public BabyBean(CheckinClassBean classBean) {
            babyId = classBean.babyId;
            name = classBean.babyName;
            photo = classBean.babyPhoto;
            gender = classBean.babyGender;
            title = classBean.babyTitle;
            birth = classBean.babyBirth;

        }

        /**
         * Any exception from StringUtils.parseIntOrZero is swallowed and 0 is returned; otherwise
         * the helper's result is returned unchanged.
         */
        public int getBabyIdInt() {
            try {
                return StringUtils.parseIntOrZero(babyId);
            } catch (Exception e) {
            }
            return 0;
        }

        /**
         * Codes "1", "2" and "3" map to the male, female and undisclosed labels. Null or any other
         * value, for example "0", returns emptyText.
         */
        public String getGenderText() {
            if ("1".equals(gender)) {
                return "男";
            } else if ("2".equals(gender)) {
                return "女";
            } else if ("3".equals(gender)) {
                return "不公开";
            }
            return emptyText;
        }

        /**
         * classFlag 1 to 3 give the small, middle and senior kindergarten class labels, and 4
         * means not yet in kindergarten. Anything else, including the default 0, returns the
         * not-set label.
         */
        public String getClassTagText() {
            if (classFlag == 1) {
                return "小班";
            } else if (classFlag == 2) {
                return "中班";
            } else if (classFlag == 3) {
                return "大班";
            } else if (classFlag == 4) {
                return "还没上幼儿园";
            } else {
                return "未设置";
            }
        }

        /**
         * Falls back to 3, the code getGenderText shows as undisclosed, only when the helper
         * throws. Otherwise the helper's result is returned as is.
         */
        public int getGenderInt() {
            try {
                return StringUtils.parseIntOrZero(gender);
            } catch (Exception e) {
            }
            return 3;
        }

        /**
         * Falls back to 7, the code getTitleText shows as other, only when the helper throws.
         */
        public int getTitleInt() {
            try {
                return StringUtils.parseIntOrZero(title);
            } catch (Exception e) {
            }
            return 7;
        }

        /**
         * Codes "1" to "7" map to father, mother, paternal grandfather and grandmother, maternal
         * grandfather and grandmother, and other. Null or an unlisted code returns emptyText.
         */
        public String getTitleText() {
            if ("1".equals(title)) {
                return "爸爸";
            } else if ("2".equals(title)) {
                return "妈妈";
            } else if ("3".equals(title)) {
                return "爷爷";
            } else if ("4".equals(title)) {
                return "奶奶";
            } else if ("5".equals(title)) {
                return "外公";
            } else if ("6".equals(title)) {
                return "外婆";
            } else if ("7".equals(title)) {
                return "其他";
            }

            return emptyText;
        }

        /**
         * birth holds seconds and is multiplied by 1000 before formatting; for example "86400"
         * becomes 86400000 ms. "0", null and empty return emptyText. A non-numeric value such as
         * "abc" makes Long.valueOf throw, which also returns emptyText.
         */
        public String getBirthText() {
            if ("0".equals(birth) || TextUtils.isEmpty(birth)) {
                return emptyText;
            } else {
                try {
                    long time = Long.valueOf(birth) * 1000;
                    return DateUtils.formatDate(time);
                } catch (Exception e) {
                    return emptyText;
                }
            }
        }

        /**
         * Returns milliseconds by multiplying the parsed seconds by 1000, so "86400" gives
         * 86400000. If the helper throws, the result is 0.
         */
        public long getBirthTimemill() {
            long date = 0L;
            try {
                date = StringUtils.parseLongOrZero(birth);
            } catch (Exception e) {
                return 0;
            }
            return date * 1000;
        }

        @Override
        public String toString() {
            return "BabyBean{" +
                    "babyId='" + babyId + '\'' +
                    ", name='" + name + '\'' +
                    ", photo='" + photo + '\'' +
                    ", gender='" + gender + '\'' +
                    ", title='" + title + '\'' +
                    ", birth='" + birth + '\'' +
                    ", emptyText='" + emptyText + '\'' +
                    ", parents=" + parents +
                    ", classFlag=" + classFlag +
                    '}';
        }

        /**
         * Reads nine values in writeToParcel's order, including emptyText. parents is rebuilt with
         * ParentBean.CREATOR to match writeTypedList.
         */
        protected BabyBean(Parcel in) {
            babyId = in.readString();
            name = in.readString();
            photo = in.readString();
            gender = in.readString();
            title = in.readString();
            birth = in.readString();
            emptyText = in.readString();
            parents = in.createTypedArrayList(ParentBean.CREATOR);
            classFlag = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(babyId);
            dest.writeString(name);
            dest.writeString(photo);
            dest.writeString(gender);
            dest.writeString(title);
            dest.writeString(birth);
            dest.writeString(emptyText);
            // writeTypedList writes no class names, so the reader must use ParentBean.CREATOR. A
            // null list is written as a marker and reads back as null.
            dest.writeTypedList(parents);
            dest.writeInt(classFlag);
        }

        @Override
        public int describeContents() {
            return 0;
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
    }

    /**
     * One parent linked to the baby; title uses the numeric codes listed on its field.
     */
    public static class ParentBean implements Parcelable {
        public String id;
        public String babyid;
        public String memberid;
        public String status;
        public String flag;

        /**
         * 认证 1=> "爸爸",2 => "妈妈",3 => "爷爷",4 => "奶奶",5 => "外公",6 => "外婆",7 => "其他",
         */
        public String title;

        /**
         * Unlike BabyBean.getTitleInt, the fallback after an exception here is 0, not 7.
         */
        public int getTitleInt() {
            try {
                return StringUtils.parseIntOrZero(title);
            } catch (Exception e) {
            }
            return 0;
        }


        @Override
        public String toString() {
            return "ParentBean{" +
                    "id='" + id + '\'' +
                    ", babyid='" + babyid + '\'' +
                    ", memberid='" + memberid + '\'' +
                    ", status='" + status + '\'' +
                    ", flag='" + flag + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }

        /**
         * Reads six strings in the same order writeToParcel writes them.
         */
        protected ParentBean(Parcel in) {
            id = in.readString();
            babyid = in.readString();
            memberid = in.readString();
            status = in.readString();
            flag = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(babyid);
            dest.writeString(memberid);
            dest.writeString(status);
            dest.writeString(flag);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ParentBean> CREATOR = new Creator<ParentBean>() {
            @Override
            public ParentBean createFromParcel(Parcel in) {
                return new ParentBean(in);
            }

            @Override
            public ParentBean[] newArray(int size) {
                return new ParentBean[size];
            }
        };
    }
}
