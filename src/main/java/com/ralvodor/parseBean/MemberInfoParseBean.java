/*
 * Carries a member-profile reply: the error code and message inherited from BasisBean, plus one
 * Data object with the member's profile fields, class-card list and friendship record. The two
 * getters give the name and photo, with an empty-string fallback when Data is missing. Both the
 * outer bean and Data implement Parcelable, so the profile can be passed inside a Parcel. The
 * outer bean writes only Data, and Data writes its fields in a fixed sequence that its Parcel
 * constructor reads back in the same sequence. A Data can also be seeded from a
 * SelfInfoParseBean.UserInfo.
 */
package com.ralvodor.parseBean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.FriendshipBean;
import com.ralvodor.parseBean.base.BasisBean;

import java.util.ArrayList;

/**
 * 用户其他信息
 *
 */
public class MemberInfoParseBean extends BasisBean implements Parcelable {
    /**
     * Null when the reply carried no profile; the getters below fall back to an empty string in
     * that case.
     */
    public Data data;

    /**
     * Returns "" only when data is null; if data exists but its name is null, null is returned.
     */
    public String getUserName() {
        return null != data ? data.name : "";
    }

    /**
     * Same fallback as getUserName: a missing data object gives "", but a null photo inside data
     * comes back as null.
     */
    public String getUserAvatar() {
        return null != data ? data.photo : "";
    }

    public MemberInfoParseBean() {
        super();
    }

    protected MemberInfoParseBean(Parcel in) {
        super();
        // Uses Data's class loader so readParcelable can rebuild Data from the class name that
        // writeParcelable stored; a null written by writeToParcel reads back as null.
        data = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * Android reads this static CREATOR field to rebuild the bean from a Parcel; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<MemberInfoParseBean> CREATOR = new Creator<MemberInfoParseBean>() {
        @Override
        public MemberInfoParseBean createFromParcel(Parcel in) {
            return new MemberInfoParseBean(in);
        }

        @Override
        public MemberInfoParseBean[] newArray(int size) {
            return new MemberInfoParseBean[size];
        }
    };

    /**
     * Profile body. Its Parcel layout is the writeToParcel sequence: eleven strings, two ints, a
     * string, two ints, a string, the typed checkin list and then the friendship parcelable.
     */
    public static class Data implements Parcelable {
        /** 名字 */
        public String name;
        /** 昵称 */
        public String nick;
        /** 手机 */
        public String mobile;
        /** 头像地址 */
        public String photo;
        /** 是否$v号 $　v = 0 普通用户 $v = 1 $认证用户*/
        public String verified;
        /** 时光数量 */
        public String lifenum;
        /** 备注 */
        public String note;
        /** 个人签名*/
        public String shortIntro;
        public String card;
        /** 1个人，2带娃老师，3带娃老师园长*/
        public String type;
        /** 1 支持3.0 0 不支持*/
        public int imsupport;
        /** 社交数量*/
        public int social_count;
        /** imserver 用户id*/
        public String imid;
        /** ⽩白名名单：0：系统默默认，1：其他⾝身份，2、3以上为⽩白名名单成员、*/
        public int rwhite;
        /** ⿊黑名名单：0：系统默默认，1：其他⾝身份，2、3以上为⿊黑名名单成员、*/
        public int rblack;
        /** 1：成为好友，2：等待对⽅方验证，3：双向⿊黑名名单，5：等⽤用户确认、*/
        public String utype;
        /** 用户id*/
        public String memberid;
        /** 班卡列表 */
        public ArrayList<CheckinClassBean> checkins;
        /** 好友信息 */
        public FriendshipBean friendship;

        public Data(){};

        /**
         * Copies only name, photo, imid, memberid and mobile; a null self leaves every field at
         * its default, with null strings, zero ints and a null checkin list.
         */
        public Data(SelfInfoParseBean.UserInfo self){
            if(null != self) {
                name = self.name;
                photo = self.photo;
                imid = self.imid;
                memberid = self.memberid;
                mobile = self.mobile;
            }
        }

        @Override
        public String toString() {
            return "Data [name=" + name + ", nick=" + nick + ", mobile="
                    + mobile + ", photo=" + photo + ", social_count="
                    + social_count + ", verified=" + verified + ", lifenum="
                    + lifenum + ", note=" + note + ", card=" + card
                    + ", type=" + type + ", imsupport=" + imsupport
                    + ", imid=" + imid + ", rwhite=" + rwhite + ", rblack="
                    + rblack + ", utype=" + utype + ", memberid="
                    + memberid + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any field added to Data must be written here and read at the same position in
         * Data(Parcel), because Parcel values carry no names and are read strictly by position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.nick);
            dest.writeString(this.mobile);
            dest.writeString(this.photo);
            dest.writeString(this.verified);
            dest.writeString(this.lifenum);
            dest.writeString(this.note);
            dest.writeString(this.card);
            dest.writeString(this.memberid);
            dest.writeString(this.shortIntro);
            dest.writeString(this.type);
            dest.writeInt(this.imsupport);
            dest.writeInt(this.social_count);
            dest.writeString(this.imid);
            dest.writeInt(this.rwhite);
            dest.writeInt(this.rblack);
            dest.writeString(this.utype);
            // writeTypedList writes a marker for a null list, which createTypedArrayList turns
            // back into null.
            dest.writeTypedList(this.checkins);
            // Stores the class name along with the contents so readParcelable can locate
            // FriendshipBean's creator.
            dest.writeParcelable(this.friendship, flags);
        }

        /**
         * Reads in exactly the order writeToParcel wrote. Swapping two reads of the same type
         * silently puts values into the wrong fields, and a type mismatch misaligns every later
         * read.
         */
        protected Data(Parcel in) {
            this.name = in.readString();
            this.nick = in.readString();
            this.mobile = in.readString();
            this.photo = in.readString();
            this.verified = in.readString();
            this.lifenum = in.readString();
            this.note = in.readString();
            this.card = in.readString();
            this.memberid = in.readString();
            this.shortIntro = in.readString();
            this.type = in.readString();
            this.imsupport = in.readInt();
            this.social_count = in.readInt();
            this.imid = in.readString();
            this.rwhite = in.readInt();
            this.rblack = in.readInt();
            this.utype = in.readString();
            // Needs CheckinClassBean.CREATOR because writeTypedList stores the items without their
            // class name.
            this.checkins = in.createTypedArrayList(CheckinClassBean.CREATOR);
            this.friendship = in.readParcelable(FriendshipBean.class.getClassLoader());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only data; a null data is written as a null marker and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public String toString() {
        return "MemberInfoParseBean [errcode=" + errcode + ", errmsg="
                + errmsg + ", data=" + data + "]";
    }
}
