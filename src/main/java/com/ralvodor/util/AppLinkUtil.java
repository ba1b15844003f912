/*
 * Turns link strings into Intents for screens of the app and, on request, starts them.
 * createIntentWithOptions first asks isAppLink whether the string begins with the app scheme
 * prefix. If it does, the rest is parsed into a type name and a key/value map, and one open*
 * helper is chosen by type. Each helper fills the single shared Intent with a target class and
 * extras, then hands it to launchActivity, which starts it only when isStartActivity is true.
 * Plain web URLs go to the web view screen and anything else to the guide screen. buildAppLink
 * goes the other way, from a numeric type and id to a link string, while LinkBean and
 * LabelDrawable hold and draw a labelled link tag.
 */
package com.ralvodor.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.ralvodor.activity.AddFromClassListAty;
import com.ralvodor.activity.ApplicationProgressAty;
import com.ralvodor.activity.BabyMemoryAty;
import com.ralvodor.activity.ClassChatAllTopListAty;
import com.ralvodor.activity.ClassChatDetailActivity;
import com.ralvodor.activity.ClassChatListActivity;
import com.ralvodor.activity.FeedbackBaby;
import com.ralvodor.activity.HuatiClassChatDetailActivity;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.activity.KindergartenMapAty;
import com.ralvodor.activity.LostInformationActivity;
import com.ralvodor.activity.NearbyKindergartenAty;
import com.ralvodor.activity.OutBoxActivity;
import com.ralvodor.activity.PublicNewsActivity;
import com.ralvodor.activity.PublishActivity;
import com.ralvodor.activity.SettingActivity;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.activity.WarningHelpInformationActivity;
import com.ralvodor.activity.v3.SpecialHistoryListAty;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.MapBean;
import com.ralvodor.fragment.ClassGuideFragmentAty;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;

public class AppLinkUtil {
    // 元素定义
    public final static String ID = "id";
    public final static String TYPE = "type";
    /**
     * Key read from the parsed link parameters by openLoseBaby and passed on as an extra of the
     * same name.
     */
    public static final String ITEM_NUMBER = "item_number";

    // 类型定义
    public static final String TIMELINE = "timeline";//时光
    public static final String SOCIAL = "social";//花瓣话题
    public static final String TIME_ALBUM = "timeAlbum";//时光记忆
    public static final String COMMUNITY = "community";//社区花瓣
    public static final String PLATE = "plate";//社区话题列表
    public static final String SPECIAL = "special";//专题列表
    public static final String DISCOVERY = "discovery";//社区发现
    public static final String PUBLIC = "public";//公益
    public static final String MAP = "map";//幼儿园地图
    public static final String MASS = "mass";//班级圈
    public static final String DATA_MODI = "dataModi";//个人信息
    public static final String SECTION = "section";//班级话题列表
    public static final String FEEDBACK = "feedback";//意见反馈
    public static final String SET = "set";//设置
    public static final String OUTBOX = "outbox";//发布
    public static final String FOUND = "found";//发现
    public static final String NEARBY = "nearby";//附近幼儿园
    public static final String PROGRESS = "progress";//应用进度
    public static final String CLASS = "class";//发现-班级圈
    public static final String NOTICE = "notice";//班级圈-通知
    public static final String MENU = "menu";//每日菜单
    public static final String COURSE = "course";//课程
    public static final String MEMBERLIST = "memberlist";//班级成员列表
    public static final String BEFORE_DATA = "beforeData";
    public static final String ATTENDANCE = "attendance";
    public static final String TOP = "top";
    public static final String CLASS_CONTENT = "classContent";
    public static final String LOSE_BABY = "loseBaby";

    // 协议前缀
    public static final String URL_SCHEME = "ibeiliao://";

    /**
     * 根据类型拼接内链，不支持的类型返回空字符串
     */
    public static String buildAppLink(int type, String id) {
        // Each case formats id into a fixed link. For example, type 1 with id 356 gives the
        // timeline link ending in ?id=356, which createIntentWithOptions parses back to type
        // timeline and id 356. Type 5 puts the value into the type parameter instead, which is the
        // parameter openLoseBaby reads.
        switch (type) {
            case 1:
                id = String.format("ibeiliao://timeline?id=%s", id);
                break;
            case 2:
                id = String.format("ibeiliao://social?id=%s", id);
                break;
            case 3:
                id = String.format("ibeiliao://community?id=%s", id);
                break;
            case 4:
                // 原样返回
                break;
            case 5:
                id = String.format("ibeiliao://loseBaby?type=%s", id);
                break;
            case 6:
                id = String.format("ibeiliao://plate?id=%s", id);
                break;
            // Any type outside 1 to 6 is logged and yields the empty string, which isAppLink
            // rejects as not a link.
            default:
                AppLog.logError(String.format("不支持的类型，type=%s，id=%s", Integer.valueOf(type), id));
                id = "";
                break;
        }
        return id;
    }

