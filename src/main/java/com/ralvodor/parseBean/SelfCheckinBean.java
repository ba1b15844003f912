/*
 * Serializable class-card record whose toCheckinBean copies it into a CheckinClassBean, turning
 * its int ids and counts into strings.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.CheckinClassBean;

import java.io.Serializable;

/**
 * 班卡信息
 *
 */
public class SelfCheckinBean implements Serializable {
    /** 班卡中老师或者家长id */
    public String uniqueId;
    /** 班卡中老师或者家长头像 */
    public String photo;
    /** 班卡中老师或者家长真实姓名 */
    public String nick;
    /** 班卡中班级的id */
    public int classid;
    /** 班卡id */
    public int id;
    /** 未读消息数 */
    public int unread;
    /** 0: 老师， 1：家长 */
    public int classStatus;
    /** 幼儿园的名字 */
    public String kindergartenname;
    /** 班级的名字 */
    public String className;
    /** 是否是邀请班卡 */
    public int invite;
    /** 用户的id */
    public int memberid;
    /** 该班卡幼儿园的id */
    public int kindergartenid;
    /** 当前班卡与班级所属的学年 */
    public int classYear;

    /**
     * Renames while copying: id goes to checkinid, className to classname, and classStatus to
     * class_status. unread, classid, invite, kindergartenid and memberid are converted with
     * String.valueOf, so a classid of 12 gives "12". uniqueId and classYear are not copied.
     */
    public CheckinClassBean toCheckinBean(){
        CheckinClassBean checkinClassBean = new CheckinClassBean();
        checkinClassBean.unread = String.valueOf(unread);
        checkinClassBean.photo = photo;
        checkinClassBean.classname = className;
        checkinClassBean.class_status = classStatus;
        checkinClassBean.nick = nick;
        checkinClassBean.classid = String.valueOf(classid);
        checkinClassBean.checkinid = String.valueOf(id);
        checkinClassBean.invite = String.valueOf(invite);
        checkinClassBean.kindergartenname = kindergartenname;
        checkinClassBean.kindergartenid = String.valueOf(kindergartenid);
        checkinClassBean.memberid = String.valueOf(memberid);
        return checkinClassBean;
    }

}
