/*
 * Identifies one baby in a check-in class, flattening class, kindergarten and baby fields into
 * strings. It is built from a CheckinClassBean or from a ParentClassListParseBean check-in and
 * baby pair, and identity rests on babyId alone, so hash-based sets keep one entry per baby.
 */
package com.ralvodor.bean;

import com.ralvodor.parseBean.ParentClassListParseBean;

import java.io.Serializable;

public class HabitBabyBean implements Serializable {

    //checkinClassId
    public String checkinid;
    //班级id
    public String classid;
    //班级名称
    public String classname;
    //园id
    public String kindergartenid;
    //园名称
    public String kindergartenname;
    //宝贝id
    public String babyId;
    //宝贝名字
    public String babyName;
    //宝贝头像
    public String babyPhoto;

    public HabitBabyBean(CheckinClassBean bean) {
        this.babyId = bean.babyId;
        this.checkinid = bean.checkinid;
        this.kindergartenid = bean.kindergartenid;
        this.babyName = bean.babyName;
        this.babyPhoto = bean.babyPhoto;
        this.classname = bean.classname;
        this.kindergartenname = bean.kindergartenname;
        this.classid = bean.classid;
    }

    /**
     * Either argument may be null, and its fields then stay null. babyId 0 becomes an empty string
     * and any other value its decimal text, for example 1024 becomes "1024".
     */
    public HabitBabyBean(ParentClassListParseBean.Checkin checkin, ParentClassListParseBean.BabyBean bean) {
        if(null != checkin){
            this.kindergartenid = checkin.kindergartenid;
            this.checkinid = checkin.checkinid;
            this.classname = checkin.classname;
            this.classid = checkin.classid;
            this.kindergartenname = checkin.kindergartenname;
        }

        if(null != bean){
            this.babyId = bean.babyId == 0 ? "" : String.valueOf(bean.babyId);
            this.babyName = bean.babyName;
            this.babyPhoto = bean.babyPhoto;
        }
    }

    /**
     * Two beans for the same baby in different classes compare equal, and two with null babyId
     * also compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HabitBabyBean that = (HabitBabyBean) o;

        return babyId != null ? babyId.equals(that.babyId) : that.babyId == null;

    }

    /**
     * Matches equals: equal babyId strings give equal hashes, and a null babyId hashes to 0.
     */
    @Override
    public int hashCode() {
        return babyId != null ? babyId.hashCode() : 0;
    }
}
