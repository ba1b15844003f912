/*
 * One page of lessons: the entries plus the total count, the page number and the page size.
 */
package com.ralvodor.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

import java.util.List;

public class StudyLessonListBean extends BaseBean {
    public List<StudyLessonBean> list;
    public int totalCount;
    public int pageNO;
    public int pageSize;
}
