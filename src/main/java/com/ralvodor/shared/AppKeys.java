/*
 * Collects the key strings, numeric codes, folder names and flags that other classes use to look
 * values up, so that every writer and reader of an entry spells it the same way. Most members are
 * static final values fixed at compile time, which Java copies into each class that uses them, so
 * editing one requires rebuilding those callers as well. A few are computed: the cache timeout
 * works out to 300000 ms, the cache size limit to 10485760 bytes, and the video and image cache
 * folders are APP_DIR plus a name, with APP_DIR's trailing slash supplying the separator.
 * BEAN_CLASSES and the non-final fields are instead set when the class is first initialized, and
 * the outbox keys read LocalPrefs at that moment.
 */
package com.ralvodor.shared;

import com.ralvodor.bean.ClassAndCommunityMessageBean;
import com.ralvodor.bean.MpQrBtnBean;
import com.ralvodor.bean.PublicMessageBean;
import com.ralvodor.constants.AppConstants;
import prefs.LocalPrefs;

/**
 * Only static members; the strings are compared by value, so constants with equal text are
 * interchangeable to any lookup. Such pairs are REPLY_ID and REPLY_ID_ALT, EVENT_CARD_ADD_CARD and
 * its _ALT, TAB_CLASS and CLASS_PAGE, and the int codes 1000, 1002 and 1003 with their _ALT twins.
 * CODE_444 is a String, unlike the int CODE_ constants, so it is compared with equals rather than
 * ==.
 */
public class AppKeys {
    /**
     * 额外信息，话题话题标题id
     */
    public static final String TAG_ID = "tagId";
    /**
     * 话题话题标题id
     */
    public static final String POST_OLD_ID = "post_old_id";
    /**
     * (社区)消息跳转
     */
    public static final String COMMUNITY_TOPIC = "COMMUNITY_TOPIC";
    public static final String COMMUNITY_REPLY = "COMMUNITY_REPLY";
    public static final String COMMUNITY_IS_NEW = "COMMUNITY_IS_NEW";
    /**
     * Holds replyid, the same text as REPLY_ID_ALT further down, so code using either name reads
     * and writes one entry.
     */
    public static final String REPLY_ID = "replyid";
    /**
     * NEW and OLD differ only by the OLD_ infix in their values, so they name two separate entries
     * despite the shared NEWCOMMUNITY ending.
     */
    public static final String COMMUNITY_SHARE_NEW = "COMMUNITY_SHARE_NEWCOMMUNITY";
    public static final String COMMUNITY_SHARE_OLD = "COMMUNITY_SHARE_OLD_NEWCOMMUNITY";
    /**
     * The URL, ID and CONTENT share keys carry the COMMUNITY_SHARE_ prefix, but their values lack
     * the NEWCOMMUNITY ending that the NEW and OLD keys have.
     */
    public static final String COMMUNITY_SHARE_URL = "COMMUNITY_SHARE_URL";
    public static final String COMMUNITY = "COMMUNITY";// 共享到社区的key
    public static final String COMMUNITY_SHARE_ID = "COMMUNITY_SHARE_ID";// 共享到社区的post_id
    public static final String COMMUNITY_SHARE_CONTENT = "COMMUNITY_SHARE_CONTENT";
    /**
     * 广场H5crm数据实体类
     */
    public static final String COMMUNITY_PARSE_BEAN = "COMMUNITY_JSCOMMUNITYPARSEBEAN";
    /**
     * crm标记，处理在该activity中系统级按键，激活后，优先执行广场js crm回调 ： 无下一页-》finish-》相机闪光灯
     */
    public static final String COMMUNITY_JS_CLICK = "COMMUNITY_JS_CLICK";

    public static final String HUANXIN_LOGIN_SUCCESS = "HUANXIN_LOGIN_SUCCESS";
    /*
     * ENABLED_FLAG控制日志的相关设置 true 日志打印
     */
    public static final boolean ENABLED_FLAG = true;

    /**
     * sp 开关广告
     */
    public final static String AD_IMG_URL_KEY = "AD_SP_IMG_URL_KYE";

    /**
     * Its text equals its field name, unlike AD_IMG_URL_KEY above, whose stored text is
     * AD_SP_IMG_URL_KYE; when tracing data, search for the string rather than the field name.
     */
    public final static String AD_IMG_LAST_TIME = "AD_IMG_LAST_TIME";

    /**
     * 缓存超时时间 5分钟
     */
    public static final long CACHE_TIMEOUT_MS = 5 * 60 * 1000;
    /** 新用户体系接口 **/
    public static final String SERVER_API = "SERVER_API";
    /** 聊聊接口 **/
    public static final String SERVER_API2 = "SERVER_API2";
    /** 微信接口 **/
    public static final String SERVER_API3 = "SERVER_API3";

    /**
     * UMENG统计当前的渠道
     */
    public static final String UMENG_CHANNEL = "UMENG_CHANNEL";

    public static final String BUGLY_ID = "BUGLY_ID";
    public static final String LOGIN_PHONENUMBER = "LOGIN_PHONENUMBER";
    /** 数据库 **/
    public static final String PARENT_DB_NAME = "beiliao_parent.db";
    /**
     * 跳转h5支付
     */
    public static final String H5_PAY = "H5_PAY";

