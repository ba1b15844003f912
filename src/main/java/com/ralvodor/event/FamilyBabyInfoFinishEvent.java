/*
 * Records the class id, baby id, name and photo, taking the id and photo from the parsed baby
 * bean.
 */
package com.ralvodor.event;

import com.ralvodor.parseBean.FamilyBaby2InfoParseBean;

public class FamilyBabyInfoFinishEvent {

    public String classId;
    public String babyId;
    public String babyName;
    public String babyPhoto;

    public FamilyBabyInfoFinishEvent(String classId, FamilyBaby2InfoParseBean infoParseBean, String babyName) {
        this.classId = classId;
        // Converts the numeric id to text, so an id of 42 gives "42"; a null bean throws
        // NullPointerException here.
        this.babyId = String.valueOf(infoParseBean.id);
        this.babyName = babyName;
        this.babyPhoto = infoParseBean.photo;
    }

    @Override
    public String toString() {
        return "FamilyBabyInfoFinishEvent{" +
                "classid='" + classId + '\'' +
                ", babyId='" + babyId + '\'' +
                ", babyName='" + babyName + '\'' +
                ", babyPhoto='" + babyPhoto + '\'' +
                '}';
    }
}
