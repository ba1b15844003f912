/*
 * Turns app links and web URLs into configured, and usually started, app screens. LinkModule gets
 * a resolver, an intent handler and an invalid-link listener from the three factory methods. The
 * handler sends subtype links through dispatchPath, which picks an open method by exact string
 * match, sends web links through openLink and sends PDF links through openPdfView. Most open
 * methods set a target class and extras from the parameter map on the Intent passed in, then call
 * launchIntent, which starts it only when finishCurrentActivity is true. Live-share web pages on
 * hosts ending in app.example go to the native live player instead of a web view.
 */
package com.ralvodor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvodor.MiniProgramActivity;
import com.ralvodor.R;
import com.ralvodor.activity.AddFromClassListAty;
import com.ralvodor.activity.ApplicationProgressAty;
import com.ralvodor.activity.BabyMemoryAty;
import com.ralvodor.activity.ClassChatAllTopListAty;
import com.ralvodor.activity.ClassChatDetailActivity;
import com.ralvodor.activity.ClassChatListActivity;
import com.ralvodor.activity.HuatiListActivity;
import com.ralvodor.activity.KindergartenMapAty;
import com.ralvodor.activity.LostInformationActivity;
import com.ralvodor.activity.MessageListActivity;
import com.ralvodor.activity.NearbyKindergartenAty;
import com.ralvodor.activity.OutBoxActivity;
import com.ralvodor.activity.PublicNewsActivity;
import com.ralvodor.activity.UserSettingAct;
import com.ralvodor.activity.WarningHelpInformationActivity;
import com.ralvodor.activity.v3.SpecialHistoryListAty;
import com.ralvodor.activity.webview.PDFViewParentActivity;
import com.ralvodor.activity.webview.WebviewAct;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.KuaixinPublishBean;
import com.ralvodor.bean.MapBean;
import com.ralvodor.chat2.IntentHelper;
import com.ralvodor.link.LinkModule;
import com.ralvodor.link.callback.IntentHandler;
import com.ralvodor.link.callback.InvalidLinkListener;
import com.ralvodor.link.callback.LinkResolver;
import com.ralvodor.liveplayer.business.LivePlayerLandscapeActivity;
import com.ralvodor.liveplayer.business.LivePlayerPortraitActivity;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.module.coupon.activity.CouponCenterActivity;
import com.ralvodor.module.coupon.activity.MyCouponActivity;
import com.ralvodor.module.dailystory.storylist.StoryListActivity;
import com.ralvodor.module.discovery.activity.ExpertPersonalHomeActivity;
import com.ralvodor.module.discovery.activity.SpecialTopicActivity;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.module.habit.activity.HabitBabySelectActivity;
import com.ralvodor.module.habit.activity.HabitInfoDetailActivity;
import com.ralvodor.module.habit.activity.MyLessonActivity;
import com.ralvodor.module.home.topic.HotTopicDetailActivity;
import com.ralvodor.module.home.ui.QinziListFragmentActivity;
import com.ralvodor.module.home.ui.StoryListFragmentActivity;
import com.ralvodor.module.home.ui.YuerListFragmentActivity;
import com.ralvodor.module.kuaixin.KuaixinEditActivity;
import com.ralvodor.module.post.VideoPostActivity;
import com.ralvodor.module.setting.view.FeedbackAty;
import com.ralvodor.module.setting.view.SettingAty;
import com.ralvodor.module.story.StoryDetailParentActivity;
import com.ralvodor.sharelibrary.database.bean.GroupInfo;
import com.ralvodor.sharelibrary.group.GroupInfoRepository;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.umeng.analytics.MobclickAgent;
import prefs.LocalPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Link router plugged into LinkModule through the three overridden factory methods. Most public
 * constants are subtype strings compared in dispatchPath, or keys and values read from the
 * parameter map; several subtypes, such as "timeline", "social" and "storyList", are matched by
 * inline literals instead, so a new route may need either form.
 */
public class AppLinkRouter extends LinkModule {
    // babywebp://com.ralvodor
    public static final String HABIT_LIST = "habit_list";// 习惯养成列表
    /**
     * Subtype constants compare case-sensitively with equals, so "couponcenter" would not match
     * COUPON_CENTER and dispatchPath would return false.
     */
    public static final String COUPON_CENTER = "couponCenter";// 优惠券中心
    public static final String MY_COUPONS = "myCoupons";// 我的优惠券
    public static final String KUAIXIN = "kuaixin";// 极速发布发布快信
    public static final String OPEN_URL = "openURL";// 打开Url
    public static final String STORY_AUDIO = "storyAudio";// 音频故事
    public static final String STORY_VIDEO = "storyVideo";// 视频故事
    public static final String HOT_TOPIC_DETAIL = "hotTopicDetail";// 热门话题详情
    public static final String COLUMN_LIST = "columnList";// 栏目列表
    public static final String COLUMN_DETAIL = "columnDetail";// 栏目内容详情(根据内容种类，打开文字类型、故事类型或者视频类型。)

