/*
 * Serializable baby record that converts into a CheckinClassBean carrying only the baby fields.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.CheckinClassBean;

import java.io.Serializable;

/**
 * 宝贝信息
 *
 */
public class SelfBabyBean implements Serializable {

    /** 宝贝id */
    public int babyid;
    /** 宝贝的生日 */
    public int birth;
    /** 宝贝的真实姓名 */
    public String name;
    /** 宝贝的头像url */
    public String photo;

    public CheckinClassBean toCheckinBean(){
        CheckinClassBean checkinClassBean = new CheckinClassBean();
        // Ints become strings, so a babyid of 7 gives "7"; the class and member fields of the new
        // bean keep their defaults.
        checkinClassBean.babyId = String.valueOf(babyid);
        checkinClassBean.babyName = name;
        checkinClassBean.babyPhoto = photo;
        checkinClassBean.babyBirth = String.valueOf(birth);
        return checkinClassBean;
    }
}
