/*
 * Paints a black tint behind a translucent status bar through SystemBarTintManager, which keeps
 * light icons readable. prepare must run first: it makes the window translucent and creates the
 * tint manager, and color calls made before it change nothing because tintManager is still null.
 * setup and setTranslucent both apply the same black tint.
 */
package com.ralvodor.sharelibrary.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

class ContrastStatusBar implements StatusBarImpl {


    private SystemBarTintManager tintManager;

    @Override
    public void prepare(Activity activity, ViewGroup container) {
        // Fitting system windows pads the container by the status bar height, so content is not
        // drawn under the now translucent bar; clipping to padding keeps children out of that
        // strip.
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

        setDarkIcons(activity, false);

        setColorRes(activity, android.R.color.black);
    }

    @Override
    public void setTranslucent(Activity activity) {

        setDarkIcons(activity, false);

        setColorRes(activity, android.R.color.black);
    }

    @Override
    public void setColor(Activity activity, @ColorInt int color) {
        if (tintManager != null) {
            // white is replaced by black so the light icons stay visible
            if (isWhiteColor(color)) {
                tintManager.setStatusBarTintColor(0xFF000000);
            } else {
                tintManager.setStatusBarTintColor(color);

            }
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

    }

    /**
     * Only exact opaque white matches; 0xFFFEFEFE or a half-transparent 0x80FFFFFF passes through
     * to the tint unchanged.
     */
    public boolean isWhiteColor(@ColorInt int color) {
        return color == 0xFFFFFFFF;
    }

}
