/*
 * Pairs a completed value with a list of CourseInfoBean entries.
 */
package com.ralvodor.bean;

import java.util.List;

public class CourseCategory {

	public int completed;
	public List<CourseInfoBean> courseInfos;

}