    public static Intent createIntent(Context context, String mUrl) {
        // Convenience form that keeps the bar shown, passes an empty title and starts the activity
        // at once.
        return createIntentWithOptions(context, mUrl, false, "", true);
    }

    /**
     * Builds and returns the Intent for mUrl. With isStartActivity false the Intent is only filled
     * in, so the caller can start it later. When a matched handler finds a required parameter
     * missing, the Intent comes back with no target class set.
     */
    public static Intent createIntentWithOptions(Context context, String mUrl, boolean mIsHideBar, String mTitle, boolean isStartActivity) {
        Intent intent = new Intent();

        if (isAppLink(mUrl)) {
            // Parameter values are kept as they appear in the link; only openKindergartenMap
            // URL-decodes one of them.
            final HashMap<String, String> lParams = new HashMap<>();

            // 剥去协议前缀
            String mType;

            // Three link shapes are accepted: a type followed by a query, a bare query that names
            // the type in a type parameter, or a bare type with no parameters.
            if (mUrl.contains("?")) {
                // Limit -1 keeps an empty query, so a link ending in ? still yields two parts; any
                // text after a second ? is dropped. For the timeline link with ?id=356, parts[0]
                // minus the prefix is timeline and the query is id=356.
                String[] parts = mUrl.split("\\?", -1);

                mType = parts[0].substring(URL_SCHEME.length());
                String[] params = parts[1].split("&");

                for (String param : params) {
                    // String.split drops trailing empty strings, so a pair such as id= gives one
                    // element and is skipped, while a=b=c keeps only b. A key seen twice keeps its
                    // last value.
                    String[] mKeyValue = param.split("=");
                    if (mKeyValue.length > 1) {
                        lParams.put(mKeyValue[0], mKeyValue[1]);
                    }
                }
            } else if (mUrl.contains("=")) {
                // Example: the prefix followed by type=plate&id=7 gives the map type to plate and
                // id to 7, so the type is plate.
                final String body = mUrl.substring(URL_SCHEME.length());
                final String[] params = body.split("&");
                for (String param : params) {
                    String[] mKeyValue = param.split("=");
                    if (mKeyValue.length > 1) {
                        lParams.put(mKeyValue[0], mKeyValue[1]);
                    }
                }
                // Null when no type pair is present; every equals check below then fails and the
                // unsupported-link path is taken.
                mType = lParams.get(TYPE);
            } else {
                // A link made of the prefix followed by special gives the type special with an
                // empty map.
                mType = mUrl.substring(URL_SCHEME.length());
            }

            // Type names are matched with case-sensitive equals, unlike the prefix check in
            // isAppLink.
            if (TIMELINE.equals(mType)) {
                openClassChatDetail(context, intent, lParams, isStartActivity);
            } else if (SOCIAL.equals(mType)) {
                openHuatiClassChatDetail(context, intent, lParams, isStartActivity);
            } else if (TIME_ALBUM.equals(mType)) {
                openBabyMemory(context, intent, lParams, isStartActivity);
            } else if (COMMUNITY.equals(mType)) {
                openHuatiDetail(context, intent, lParams, isStartActivity);
            } else if (PLATE.equals(mType)) {
                openHuatiList(context, intent, lParams, isStartActivity);
            } else if (SPECIAL.equals(mType)) {
                openSpecialHistory(context, intent, isStartActivity);
            } else if (DISCOVERY.equals(mType)) {
                openCommunity(context, intent, isStartActivity);
            } else if (MAP.equals(mType)) {
                openKindergartenMap(context, intent, lParams, isStartActivity);
            } else if (DATA_MODI.equals(mType)) {
                openUserSetting(context, intent, lParams, isStartActivity);
            } else if (SECTION.equals(mType)) {
                openGroupHuati(context, intent, lParams, isStartActivity);
            } else if (FEEDBACK.equals(mType)) {
                openFeedback(context, intent, lParams, isStartActivity);
            } else if (SET.equals(mType)) {
                openSettings(context, intent, lParams, isStartActivity);
            } else if (OUTBOX.equals(mType)) {
                openOutbox(context, intent, lParams, isStartActivity);
            } else if (NEARBY.equals(mType)) {
                openNearbyKindergarten(context, intent, lParams, isStartActivity);
            } else if (PROGRESS.equals(mType)) {
                openProgress(context, intent, lParams, isStartActivity);
            } else if (MEMBERLIST.equals(mType)) {
                openAddFromClassList(context, intent, lParams, isStartActivity);
            } else if (ATTENDANCE.equals(mType)) {
                openAttendance(context, intent, lParams, isStartActivity);
            } else if (TOP.equals(mType)) {
                openClassTopList(context, intent, lParams, isStartActivity);
            } else if (LOSE_BABY.equals(mType)) {
                openLoseBaby(context, intent, lParams, isStartActivity);
            } else if (PUBLIC.equals(mType)) {
                openPublicNews(context, intent, lParams, isStartActivity);
            } else {
                // Unknown types are logged but still produce a usable Intent aimed at the guide
                // screen.
                AppLog.logError(String.format("不支持的内链，mUrl=%s", mUrl));
                openGuideFragment(context, intent, isStartActivity);
            }
        } else if (StringUtils.isUrl(mUrl)) {
            // Whatever StringUtils.isUrl accepts is sent unchanged to the web view, along with the
            // caller's bar and title options.
            openWebView(context, intent, mUrl, mIsHideBar, mTitle, isStartActivity);
        } else {
            openGuideFragment(context, intent, isStartActivity);
        }

        return intent;
    }

