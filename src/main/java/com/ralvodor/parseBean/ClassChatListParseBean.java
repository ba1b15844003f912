/*
 * Serializable holder pairing a timeline list of ClassChatListBean items with a calendar list of
 * CalendarBean.CalendarEvents; neither list is initialised, so either may be null.
 */
package com.ralvodor.parseBean;

import com.ralvodor.bean.CalendarBean;
import com.ralvodor.bean.ClassChatListBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassChatListParseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<ClassChatListBean> timeline; // 课堂说数据列表
	public ArrayList<CalendarBean.CalendarEvents> calendar; // 活动日程

}
