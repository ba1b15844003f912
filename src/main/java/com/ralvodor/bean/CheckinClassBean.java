/*
 * Describes the current user's membership in one class, with optional details of the user's baby.
 * It turns string fields into numbers with fallbacks (role, baby id, birth time, unread count) and
 * reads the class status. It copies a subset of fields to and from TimelineCheckinBean, and it is
 * Parcelable, so writeToParcel and the Parcel constructor must keep the same field order. Most
 * string fields default to an empty string, but pbar, cbar and the baby fields start as null until
 * they are set.
 */
package com.ralvodor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvodor.parseBean.ClassBabyParseBean;
import com.ralvodor.util.StringUtils;

public class CheckinClassBean implements Parcelable {

    public String id = "";//班级id
    public String kindergartenid = "";
    public String kindergartenname = "";
    public String kindergartennametemp = "";

    public String classid = "";//******************当前班级的班级ID 班级详情的班级ID**********
    public String classname = "";//**当前班级的班级NAME 班级详情的班级name**********
    public String classphoto = "";//**当前班级的班级photo
    public String photo = "";//****************用户的头像
    public String nick = "";//****************用户的名字

    public String roleid = "";//****************用户的角色：1家长 2老师 3班主任 4园长
    public String role = "";//****************用户的角色

    public String checkinid = "";
    public String noticeid = "";
    public String newpost = "";
    public String getnotification = "";
    public String unread = "";
    public String timelineid = "";
    public String qrcode = "";

    public String memo = "";
    public String status = "";
    public String invite = "";

    public String groupid = "";
    public String detailtype = "";
    public String groupnumToday = "";
    public String groupdesc = "";
    public String is_manager = "";

    public String class_code = "";
    public String memberid = "";
    public String imid = "";
    public String mtype = ""; //1  正常班级 3  微信班级

    /**
     * The only int field among the parceled fields, so it is read and written with
     * readInt/writeInt at its fixed position between mtype and pbar.
     */
    public int class_status ; //0 正常班级 1班级取消 2 班级加密 3 暂时关班
    // 4班级毕业
    public String pbar; // 三维码分享内容，家长
    public String cbar; // 三维码分享内容，老师

    /**
     * getRoleType returns the parsed roleid number itself, so these constants are what callers
     * compare its result against.
     */
    public static final int ROLE_TYPE_UNKNOWN = 0;
    public static final int ROLE_TYPE_PARENT = 1;// 家长
    public static final int ROLE_TYPE_TEACHER = 2;// 老师
    public static final int ROLE_TYPE_CLASS_TEACHER = 3;// 班级老师
    public static final int ROLE_TYPE_SCHOOL_ADMIN = 4;// 学校管理员
    public static final int ROLE_TYPE_SYSTEM_ADMIN = 5;// 系统管理员

    /**
     * A null or whitespace-only roleid gives ROLE_TYPE_UNKNOWN without parsing. Otherwise the
     * value from StringUtils.parseIntOrZero is returned unchecked, and any exception thrown also
     * maps to ROLE_TYPE_UNKNOWN.
     */
    public int getRoleType() {
        if (roleid != null && !roleid.trim().equals("")) {
            try {
                return StringUtils.parseIntOrZero(roleid);
            } catch (Exception e) {
                return ROLE_TYPE_UNKNOWN;
            }
        } else {
            return ROLE_TYPE_UNKNOWN;
        }
    }
    /***************
     * 家长宝宝信息
     *******************/
    public String babyId;
    public String babyName;
    public String babyPhoto;
    /**
     * Holds seconds, which getBabyBirthMill scales to milliseconds.
     */
    public String babyBirth;
    public String babyGender; // 0女 1男
    public String babyTitle;// 关系

    /**
     * Resets all six baby fields to empty strings. Unlike their initial null values, these never
     * cause a null-pointer failure when concatenated or compared.
     */
    public void clearBabyInfo() {
        babyId = "";
        babyName = "";
        babyPhoto = "";
        babyBirth = "";
        babyGender = "";
        babyTitle = "";
    }

    /**
     * Returns the parsed babyId, or 0 if parsing throws. hasBabyInfo depends on this value.
     */
    public int getBabyId() {
        try {
            return StringUtils.parseIntOrZero(babyId);
        } catch (Exception e) {
            return 0;
        }
    }
    /*** 是否有宝宝信息 **/
    public boolean hasBabyInfo() {
        // True only when the id parses to a positive number. A zero, a negative number or a parse
        // failure all count as no baby.
        return getBabyId() > 0;
    }