    /** 完成日常发送后 显示引导 **/
	public static final String SHOW_PUBLISH_GUIDE_HOME = "SHOW_PUBLISH_GUIDE_HOME";
	
    /**
     * crm标签（标题）
     */
    public static final String TITLE = "title";
    /** 市 **/
    public static final String CITY = "city";
    /** 省份 **/
    public static final String PROVINCE = "province";
    /** 菜单名称 **/
    public static final String CNAME = "cname";
    /** 邮箱地址 **/
    public static final String EMAIL = "email";
    /** 手机号 **/
    public static final String MOBILE = "mobile";
    /** 照片 **/
    public static final String PHOTO = "photo";

    /** 签到id **/
    public static final String CHECKIN_ID = "checkinid";
    /** 宝宝id **/
    public static final String BABY_ID = "babyid";
    /** (习惯培养)宝贝id,历史记录的宝宝id **/
    public static final String HABIT_SELECTED_BABY_ID = "HABIT_SELECTED_BABY_ID";
    /** (习惯培养)宝贝 **/
    public static final String HABIT_SELECTED_BABY = "HABIT_SELECTED_BABY";
    /** 宝宝名称 **/
    public static final String BABY_NAME = "BABY_NAME";
    /** 宝宝详细信息 **/
    public static final String BABY_INFO = "BABY_INFO";
    /** 宝宝头像 **/
    public static final String BABY_AVATAR = "BABY_AVATAR";
    /** 通知id **/
    public static final String NOTICE_ID = "noticeid";
    /** 班级ID **/
    public static final String CLASS_ID = "classid";
    /** 班级名称 **/
    public static final String CLASS_NAME = "classname";
    /** 课程id **/
    public static final String COURSE_ID = "courseid";
    /** 群成员id **/
    public static final String MEMBER_ID = "memberid";
    /** 角色id 0园长;1老师;2家长;3预报名家长;4 Admin管理员；**/
    public static final String ROLE_ID = "roleid";

    /** 444 协议指令 **/
    public static final String CODE_444 = "444";

    /** 动态id **/
    public static final String TIMELINE_ID = "timelineid";
    /**
     * Same text as REPLY_ID, so both reach one entry; a String switch cannot list both as case
     * labels, because Java rejects duplicate case constants.
     */
    public static final String REPLY_ID_ALT = "replyid";

    /**
     * Raw Class array of three bean types; the suppression silences the raw-type warning that the
     * untyped Class element type would otherwise raise.
     */
    @SuppressWarnings("rawtypes")
    public static final Class[] BEAN_CLASSES = { MpQrBtnBean.class, PublicMessageBean.class,
            ClassAndCommunityMessageBean.class };

    /**
     * 环信登录要使用的账号
     */
    public static final String CHAT_HUANLIAO_USERNAME = "CHAT_HUANLIAO_USERNAME";
    /**
     * 环信登录要使用的密码
     */
    public static final String CHAT_HUANLIAO_PASSWORD = "CHAT_HUANLIAO_PASSWORD";

    /**
     * As with the other keys here, each value is just the field's own name, a lookup name rather
     * than an id or secret.
     */
    public static final String WX_APP_ID = "WX_APP_ID";
    public static final String WX_APP_SECRET = "WX_APP_SECRET";
    
    /** 相册图片所在文件夹名称 **/
    public static final String DCIM_CAMERA_DIR = "DCIM/Camera";

    /** 裁剪图片所在文件夹名称 **/
    public static final String CROP_IMAGE_DIR = "CropImage";

    /** 图片压缩的临时目录 **/
    public static final String TEMP_COMPRESS_DIR = "tempCompress/";
    /** 系统照相所存放的目录 **/

    public static final String PIC_DIR = "beiliaopic";
    /** 系统照相所存放的目录 **/

    public static final String SHARE_PIC_DIR = "SharePic";
    /** 习惯培养 H5存储截图的目录 **/

    public static final String HABIT_PIC_DIR = "habitPic";
    /** 相机返回 **/
    public static final String CAMERA_PRTSRC_DIR = "Camera/Prtsrc/";
    /** app所在目录的名称 **/
    public static final String APP_DIR = "beiliao/";
    /** video所在目录的名称 **/
    public static final String VIDEO_CACHE_DIR = APP_DIR+"VideoCache";
    /** Image所在目录的名称 **/
    public static final String IMAGE_CACHE_DIR = APP_DIR+"imageCache";
    /** app所在目录的名称 **/
    public final static String APP_DIR_NAME = "beiliao";

    /**
     * These values are lowercase or camel case rather than their field names, and String
     * comparison is case-sensitive, so USER_NAME must be matched as userName exactly. OPEN_ID is
     * also read at class initialization to build the outbox keys at the end of this class.
     */
    public static final String ACTION = "action";
    public static final String CLIENT_ID = "clientid";
    public static final String USER_NAME = "userName";
    public final static String DEVICE_ID = "deviceid";
    public static final String ACCESS_TOKEN = "accesstoken";
    public static final String OPEN_ID = "openid";
    /** 调用相机的标示 **/
    public static final String CAMERA = "CAMERA";
    /** 宝宝id --后管**/
    public static final String BABYMGMT_BABY_ID
            = "babymgmt_baby_id";
    
    /** 无手机号留白  **/
    public static final String PLACEHOLDER_PHONE = "10000000000";
    public static final String PLACEHOLDER_PASSWORD = "123456";

