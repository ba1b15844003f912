/*
 * Small view and app helpers: a lazily created shared instance, frame layout parameters of a fixed
 * dp size, the status bar height, and the app's label. Lookups that can fail log the error and
 * return a fallback value rather than throwing.
 */
package com.norrinix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.FrameLayout;

public class ScreenUtils {

    public static final String TAG = "Utils";

    public static ScreenUtils instance = null;

    public static ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    /**
     * 创建 46dp x 14dp 的 FrameLayout 布局参数
     * 
     * @param context new view context
     */
    public static FrameLayout.LayoutParams createLayoutParams(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AdUtils.dp2px(context, 46.0f),
                AdUtils.dp2px(context, 14.0f));
        return params;
    }

    /**
     * Returns 0 when the system dimension can't be resolved, because height starts at 0 and a
     * failed lookup is caught.
     */
    public static int getStatusBarHeight(Context ctx) {
        int height = 0;
        try {
            Resources resources = ctx.getResources();
            int resourceStatusBarHeight = resources.getIdentifier(
                    "status_bar_height", "dimen", "android");
            height = resources.getDimensionPixelSize(resourceStatusBarHeight);
        } catch (Exception e) {
            AdLog.e(TAG, "getStatusBarHeight exception: " + e.getMessage());
            e.printStackTrace();
        }
        return height;
    }

    /**
     * 获取app名称
     */
    public static synchronized String getAppName(Context context) {
        // Any failure, such as a null context or a package that can't be found, is caught and
        // gives "Unknown".
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String appName = String.valueOf(applicationInfo.loadLabel(packageManager));
            AdLog.d(TAG, "getAppName, appName: " + appName);
            return appName;
        } catch (Exception e) {
            AdLog.e(TAG,
                    "Get app name error. exception: "
                            + e.getMessage());
            e.printStackTrace();
            return "Unknown";
        }
    }

}
