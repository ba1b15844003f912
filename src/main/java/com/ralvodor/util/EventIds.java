package com.ralvodor.util;

/**
 * 打点ID
 */
public class EventIds {

	/** 点击打开班级更多 */
	public static final String OPEN_CLASS_MORE_CLICK = "CLK_OPEN_CLASSMORE";
	/** 点击他人的班级资料 */
	public static final String CLASSINFO_OTHER_CLICK = "CLK_CLASSINFO_OTHER";
	/** 点击自己的班级资料 */
	public static final String CLASSINFO_SELF_CLICK = "CLK_CLASSINFO_SELF";
	/** 修改自己的资料成功 */
	public static final String UPDATE_SELF_SUCCESS_CLICK = "CLK_UPDATE_SELF_SUCCESS";
	/** 点击自己的用户资料 */
	public static final String USERINFO_SELF_CLICK = "CLK_USERINFO_SELF";
	/** 选择本地图片成功的打点 */
	public static final String LOCAL_PIC_SUCCESS_CLICK = "CLK_LOCAL_PIC_SUCCESS";
	/** 班级选择页面打点 */
	public static final String LIST_CLASS = "list_class";
	/** 家校记录列表页打点 */
	public static final String LIST_TIMELINE = "list_timeline";
	/** 家校记录详情页打点 */
	public static final String DETAIL_TIMELINE = "detail_timeline";
	/** 家校记录点击分享开始时 */
	public static final String SHARE_BEGIN_TIMELINE = "share_begin_timeline";
	/** 家校记录分享结束的时候 */
	public static final String SHARE_END_TIMELINE = "share_end_timeline";
	/** 家校记录点击回复开始时 */
	public static final String REPLY_BEGIN_TIMELINE = "reply_begin_timeline";
	/** 家校记录回复/评论结束时 */
	public static final String REPLY_END_TIMELINE = "reply_end_timeline";
	/** 家校记录点击发布起始按钮时 */
	public static final String PUBLISH_BEGIN_TIMELINE = "publish_begin_timeline";
	/** 家校记录发布成功时 */
	public static final String PUBLISH_END_TIMELINE = "publish_end_timeline";
	/** 社圈列表页打点 */
	public static final String LIST_SOCIAL = "list_social";
	/** 话题列表页打点 */
	public static final String LIST_TOPIC = "list_topic";
	/** 话题详情页打点 */
	public static final String DETAIL_TOPIC = "detail_topic";
	/** 话题点击分享开始时 */
	public static final String SHARE_BEGIN_TOPIC = "share_begin_topic";
	/** 话题分享结束的时候 */
	public static final String SHARE_END_TOPIC = "share_end_topic";
	/** 话题点击回复开始时 */
	public static final String REPLY_BEGIN_TOPIC = "reply_begin_topic";
	/** 话题回复/评论结束时 */
	public static final String REPLY_END_TOPIC = "reply_end_topic";
	/** 话题点击发布起始按钮时 */
	public static final String PUBLISH_BEGIN_TOPIC = "publish_begin_topic";
	/** 话题发布成功时 */
	public static final String PUBLISH_END_TOPIC = "publish_end_topic";

	/** 点击班级宝宝时 */
	public static final String CLASS_BABY_CLICK = "CLK_CLASS_BABY";
	/** 我的宝宝为空时点击 */
	public static final String MY_BABY_EMPTY_CLICK = "CLK_MY_BABY_EMPTY";
	/** 点击我的宝宝相册时 */
	public static final String MY_BABY_ALBUM_CLICK = "CLK_MY_BABY_ALBUM";
	/** 点击我的宝宝信息时 */
	public static final String MY_BABY_INFO_CLICK = "CLK_MY_BABY_INFO";
	/** 点击宝宝信息页的提交 */
	public static final String BABYINFO_UPDATE_CLICK = "CLK_BABYINFO_UPDATE";

	/** 点击宝宝家长时 */
	public static final String BABY_PARENT_CLICK = "CLK_BABY_PARENT";

	/** 点击打开侧边栏 */
	public static final String OPEN_DRAWER_CLICK = "CLK_OPEN_DRAWER";

}
