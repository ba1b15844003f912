/*
 * Starts activities by intent action string, with an optional package replacement and an 800 ms
 * debounce shared by all four start methods. Each start method checks isRapidClick, builds the
 * intent through createIntent and resolvePackage, adds the bundle if one is given, and launches
 * inside a try block that shows a "page not found" toast on failure.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class PageNavigator {

    public static final String APP_PACKAGE = "com.ralvodor.app";

    public static final String PARENT_PACKAGE = "com.ralvodor.parent";

    public static final String TEACHER_PACKAGE = "com.ralvodor.teacher";

    /**
     * Time of the last accepted launch, shared by every start method.
     */
    private static long lastActionTime;

    /**
     * 宿主应用包名，用于包名动态替换
     */
    private static String packageOverride;

    /**
     * 设置宿主应用包名，用于 resolvePackage 中的替换
     */
    public static void setPackageOverride(String packageName) {
        packageOverride = packageName;
    }

    /**
     * 防止 800ms 内重复点击
     */
    private static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        // Only accepted calls update lastActionTime, so the window counts from the last launch:
        // calls at 0, 500 and 900 ms launch at 0 and 900 but not at 500.
        if (currentTime - lastActionTime < 800) {
            return true;
        }
        lastActionTime = currentTime;
        return false;
    }

    // ==================== 无结果页面 ====================

    public static void startPage(Context context, String mainActivity) {
        if (isRapidClick()) return;
        startActivitySafely(context, createIntent(mainActivity));
    }

    public static void startPageWithBundle(Context context, String mainActivity, Bundle bundle) {
        if (isRapidClick()) return;
        Intent intent = createIntent(mainActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivitySafely(context, intent);
    }

    // ==================== 有结果页面 ====================

    public static void startPageForResult(Activity activity, String mainActivity, int requestCode) {
        if (isRapidClick()) return;
        startActivityForResultSafely(activity, createIntent(mainActivity), requestCode);
    }

    public static void startPageForResultWithBundle(Activity activity, String mainActivity, Bundle bundle, int requestCode) {
        if (isRapidClick()) return;
        Intent intent = createIntent(mainActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResultSafely(activity, intent, requestCode);
    }

    // ==================== 包名解析 ====================

    /**
     * 包名动态替换：如果配置了覆盖包名，则将其中的 com.ralvodor.app 替换为该包名
     */
    public static String resolvePackage(String mainActivity) {
        if (mainActivity == null) {
            return null;
        }
        if (!TextUtils.isEmpty(packageOverride) && !TextUtils.isEmpty(mainActivity)) {
            // replace swaps every occurrence, so with override "x.y" the action
            // "com.ralvodor.app.MAIN" becomes "x.y.MAIN".
            return mainActivity.replace(APP_PACKAGE, packageOverride);
        }
        return mainActivity;
    }

    private static Intent createIntent(String mainActivity) {
        // The string is used as the intent action, not a class name, so the target is resolved
        // through intent filters.
        return new Intent(resolvePackage(mainActivity));
    }

    // ==================== 安全启动 Activity ====================

    private static void startActivitySafely(Context context, Intent intent) {
        try {
            // Exceptions such as ActivityNotFoundException, when no activity matches the action,
            // end up in the catch below.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showBottomToast("找不到该页面");
        }
    }

    private static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showBottomToast("找不到该页面");
        }
    }
}
