/*
 * Response body extending BaseBean for a user's courses: total study duration, three page URLs,
 * and courses split into unfinished and finished lists of CourseInfoBean, all printed by toString.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class MyCourseListBean extends BaseBean {
    public int studyDuration;
    public String listUrl;
    public String medalUrl;
    public String introUrl;
    public List<CourseInfoBean> unfinisheds;
    public List<CourseInfoBean> finisheds;

    @Override
    public String toString() {
        return "MyCourseListBean{" +
                "studyDuration=" + studyDuration +
                ", unfinisheds=" + unfinisheds +
                ", finisheds=" + finisheds +
                ", introUrl='" + introUrl + '\'' +
                ", medalUrl='" + medalUrl + '\'' +
                ", listUrl='" + listUrl + '\'' +
                '}';
    }
}