    // 页面统计
    /**
     * 图表展示第三方工具的 url
     */
    public static final String H5_IMG_VIEWER = "H5_IMG_VIEWER";
    /**
     * 统计=日程
     */
    public final static String ST_PAGE_CALENDAR = "ST_PAGE_CALENDAR";
    /**
     * 统计=更多
     */
    public final static String ST_PAGE_MORE = "ST_PAGE_MORE";
    /**
     * 统计=即时信息列表
     */
    public final static String ST_PAGE_MESSAGE = "ST_PAGE_MESSAGE";
    /**
     * 统计=即时信息详情
     */
    public final static String ST_PAGE_MESSAGE_DETAIL = "ST_PAGE_MESSAGE_DETAIL";
    /**
     * 统计=查看大图
     */
    public final static String ST_PAGE_BIGPHOTO = "ST_PAGE_BIGPHOTO";
    /**
     * 统计=设置
     */
    public final static String ST_PAGE_SETTING = "ST_PAGE_SETTING";
    /**
     * 统计=教师通讯录
     */
    public final static String ST_PAGE_CONTACTLIST = "ST_PAGE_CONTACTLIST";

    // 点击统计
    /**
     * 统计=查看联系人名片
     */
    public final static String CLK_CONTACT_CARD = "CLK_CONTACT_CARD";
    /**
     * 统计=点击发消息(在联系人名片)
     */
    public final static String CLK_SENDMESSAGE = "CLK_SENDMESSAGE";
    /**
     * 统计=点击发消息(发email)
     */
    public final static String CLK_SENDSCHEDULE = "CLK_SENDSCHEDULE";
    /**
     * 统计=点击消息回复在即时消息页面
     */
    public final static String CLK_MESSAGE_REPLY = "CLK_MESSAGE_REPLY";
    /**
     * 统计=点击发短信
     */
    public final static String CLK_SENDSMS = "CLK_SENDSMS";
    /**
     * 统计=拨打电话
     */
    public final static String CLK_PHONECALL = "CLK_PHONECALL";
    /**
     * 统计=保存到通讯录
     */
    public final static String CLK_CONTACESAVE = "CLK_CONTACESAVE";
    /**
     * 统计=一键下载照片
     */
    public final static String CLK_PICDOWNLOAD = "CLK_PICDOWNLOAD";
    /**
     * 统计=日程保存到日历
     */
    public final static String CLK_SAVETOCALENDAR = "CLK_SAVETOCALENDAR";
    /**
     * 统计=扫码加入班级
     */
    public final static String CLK_SCANCODEJOIN = "CLK_SCANCODEJOIN";
    /**
     * 统计=二维码更新
     */
    public final static String CLK_QRCODEUPDATE = "CLK_QRCODEUPDATE";

    /**
     * 统计=切换班级
     */
    public final static String CLK_CHANGE_CLASS = "CLK_CHANGE_CLASS";
    
    /**
     * 统计=展开快速回复
     */
    public final static String CLK_TRND_QUICK_REPLY = "CLK_TRND_QUICK_REPLY";
    /**
     * 统计=点击关注
     */
    public final static String CLK_SUBSCRIBE_MESSAGE = "CLK_SUBSCRIBE_MESSAGE";
    /**
     * 统计=点击完成活动
     */
    public final static String CLK_HANDY_CLASS = "CLK_HANDY_CLASS";
    
    /**
     * 统计=点击宝贝声音按钮
     */
    public final static String CLK_SOUND_STORY = "CLK_SOUND_STORY";
    
    /**
     * 统计=时光册与宝贝说统计
     */
    public final static String CLK_TIME_ABLUM_UPLOAD = "CLK_TIME_ABLUM_UPLOAD";
    
    /**
     * //接受到班级的网络cmd
     */
    public final static String EVENT_MESSAGE_CLASS_ITEM_CLICK = "event_message_class_msg_item_click";
    /**
     * 接受到社区的网络cmd
     */
    public final static String EVENT_MESSAGE_COMMUNITY_ITEM_CLICK = "event_message_community_msg_item_click";

    /**
     * 环信要保存的昵称
     */
    public static final String NICK = "nick";
    /**
     * 提问(私信)模块用到的引用老师的id
     */
    public static final String QUOTE_MEMBER_ID = "quoteMemberId";

    /**
     * 未读信件总数
     */
    public static final String UNREAD_MESS = "UNRENADMESS";

    /** 获取未读信件总数**/
    public static final String MESSAGE_BOX_COUNT = "MESSBOXCOUNT";
    
    /**
     * PUBLISH_TYPE and the TYPE_ strings after it each hold their own field name, so every one of
     * the six is distinct text.
     */
    public static final String PUBLISH_TYPE = "PUBLISH_TYPE";
    public static final String TYPE_DONGTAI = "TYPE_DONGTAI";
    public static final String TYPE_HUATI = "TYPE_HUATI";
    public static final String TYPE_CAIPU = "TYPE_CAIPU";
    public static final String TYPE_KECHENG = "TYPE_KECHENG";
    /**
     * 通知发布
     */
    public static final String TYPE_TONGZHI = "TYPE_TONGZHI";
    
