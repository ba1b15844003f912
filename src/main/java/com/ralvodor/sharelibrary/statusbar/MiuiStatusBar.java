/*
 * Tints the status bar with SystemBarTintManager once prepare has created it, and switches icon
 * darkness through a vendor window method found by reflection. On API 23 and up the same call also
 * sets or clears the standard light-status flag on the decor view, but only after the reflective
 * step succeeded. setup and setTranslucent both request dark icons on a white tint.
 */
package com.ralvodor.sharelibrary.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * For MIUI before V9; icon darkness uses the MIUI window extra flag, the tint comes from
 * SystemBarTintManager.
 */
class MiuiStatusBar implements StatusBarImpl {

    private com.readystatesoftware.systembartint.SystemBarTintManager tintManager;

    @Override
    public void prepare(Activity activity, ViewGroup container) {
        container.setFitsSystemWindows(true);
        container.setClipToPadding(true);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(activity);
        //改变状态栏颜色
        tintManager.setStatusBarTintEnabled(true);
        //改变底部navigationbar颜色
        tintManager.setNavigationBarTintEnabled(false);
    }

    @Override
    public void setup(Activity activity) {
        setDarkIcons(activity, true);

        setColorRes(activity, android.R.color.white);
    }

    @Override
    public void setTranslucent(Activity activity) {

        setDarkIcons(activity, true);

        setColorRes(activity, android.R.color.white);
    }

    @Override
    public void setColor(Activity activity, @ColorInt int color) {
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(color);
        }
    }

    @Override
    public void setColorRes(Activity activity, int colorRes) {
        if (tintManager != null) {
            tintManager.setStatusBarTintResource(colorRes);
        }
    }

    @Override
    public void setDarkIcons(Activity activity, boolean dark) {
        setMiuiFlags(activity, dark);
    }

    /**
     * 设置小米状态栏字体颜色及图标深浅
     */
    public boolean setMiuiFlags(final Activity activity, boolean dark) {
        // activity is used before the try block, so it must not be null here; the helper checks
        // this before calling.
        Window window = activity.getWindow();
        Class<? extends Window> clazz = window.getClass();
        try {
            // On ROMs without this class, ClassNotFoundException is caught below and the method
            // returns false with nothing changed, the decor view flags included.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags",
                    int.class, int.class);
            // The dark-mode bit is always passed as the second argument, while the first is the
            // bit itself for dark icons and 0 for light ones.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0,
                    darkModeFlag);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = activity.getWindow().getDecorView();
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    // Dark mode also adds LAYOUT_FULLSCREEN, letting content lay out behind the
                    // status bar; the light branch below does not remove it.
                    vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(vis);
                } else {
                    // The light flag is cleared here, so it does not stay on after a previous dark
                    // call.
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(vis);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
