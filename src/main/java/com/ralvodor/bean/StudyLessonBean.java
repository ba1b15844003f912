/*
 * One lesson entry: id, cover, name, short intro, study message and study count, plus fields
 * describing an ad jump target.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class StudyLessonBean  extends BaseBean {
    public int id;
    public String  courseCover;
    public String  courseName;
    public String  shortIntro;
    public String  studyMsg;
    public int  studyCount;
    //广告
    public int jumpAdType;//跳转类型
    public String jumpAdId;
    public String jumpLink;
}