    /**
     * Treats babyBirth as seconds and multiplies by 1000. For example, "1500000000" becomes
     * 1500000000000 ms. Any exception during parsing gives 0.
     */
    public long getBabyBirthMill() {
        try {
            long birth = StringUtils.parseLongOrZero(babyBirth);
            return birth * 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Integer.valueOf throws on the default empty string, on null and on non-numeric text, and
     * each of these returns 0. "5" returns 5.
     */
    public int getUnread() {
        try {
            return Integer.valueOf(unread);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Copies only id, name, photo and birth from the parsed baby. babyGender and babyTitle keep
     * whatever they held before, and a null baby throws a NullPointerException.
     */
    public void setBabyInfo(ClassBabyParseBean.BabyBean baby){
        babyId = baby.babyid;
        babyName = baby.name;
        babyPhoto = baby.photo;
        babyBirth = baby.birth;
    }

    public CheckinClassBean() {
    }

    /**
     * Must mirror writeToParcel field for field. The read order here is the whole contract of the
     * parcel format.
     */
    protected CheckinClassBean(Parcel in) {
        id = in.readString();
        kindergartenid = in.readString();
        kindergartenname = in.readString();
        kindergartennametemp = in.readString();
        classid = in.readString();
        classname = in.readString();
        classphoto = in.readString();
        photo = in.readString();
        nick = in.readString();
        roleid = in.readString();
        role = in.readString();
        checkinid = in.readString();
        noticeid = in.readString();
        newpost = in.readString();
        getnotification = in.readString();
        unread = in.readString();
        timelineid = in.readString();
        qrcode = in.readString();
        memo = in.readString();
        status = in.readString();
        invite = in.readString();
        groupid = in.readString();
        detailtype = in.readString();
        groupnumToday = in.readString();
        groupdesc = in.readString();
        is_manager = in.readString();
        class_code = in.readString();
        memberid = in.readString();
        imid = in.readString();
        mtype = in.readString();
        class_status = in.readInt();
        pbar = in.readString();
        cbar = in.readString();
        babyId = in.readString();
        babyName = in.readString();
        babyPhoto = in.readString();
        babyBirth = in.readString();
        babyGender = in.readString();
        babyTitle = in.readString();
    }


    /**
     * Sharing is refused only for class_status 4. Every other status, including cancelled or
     * closed classes, returns true.
     */
    public boolean canShare() {
        return class_status != 4;
    }
    /**
     * The exact complement of canShare, based on the same status value.
     */
    public boolean isGraduated() {
        return class_status == 4;
    }

    /**
     * Creates a new HabitBabyBean from this instance on each call.
     */
    public HabitBabyBean getHabitBabyBean() {
        return new HabitBabyBean(this);
    }

    public static final Creator<CheckinClassBean> CREATOR = new Creator<CheckinClassBean>() {
        @Override
        public CheckinClassBean createFromParcel(Parcel in) {
            return new CheckinClassBean(in);
        }

        @Override
        public CheckinClassBean[] newArray(int size) {
            return new CheckinClassBean[size];
        }
    };

    @Override
    public String toString() {
        // Lists fields in parcel order up to babyPhoto.
        return "CheckinClassBean{" +
                "id='" + id + '\'' +
                ", kindergartenid='" + kindergartenid + '\'' +
                ", kindergartenname='" + kindergartenname + '\'' +
                ", kindergartennametemp='" + kindergartennametemp + '\'' +
                ", classid='" + classid + '\'' +
                ", classname='" + classname + '\'' +
                ", classphoto='" + classphoto + '\'' +
                ", photo='" + photo + '\'' +
                ", nick='" + nick + '\'' +
                ", roleid='" + roleid + '\'' +
                ", role='" + role + '\'' +
                ", checkinid='" + checkinid + '\'' +
                ", noticeid='" + noticeid + '\'' +
                ", newpost='" + newpost + '\'' +
                ", getnotification='" + getnotification + '\'' +
                ", unread='" + unread + '\'' +
                ", timelineid='" + timelineid + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", memo='" + memo + '\'' +
                ", status='" + status + '\'' +
                ", invite='" + invite + '\'' +
                ", groupid='" + groupid + '\'' +
                ", detailtype='" + detailtype + '\'' +
                ", groupnumToday='" + groupnumToday + '\'' +
                ", groupdesc='" + groupdesc + '\'' +
                ", is_manager='" + is_manager + '\'' +
                ", class_code='" + class_code + '\'' +
                ", memberid='" + memberid + '\'' +
                ", imid='" + imid + '\'' +
                ", mtype='" + mtype + '\'' +
                ", class_status=" + class_status +
                ", pbar='" + pbar + '\'' +
                ", cbar='" + cbar + '\'' +
                ", babyId='" + babyId + '\'' +
                ", babyName='" + babyName + '\'' +
                ", babyPhoto='" + babyPhoto + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(kindergartenid);
        dest.writeString(kindergartenname);
        dest.writeString(kindergartennametemp);
        dest.writeString(classid);
        dest.writeString(classname);
        dest.writeString(classphoto);
        dest.writeString(photo);
        dest.writeString(nick);
        dest.writeString(roleid);
        dest.writeString(role);
        dest.writeString(checkinid);
        dest.writeString(noticeid);
        dest.writeString(newpost);
        dest.writeString(getnotification);
        dest.writeString(unread);
        dest.writeString(timelineid);
        dest.writeString(qrcode);
        dest.writeString(memo);
        dest.writeString(status);
        dest.writeString(invite);
        dest.writeString(groupid);
        dest.writeString(detailtype);
        dest.writeString(groupnumToday);
        dest.writeString(groupdesc);
        dest.writeString(is_manager);
        dest.writeString(class_code);
        dest.writeString(memberid);
        dest.writeString(imid);
        dest.writeString(mtype);
        dest.writeInt(class_status);
        dest.writeString(pbar);
        dest.writeString(cbar);
        dest.writeString(babyId);
        dest.writeString(babyName);
        dest.writeString(babyPhoto);
        dest.writeString(babyBirth);
        dest.writeString(babyGender);
        dest.writeString(babyTitle);
    }

    /**
     * Copies 18 fields (user, school, class, role, status and the six baby fields) into a new
     * TimelineCheckinBean. Fields such as qrcode, unread, groupid, pbar and cbar are not carried
     * over.
     */
    public com.ralvodor.timeline.bean.TimelineCheckinBean getCheckin() {
        com.ralvodor.timeline.bean.TimelineCheckinBean checkinBean = new com.ralvodor.timeline.bean.TimelineCheckinBean();
        checkinBean.photo = photo;
        checkinBean.nick = nick;
        checkinBean.checkinid = checkinid;
        checkinBean.memberid = memberid;
        checkinBean.is_manager = is_manager;
        checkinBean.kindergartenid = kindergartenid;
        checkinBean.kindergartenname = kindergartenname;
        checkinBean.classid = classid;
        checkinBean.classname = classname;
        checkinBean.class_status = class_status;
        checkinBean.role = role;
        checkinBean.roleid = roleid;
        checkinBean.babyId =  babyId;
        checkinBean.babyName = babyName;
        checkinBean.babyPhoto = babyPhoto;
        checkinBean.babyBirth = babyBirth;
        checkinBean.babyGender = babyGender;
        checkinBean.babyTitle = babyTitle;


        return checkinBean;
    }

    /**
     * The reverse of getCheckin over the same 18 fields. Every other field keeps its default (an
     * empty string, or null for pbar and cbar), and a null argument throws a NullPointerException.
     */
    public static CheckinClassBean build(com.ralvodor.timeline.bean.TimelineCheckinBean checkinBean) {
        CheckinClassBean classBean = new CheckinClassBean();
        classBean.photo = checkinBean.photo;
        classBean.nick = checkinBean.nick;
        classBean.checkinid = checkinBean.checkinid;
        classBean.memberid = checkinBean.memberid;
        classBean.is_manager = checkinBean.is_manager;
        classBean.kindergartenid = checkinBean.kindergartenid;
        classBean.kindergartenname = checkinBean.kindergartenname;
        classBean.classid = checkinBean.classid;
        classBean.classname = checkinBean.classname;
        classBean.class_status = checkinBean.class_status;
        classBean.role = checkinBean.role;
        classBean.roleid = checkinBean.roleid;
        classBean.babyId =  checkinBean.babyId;
        classBean.babyName = checkinBean.babyName;
        classBean.babyPhoto = checkinBean.babyPhoto;
        classBean.babyBirth = checkinBean.babyBirth;
        classBean.babyGender = checkinBean.babyGender;
        classBean.babyTitle = checkinBean.babyTitle;
        return classBean;
    }
}
