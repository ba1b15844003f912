/*
 * Mutable data holder for one course entry; every field is public, and only showBottomLine starts
 * at a non-default value, true.
 */
package com.ralvodor.module.discovery.bean;

public class CourseListBean {
    public int id;
    public String courseName;
    public String shortIntro;
    public String courseCover;
    public int studyCount;
    public String studyMsg;
    public boolean showSectionName;
    public boolean showBottomLine=true;
    public String jumpLink;
    /** 课程来源 */
    public int jumpAdType;
    public String jumpAdId;

}
