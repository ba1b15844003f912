package com.ralvodor.constants;

import com.ralvodor.base.EmptyMarker;

/**
 *  Intent Action
 */
public class IntentAction implements EmptyMarker {

	/**
	 * 聊天界面（基于群组）
	 */
	public static final String INTENT_ACTION_CHATTING_GROUP = "com.ralvodor.app.chatting.group";
	
	/**
	 * 聊天界面（基于用户）
	 */
	public static final String INTENT_ACTION_CHATTING_SINGLE = "com.ralvodor.app.chatting.single";
	
	/**
	 * 转发聊天界面
	 */
	public static final String INTENT_ACTION_CHATTING_FORWARD = "com.ralvodor.app.chat.forward";
	
	/**
	 * 大图查看界面
	 */
	public static final String INTENT_ACTION_BIGIMAGE= "com.ralvodor.app.bigimage";


	/**
	 * 选择本地图片
	 */
	public static final String INTENT_ACTION_PHOTO_SELECT = "com.ralvodor.app.photo.select";

	/**
	 * 拍照
	 */
	public static final String INTENT_ACTION_PHOTO_TAKE = "com.ralvodor.app.photo.take";
	
	/**
	 * 网页界面
	 */
	public static final String INTENT_ACTION_WEB_VIEW = "com.ralvodor.app.webview";
	
	/**
	 * 班级资料界面
	 */
	public static final String INTENT_ACTION_CLASS_INFO = "com.ralvodor.app.class.info";
	
	/**
	 * 宝宝资料界面
	 */
	public static final String INTENT_ACTION_BABY_INFO = "com.ralvodor.app.babymgmt.babyinfo";
	
	/**
	 * 添加宝宝资料界面
	 */
	public static final String INTENT_ACTION_ADD_BABY = "com.ralvodor.teacher.babymgmt.addbaby";
	
	/**
	 * 个人资料查看界面
	 */
	public static final String INTENT_ACTION_USER_INFO_SHOW = "com.ralvodor.app.userinfoshow";
	
	/**
	 * 更多设置界面
	 */
	public static final String INTENT_ACTION_USER_MORE_SETTING = "com.ralvodor.app.usermoresetting";
	
	/**
	 * 设置界面
	 */
	public static final String INTENT_ACTION_USER_SETTING = "com.ralvodor.app.user.settting";
	
	
	/**
	 * 选择地址中省份列表界面
	 */
	public static final String INTENT_ACTION_ADDRESS_PROVINCE = "com.ralvodor.app.addressprovince"; 
	
	/**
	 * 电话联系人列表多选界面
	 */
	public static final String INTENT_ACTION_PHONE_CONTACT_SELECT = "com.ralvodor.app.phonecontactselect";
	
	/**
	 * 多媒体选取界面
	 */
	public static final String INTENT_ACTION_MEDIA_SELECT = "com.ralvodor.app.mediaselect";
	
	/**
	 * 班级时间轴列表
	 */
	public static final String INTENT_ACTION_CLASS_TIMELINE_LIST = "com.ralvodor.app.classTimelineList";
	
	/**
	 * 幼儿园官网管理界面
	 */
	public static final String INTENT_ACTION_KINDERGARTEN_WEBSITE_MANAGEMENT = "com.ralvodor.app.kindergarten.website.management";
	
	/**
	 * 选择班级成员界面
	 */
	public static final String INTENT_ACTION_SELECT_GROUP_MEMBER = "com.ralvodor.app.contact.selectgroupmember";
	
	
	
	/**
	 * 幼儿园管理界面
	 */
	public static final String INTENT_ACTION_KINDERGARTEN_MANAGEMENT = "com.ralvodor.module.contact.kindergartenmanagement";
	/**
	 * 员工列表界面
	 */
	public static final String INTENT_ACTION_EMPLOYEE_LIST = "com.ralvodor.module.contact.employeelist";
	/**
	 * 用户角色设置界面
	 */
	public static final String INTENT_ACTION_USER_ROLE_SETTING = "com.ralvodor.module.contact.rolesetting";
	
	/**
	 * 监控管理界面
	 */
	public static final String INTENT_ACTION_MONITOR_CENTER = "com.ralvodor.module.messagemonitor.monitorcenter";
	
	/**
	 * 监控设置界面
	 */
	public static final String INTENT_ACTION_MONITOR_SETTING = "com.ralvodor.module.messagemonitor.monitorsetting";
	
	/**
	 * 群组监控界面
	 */
	public static final String INTENT_ACTION_GROUP_MONITOR = "com.ralvodor.module.messagemonitor.groupmonitor";
	
	/**
	 * 设置敏感词
	 */
	public static final String INTENT_ACTION_MONITOR_KEYWORD_SETTING = "com.ralvodor.app.monitor.keywordsetting";

}