    public static final String CATEGORY = "CATEGORY";//发布时的所在板块的类型
    /**
     * "从相册选择选择图片，跳转到通用的发布"
     */
    public static final String INTENT_SELECT_PUBLISH = "INTENT_SELECT_PUBLISH";
    /**
     * "从相册选择视频"
     */
    public static final String INTENT_SELECT_VIDEO_ONLY = "INTENT_SELECT_VIDEO_ONLY";

    public static final String SHOW_ATTENCE = "SHOW_ATTENCE";

    public static final String PIC_NAME = "PIC_NAME";

    /**
     * CHECKIN_CLASS_BEAN and SERIALIZABLE_BEAN hold camel-case text, unlike the upper-case keys
     * around them; any match must use that exact case.
     */
    public static final String CHECKIN_CLASS_BEAN = "CheckinClassBean";

    public static final String SERIALIZABLE_BEAN = "SerializableBean";
    
    /**
     * 保存二维码内容
     */
    public static final String QRCODE = "qrcode";
    
    /**
     * 视频拍摄通知，是否显示
     */
    public static final String VIDEOTIP_COUNT = "videotip_count";
    
    /**
     * 是否是管理员(班级)
     */
    public static final String IS_MANAGER = "is_manager";

    /**
     * The kindergarten keys drop the underscores of their field names, while the two user_ keys
     * keep them, so the field name does not predict the text: KINDERGARTEN_NAME_TEMP is
     * kindergartennametemp.
     */
    public static final String KINDERGARTEN_ID = "kindergartenid";
    public static final String KINDERGARTEN_NAME_TEMP = "kindergartennametemp";
    public static final String USER_NICK_TEMP = "user_nick_temp";
    public static final String USER_PHOTO_TEMP = "user_photo_temp";

    // 页面统计
    /**
     * 统计=首页
     */
    public final static String ST_PAGE_INDEX = "ST_PAGE_INDEX";

    /**
     * 首页
     */
    public final static String ST_PAGE_HOME = "ST_PAGE_HOME";

    /**
	 * 是否附近的幼儿园是同步的数据
	 */
	public static final String NEARBY_IS_GPS = "NEARBYKINDERGARTEN_IS_GPS";

	/** 能量中心-撤销求助 **/
	public static final String REVOCATION_HELP = "revocation_help";

	/** 能量中心-我是答主未超时 有新的求助 **/
	public static final String PROVIDE_THREAD = "provide_thread";

	/** 能量中心-我的热心能量 **/
	public static final String MY_HELP = "my_help";

	/** 能量中心-实名认证 **/
	public static final String REAL_NAME_AUTHENTICATION = "real_name_the_authentication";

	/** 能量中心-黄鸡守护计划 **/
	public static final String YELLOW_CHICKEN_GUARDIAN_PLAN = "yellow_chicken_guardian_plan";

	/** 能量中心-丢失信息 **/
	public static final String LOST_INFORMATION = "lost_information";

	/** 点击切换定位 **/
	public final static String CLK_CHANGELOCATION = "CLK_CHANGELOCATION";
	
	/**点击解除绑定**/
	public final static String CLK_UNJOINKINGARDEN= "CLK_UNJOINKINGARDEN";
    /**点击+号**/
	public final static String CLK_PUBLISH_BTN = "CLK_PUBLISH_BTN";
   /**点击视频日常**/
	public final static String CLK_PUBLISH_VIDEO = "CLK_PUBLISH_VIDEO";
	  /**点击文字日常**/
    public final static String CLK_PUBLISH_TXT= "CLK_PUBLISH_TXT";
	/**点击地址转换**/
    public static final String CLK_MAPCONVERT = "CLK_MAPCONVERT";
    
	/**
	 * 约考 服务器错误状态码 表示用户没有登录或者登录过期
	 */
	public final static int CODE_1003 = 1003;

	/**
	 * 服务器错误状态码 表示用户没有登录或者登录过期 切换用户
	 */
	public final static int CODE_1002 = 1002;

	/** 获取支付token 成功的状态码 **/
	public final static int CODE_3000 = 3000;
	/** 同步360家园系统时没有180家园的对应账号资本 **/
	public final static int CODE_4000 = 4000;

	/**
	 * 1v1老师回话显示
	 **/
	public final static int CODE_888 = 888;

	/**
	 * 能量中心 超时
	 */
	public final static int CODE_999 = 999;

	/**
	 * 能量中心时间戳相同
	 **/
	public final static int CODE_5001 = 5001;

	/**
	 * 约考 服务器错误状态码 表示账号在其它地方登录
	 */
	public final static int CODE_1005 = 1005;

	/**
	 * 约考 服务器错误状态码 表示账号绑定过多 并返回了一个已经绑定的 帐号数组
	 */
	public final static int CODE_1011 = 1011;

	/**
	 * 约考 服务器错误状态码 表示账号参数异常
	 */
	public final static int CODE_1012 = 1012;

	/** 约考 服务器错误状态码 表示 通过昵称 获取用户信息 接口 捕获的异常 **/
	public final static int CODE_1013 = 1013;

	/** 约考 服务器错误状态码 表示 一键登录到其他账号时账号满了，提示先退出一些账号 **/
	public final static int CODE_1014 = 1014;
	/**table表字段**/
	/** 签到id **/
	public static final String TS_CHECKIN_ID = "ts_checkinid";
	/** 动态id **/
    public static final String TS_TIMELINE_ID = "ts_timelineid";
	
