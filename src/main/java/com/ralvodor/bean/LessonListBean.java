/*
 * Response body extending BaseBean whose data list holds course summaries: id, cover, name, join
 * count, audience, price, habit flag and type.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class LessonListBean extends BaseBean {
    public List<CourseInfo> data;

    public static class CourseInfo {

        public int courseId;
        public String cover;
        public String name;
        public int joinNum;
        public String fitPeople;
        public int price;
        public int isHabit;
        public int courseType;
    }
}