    private static void openGuideFragment(Context context, Intent intent, boolean isStartActivity) {
        // Fallback target for unknown links and non-links; the refresh extra is set true on it.
        intent.setClass(context, ClassGuideFragmentAty.class);
        intent.putExtra("refresh", true);
        launchActivity(context, intent, isStartActivity);
    }

    private static void launchActivity(Context context, Intent intent, boolean isStartActivity) {
        if (isStartActivity) {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity Context such as
            // an Application. setFlags replaces any flags already on the Intent rather than adding
            // to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 丢失宝贝
     */
    private static void openLoseBaby(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        // The type parameter chooses the screen: 0 opens the urgent person-search notice and any
        // other non-empty value opens the lost-information screen. An empty or absent type leaves
        // the Intent without a target. Both branches pass type and item_number on, and item_number
        // may be null.
        String type = lParams.get("type");
        String global_lost_item_number = lParams.get(ITEM_NUMBER);
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                // 紧急寻人
                MobclickAgent.onEvent(context, "notice_for_missing_persons");
                intent.putExtra("type", type);
                intent.putExtra("item_number", global_lost_item_number);
                intent.setClass(context, WarningHelpInformationActivity.class);
                launchActivity(context, intent, isStartActivity);
            } else {
                // 丢失宝贝
                MobclickAgent.onEvent(context, "lost_information");
                intent.putExtra("type", type);
                intent.putExtra("item_number", global_lost_item_number);
                intent.setClass(context, LostInformationActivity.class);
                launchActivity(context, intent, isStartActivity);
            }
        }
    }

    /**
     * 跳转花瓣详情
     */
    private static void openHuatiDetail(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        if (!TextUtils.isEmpty(mId)) {
            intent.putExtra("id", mId);
            // The COMMUNITY_IS_NEW flag, set true here, separates this use of
            // HuatiClassChatDetailActivity from the social path, which sends a classInfo bean
            // instead.
            intent.putExtra("COMMUNITY_IS_NEW", true);
            intent.setClass(context, HuatiClassChatDetailActivity.class);
            launchActivity(context, intent, isStartActivity);
        }
    }

    /**
     * 跳转花瓣列表
     */
    private static void openHuatiList(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        if (!TextUtils.isEmpty(mId)) {
            // The id goes out as plate_id, whereas openGroupHuati opens the same list screen with
            // a classInfo bean holding a group id.
            intent.putExtra("plate_id", mId);
            intent.setClass(context, HuatiListActivity.class);
            launchActivity(context, intent, isStartActivity);
        }
    }

