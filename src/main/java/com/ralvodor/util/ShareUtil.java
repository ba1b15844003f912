package com.ralvodor.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sharing to other apps. initPlatforms() records which share targets (WeChat, QQ, Weibo) exist
 * and their packages; a link is shared through the system share sheet.
 */
public class ShareUtil {

    private static Context appContext;
    private static final Map<String, String> PLATFORM_PACKAGES = new HashMap<>();

    public static synchronized void initPlatforms(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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
        String pkg = PLATFORM_PACKAGES.get(platform.toLowerCase(Locale.US));
        if (pkg == null) {
            return false;
        }
        try {
            appContext.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares a link (title, text, target url) through the system share sheet. */
    public static void shareLink(Context context, String title, String content, String imageUrl, String targetUrl) {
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
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
