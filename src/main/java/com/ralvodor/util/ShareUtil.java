/*
 * Share helpers built on system intents and the Umeng share service. initPlatforms() fills a
 * name-to-package table that isPlatformAvailable() and shareToPlatform() read, and
 * shareToPlatform() fills it itself on first use. A ShareParams built through its chained setters
 * goes into shareWithParams(), which sends it either to one installed app by package or to the
 * system chooser through shareLink(). The ...WithListener methods skip the table and hand the
 * request straight to Umeng.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sharing to other apps. initPlatforms() records which share targets (WeChat, QQ, Weibo) exist
 * and their packages; a link is shared through the system share sheet.
 */
public class ShareUtil {

    /**
     * Set by initPlatforms(); while it is null, isPlatformAvailable() answers false for every
     * platform.
     */
    private static Context appContext;
    /**
     * Lower-case platform names mapped to app packages. Several names share one app; for example,
     * qq and qzone both map to the QQ package.
     */
    private static final Map<String, String> PLATFORM_PACKAGES = new HashMap<>();

    public static synchronized void initPlatforms(Context context) {
        if (context == null) {
            return;
        }
        // Only the application context is kept, so an activity passed in is not held by the static
        // field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Repeated calls put the same pairs again and leave the table unchanged.
        PLATFORM_PACKAGES.put("weixin", "com.tencent.mm");
        PLATFORM_PACKAGES.put("wechat", "com.tencent.mm");
        PLATFORM_PACKAGES.put("weixin_circle", "com.tencent.mm");
        PLATFORM_PACKAGES.put("qq", "com.tencent.mobileqq");
        PLATFORM_PACKAGES.put("qzone", "com.tencent.mobileqq");
        PLATFORM_PACKAGES.put("sina", "com.sina.weibo");
    }