    /**
     * 跳转专题列表
     */
    private static void openSpecialHistory(Context context, Intent intent, boolean isStartActivity) {
        // Needs no link parameters; the special list opens with no extras.
        intent.setClass(context, SpecialHistoryListAty.class);
        launchActivity(context, intent, isStartActivity);
    }

    /**
     * 跳转社区发现
     */
    public static void openCommunity(Context context, Intent intent, boolean isStartActivity) {
        intent.setClass(context, ClassGuideFragmentAty.class);
        // Unlike openGuideFragment, this sets the Class extra to Community and no refresh extra.
        intent.putExtra("Class", "Community");
        launchActivity(context, intent, isStartActivity);
    }

    /**
     * 跳转正式公益
     */
    private static void openPublicNews(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        // The id extra is an int here, not a string; StringUtils.parseIntOrDefault is given -1 as
        // the fallback for an absent or non-numeric id.
        int mId = StringUtils.parseIntOrDefault(lParams.get(ID), -1);
        intent.setClass(context, PublicNewsActivity.class);
        intent.putExtra("id", mId);
        launchActivity(context, intent, isStartActivity);
    }

    /**
     * 跳转时光互动详情
     * ibeiliao://timeline?id=356
     */
    private static void openClassChatDetail(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        // Unlike the social handler there is no empty check, so a timeline link without an id
        // still opens the detail screen with a null timelineid.
        CheckinClassBean mClassInfo = new CheckinClassBean();
        mClassInfo.timelineid = mId;
        intent.putExtra("classInfo", mClassInfo);
        intent.setClass(context, ClassChatDetailActivity.class);
        launchActivity(context, intent, isStartActivity);
    }

    /**
     * 跳转花瓣互动详情
     * ibeiliao://social?id=356
     */
    private static void openHuatiClassChatDetail(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        // Uses the same bean as the timeline path, but nothing opens when the id is missing.
        if (!TextUtils.isEmpty(mId)) {
            CheckinClassBean mClassInfo = new CheckinClassBean();
            mClassInfo.timelineid = mId;
            intent.putExtra("classInfo", mClassInfo);
            intent.setClass(context, HuatiClassChatDetailActivity.class);
            launchActivity(context, intent, isStartActivity);
        }
    }

    /**
     * 打开地图
     */
    private static void openKindergartenMap(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        try {
            // A missing lat, lng or name, a non-numeric coordinate or a bad percent escape in name
            // throws here. The catch logs it and the Intent is returned without a target. Only
            // name is URL-decoded, as UTF-8.
            MapBean lMapObject = new MapBean(Double.valueOf(lParams.get("lat")), Double.valueOf(lParams.get("lng")), URLDecoder.decode(lParams.get("name"), "utf-8"), "");
            intent.setClass(context, KindergartenMapAty.class);
            intent.putExtra("MapBean", lMapObject);
            launchActivity(context, intent, isStartActivity);
        } catch (Exception e) {
            AppLog.logInfoThrowable("进入地图界面出错", e);
        }
    }

    /**
     * 跳转到时光记述界面
     */
    private static void openBabyMemory(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        // Link parameters are ignored; the memory screen opens with no extras.
        intent.setClass(context, BabyMemoryAty.class);
        launchActivity(context, intent, isStartActivity);
    }

    private static void openPublishCheckin(Context context, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        if (!TextUtils.isEmpty(mId)) {
            // Builds a fresh Intent rather than filling the one passed around, so nothing set here
            // reaches an Intent returned by createIntentWithOptions.
            Intent mIntent = new Intent(context, PublishActivity.class);
            CheckinClassBean mInfo = new CheckinClassBean();
            mInfo.checkinid = mId;
            mIntent.putExtra("checkin", mInfo);
            mIntent.putExtra("PUBLISH_TYPE", "TYPE_DONGTAI");
            launchActivity(context, mIntent, isStartActivity);
        }
    }

    private static void openUserSetting(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        // Ignores lParams and sets only the target class, as do the feedback, settings, outbox,
        // nearby, progress and top-list handlers.
        intent.setClass(context, UserSettingAct.class);
        launchActivity(context, intent, isStartActivity);
    }

    private static void openGroupHuati(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        if (!TextUtils.isEmpty(mId)) {
            intent.setClass(context, HuatiListActivity.class);
            CheckinClassBean mClassInfo = new CheckinClassBean();
            // The id is stored as groupid in the classInfo bean, not as plate_id.
            mClassInfo.groupid = mId;
            intent.putExtra("classInfo", mClassInfo);
            launchActivity(context, intent, isStartActivity);
        }
    }