    /**社区消息显示三种格式界面*/
    
    public static final String EVENT_MESSAGE_CLASS_ITEM_CLICK_REPLY = "event_message_class_msg_item_click_reply";
    /**
     * With the class reply key just above, these eight message event strings are all distinct:
     * each class and community pair differs only in that word, and every value inserts msg, which
     * the field names omit.
     */
    public static final String EVENT_MESSAGE_COMMUNITY_ITEM_CLICK_REPLY = "event_message_community_msg_item_click_reply";
    public static final String EVENT_MESSAGE_CLASS_ITEM_CLICK_DETAIL = "event_message_class_msg_item_click_detail";
    public static final String EVENT_MESSAGE_COMMUNITY_ITEM_CLICK_DETAIL = "event_message_community_msg_item_click_detail";
    
    
    public static final String EVENT_MESSAGE_CLASS_ITEM_CLICK_REPLY_SUCCESS = "event_message_class_msg_item_click_reply_success";
    public static final String EVENT_MESSAGE_COMMUNITY_ITEM_CLICK_REPLY_SUCCESS = "event_message_community_msg_item_click_reply_success";

    /**
     * 点击即时视频拍摄
     */
    public static final String EVENT_CLICK_TAKE_VIDEO = "event_click_take_video";
    /**
     * Lowercase event_ texts like the ones above; FINISHED_REQUEST_VIDEO below is upper case, so
     * the two styles never collide.
     */
    public static final String EVENT_CLICK_TAKE_VIDEO_USE = "event_click_take_video_use";
    public static final String EVENT_SEND_TIMELINE_WITH_VIDEO = "event_send_timeline_with_video";
    public static final String EVENT_START_DOWNLOAD_VIDEO = "event_start_download_video";

    //视频获取完成
    public final static String FINISHED_REQUEST_VIDEO = "FINISHED_REQUEST_VIDEO";
    
    /**
     * 点击播放视频
     */
    public static final String EVENT_PLAY_VIDEO = "event_play_video";
    
    /**
     * 进入卡包
     */
    public static final String EVENT_CLICK_MY_CARD = "event_click_my_card";
    
    /**
     * 点击解绑
     */
    public static final String EVENT_CARD_UNBIND = "event_card_unbind";
    
    /**
     * 点击绑定
     */
    public static final String EVENT_CARD_BIND = "event_card_bind";
    
    /**
     * 添加卡包
     */
    public static final String EVENT_CARD_ADD_CARD = "event_card_add_card";

    /**
     * 添加卡包alt banner
     */
    public static final String EVENT_CARD_ADD_CARD_ALT = "event_card_add_card";

    /**
     * 删除卡包添加
     */
    public static final String EVENT_CARD_BIND_TIP = "event_card_bind_tip";

    /**
     * 走失信息：宝贝走失需要帮助
     */
    public static final String BABY_LOST_NEED_HELP = "baby_lost_need_help";

    /**
     * 走失信息：信息不完整补充完善宝贝数据
     */
    public static final String PERFECT_BABY_DATA = "perfect_baby_data";

    /**
     * 走失信息：了解黄鸡守护计划
     */
    public static final String UNDERSTAND_THE_YELLOW_CHICKEN = "understand_the_yellow_chicken";

    /**
     * 丢失信息填写
     */
    public static final String FILL_IN_THE_MISSING_CHILDREN = "fill_in_the_missing_children";

    /**
     * 丢失信息：提交成功
     */
    public static final String SUBMITTED_SUCCESSFULLY = "submitted_successfully";

    /**
     * 丢失信息：走失公告
     */
    public static final String NOTICE_FOR_MISSING_PERSONS = "notice_for_missing_persons";

    /**
     * 丢失信息：寻找排班
     */
    public static final String SEARCH_FOR_SCHEDULE = "search_for_schedule";

    /**
     * 丢失信息：助力转发
     */
    public static final String HELP_SPREAD = "help_spread";
    
    /** 一键登录别的账号返回给我做什么 **/
    public static final int CODE_1000 = 1000;
    
    /** 先登录最新版本  **/
    public static final String NEED_LOGIN_NEW_VERSION_AGAIN = "neadLoginNewVersionAgain";
    
    /**高斯模糊图片的uri**/
    public static final String BLUR_URI = "blur_uri";
    
    public static final int CODE_300 = 300;

    /**
     * Zero as a named int constant; like the other int codes, it is fixed at compile time and so
     * may serve as a switch case label.
     */
    public static final int ZERO_VALUE = 0;

    public static final String VIDEO_DEFINITION= "video_definition";

    public static final String BACK_STRING = "backString";

    /** 百度地图是否可拖拽 **/
    public static final String ZOOM_ENABLE = "zoomenable";

