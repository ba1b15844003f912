/*
 * Each list has its own method, so an implementer handles the user's own courses and the full
 * course list separately.
 */
package com.ralvodor.module.habit.model;

import com.ralvodor.bean.CourseListBean;
import com.ralvodor.bean.MyCourseListBean;

/**
 * Receives course list results; on failure result is false and the bean is null.
 */
public interface CourseListCallback {

    void onMyCourseList(boolean result, MyCourseListBean myCourseListBean);

    void onCourseList(boolean result, CourseListBean courseListBean);
}
