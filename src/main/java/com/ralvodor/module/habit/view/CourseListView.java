/*
 * Callbacks a course-list screen implements so its logic can push study time, categories and
 * recommended courses, and switch between loading, failure, empty, login and normal states.
 */
package com.ralvodor.module.habit.view;

import com.ralvodor.bean.CourseCategory;
import com.ralvodor.bean.CourseListBean;
import com.ralvodor.bean.MyCourseListBean;

import java.util.List;

public interface CourseListView{
    void setStudyTimes(String times);

    void setCourseList(List<CourseCategory> list);

    void setRecommandCourseList(CourseListBean.CourseListInfo first, CourseListBean.CourseListInfo second);

    void stopLoadingView();

    void setFailView();

    void showEmptyView();

    void showLoginView();

    void showNormalView(MyCourseListBean listBean);
}