    public static final String MANAGE_CLASS_NOTICE = "manageClassNotice";// 班级公告
    public static final String MANAGE_HABIT = "manageHabit";// 习惯养成
    public static final String MANAGE_WORK = "manageWork";// 家庭作业
    public static final String MANAGE_CLASS_MEMBER = "manageClassMember";// 班级成员
    public static final String MINI_PROGRAM = "miniProgram";// 跳转微信小程序
    /**
     * Used both as a parameter key and as the extra name in openCommunityPost, so the query key
     * and the extra key stay identical.
     */
    public static final String LOCAL = "local";
    /**
     * Like LOCAL, this serves as both the query key read in openLostInfo and the extra name
     * written for the target screen.
     */
    public static final String ITEM_NUMBER = "item_number";
    public static final String MAP = "map";//幼儿园地图
    public static final String FOUND = "found";//发现
    public static final String NEARBY = "nearby";// 附近的幼儿园
    public static final String PROGRESS = "progress";
    /**
     * Compared against the "type" parameter in openMessageList rather than against the subtype.
     */
    public static final String CLASS = "class";
    public static final String NOTICE = "notice";
    public static final String MENU = "menu";
    public static final String COURSE = "course";
    public static final String MEMBER_LIST = "memberlist";
    public static final String BEFORE_DATA = "beforeData";
    public static final String ATTENDANCE = "attendance";
    public static final String TOP = "top";
    public static final String CLASS_CONTENT = "classContent";
    public static final String LOSE_BABY = "loseBaby";
    /**
     * Serves twice: as a dispatchPath subtype that opens a community post, and as a "type" value
     * in openMessageList that selects message type "2".
     */
    public static final String COMMUNITY = "community";// 话题详情
    public static final String PLATE = "plate";//话题列表
    public static final String SPECIAL = "special";//专题
    public static final String DISCOVERY = "discovery";//发现
    public static final String PUBLIC = "public";//公众号消息
    public static final String COMMUNITY_TOPIC = "communityTopic";//专题
    public static final String COMMUNITY_EXPERT = "communityExpert";//达人
    public static final String MESSAGE = "message";//互动提醒列表
    public static final String HABIT_TASK = "habit_task";

    /**
     * Instance constants for the two most common parameter keys; several handlers still use the
     * literal "id" instead, and both forms read the same map entry.
     */
    public final String idKey = "id";
    public final String typeKey = "type";

    @Override
    protected LinkResolver createResolver() {
        return new LinkResolver() {
            @Override
            public String resolveFunction(String url) {
                if (url.startsWith("exampleapp://")) {
                    return "exampleapp://";
                }
                return null;
            }

            @Override
            public String resolveSubtype(String link) {
                if (link.startsWith("babywebp://com.ralvodor/")) {
                    return "babywebp://com.ralvodor/";
                }
                return null;
            }
        };
    }

    @Override
    protected IntentHandler createIntentHandler() {
        return new IntentHandler() {

            @Override
            public boolean handleMapLink(Context context, String subtype, Intent intent, HashMap<String, String> pramaMap, boolean finishCurrentActivity, String postSource) {
                // The result is false only when the subtype matches no branch in dispatchPath; a
                // matched subtype returns true even if its handler then bails out on a missing
                // parameter.
                return dispatchPath(context, subtype, intent, pramaMap, finishCurrentActivity, postSource);
            }

            @Override
            public boolean handleLinkExtra(Context context, Intent intent, String url, boolean hideBar, String title, boolean finishCurrentActivity, String postSource) {
                // The postSource argument is not forwarded, so web and live-share screens opened
                // from here never receive it.
                openLink(context, intent, url, hideBar, title, finishCurrentActivity);
                return true;
            }

            @Override
            public boolean handlePdfLink(Context context, Intent intent, String url, String title, boolean finishCurrentActivity, String postSource) {
                openPdfView(context, intent, url, title, finishCurrentActivity, postSource);
                return true;
            }
        };
    }

    @Override
    protected InvalidLinkListener createInvalidListener() {
        return new InvalidLinkListener() {
            @Override
            public void onInvalidLink(Context context, String type) {

            }

            @Override
            public void onInvalidLinkType(Context context, String type, String url) {
            }

            @Override
            public void onUnsupportedLink(Context context, String url, boolean finishCurrentActivity) {
                showUnsupportedLink(context, url, finishCurrentActivity);
            }
        };
    }

    /**
     * The second parameter receives the URL from onUnsupportedLink despite its name. The toast is
     * shown only when finishCurrentActivity is true, which is the same condition under which
     * launchIntent starts screens.
     */
    private void showUnsupportedLink(Context context, String subType, boolean finishCurrentActivity) {
        if (finishCurrentActivity) {
            ToastUtils.showBottomToastRes(R.string.link_unsupport);
        }
    }

