/*
 * Groups courses by type: each CourseListInfo pairs a courseType code and its display name with
 * the CourseInfoBean entries of that type.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

/**
 * 课程聚合列表bean ,课程/习惯养成 通用的列表
 */

public class CourseListBean extends BaseBean{

    public List<CourseListInfo> data;

    public static class CourseListInfo{
        public int courseType;
        public String courseTypeName;
        public List<CourseInfoBean> courseList;
    }
}