    /** True when the named platform's app is installed; false for an unknown platform. */
    public static synchronized boolean isPlatformAvailable(String platform) {
        if (appContext == null || platform == null) {
            return false;
        }
        // Keys are lower case, so "QQ" and "qq" find the same package; an unknown name maps to
        // nothing.
        String pkg = PLATFORM_PACKAGES.get(platform.toLowerCase(Locale.US));
        if (pkg == null) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is how absence is detected; flags 0 asks for no extra details.
            appContext.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares a link (title, text, target url) through the system share sheet. */
    public static void shareLink(Context context, String title, String content, String imageUrl, String targetUrl) {
        // Joins the non-empty parts with line breaks. Example: title "T", empty content and url
        // "u" give "T\nu"; if all three are empty, the text is empty.
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) text.append(title);
        if (!TextUtils.isEmpty(content)) {
            if (text.length() > 0) text.append('\n');
            text.append(content);
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            if (text.length() > 0) text.append('\n');
            text.append(targetUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser shows the title as its prompt and offers every app that accepts plain text.
        Intent chooser = Intent.createChooser(send, title);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Shares to WeChat moments (the WeChat app), or tells that WeChat is not installed. */
    public static void shareToWeixinCircle(Context context, String title, String content, String imageUrl, String targetUrl) {
        shareToPlatform(context, "weixin_circle", title, content, imageUrl, targetUrl);
    }

    /** Shares to QQ (the QQ app), or tells that QQ is not installed. */
    public static void shareToQQ(Context context, String title, String content, String imageUrl, String targetUrl) {
        shareToPlatform(context, "qq", title, content, imageUrl, targetUrl);
    }

    /** Shares to QZone (the QQ app), or tells that QQ is not installed. */
    public static void shareToQZone(Context context, String title, String content, String imageUrl, String targetUrl) {
        shareToPlatform(context, "qzone", title, content, imageUrl, targetUrl);
    }

    /** Shares a link to WeChat through the Umeng share service; the listener hears how it went. */
    public static void shareToWeixinWithListener(Activity activity, String url, String title, String image, String text,
                                                 UMShareListener listener) {
        // No install check is made here, unlike in shareToPlatform(); the target is fixed by the
        // SHARE_MEDIA constant.
        UMShareAPI.get(activity).share(activity, SHARE_MEDIA.WEIXIN, url, title, image, text, listener);
    }

    /** As above, to WeChat moments. */
    public static void shareToWeixinCircleWithListener(Activity activity, String url, String title, String image, String text,
                                                       UMShareListener listener) {
        UMShareAPI.get(activity).share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, url, title, image, text, listener);
    }

    /** As above, to QQ. */
    public static void shareToQQWithListener(Activity activity, String url, String title, String image, String text,
                                             UMShareListener listener) {
        UMShareAPI.get(activity).share(activity, SHARE_MEDIA.QQ, url, title, image, text, listener);
    }

    /**
     * Shares to one app by package: fills the table on first use, shows a toast and stops when the
     * app is missing, and otherwise sends the text straight to that app without a chooser.
     */
    private static void shareToPlatform(Context context, String platform, String title, String content, String imageUrl, String targetUrl) {
        if (appContext == null) {
            initPlatforms(context);
        }
        if (!isPlatformAvailable(platform)) {
            // The toast names QQ for qq and qzone, and WeChat for every other platform.
            ToastUtils.showBottomToast("未安装" + ("qq".equals(platform) || "qzone".equals(platform) ? "QQ" : "微信") + "，无法分享");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // Setting the package makes only that app receive the intent; the entry exists because
        // isPlatformAvailable() has just found it.
        send.setPackage(PLATFORM_PACKAGES.get(platform));
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Example: content "hi" and url "u" send "hi\nu"; an empty url sends only the content.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(targetUrl) ? content : content + "\n" + targetUrl);
        send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(send);
    }

    /**
     * The share panel for a page, picture or video: shareType (1 picture, 2 link), content, image, url, the
     * shared item's id, the scene and position it comes from, whether sharing to a class is offered, a title and
     * the scene's extra values.
     */
    public static void share(Activity activity, int shareType, String content, String image, String url, String uniqueId,
                             int scene, int mode, boolean allowClassShare, String title, Object... extras) {
        // Builds a ShareParams from the arguments and hands it on. No platforms are set, so a
        // share started here always goes to the system chooser.
        shareWithParams(activity, ShareParams.create().setShareType(shareType).setDescription(content).setImageUrl(image)
                .setUrl(url).setExtra(uniqueId).setScene(scene).setMode(mode).setAllowClassShare(allowClassShare).setTitle(title));
    }

    /** As above, for a link (shareType 2) whose scene extras are strings. */
    public static void share(Activity activity, String content, String image, String url, String uniqueId,
                             int scene, int mode, boolean allowClassShare, String title, String... extras) {
        // The cast passes the strings as the Object varargs array itself, instead of wrapping the
        // whole array as a single element.
        share(activity, 2, content, image, url, uniqueId, scene, mode, allowClassShare, title, (Object[]) extras);
    }

    public static void share(Activity activity, ShareParams params) {
        shareWithParams(activity, params);
    }

    /** Shares what params describe: to its one platform when it names one, else through the system share sheet. */
    public static void shareWithParams(Activity activity, ShareParams params) {
        // A null activity or null params make the call do nothing.
        if (activity == null || params == null) {
            return;
        }
        // Exactly one platform means a direct share to that app; no platforms, a null list or
        // several platforms all fall through to the chooser.
        if (params.platforms != null && params.platforms.size() == 1) {
            shareToPlatform(activity, params.platforms.get(0), params.title, params.description, params.imageUrl, params.url);
            return;
        }
        shareLink(activity, params.title, params.description, params.imageUrl, params.url);
    }

    /** What to share and where from; built with create() and the setters. */
    public static class ShareParams {
        /**
         * 1 for a picture and 2 for a link, as the share() overloads pass it.
         */
        public int shareType;
        public String title;
        public String description;
        public String imageUrl;
        public String url;
        public String extra;
        public int scene;
        public int mode;
        public boolean allowClassShare;
        /**
         * Starts true; only its setter changes it.
         */
        public boolean showCancel = true;
        /**
         * Platform names as used in the package table; shareWithParams() reads the list only when
         * it holds exactly one entry.
         */
        public List<String> platforms;
        public Bitmap thumbImage;
        public String miniPath;
        public String miniUserName;

        /**
         * Every field starts at its Java default except showCancel; each setter returns this, so a
         * request is built in one chain.
         */
        public static ShareParams create() {
            return new ShareParams();
        }

        public ShareParams setShareType(int shareType) { this.shareType = shareType; return this; }
        public ShareParams setTitle(String title) { this.title = title; return this; }
        public ShareParams setDescription(String description) { this.description = description; return this; }
        public ShareParams setImageUrl(String imageUrl) { this.imageUrl = imageUrl; return this; }
        public ShareParams setUrl(String url) { this.url = url; return this; }
        public ShareParams setExtra(String extra) { this.extra = extra; return this; }
        public ShareParams setScene(int scene) { this.scene = scene; return this; }
        public ShareParams setMode(int mode) { this.mode = mode; return this; }
        public ShareParams setAllowClassShare(boolean allow) { this.allowClassShare = allow; return this; }
        public ShareParams setShowCancel(boolean showCancel) { this.showCancel = showCancel; return this; }
        public ShareParams setPlatforms(List<String> platforms) { this.platforms = platforms; return this; }
        public ShareParams setThumbImage(Bitmap thumbImage) { this.thumbImage = thumbImage; return this; }
        public ShareParams setMiniPath(String miniPath) { this.miniPath = miniPath; return this; }
        public ShareParams setMiniUserName(String miniUserName) { this.miniUserName = miniUserName; return this; }
        /** The channel the share is reported under (the post detail passes its video thumbnail). */
        public String channel;
        /** What the share tracker records: the shared item's key, its url and the tracking event name. */
        public String extraUrl;
        public String trackEvent;
        public ShareParams setChannel(String channel) { this.channel = channel; return this; }
        /**
         * Also sets extra, overwriting any value given earlier through setExtra().
         */
        public ShareParams setExtras(String extra, String extraUrl, String trackEvent) {
            this.extra = extra;
            this.extraUrl = extraUrl;
            this.trackEvent = trackEvent;
            return this;
        }
    }
}
