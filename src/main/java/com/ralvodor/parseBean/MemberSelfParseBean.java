/*
 * Holds the current user's profile, baby list and checked-in classes. The name and avatar getters
 * return "" when userinfo is null, though a present userinfo may still hold null fields.
 * ClassInfo.getCheckinBean converts each class entry into a CheckinClassBean.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.sharelibrary.base.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberSelfParseBean extends BaseBean {
    public ArrayList<ClassBabyParseBean.BabyBean> babys;
    public UserInfo userinfo;
    public ArrayList<ClassInfo> checkins;

    public String getUserName() {
        return userinfo != null ? userinfo.name : "";
    }

    public String getUserAvatar() {
        return userinfo != null ? userinfo.photo : "";
    }

    public static class UserInfo implements Serializable {
        public String imid;
        public String name;
        public int teacher;
        public String photo;
        public int province;
        public int city;
        public String title;
        public String mobile;
        public int memberid;
        public int checkinCount;
        public int socialnum;
        public int lifenum;
    }

    public static class ClassInfo implements Serializable {
        public String id;
        public String classid;
        public String kindergartenid;
        public String class_name;
        public String kindergartenname;
        public String nick;
        public String memberid;
        public int class_status;
        public String photo;
        public int unread; // 班级消息未读数

        // 转换为CheckinClassBean
        public CheckinClassBean getCheckinBean() {
            // Each call builds a new bean, so changes to it do not affect this ClassInfo.
            CheckinClassBean bean = new CheckinClassBean();

            bean.checkinid = String.valueOf(id);
            bean.class_status = class_status;
            bean.classid = classid;
            bean.kindergartenid = kindergartenid;
            bean.kindergartenname = kindergartenname;
            bean.memberid = memberid;
            bean.classname = class_name;
            // This later assignment decides the result: checkinid ends up as id itself, null if id
            // is null, rather than the "null" text from String.valueOf above.
            bean.checkinid = id;
            bean.photo = photo;
            // The int count becomes text, so 5 becomes "5".
            bean.unread = String.valueOf(unread);

            return bean;
        }
    }
}
