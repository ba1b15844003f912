/*
 * Tints the status bar with SystemBarTintManager, as the KitKat path does, and darkens its icons
 * through a vendor flag field reached on WindowManager.LayoutParams by reflection. prepare must
 * run before any color call, since it creates the tint manager. setup and setTranslucent both ask
 * for dark icons on a white tint.
 */
package com.ralvodor.sharelibrary.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.lang.reflect.Field;

class MeizuStatusBar implements StatusBarImpl
{
    private SystemBarTintManager tintManager;

    @Override
    public void prepare(Activity activity, ViewGroup container) {
        container.setFitsSystemWindows(true);
        container.setClipToPadding(true);
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        tintManager = new SystemBarTintManager(activity);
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
        // The success flag from setMeizuFlag is dropped, so on windows without the vendor fields
        // the icons silently keep their current color.
        setMeizuFlag(activity, dark);
    }

    /**
     * 设置魅族状态栏图标
     *
     * @param darkIcon true 状态栏显示深色图标;false 状态栏显示浅色图标.
     */
    public boolean setMeizuFlag(Activity activity, boolean darkIcon) {
        // Stays false when activity is null or when any reflection step throws, for example
        // NoSuchFieldException where LayoutParams lacks the vendor fields; it becomes true only
        // after the edited attributes were handed back to the window.
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit constant is a static field, so it is read with a null receiver; the
                // flags word is read from this window's own params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing the field on lp alone does not reach the window; setAttributes applies
                // the edited params.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }

        return result;
    }
}
