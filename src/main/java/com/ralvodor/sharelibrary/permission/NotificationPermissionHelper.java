/*
 * Decides whether the app may post notifications and limits how often the user is prompted to
 * enable them. isNotificationEnabled picks a check by API level: always true below 4.4, the hidden
 * AppOps check up to 7.1, and the hidden notification service from 8.0. Prompt times are kept in
 * LocalPrefs as epoch-millisecond strings. The settings dialog reappears after two days, the newer
 * tip is governed by shouldShowNewTip together with markNewTipShown, and a show count is shared
 * with isFirstTipShow.
 */
package com.ralvodor.sharelibrary.permission;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import prefs.LocalPrefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

/**
 * 通知权限检查
 */

public class NotificationPermissionHelper {
    private static final String TAG = "NotificationPermissionManager";
    /**
     * Incremented by showNotificationTipIfNeeded but overwritten with 1 by every isFirstTipShow
     * call.
     */
    private static final String KEY_SHOW_COUNT = "NOTIFICATION_TIP_SHOW_COUNT";
    private static final String KEY_LAST_SHOW_TIME = "NOTIFICATION_TIP_LAST_SHOW_TIME";
    private static final String KEY_NEW_LAST_SHOW_TIME = "NEW_NOTIFICATION_TIP_LAST_SHOW_TIME";

    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * 通知权限是否可用（通过NotificationManagerCompat默认检测一次，再根据系统版本检测一次）
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            isOpened = true;
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){//4.4到7.1
                isOpened = isEnabledByAppOps(context);
        } else{//8.0
            isOpened = isEnabledByService(context);
        }

        return isOpened;
    }

    /**
     * Calls the hidden AppOpsManager.checkOpNoThrow with the OP_POST_NOTIFICATION constant, both
     * looked up by reflection. Any failure along the way leaves the result false, so a device
     * lacking these members reports notifications as disabled.
     */
    private static boolean isEnabledByAppOps(Context context) {
        boolean isOpened = false;
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
                    Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            int result = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
            isOpened = result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }

        return isOpened;
    }

    /**
     * Reaches the hidden notification service and asks areNotificationsEnabledForPackage for this
     * package and uid. Unlike the AppOps path, any reflective failure defaults to true and reports
     * notifications as enabled.
     */
    private static boolean isEnabledByService(Context context) {
        boolean isOpened = true;
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            Method sServiceField = mNotificationManager.getClass().getDeclaredMethod("getService");
            sServiceField.setAccessible(true);
            Object sServiceObject = sServiceField.invoke(mNotificationManager);
            Method areNotificationsEnabledForPackageMethod = sServiceObject.getClass().
                    getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
            areNotificationsEnabledForPackageMethod.setAccessible(true);
            isOpened = (Boolean) areNotificationsEnabledForPackageMethod.invoke(sServiceObject, pkg, uid);
        } catch (Exception e) {
        }
        return isOpened;
    }

    public static void showNotificationTipIfNeeded(Context context, String title, String content) {
        int showCount = LocalPrefs.getInt(KEY_SHOW_COUNT, 0);

        if (isNotificationEnabled(context)) {
            return;
        }

        String lastPopTimeStr = LocalPrefs.getString(KEY_LAST_SHOW_TIME, "");
        long lastShowTime = StringUtils.parseLongOrZero(lastPopTimeStr);
        // The window is 172,800,000 ms (two days): a prompt recorded 49 hours ago passes, and one
        // recorded 47 hours ago does not. The stored time and count change only when the dialog is
        // shown.
        if (System.currentTimeMillis() - lastShowTime > 1000L * 3600 * 24 * 2) {
            PermissionDialogHelper.showNotificationSettingsDialog(context);
            // 记录时间
            LocalPrefs.putString(KEY_LAST_SHOW_TIME, System.currentTimeMillis() + "");
            showCount += 1;
            LocalPrefs.putInt(KEY_SHOW_COUNT, showCount);
        }
    }

    /**
     * Within three days (259,200,000 ms) of the last markNewTipShown it returns true. After that
     * it returns whether notifications are enabled. It records nothing itself, so the window only
     * restarts when markNewTipShown is called.
     */
    public static boolean shouldShowNewTip(Context context) {
        String lastPopTimeStr = LocalPrefs.getString(KEY_NEW_LAST_SHOW_TIME, "");
        long lastShowTime = StringUtils.parseLongOrZero(lastPopTimeStr);
        long duration = System.currentTimeMillis() - lastShowTime;
        if (duration > 1000L * 3600 * 24 * 3) {
            return isNotificationEnabled(context);
        }
        return true;
    }

    public static void markNewTipShown() {
        // 记录时间
        LocalPrefs.putString(KEY_NEW_LAST_SHOW_TIME, System.currentTimeMillis() + "");
    }

    public static boolean isFirstTipShow() {
        int showCount = LocalPrefs.getInt(KEY_SHOW_COUNT, 0);
        // Writes 1 on every call, so only the first call made while the count is 0 returns true,
        // and any higher count is reset to 1.
        LocalPrefs.putInt(KEY_SHOW_COUNT, 1);
        return showCount == 0;
    }

    /**
     * API 21 to 25 open the per-app notification screen with the legacy app_package and app_uid
     * extras. 4.4 and 8.0 or later open the app details page instead, and API 20 and versions
     * below 4.4 start nothing. A failure to start the activity, such as no matching screen, shows
     * a toast.
     */
    public static void openNotificationSettings(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            ToastUtils.showBottomToast("跳转通知权限设置界面失败，请尝试自行去手机设置里打开通知权限");
        }
    }

}