    /** 获取最近的幼儿园列表 **/
    public static final String IS_GPS = "IS_GPS";
    /** 查看更多幼儿园数据 **/
    public static final String IS_FRAGMENT_GPS = "IS_FRAGMENT_GPS";
    /** 加入幼儿园 重置定位 **/
    public static final String IS_NEARBY_KINDERGARTEN = "IS_NEARBY_KINDERGARTEN";
    /** 加入幼儿园 进度体现  **/
    public static final String IS_APPLICATION_PROGRESS = "IS_APPLICATION_PROGRESS";
    /** 上一次保存的省id **/
    public static final String NEARBY_PID  = "NEARBYKINDERGARTEN_PID";
    /** 上一次保存的市id **/
    public static final String NEARBY_CID  = "NEARBYKINDERGARTEN_CID";
    /** 上一次保存的区id **/
    public static final String NEARBY_TID  = "NEARBYKINDERGARTEN_TID";
    /** 上一次保存的市名 **/
    public static final String NEARBY_CNAME  = "NEARBYKINDERGARTEN_CNAME";
    /** 上一次保存的区名 **/
    public static final String NEARBY_TNAME  = "NEARBYKINDERGARTEN_TNAME";

    /** 上一次保存的定位城市 **/
    public static final String NEARBY_LOCATION_CURRENT  = "NEARBYKINDERGARTEN_LOCATION_CURRENT";

    public static final String IS_SWITCH_CLASS = "IS_SWITCH_CLASS";

    /**
     * Equal to CODE_1000 declared earlier; a comparison against either matches the same server
     * code, and a switch cannot list both, since the values are the same compile-time constant.
     */
    public final static int CODE_1000_ALT = 1000;

    /**
     * CODE_1001 lies between CODE_1000 and CODE_1002 and, unlike its neighbours, has no twin
     * elsewhere in this class.
     */
    public final static int CODE_1001 = 1001;

    /**
     * This and CODE_1003_ALT repeat the numbers of CODE_1002 and CODE_1003 above, so they match
     * exactly the same responses.
     */
    public final static int CODE_1002_ALT = 1002;

    public final static int CODE_1003_ALT = 1003;

    public static final String MEMBER_IM = "MEMBER_IM";

    public static final String USER_BAN_ID = "USER_BAN_ID";

    public static final String CHAT_KEYWOEDID = "CHAT_KEYWOEDID";

    public static final String CHAT_HAS_KEYWOED_MESSAGEID
     = "CHAT_HAS_KEYWOED_MESSAGEID";
    
    /** 关于 视频播放受到的广播**/
    public static final String PUBLISHDETAIL_VIEW_PROGRESS_UPDATE = "android.ralvodor.publishdetail.viewprogressUpdate";
    /**
     * These texts share the android.ralvodor.publishdetail. prefix. When a string is used as an
     * intent action, the match is exact, so the mixed-case endings such as viewprogressUpdate and
     * ENDUPDATE must be reproduced as written.
     */
    public static final String PUBLISHDETAIL_VIEW_UPDATE = "android.ralvodor.publishdetail.viewUpdate";
    public static final String PUBLISHDETAIL_PAUSE = "android.ralvodor.publishdetail.pause";
    public static final String PUBLISHDETAIL_CANCEL = "android.ralvodor.publishdetail.cancel";
    public static final String PUBLISHDETAIL_RESTART = "android.ralvodor.publishdetail.restart";
    public static final String PUBLISHDETAIL_END_UPDATE = "android.ralvodor.publishdetail.ENDUPDATE";
    
    /** 个人中心的表情引导**/
    public static final String EXPRESSION_FIRST = "ExpressionFirst";
    
    public static final String ADDTO_BABYMEMORY_FIRST = "addto_babymemory_first";
    
    public static final String HUATI_PAGE_SELECT_FIRST = "huati_page_select_first";
    
    /** 聊聊首页更多功能引导**/
    public static final String CHATHOME_FIRST = "chathome_first";

    /**
     * Upper-case text, while the neighbouring chathome_first is lowercase, so the two are distinct
     * keys even though they look related.
     */
    public static final String CHATHOME_DAKA = "CHATHOME_DAKA";

    public static final String CHANGE_CLASS_FIRST = "change_class_first";

    /** 样式5 的通知消息  如果没有清空的话 说明打开软件没有去看未清空的聊天列表**/
    public static final String NOTI_CHATMESSAGE_CLEAR = "noti_chatmessage_clear";
    
    /** 省流量 记录client的重启时间**/  
    public static final String CLIENT_RESTART_CTIME = "client_restart_ctime";
    /**
     * Distinct from CLIENT_RESTART_CTIME above; together they give two separate entries under the
     * client_restart_ prefix.
     */
    public static final String CLIENT_RESTART_CONTACT = "client_restart_contact";
    
    /** 缓存最大存储容量。**/
    public static final long CACHE_MAX_BYTES = 10 * 1024 * 1024;
    
    /** 发布日记 缓存的好友列表 **/
    public static final String CACHE_RECOMMEND_MEMBER = "cache_recommend_member";
    
    /** H5 scheme**/
    public static final String BABYWEB_SCHEME = "babyweb://com.ralvodor/";

    
    /** H5 scheme**/
    public static final String IBEILIAO_SCHEME = "ibeiliao://";

    /** 首次显示悬浮窗**/
    public static final String FIRST_DISPLAY_FLOAT_VIEW = "firstDisplayFloatView";

    /** 自动登录环信后海信环信id list**/
    public static final String IM_USER_LIST_STRING = "im_user_list_string";

    /** 家园共育管理入口提示**/
    public static final String MANAGE_OPTION_FIRST = "manageOptionFirst";

    /** 首次进入after tab cache配置获取**/
    public static final String SHARED_DEFAULT_VALUE = AppConstants.mapParamsKey;