    private static void openFeedback(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        intent.setClass(context, FeedbackBaby.class);
        launchActivity(context, intent, isStartActivity);
    }

    private static void openSettings(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        intent.setClass(context, SettingActivity.class);
        launchActivity(context, intent, isStartActivity);
    }

    private static void openOutbox(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        intent.setClass(context, OutBoxActivity.class);
        launchActivity(context, intent, isStartActivity);
    }

    private static void openNearbyKindergarten(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        intent.setClass(context, NearbyKindergartenAty.class);
        launchActivity(context, intent, isStartActivity);
    }

    private static void openClassTopList1(Context context, HashMap<String, String> lParams) {
    }

    private static void openProgress(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        intent.setClass(context, ApplicationProgressAty.class);
        launchActivity(context, intent, isStartActivity);
    }

    private static void openAddFromFarend(Context context, HashMap<String, String> lParams) {
    }

    private static void openClassChatListStyle2(Context context, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        if (!TextUtils.isEmpty(mId)) {
            // The style 2, 3 and 4 variants differ only in the style extra. Each builds its own
            // Intent around a bean carrying the id as checkinid.
            Intent mIntent = new Intent(context, ClassChatListActivity.class);
            CheckinClassBean mInfo = new CheckinClassBean();
            mInfo.checkinid = mId;
            mIntent.putExtra("classInfo", mInfo);
            mIntent.putExtra("style", 2);
            launchActivity(context, mIntent, isStartActivity);
        }
    }

    private static void openClassChatListStyle3(Context context, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        if (!TextUtils.isEmpty(mId)) {
            Intent mIntent = new Intent(context, ClassChatListActivity.class);
            CheckinClassBean mInfo = new CheckinClassBean();
            mInfo.checkinid = mId;
            mIntent.putExtra("classInfo", mInfo);
            mIntent.putExtra("style", 3);
            launchActivity(context, mIntent, isStartActivity);
        }
    }

    private static void openClassChatListStyle4(Context context, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        if (!TextUtils.isEmpty(mId)) {
            Intent mIntent = new Intent(context, ClassChatListActivity.class);
            CheckinClassBean mInfo = new CheckinClassBean();
            mInfo.checkinid = mId;
            mIntent.putExtra("classInfo", mInfo);
            mIntent.putExtra("style", 4);
            launchActivity(context, mIntent, isStartActivity);
        }
    }

    private static void openAddFromClassList(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        if (!TextUtils.isEmpty(mId)) {
            intent.setClass(context, AddFromClassListAty.class);
            CheckinClassBean mInfo = new CheckinClassBean();
            mInfo.checkinid = mId;
            // The id is sent twice, inside the classCheckin bean and as a plain checkinid string.
            intent.putExtra("classCheckin", mInfo);
            intent.putExtra("checkinid", mId);
            launchActivity(context, intent, isStartActivity);
        }
    }

    private static void openClassChatDynamic(Context context, HashMap<String, String> lParams) {
    }

    /**
     * 考勤
     */
    private static void openAttendance(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        String mId = lParams.get(ID);
        // Attendance is a web page. Its base URL comes from the DakaUrl metadata through
        // ConfigUtil, and classid and targetid are appended as a query, with targetid taken from
        // the stored openid or left empty. An absent id formats as the text null. The URL then
        // goes through openWebView, so the Intent targets the web view screen.
        String url = String.format("%s?classid=%s&targetid=%s", ConfigUtil.getMetaString(context, "DakaUrl"), mId, prefs.LocalPrefs.getString("openid", ""));
        openWebView(context, intent, url, false, "", isStartActivity);
    }

    private static void openClassTopList(Context context, Intent intent, HashMap<String, String> lParams, boolean isStartActivity) {
        intent.setClass(context, ClassChatAllTopListAty.class);
        launchActivity(context, intent, isStartActivity);
    }

    private static void openPublishLookBefore(Context context, HashMap<String, String> lParams) {
    }

    private static void openWebView(Context context, Intent intent, String mUrl, boolean mIsHideBar, String mTitle, boolean isStartActivity) {
        intent.setClass(context, WebviewAct.class);
        intent.putExtra("weburl", mUrl);
        // The encoded extra is set false here. WebViewParm carries the query of mUrl as parsed by
        // PublicUtils.parseQueryParams.
        intent.putExtra("encoded", false);
        intent.putExtra("hideBar", mIsHideBar);
        intent.putExtra("title", mTitle);
        intent.putExtra("WebViewParm", PublicUtils.parseQueryParams(mUrl));
        launchActivity(context, intent, isStartActivity);
    }

