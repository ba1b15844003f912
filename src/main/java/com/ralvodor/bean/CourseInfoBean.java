/*
 * Describes one course or habit entry with catalog data and per-user progress; CourseCategory and
 * CourseListBean hold it in lists.
 */
package com.ralvodor.bean;

public class CourseInfoBean {

	public int courseId;
	public String name;
	public String cover;
	public int courseType;
	public int isHabit;
	public int isClass;
	public String courseTypeName;
	public int participantNum;
	public int price;
	public String fitPeople;
	public int joinNum;
	/** 是否完成 */
	public boolean completed;
	public String finishedTime;
	public int totalUnit;
	public int finishedUnit;
	public int todayStatus;
	public int taskId;
	public String detailUrl;

	/**
	 * Prints the catalog fields only; progress fields such as completed and finishedUnit are left
	 * out.
	 */
	@Override
	public String toString() {
		return "CourseInfo{" +
				"courseId=" + courseId +
				", name='" + name + '\'' +
				", cover='" + cover + '\'' +
				", courseType=" + courseType +
				", isHabit=" + isHabit +
				", courseTypeName='" + courseTypeName + '\'' +
				", participantNum=" + participantNum +
				", price=" + price +
				", fitPeople='" + fitPeople + '\'' +
				", joinNum=" + joinNum +
				'}';
	}

	/**
	 * Equality uses only courseId and isHabit, so a course and a habit with the same id stay
	 * distinct, while two copies of one course with different progress compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		CourseInfoBean objBean = (CourseInfoBean) obj;
		if (this.courseId == objBean.courseId && this.isHabit == objBean.isHabit) {
			return true;
		} else {
			return false;
		}
	}
}
