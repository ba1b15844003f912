/*
 * Holds shared constant keys: Intent extra names, most of them with an INTENT_ prefix, plus stored
 * user field names, community post source keys and one int sentinel. The class has only static
 * fields and no logic.
 */
package com.ralvodor.constants;

/**
 * 常数
 */
public class AppConstants {
	
	/**
	 * This is the only int constant here; every other field is a String key.
	 */
	public static final int INVALID_ID = -1;
	
	/**
	 * 幼儿园ID
	 */
	public static final String kindergartenIdKey = "INTENT_KINDERGARDEN_ID";
	/**
	 * 幼儿园名Key
	 */
	public static final String kindergartenNameKey = "INTENT_KINDERGARDEN_NAME";
	/**
	 * 幼儿园验证信息Key
	 */
	public static final String kindergartenVerifyKey = "INTENT_KINDERGARDEN_VERIFY";
	/**
	 * 幼儿园bean
	 */
	public static final String kindergartenBeanKey = "INTENT_KINDERGARDEN_BEAN";
	/**
	 * 签到编号ID
	 */
	public static final String checkinIdKey = "INTENT_CHECKIN_ID";
	/**
	 * 班级名称
	 */
	public static final String classNameKey = "INTENT_CLASS_NAME";
	/**
	 * 班级bean
	 */
	public static final String classBeenKey = "INTENT_CLASS_BEEN";
	/**
	 * 班级id
	 */
	public static final String classIdKey = "INTENT_CLASS_ID";
	/**
	 * 宝宝id
	 */
	public static final String babyIdKey = "INTENT_BABY_ID";
	/**
	 * 班级列表
	 */
	public static final String classListKey = "INTENT_CLASS_LIST";
	/**
	 * 用户ID
	 */
	public static final String userIdKey = "userId";
	/**
	 * 聊天界面群组ID
	 */
	public static final String chattingGroupIdKey = "INTENT_CHATTING_GROUP_ID";
	/**
	 * 聊天显示样式
	 */
	public static final String chattingShowTypeKey = "INTENT_CHATTING_SHOW_TYPE";
	/**
	 * 聊天界面群组名称
	 */
	public static final String chattingGroupNameKey = "INTENT_CHATTING_GROUP_NAME";
	/**
	 * 聊天界面群组昵称
	 */
	public static final String chattingGroupNickNameKey = "INTENT_CHATTING_GROUP_NICK_NAME";
	/**
	 * 聊天界面群组头像
	 */
	public static final String chattingGroupAvatarKey = "INTENT_CHATTING_GROUP_AVATAR";
	/**
	 * 聊天界面群组群主
	 */
	public static final String chattingGroupOwnerKey = "INTENT_CHATTING_GROUP_OWNER";
	/**
	 * 成员id
	 */
	public static final String memberIdKey = "INTENT_MEMBER_ID";//memberID
	/**
	 * 用户名
	 */
	public static final String userNameIntentKey = "INTENT_USER_NAME";
	
	//openid头像等
	

	public static final String openIdKey = "openid";
	/**
	 * These values carry no INTENT_ prefix. userNameKey ("userName") and userNameIntentKey
	 * ("INTENT_USER_NAME") are different strings, so a value stored under one cannot be read with
	 * the other.
	 */
	public static final String photoKey = "photo";
	public static final String userNameKey = "userName";
	public static final String mobileKey = "mobile";
	
	
	/**
	 * The value COMMUNITY_POST_SOURCE is the key. The thirteen postSource keys below differ only
	 * by their numeric suffix, 0 to 12.
	 */
	public static final String communityPostSourceKey = "COMMUNITY_POST_SOURCE";//帖子来源
	public static final String postSource0Key = "post_source_0";
	public static final String postSource1Key = "post_source_1";
	public static final String postSource2Key = "post_source_2";
	public static final String postSource3Key = "post_source_3";
	public static final String postSource4Key = "post_source_4";
	public static final String postSource5Key = "post_source_5";
	public static final String postSource6Key = "post_source_6";
	public static final String postSource7Key = "post_source_7";
	public static final String postSource8Key = "post_source_8";
	public static final String postSource9Key = "post_source_9";
	public static final String postSource10Key = "post_source_10";
	public static final String postSource11Key = "post_source_11";
	public static final String postSource12Key = "post_source_12";

	/**
	 * 员工列表模式
	 */
	public static final String employeeListModelKey = "INTENT_EMPLOYLIST_MANAGEMENT_MODEL";
	

	/**
	 * Like the user field keys, this one has no INTENT_ prefix. Referencing the constant keeps
	 * writer and reader on the same string.
	 */
	public static final String sensitiveWordGroupIdKey = "SENSITIVE_WORD_GROUPID";
	/**
	 * 密信监控统计从哪里过来,是否为今日信息
	 */
	public static final String monitorIsTodayKey = "INTENT_MONITOR_ISTODAY";
	/**
	 * These six fields are static but not final, so any code can reassign them, and every reader
	 * then sees the new value. Because they are not compile-time constants, they cannot be used as
	 * switch case labels.
	 */
	public static String mapParamsKey = "mapParams";
	public static String urlKey = "url";
	public static String titleKey = "title";
	public static String imageKey = "image";
	public static String contentKey = "content";
	public static String typeIntKey = "typeInt";
    /**
     * Final, unlike the six fields just above it.
     */
    public static final String firstInstallKey = "FIRST_INSTALL";

}
