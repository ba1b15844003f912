/*
 * Push notification tracking data that travels as an Intent extra and is read by
 * ModuleBaseActivity when an activity opens.
 */
package com.ralvodor.sharelibrary.bean;

import com.ralvodor.sharelibrary.base.BaseBean;

public class NotificationEventTrackBean extends BaseBean {

	/**
	 * ModuleBaseActivity reads the extra with this same string as a literal, so the two must
	 * change together.
	 */
	public static final String INTENT_CONSTANT = "NotificationEventTrackBean";

	public int type; // 通知类型
	public long pushId;
	public String taskid;
	public long timestamp; // 通知到达设备时间
	public String messageid; // 通知栏消息ID
	public String title;
	public String classType;
}