    /** SelectPhotoForGroup 长按快速回复 **/
    public static final String QUICK_REPLY_CONTENT = "quickReplyContent";
    /**
     * Companion of QUICK_REPLY_CONTENT; the two camel-case texts differ, so content and images are
     * looked up separately.
     */
    public static final String QUICK_REPLY_IMAGES = "quickReplyImages";
    
    public static final String DO_NOT_LOAD_THE_LAST = "DO_NOT_LOAD_THE_LAST";
    /** h5 icon font 路径**/
    public static final String H5_ICON_FONT_PATH = "/h5_icon_font";

    /** 聊聊界面里面的习惯 任务名**/
    public static final String HABIT_TASK_NAME = "HABIT_TASK_NAME";

    /** 分享的任务的子任务id**/
    public static final String HABIT_SUBTASKID = "HABIT_SUBTASKID";

    /** 是否显示班级未读消息，通知**/
    public static final String SHOW_UNREAD_CLASS_MESSAGE = "SHOW_UNREAD_CLASS_MESSAGE";

    /** 首页的引导是否弹出过**/
    public static final String HABIT_HOME_GUIDE_HAS_SHOW = "HABIT_HOME_GUIDE_HAS_SHOW";
    /** 首页的tips的id 返回过来是否是儿宝（=1 为儿宝）**/
    public static final String HABIT_HOME_TIPS = "HABIT_HOME_TIPS";
    public static final String TOPIC_DETAIL_TAB_NEWEAT = "TOPIC_DETAIL_TAB_NEWEAT";
    /** 首页的引导是否弹出过**/
    public static final String GOOD_HABIT_GUIDE_HAS_SHOW = "GOOD_HABIT_GUIDE_HAS_SHOW";

    /** 短信登录验证码跳转到H5**/
    public static final String WLK_URL = "WLK_URL";

    /** 是否是从短信重新进入登录界面 记录剩余时间 **/
    public static final String PHONE_VERIFICATION_LAST_TIME_EXIT = "PHONE_VERIFICATION_LAST_TIME_EXIT";
    /** 验证码剩余秒数**/
    public static final String PHONE_VERIFICATION_REMAIN_TIME = "PHONE_VERIFICATION_REMAIN_TIME";

    /** 首页检查补充宝宝信息次数**/
    public static final String REQUEST_CHECK_BABY_INFO_COUNT = "REQUEST_CHECK_BABY_INFO_COUNT";
    /** 展示补充宝宝信息框次数**/
    public static final String SHOW_BABY_INFO_DIALOG_COUNT = "SHOW_BABY_INFO_DIALOG_COUNT";

    /** 新用户指导界面**/
	public static final String SHOW_APP_GUIDE_FLAG_1 = "SHOW_APP_GUIDE_FLAG_1";

    public static final String OFFLINE_PUSH_DATA = "OFFLINE_PUSH_DATA";
    /** 小程序展示链接**/
	public static final String MINI_PROGRAM_SHOW_URL = "MINI_PROGRAGM_SHOW_URL";

    /**
     * Not final, so it is neither copied into callers nor fixed: it gets this text when the class
     * initializes, any code can reassign it, and every later read sees the current value.
     */
    public static String PRIVACY_ENABLED_KEY = "com.ralvodor.privacy.KEY_PRIVACY_ENABLED";
    
    /** 插屏广告 上一次展示的时间 分类聊聊/热门/推荐 **/
    public static final String CLASS_INTER_AD_LAST_SHOW_TIME = "CLASS_INTER_AD_LAST_SHOW_TIME";
    /**
     * Together with CLASS_INTER_AD_LAST_SHOW_TIME above, these are three distinct keys, so a time
     * stored under one does not change the other two.
     */
    public static final String HOT_INTER_AD_LAST_SHOW_TIME = "HOT_INTER_AD_LAST_SHOW_TIME";
    public static final String RECOMM_INTER_AD_LAST_SHOW_TIME = "RECOMM_INTER_AD_LAST_SHOW_TIME";

    /** 是否是第一次请求权限**/
    public static final String IS_FIRST_REQUEST_PERMISSION = "IS_FIRST_REQUEST_PERMISSION";

    /** 从首页跳转定制tab到特定tab**/
    public static final String TAB_CLASS = "Class";
    /**
     * Camel-case tab names. TAB_CLASS shares the text Class with CLASS_PAGE, declared later, so
     * the two cannot be told apart by value.
     */
    public static final String TAB_CLASS_HOME = "ClassHome";
    public static final String TAB_COMMUNITY = "Community";
    public static final String TAB_CHAT_HOME = "ChatHome";
    public static final String TAB_USER_HOME = "UserHome";
    public static final String TAB_NOTIFICATION = "Notification";

    /** 是否点击过广告**/
    public static final String HAS_CLICK_AD = "HAS_CLICK_AD";
    /** 通知详情 全园的google消息id**/
    public static final String FAMILY_MESSAGE_ITEM_ID = "FAMILY_MESSAGE_ITEM_ID";

    /** 数据库中的表使用**/
    public final static String ATY_BABYMEMORY = "ATY_BABYMEMORY";
    /**
     * Non-final and starting at true. Being a plain static field, its value lasts only while this
     * class stays loaded and becomes true again whenever the class is initialized anew.
     */
    public static boolean PRIVACY_ACCEPTED_FLAG = true;