    private void openLink(Context context, final Intent it, String url, boolean hideBar, String title, boolean finishCurrentActivity) {
        // A recognised live-share page is consumed here and never reaches the web view; any other
        // URL, including an empty one, falls through to openWebView.
        if (tryOpenLiveShare(context, it, url, hideBar, title, finishCurrentActivity))
            return;
        openWebView(context, it, url, hideBar, title, finishCurrentActivity);
    }

    /**
     * 直播的分享页面，分享需要处理一下
     */
    private boolean tryOpenLiveShare(Context context, final Intent it, String url, boolean hideBar, String title, boolean finishCurrentActivity) {
        // Returns true only when it has launched the live player. An empty URL, a host not ending
        // in app.example, a null path or a path outside /plus/live/share all return false, so the
        // caller opens a web view.
        if (!TextUtils.isEmpty(url)) {
            Uri parsedUrl = Uri.parse(url);
            String siteName = parsedUrl.getHost();
            // Host matching is by suffix, so "live.app.example" and "app.example" both qualify,
            // and a URL without a host yields null from getHost and is skipped.
            if (siteName != null && siteName.endsWith("app.example")) {
                String path = parsedUrl.getPath();
                if (path == null)
                    return false;
                // The map is built before the path check, so it is also built for app.example
                // pages that turn out not to be live shares; it is discarded in that case.
                HashMap<String, String> pramaMap = new HashMap<>();
                Set<String> queryParameterNames = parsedUrl.getQueryParameterNames();
                if (queryParameterNames != null) {
                    Iterator<String> iterator = queryParameterNames.iterator();
                    // Uri.getQueryParameter returns the first value of a key in decoded form, so
                    // "?a=1&a=2" stores only "1" under "a".
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String parm = parsedUrl.getQueryParameter(key);
                        pramaMap.put(key, parm);
                    }
                }
                // For example, "/plus/live/share?programmeId=7&orientation=0" reaches
                // openLivePlayer with programmeId "7" and orientation "0", which opens the
                // portrait player.
                if (path.startsWith("/plus/live/share")) {
                    openLivePlayer(context, it, pramaMap, finishCurrentActivity);
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 打开webview
     */
    private void openWebView(Context context, final Intent it, String url, boolean hideBar, String title, boolean finishCurrentActivity) {
        // The Intent passed in is reused, so flags and extras already on it travel with the web
        // view request; "encoded" false marks the URL as not yet encoded.
        it.setClass(context, WebviewAct.class);
        it.putExtra("weburl", url);
        it.putExtra("encoded", false);
        it.putExtra("hideBar", hideBar);
        it.putExtra("title", title);
        // The URL's query parameters are also passed as a separate extra, computed by
        // PublicUtils.parseQueryParams.
        it.putExtra("WebViewParm", PublicUtils.parseQueryParams(url));
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Public, unlike the other openers, and is also reached through handlePdfLink. The postSource
     * argument is accepted but not put on the intent.
     */
    public void openPdfView(Context context, final Intent it, String url, String title, boolean finishCurrentActivity, String postSource) {
        it.setClass(context, PDFViewParentActivity.class);
        it.putExtra("INTENT_SHARE_URL", url);
        it.putExtra("encoded", false);
        it.putExtra("title", title);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Maps a subtype to its screen by an if-else chain of exact matches, so the first matching
     * branch wins and order matters only if two constants ever share a value. Returns false only
     * for an unmatched subtype; every other branch returns true, including the empty-subtype
     * branch, whose handler does nothing.
     */
    private boolean dispatchPath(Context context, String subType, Intent it, HashMap<String, String> pramaMap, boolean finishCurrentActivity, String postSource) {

        // A null or empty subtype is treated as handled: handleEmptyPath has an empty body, so
        // nothing is launched and true is still returned.
        if (TextUtils.isEmpty(subType)) {
            handleEmptyPath(context, it, pramaMap, finishCurrentActivity);
        } else if (HABIT_TASK.equals(subType)) {
            openHabitDetail(context, it, pramaMap, finishCurrentActivity);
        } else if (HABIT_LIST.equals(subType)) {
            openHabitBabySelect(context, it, pramaMap, finishCurrentActivity);
        } else if ("timeline".equals(subType)) {
            openClassChatDetail(context, it, pramaMap, finishCurrentActivity);
        } else if ("social".equals(subType)) {
            openCommunityTimeline(context, it, pramaMap, finishCurrentActivity, postSource);
        } else if ("timeAlbum".equals(subType)) {
            openBabyMemory(context, it, pramaMap, finishCurrentActivity);
        } else if (COMMUNITY.equals(subType)) {
            openCommunityPost(context, it, pramaMap, finishCurrentActivity, postSource);
        } else if (PLATE.equals(subType)) {
            openPlate(context, it, pramaMap, finishCurrentActivity);
        } else if (SPECIAL.equals(subType)) {
            // SPECIAL and DISCOVERY ignore all parameters; their openers do not even take the map.
            openSpecialHistory(context, it, finishCurrentActivity);
        } else if (DISCOVERY.equals(subType)) {
            openDiscovery(context, it, finishCurrentActivity);
        } else if (MAP.equals(subType)) {
            openKindergartenMap(context, it, pramaMap, finishCurrentActivity);
        } else if ("dataModi".equals(subType)) {
            openUserSetting(context, it, pramaMap, finishCurrentActivity);
        } else if ("section".equals(subType)) {
            openHuatiList(context, it, pramaMap, finishCurrentActivity);
        } else if ("feedback".equals(subType)) {
            openFeedback(context, it, pramaMap, finishCurrentActivity);
        } else if ("set".equals(subType)) {
            openSettings(context, it, pramaMap, finishCurrentActivity);
        } else if ("outbox".equals(subType)) {
            openOutBox(context, it, pramaMap, finishCurrentActivity);
        } else if ("notify".equals(subType)) {
            openNotifyNews(context, it, pramaMap, finishCurrentActivity);
        } else if (NEARBY.equals(subType)) {
            openNearbyKindergarten(context, it, pramaMap, finishCurrentActivity);
        } else if (PROGRESS.equals(subType)) {
            openApplicationProgress(context, it, pramaMap, finishCurrentActivity);
        } else if (MEMBER_LIST.equals(subType)) {
            openCheckinMemberList(context, it, pramaMap, finishCurrentActivity);
        } else if (ATTENDANCE.equals(subType)) {
            openAttendance(context, it, pramaMap, finishCurrentActivity);
        } else if (TOP.equals(subType)) {
            openClassChatTopList(context, it, pramaMap, finishCurrentActivity);
        } else if (LOSE_BABY.equals(subType)) {
            openLostInfo(context, it, pramaMap, finishCurrentActivity);
        } else if (PUBLIC.equals(subType)) {
            openPublicNews(context, it, pramaMap, finishCurrentActivity);
        } else if (COMMUNITY_TOPIC.equals(subType)) {
            openSpecialTopic(context, it, pramaMap, finishCurrentActivity);
        } else if (COMMUNITY_EXPERT.equals(subType)) {
            openExpertHome(context, it, pramaMap, finishCurrentActivity);
        } else if (MESSAGE.equals(subType)) {
            openMessageList(context, it, pramaMap, finishCurrentActivity);
        } else if (COUPON_CENTER.equals(subType)) {
            openCouponCenter(context, it, pramaMap, finishCurrentActivity);
        } else if (MY_COUPONS.equals(subType)) {
            openMyCoupons(context, it, pramaMap, finishCurrentActivity);
        } else if ("storydetail".equals(subType)) {
            openStoryDetail(context, it, pramaMap, finishCurrentActivity);
        } else if ("storyList".equals(subType)) {
            openStoryList(context, it, pramaMap, finishCurrentActivity);
        } else if (KUAIXIN.equals(subType)) {
            openKuaixinPublish(context, it, pramaMap, finishCurrentActivity);
        } else if (HOT_TOPIC_DETAIL.equals(subType)) {
            openHotTopicDetail(context, it, pramaMap, finishCurrentActivity);
        } else if (OPEN_URL.equals(subType)) {
            openUrl(context, it, pramaMap, finishCurrentActivity);
        } else if (STORY_AUDIO.equals(subType)) {
            openStoryAudio(context, it, pramaMap, finishCurrentActivity);
        } else if (STORY_VIDEO.equals(subType)) {
            openStoryVideo(context, it, pramaMap, finishCurrentActivity);
        } else if (COLUMN_LIST.equals(subType)) {
            openColumnList(context, it, pramaMap, finishCurrentActivity);
        } else if (COLUMN_DETAIL.equals(subType)) {
            openColumnDetail(context, it, pramaMap, finishCurrentActivity);
        } else if (MANAGE_CLASS_NOTICE.equals(subType)) {
            openClassNoticeList(context, it, pramaMap, finishCurrentActivity);
        } else if (MANAGE_HABIT.equals(subType)) {
            openMyLesson(context, it, pramaMap, finishCurrentActivity);
        } else if (MANAGE_WORK.equals(subType)) {
            openWorkList(context, it, pramaMap, finishCurrentActivity);
        } else if (MANAGE_CLASS_MEMBER.equals(subType)) {
            openAddFromClassList(context, it, pramaMap, finishCurrentActivity);
        } else if (MINI_PROGRAM.equals(subType)) {
            openMiniProgram(context, it, pramaMap, finishCurrentActivity);
        } else {
            // Returning false lets LinkModule treat the link as unsupported, which may lead to
            // onUnsupportedLink.
            return false;
        }
        return true;
    }

    /**
     * Opens the class member screen with only checkinid; a missing key puts a null extra rather
     * than aborting. Compare openCheckinMemberList, which requires the id and adds a bean.
     */
    private void openAddFromClassList(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String checkinid = paramsMap.get("checkinid");
        it.setClass(context, AddFromClassListAty.class)
                .putExtra("checkinid", checkinid);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Copies four optional parameters straight into extras; the baby name and avatar are renamed
     * to BABY_NAME and BABY_AVATAR, while checkinid and babyid keep their query names.
     */
    private void openMyLesson(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String checkinid = paramsMap.get("checkinid");
        String babyid = paramsMap.get("babyid");
        String babyName = paramsMap.get("babyName");
        String babyAvatar = paramsMap.get("babyAvatar");

        it.setClass(context, MyLessonActivity.class)
                .putExtra("checkinid", checkinid)
                .putExtra("babyid", babyid)
                .putExtra("BABY_NAME", babyName)
                .putExtra("BABY_AVATAR", babyAvatar);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Shares the class chat list screen with openWorkList; the style extra selects the list
     * variant, 2 here and 3 for homework.
     */
    private void openClassNoticeList(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        startClassChatList(context, it, paramsMap, 2);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openWorkList(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        startClassChatList(context, it, paramsMap, 3);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Opens the mini program launcher screen with the program name and its path. The path is
     * URL-decoded before use, so "pages%2Findex" becomes "pages/index". A missing or empty path
     * leaves the path extra as "" rather than null.
     */
    private void openMiniProgram(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String name = paramsMap.get("name");
        String path = paramsMap.get("path");
        String param = "";
        if (!TextUtils.isEmpty(path)) {
            try {
                // UTF-8 is always supported by the JVM, so the catch below leaves param unchanged
                // only in theory.
                param = URLDecoder.decode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        it.setClass(context, MiniProgramActivity.class);
        it.putExtra("MINI_PROGRAM_NAME", name);
        it.putExtra("MINI_PROGRAM_PATH", param);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Despite its name, it only prepares the intent: the class id and checkin id from the map go
     * into a CheckinClassBean under "classInfo", and callers must still call launchIntent
     * themselves.
     */
    private static void startClassChatList(Context context, Intent it, HashMap<String, String> paramsMap, int style) {
        CheckinClassBean checkinClassBean = new CheckinClassBean();
        checkinClassBean.checkinid = paramsMap.get("checkinid");
        checkinClassBean.classid = paramsMap.get("classid");
        it.setClass(context, ClassChatListActivity.class)
                .putExtra("classInfo", checkinClassBean)
                .putExtra("style", style);
    }

    /**
     * Chooses the detail screen from columnType. Values 0 and 1 open the story detail screen and
     * differ only in INTENT_GETUPSONG, 2 opens the video post screen, and anything else, including
     * the -1 fallback, opens a topic detail by postID. For example, columnType "1", storyID "15"
     * and albumID "3" give StoryDetailParentActivity with story 15, album 3 and INTENT_GETUPSONG
     * true.
     */
    private void openColumnDetail(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        int type = StringUtils.parseIntOrDefault(paramsMap.get("columnType"), -1);

        // Both ids are parsed before the switch even though branch 2 uses only storyId and the
        // default branch uses neither.
        long storyId = StringUtils.parseLongOrZero(paramsMap.get("storyID"));
        long albumId = StringUtils.parseLongOrZero(paramsMap.get("albumID"));
        String post_id = paramsMap.get("postID");
        switch (type) {
            case 0:// 故事或晨诵课文
                it.setClass(context, StoryDetailParentActivity.class);
                it.putExtra("INTENT_STORY", storyId);
                it.putExtra("INTENT_ALBUM", albumId);
                it.putExtra("INTENT_GETUPSONG", false);

                break;
            case 1:// 晨诵课诗词
                it.setClass(context, StoryDetailParentActivity.class);
                it.putExtra("INTENT_STORY", storyId);
                it.putExtra("INTENT_ALBUM", albumId);
                it.putExtra("INTENT_GETUPSONG", true);
                break;
            case 2:// 视频故事
                it.setClass(context, VideoPostActivity.class);
                it.putExtra("INTENT_STORYID", storyId);
                break;
            default:
                it.setClass(context, TopicDetailActivity.class);
                it.putExtra("post_id", post_id);
                it.putExtra("COMMUNITY_PLATE", true);
                break;
        }

        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Same columnType scheme as openColumnDetail, but for lists: 0 and 1 share the story list
     * screen with STORY_TYPE equal to the column type, 2 opens the parent-child list, and any
     * other value opens the general list filtered by plateId.
     */
    private void openColumnList(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        int type = StringUtils.parseIntOrDefault(paramsMap.get("columnType"), -1);
        switch (type) {
            case 0://故事或晨诵课文
                it.setClass(context, StoryListFragmentActivity.class).putExtra("STORY_TYPE", 0);
                break;
            case 1://晨诵课诗词
                it.setClass(context, StoryListFragmentActivity.class).putExtra("STORY_TYPE", 1);
                break;
            case 2://亲子互动
                it.setClass(context, QinziListFragmentActivity.class);
                break;
            default://普通
                it.setClass(context, YuerListFragmentActivity.class).putExtra("plateId", paramsMap.get("plateId"));
                break;
        }
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openHotTopicDetail(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String topic = paramsMap.get("name");
        it.setClass(context, HotTopicDetailActivity.class);
        it.putExtra("topicName", topic);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Builds the live player intent from live-share query parameters. An orientation of 1, which
     * is also the fallback, opens the landscape player; any other number opens the portrait
     * player. For example, "orientation=0" gives the portrait player, and a livestreaming value of
     * "1" becomes the int extra 1.
     */
    private void openLivePlayer(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String programmeId = paramsMap.get("programmeId");
        int liveStreaming = StringUtils.parseIntOrDefault(paramsMap.get("livestreaming"), 0);
        // Extras are put before setClass; the order does not matter because setClass changes only
        // the component.
        it.putExtra("programmeId", programmeId);
        it.putExtra("liveStreaming", liveStreaming);
        int orientation = StringUtils.parseIntOrDefault(paramsMap.get("orientation"), 1);
        if (orientation == 1) {
            it.setClass(context, LivePlayerLandscapeActivity.class);
        } else {
            it.setClass(context, LivePlayerPortraitActivity.class);
        }
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openStoryVideo(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, VideoPostActivity.class);
        // Parses the long with a zero fallback, so an absent storyID is sent as 0.
        long id = StringUtils.parseLongOrZero(paramsMap.get("storyID"));//分享视频才是帖子，则帖子id是storyID
        it.putExtra("INTENT_STORYID", id);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openStoryDetail(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, StoryDetailParentActivity.class);
        // Reads the "id" key, not the "storyID" key used by openStoryAudio and openColumnDetail,
        // so story links must use the key that matches their subtype.
        long id = StringUtils.parseLongOrZero(paramsMap.get(idKey));
        it.putExtra("INTENT_STORY", id);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openStoryList(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        // Both extras may be defaults: the type falls back through parseIntOrZero, and a missing
        // title is put as null.
        int type = StringUtils.parseIntOrZero(paramsMap.get("storyType"));
        String title = paramsMap.get("title");
        it.setClass(context, StoryListActivity.class)
                .putExtra("STORY_TYPE", type)
                .putExtra("TITLE", title);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Does not use the intent or finishCurrentActivity it is given; instead it decodes the "url"
     * parameter and passes it to AppRouter.createIntent. Any failure, including the
     * NullPointerException URLDecoder throws for a missing url, is caught and printed, so this
     * branch never fails dispatchPath.
     */
    private void openUrl(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        try {
            AppRouter.createIntent(context, URLDecoder.decode(paramsMap.get("url"), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCouponCenter(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, CouponCenterActivity.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openMyCoupons(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, MyCouponActivity.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Prepares the quick-post media picker for a chat group. The previous media selection is
     * cleared first, so a picker opened from a link starts empty. If no GroupInfo is found for
     * groupId, the method returns before building anything or tracking the event.
     */
    private void openKuaixinPublish(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        MediaSelection.clearSelected();
        GroupInfo groupInfo;
        String groupID = paramsMap.get("groupId");
        groupInfo = GroupInfoRepository.create(context).getGroupInfo(groupID);
        if (groupInfo == null) {
            return;
        }
        // Numeric ids from GroupInfo are turned into strings with String.valueOf, so a
        // kindergarten id of 12 becomes "12". The groupId is then set on the bean separately
        // because build does not take it.
        KuaixinPublishBean kuaixinPublishBean = KuaixinPublishBean.build(String.valueOf(groupInfo.kindergartenid), String.valueOf(groupInfo.checkinid),
                String.valueOf(groupInfo.classid), groupInfo.kindergartenname, groupInfo.classname);
        kuaixinPublishBean.groupId = groupID;
        // Mode 0 with a 50-item cap is passed to the picker, and the publish bean rides along
        // under the editor's extra key so it can reach the editor.
        it.setClass(context, MediaSelectActivity.class)
                .putExtra("select_mode", 0)
                .putExtra("select_image_max", 50)
                .putExtra(KuaixinEditActivity.EXTRA_PUBLISHBEAN, kuaixinPublishBean);
        // The analytics event is recorded even when finishCurrentActivity is false and
        // launchIntent starts nothing.
        AnalyticsTracker.trackEvent(context, R.string.event_chatgoup_article);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Requires a non-empty type and stops otherwise. Type "0" opens the missing-person notice
     * screen; every other value, such as "1", opens the lost-information screen. Both paths log a
     * distinct analytics event first and forward the type and item number unchanged.
     */
    private void openLostInfo(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String type = paramsMap.get("type");
        String item_number = paramsMap.get(ITEM_NUMBER);
        if (TextUtils.isEmpty(type)) return;
        if (type.equals("0")) {
            MobclickAgent.onEvent(context, "notice_for_missing_persons");
            it.putExtra("type", type);
            it.putExtra(ITEM_NUMBER, item_number);
            it.setClass(context, WarningHelpInformationActivity.class);
            launchIntent(context, it, finishCurrentActivity);
        } else {
            MobclickAgent.onEvent(context, "lost_information");
            it.putExtra("type", type);
            it.putExtra(ITEM_NUMBER, item_number);
            it.setClass(context, LostInformationActivity.class);
            launchIntent(context, it, finishCurrentActivity);
        }
    }

    /**
     * Requires a non-empty id; without one nothing is launched, but dispatchPath still returns
     * true. COMMUNITY_IS_NEW is always true here, and the post source from LinkModule is
     * forwarded.
     */
    private void openCommunityPost(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity, String postSource) {
        String id = paramsMap.get("id");
        String local = paramsMap.get(LOCAL);
        if (TextUtils.isEmpty(id)) return;
        it.putExtra("COMMUNITY_POST_SOURCE", postSource);
        it.putExtra("id", id);
        it.putExtra(LOCAL, local);
        it.putExtra("COMMUNITY_IS_NEW", true);
        it.setClass(context, TopicDetailActivity.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Opens the topic list for one plate, passing the id as plate_id. openHuatiList opens the same
     * screen but passes the id as a group id in a CheckinClassBean, so the two subtypes are not
     * interchangeable.
     */
    private void openPlate(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String id = paramsMap.get("id");
        if (TextUtils.isEmpty(id)) return;
        it.putExtra("plate_id", id);
        it.setClass(context, HuatiListActivity.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openSpecialHistory(Context context, Intent it, boolean finishCurrentActivity) {
        it.setClass(context, SpecialHistoryListAty.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Public entry point that targets whatever main class IntentHelper.setMainClass chooses, and
     * asks it to show the "Community" section through the "Class" extra.
     */
    public void openDiscovery(Context context, Intent it, boolean finishCurrentActivity) {
        IntentHelper.setMainClass(context, it);
        it.putExtra("Class", "Community");
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * An id that is missing or fails to parse is sent as -1; getPublicAccountTitle then gives it
     * the default title, so the screen still gets a name.
     */
    private void openPublicNews(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        int id = StringUtils.parseIntOrDefault(paramsMap.get("id"), -1);
        it.setClass(context, PublicNewsActivity.class);
        it.putExtra("id", id);
        it.putExtra("name", getPublicAccountTitle(context, id));
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Fixed lookup from account id to display title; unknown ids get the default title. For
     * example, id 6500002 yields "全园考勤", and id 85020 is the only case read from a string
     * resource.
     */
    private String getPublicAccountTitle(Context context, int id) {
        String title;
        switch (id) {
            case 18:
                title = "我的考勤";
                break;
            case 6500000:
                title = "示例通知";
                break;
            case 85020:
                title = context.getString(R.string.beiliao_secretary);
                break;
            case 6500002:
                title = "全园考勤";
                break;
            case 6500003:
                title = "班级考勤";
                break;
            default:
                title = "示例公众号";
        }
        return title;
    }

    /**
     * A missing or unparsable id is sent as expert id 0 rather than stopping the launch.
     */
    private void openExpertHome(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        int id = StringUtils.parseIntOrDefault(paramsMap.get("id"), 0);
        it.setClass(context, ExpertPersonalHomeActivity.class);
        it.putExtra("expertid", id);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Translates the link's type parameter into the list's numeric type string: "class" becomes
     * "1" and "community" becomes "2". Any other value, including none, sends no type extra, which
     * leaves the choice to the message list screen.
     */
    private void openMessageList(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String type = paramsMap.get(typeKey);
        if (CLASS.equals(type)) {
            it.putExtra("type", "1");
        } else if (COMMUNITY.equals(type)) {
            it.putExtra("type", "2");
        }
        it.setClass(context, MessageListActivity.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openSpecialTopic(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        int id = StringUtils.parseIntOrDefault(paramsMap.get(idKey), 0);
        it.setClass(context, SpecialTopicActivity.class);
        it.putExtra("topicid", id);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Forwards the three habit identifiers under the detail screen's key names; none is checked,
     * so missing ones arrive as null extras.
     */
    private void openHabitDetail(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String checkinid = paramsMap.get("checkinid");
        String taskid = paramsMap.get("taskid");
        String templateid = paramsMap.get("templateid");
        it.setClass(context, HabitInfoDetailActivity.class);
        it.putExtra("checkinid", checkinid);
        it.putExtra("HABIT_TASKID", taskid);
        it.putExtra("HABIT_TEMPLATEID", templateid);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openHabitBabySelect(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, HabitBabySelectActivity.class);
        // The isAppLink flag lets the baby selection screen know it was opened from a link.
        it.putExtra("isAppLink", true);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Unlike openCommunityTimeline, an empty id is not rejected here; the bean is sent with a null
     * timelineid.
     */
    private void openClassChatDetail(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String timelineid = paramsMap.get("id");
        CheckinClassBean checkinClassBean = new CheckinClassBean();
        checkinClassBean.timelineid = timelineid;
        it.putExtra("classInfo", checkinClassBean);
        it.setClass(context, ClassChatDetailActivity.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Opens a community timeline item in the topic detail screen, using the same classInfo bean
     * shape as the class chat detail, plus the post source. An empty id stops without launching.
     */
    private void openCommunityTimeline(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity, String postSource) {
        String timelineid = paramsMap.get("id");
        if (TextUtils.isEmpty(timelineid)) return;
        CheckinClassBean checkinClassBean = new CheckinClassBean();
        checkinClassBean.timelineid = timelineid;
        it.putExtra("COMMUNITY_POST_SOURCE", postSource);
        it.putExtra("classInfo", checkinClassBean);
        it.setClass(context, TopicDetailActivity.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Parses lat and lng as doubles and URL-decodes the name. A missing or non-numeric coordinate,
     * or a missing name, throws, and the catch logs it and skips the launch, so a bad map link
     * opens nothing.
     */
    private void openKindergartenMap(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        try {
            double lat = Double.valueOf(paramsMap.get("lat"));
            double lng = Double.valueOf(paramsMap.get("lng"));
            String name = URLDecoder.decode(paramsMap.get("name"), "utf-8");
            // The fourth MapBean argument is always "" here.
            MapBean mapBean = new MapBean(lat, lng, name, "");
            it.setClass(context, KindergartenMapAty.class);
            it.putExtra("MapBean", mapBean);
            launchIntent(context, it, finishCurrentActivity);
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("进入地图界面出错", e);
        }
    }

    private void openBabyMemory(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, BabyMemoryAty.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    // Starts the prepared intent only when the flag is set
    private void launchIntent(Context context, Intent it, boolean finishCurrentActivity) {
        // With a false flag, nothing is started and the prepared intent is left for the caller, so
        // every opener's effects on the Intent happen either way.
        if (finishCurrentActivity) {
            // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK, which
            // is needed when the context is not an activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityNavigator.startIntent(context, it);
        }
    }

    private void openUserSetting(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, UserSettingAct.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Requires a non-empty id and passes it as the group id inside a CheckinClassBean under
     * "classInfo".
     */
    private void openHuatiList(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String id = paramsMap.get(idKey);
        if (TextUtils.isEmpty(id)) return;
        it.setClass(context, HuatiListActivity.class);

        CheckinClassBean checkinClassBean = new CheckinClassBean();
        checkinClassBean.groupid = id;
        it.putExtra("classInfo", checkinClassBean);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openFeedback(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, FeedbackAty.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openSettings(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, SettingAty.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openOutBox(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, OutBoxActivity.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Always opens the same public account, 6500000, with the title taken from a string resource
     * rather than from getPublicAccountTitle; no link parameters are read.
     */
    private void openNotifyNews(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, PublicNewsActivity.class);
        it.putExtra("id", 6500000);
        it.putExtra("name", context.getString(R.string.gexinnotification_title));
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openNearbyKindergarten(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, NearbyKindergartenAty.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    private void openApplicationProgress(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, ApplicationProgressAty.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Requires a non-empty id and sends it twice: inside a CheckinClassBean under "classCheckin"
     * and as a plain "checkinid" string, which is the key openAddFromClassList uses for the same
     * screen.
     */
    private void openCheckinMemberList(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String id = paramsMap.get(idKey);
        if (TextUtils.isEmpty(id)) return;
        it.setClass(context, AddFromClassListAty.class);

        CheckinClassBean checkinClassBean = new CheckinClassBean();
        checkinClassBean.checkinid = id;
        it.putExtra("classCheckin", checkinClassBean);
        it.putExtra("checkinid", id);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Builds an attendance web page URL instead of opening a native screen. The base comes from
     * the "DakaUrl" manifest metadata, the class id comes from the link, and the target id is the
     * stored openid. For example, base "<base>", id "42" and no stored openid give
     * "<base>?classid=42&targetid=". A missing id is written as "null" by String.format.
     */
    private void openAttendance(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String id = paramsMap.get(idKey);
        String attendanceUrl = ConfigUtil.getMetaString(context, "DakaUrl");
        String url = String.format("%s?classid=%s&targetid=%s", attendanceUrl, id, LocalPrefs.getString("openid", ""));
        // Opens with the bar shown and an empty title; the openWebView call still goes through
        // launchIntent, so it obeys the same flag.
        openWebView(context, it, url, false, "", finishCurrentActivity);
    }

    private void openClassChatTopList(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        it.setClass(context, ClassChatAllTopListAty.class);
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Same target as openColumnDetail case 0 but without INTENT_GETUPSONG; absent ids fall back to
     * 0 through parseLongOrZero.
     */
    private void openStoryAudio(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
        String storyID = paramsMap.get("storyID");
        String albumID = paramsMap.get("albumID");
        it.setClass(context, StoryDetailParentActivity.class);
        it.putExtra("INTENT_STORY", StringUtils.parseLongOrZero(storyID));
        it.putExtra("INTENT_ALBUM", StringUtils.parseLongOrZero(albumID));
        launchIntent(context, it, finishCurrentActivity);
    }

    /**
     * Empty on purpose or not, the effect is that a link without a subtype does nothing while
     * dispatchPath reports it as handled.
     */
    private void handleEmptyPath(Context context, Intent it, HashMap<String, String> paramsMap, boolean finishCurrentActivity) {
    }

}
