/*
 * Response carrying one baby's profile fields on top of BaseBean, with babyid and gender as
 * strings, birth_day as a long, and a toString that prints each field.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

/**
 * 类的介绍：我的
 */
public class BabyInformationBean extends BaseBean {

    public String babyid;
    public String nick;
    public int    age;
    public String gender;
    public int    title;
    public long birth_day;
    public String photo;
    public int    classFlag;

    @Override
    public String toString() {
        return "BabyInformationBean{" +
            "babyid='" + babyid + '\'' +
            ", nick='" + nick + '\'' +
            ", age=" + age +
            ", gender='" + gender + '\'' +
            ", title=" + title +
            ", birth_day=" + birth_day +
            ", photo='" + photo + '\'' +
            ", classFlag=" + classFlag +
            '}';
    }
}