    /**
     * The four selection keys use mixed styles: select_mode and select_image_max are snake case,
     * selectImages is camel case, and SELECT_IMAGES_PRIVEW_MODE is upper case. Each must be
     * spelled exactly as here.
     */
    public static final String SELECT_MODE = "select_mode";

    public static final String SELECT_IMAGE_MAX = "select_image_max";

    public static final String SELECT_IMAGES = "selectImages";

    public static final String SELECT_IMAGES_PRIVEW_MODE = "SELECT_IMAGES_PRIVEW_MODE";
    /** 三个特邀专家**/
    public static final String EVENT_DISCOVER_SPECIAL_MORE = "EVENT_DISCOVER_SPECIAL_MORE";
    /** 发现更多 微社群/话题**/
    public static final String EVENT_DISCOVER_PLATE = "EVENT_DISCOVER_PLATE";
    /** 领域标签 专家**/
    public static final String EXPERT_ID = "expertid";
    /** 领域标签 话题** **/
    public static final String TOPIC_ID = "topicid";
    /**
     * Snake-case texts, unlike expertid and topicid just above, which have no underscore.
     */
    public static final String TOPIC_NAME = "topic_name";
    public static final String TOPIC_COVER = "topic_cover";
    public static final String EXPERT_COVER = "expert_cover";
    public static final String EXPERT_NAME = "expert_name";

    /** 习惯培养TaskName详情**/
    public static final String HABIT_TASK = "HABIT_TASK";
    /** 习惯养成接口创建的Task ID**/
    public static final String HABIT_TASKID = "HABIT_TASKID";
    /** 习惯培养访问H5的状态值**/
    public static final String HABIT_STATE = "HABIT_STATE";
    /** 习惯培养兔能接口创建的Template ID**/
    public static final String HABIT_TEMPLATEID = "HABIT_TEMPLATEID";
    /** 习惯培养使用的H5的字体**/
    public static final String H5_TTF_URL = "H5_TTF_URL";

    /**  习惯培养判断是否是我的生活入口**/
    public static final String IS_MY_LIFE = "isMyLife";
    /** local h5统一的key值 **/
    public static final String LOCAL_H5_URL = "LOCAL_H5_URL";
    /** local h5 公用的bean map传值**/
    public static final String WEB_VIEW_PARAM = "WebViewParm";
    /** 通用分享 URL**/
    public static final String GENERIC = "generic";
    /** 首页班级页面每次进去的标记**/
    public static final String CLASS_PAGE = "Class";

    /** 养成画面顶部切换baby**/
    public static final String FRAGMENT_TAB_TYPE = "FRAGMENT_TAB_TYPE";
    /** 育儿管家登录返回的type**/
    public static final String MYBEIMIAO_TYPE = "MYBEIMIAO_TYPE";
    /** 育儿管家登录返回的登录成功提示**/
    public static final String MYBEIMIAO_REWARD = "MYBEIMIAO_REWARD";
    /** 育儿管家对接登录缓存**/
    public static final String MYBEIMIAO_LOGIN_TIME = "MYBEIMIAO_LOGIN_TIME";
    /** 育儿管家对接登录openid**/
    public static final String MYBEIMIAO_LOGIN_OPENID = "MYBEIMIAO_LOGIN_OPENID";

    /** crm标记，回复消息**/
    public static final int CODE_10001 = 10001;
    /** crm标记，点赞消息**/
    public static final int CODE_10002 = 10002;
    /** crm标记，举报**/
    public static final int CODE_10003 = 10003;
    /** crm标记，关注成功 点赞**/
    public static final int CODE_10013 = 10013;
    /** crm标记，精华话题列表**/
    public static final String COMMUNITY_ESSENCE_TOPIC = "COMMUNITY_ESSENCE_TOPIC";
    /** crm标记，精华话题列表初始信息**/
    public static final String COMMUNITY_INFO = "COMMUNITY_INFO";
    /** crm标记，板块 发现更多 微社区**/
    public static final String COMMUNITY_PLATE = "COMMUNITY_PLATE";
    /** crm标记，板块id**/
    public static final String PLATE_ID = "plate_id";
    /**
     * Holds post_id, distinct from POST_OLD_ID's post_old_id and from COMMUNITY_SHARE_ID, so the
     * three never share an entry.
     */
    public static final String POST_ID = "post_id";
    /** crm标记，话题，作者id**/
    public static final String COMMUNITY_AUTHOR_ID = "COMMUNITY_AUTHOR_ID";

    /**
     * Built once at class initialization by appending what LocalPrefs returns for OPEN_ID, with an
     * empty string passed as the default; a stored openid of abc gives OUTBOX_DETAIL_abc. It is
     * not recomputed, so if the stored openid changes later, the field keeps the old suffix until
     * some code assigns it again.
     */
    public static String OUTBOX_DETAIL_KEY = "OUTBOX_DETAIL_" + LocalPrefs.getString(OPEN_ID, "");
    /**
     * Same scheme, but the prefix OUTBOX_COOUNT has no separating underscore, so openid abc gives
     * OUTBOX_COOUNTabc. Both keys are fixed at the same initialization.
     */
    public static String OUTBOX_COUNT_KEY = "OUTBOX_COOUNT" + LocalPrefs.getString(OPEN_ID, "");
}