    /**
     * Serializable holder for a link label's look and text, so it can travel in an Intent extra.
     * Only textSize is set by the constructor, and url has no default.
     */
    public static class LinkBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The default of 18 is overwritten by the only constructor.
         */
        public float textSize = 18.0F;// 文字大小

        /**
         * The 0xFF top byte makes each default colour fully opaque ARGB.
         */
        public int bgColor = 0xFF7BBEDF;// 标签的背景颜色， 默认 - #7BBEDF

        public String title = "";// 标题内容

        public int titleColor = 0xFF333333;// 标题颜色，默认-#333

        public String content = "";// 对应的内容

        public int contentColor = 0xFF666666;// 对应的内容颜色， 默认 - #666666

        public String url;// 内链URL

        public LinkBean(float textSize) {
            this.textSize = textSize;
        }
    }

    /**
     * 协议要支撑内链协议可带参数的协议，例如 timeline?id=xx
     */
    public static boolean isAppLink(String mUrl) {
        // 内部链接
        boolean isInter = false;

        // Null or empty input is not a link. The length must exceed the prefix length, so the bare
        // prefix alone fails, while a prefix in any letter case passes.
        if (!TextUtils.isEmpty(mUrl)) {
            // 协议头
            int length = URL_SCHEME.length();
            if (mUrl.length() > length) {
                if (URL_SCHEME.equalsIgnoreCase(mUrl.substring(0, length))) {
                    isInter = true;
                }
            }
        }

        return isInter;
    }

    /**
     * Draws a rounded tag in tagColor, with the bitmap as a small icon near its right end and the
     * text in white, cut with an ellipsis so it fits left of the icon.
     */
    public static class LabelDrawable extends BitmapDrawable {
        private int tagColor = Color.parseColor("#7bbedf");

        private String text;

        private Rect bounds;

        public LabelDrawable(Resources res, Bitmap bitmap, String text, float textsize) {
            super(res, bitmap);
            this.text = text;
            int padding = 5;
            // Height is the text size plus 2 and width is five heights. With textsize 18, h is 20
            // and w is 100, so the tag rectangle inside the padding runs from x 5 to 95.
            int h = (int) (textsize + 2);
            int w = (int) (padding * h);
            setBounds(0, 0, w, h);
            bounds = new Rect(padding, 0, w - padding, h);
        }

        @Override
        public void draw(Canvas canvas) {
            // Saving and restoring keeps canvas state unchanged for whatever draws after this
            // drawable.
            canvas.save();

            Paint paint = getPaint();
            paint.setColor(tagColor);
            canvas.drawRoundRect(new RectF(bounds), 4, 4, paint);

            Bitmap bitmap = getBitmap();
            // w and h are the tag's size, not its position; in the 18 example w is 90 and h is 20.
            int w = bounds.right - bounds.left;
            int h = bounds.bottom - bounds.top;

            // The icon is half the tag height, with its width scaled by the bitmap's aspect ratio.
            // A 20 by 20 bitmap gives 10 by 10, placed 4 pixels left of x = w, at (76, 5, 86, 15).
            int height = (int) (h * 1.0f / 2);
            int width = (int) (height * 1.0f * bitmap.getWidth() / bitmap.getHeight());
            Rect subb = new Rect(w - 4 - width, (h - height) / 2, w - 4, (h + height) / 2);
            canvas.drawBitmap(bitmap, null, new RectF(subb), paint);

            paint.setColor(Color.WHITE);
            // The text size is 1.25 times the icon height, which is 12.5 in the example.
            paint.setTextSize(1.25f * (subb.bottom - subb.top));
            // breakText counts how many characters fit in subb.left minus 40 pixels, 36 in the
            // example. If not all of them fit, the text is cut there and ... is appended. It is
            // drawn from x 15 with its baseline on the icon's bottom edge.
            int maxlen = paint.breakText(text, true, subb.left - 40, null);
            canvas.drawText(maxlen == text.length() ? text : text.substring(0, maxlen) + "...", 15, subb.bottom, paint);
            canvas.restore();
        }

    }
}
