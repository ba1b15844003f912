/*
 * Converts between px, dp and sp and reads screen and system-bar sizes from the resources.
 * dipToPx, spToPx and the screen size getters use a DisplayMetrics cached from the first context
 * seen, while pxToDp and getScreenWidthDp read the given context's metrics each time. The
 * no-context overloads use the application context from AppContextHolder.getAppContext. The class
 * also adds status-bar padding to a view and reads system properties.
 */
package com.ralvodor.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * 获得像素工具类*
 */
public class DisplayUtil {
    /**
     * Set once by getDisplayMetrics and never cleared.
     */
    private static DisplayMetrics displayMetrics;

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 100 px at density 3 gives 33.33 + 0.5 = 33.83, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dip转pix
     */
    public static int dipToPx(Context context, float dip) {
        // The cast truncates toward zero, so 1.5 dp at density 1 becomes 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getDisplayMetrics(context));
    }


    public static int dipToPx(final float dipValue) {
        return dipToPx(AppContextHolder.getAppContext(), dipValue);
    }


    /**
     * spToPix
     */
    public static int spToPx(Context c, float sp) {
        // Truncated like dipToPx: 14 sp at a scaled density of 2.5 gives 35 px, and 13.5 sp gives
        // 33.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getDisplayMetrics(c));
    }


    public static int spToPx(final float sp) {
        return spToPx(AppContextHolder.getAppContext(), sp);
    }

    /**
     * 获取屏幕宽度（dp）
     */
    public static float getScreenWidthDp(Context mContext) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Guards against division by zero or a negative density.
        if (density <= 0) {
            density = 1;
        }
        return mContext.getResources().getDisplayMetrics().widthPixels / density + 0.5F;
    }

    /**
     * 屏幕尺寸
     *
     * @param context 上下文
     * @return 分辨率
     */
    public static DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        // The metrics are cached from the first context passed in, and later contexts are ignored.
        if (null == displayMetrics) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    public static int getScreenWidth(@NonNull Context context) {
        // The width comes from the cached metrics, so it reflects the first context passed to any
        // of these helpers.
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(@NonNull Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();

        // Stays 0 when the platform has no such dimension resource.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // 0 when the platform defines no navigation_bar_height dimension.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * On API 21 and above this adds the status bar height to the layout height and sets the top
     * padding, replacing any existing padding on all four sides. It returns the resulting height
     * and needs the view to already have layout params.
     */
    public static int applyStatusBarPadding(@NonNull View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Below API 21 nothing changes and the current layout height is returned. Each call adds
        // the status bar height to the layout height again, so two calls add it twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = getStatusBarHeight(view.getContext());
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
            view.setPadding(0, statusBarHeight, 0, 0);
        }
        return lp.height;
    }

    /**
     * getProperty reads a system property (used for debug switches set with
     * "adb shell setprop"); unset or unreadable gives the default.
     */
    public static String getProperty(String key, String defaultValue) {
        try {
            // SystemProperties is not in the public SDK, so it is found and called through
            // reflection. Any failure, including a missing class or method, is caught and gives
            // the default.
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : value.toString();
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
