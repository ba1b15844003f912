/*
 * Holds the viewing user's identity in a class: nick, photo, checkin id, manager flag, role,
 * kindergarten and class, plus the baby's profile. TimelineBean reads is_manager, roleid and
 * checkinid from here to decide which menu actions to show.
 */
package com.ralvodor.timeline.bean;

import java.io.Serializable;

public class TimelineCheckinBean implements Serializable {
    public String photo = "";
    public String nick = "";
    public String checkinid = "";
    //老师身份标识，1或者空老师，其它
    public String is_manager = "";
    //幼儿园id
    public String kindergartenid = "";
    //幼儿园名称
    public String kindergartenname = "";
    //班级id
    public String classid = "";
    //班级名称
    public String classname = "";
    //身份角色，1管理员，2老师，3家长，封杀时5为禁言，4为踢出
    public String roleid = "";
    //1	家长，3	老师
    public String role = "";

    public String babyId;
    public String babyPhoto;
    public String babyGender;
    public String babyBirth;
    public String babyName;
    public String babyTitle;

    /**
     * When class_status is 4 the baby fields are documented as null, so check isGraduated before
     * reading them.
     */
    public String memberid;

    // eg: "class_status": "4" 宝宝已经毕业，此时babyId babyPhoto babyGender babyBirth为null
    public int class_status;

    public boolean isGraduated() {
        //4 为宝宝毕业
        return class_status == 4;
    }
}
