/*
 * Colors the status bar directly through the window on API 23 and up, and switches icon darkness
 * with the light-status system UI flag; below API 23 every method returns without effect. No tint
 * view is used, so prepare has nothing to do and the other methods can be called in any order.
 */
package com.ralvodor.sharelibrary.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

class MarshmallowStatusBar implements StatusBarImpl {


    @Override
    public void prepare(Activity activity, ViewGroup container) {
    }

    @Override
    public void setup(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setStatusBarColor only takes effect when the window draws its own system bar
            // backgrounds, so this flag is added before the white color is applied.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            setDarkIcons(activity, true);
            setColorRes(activity, android.R.color.white);
        }
    }

    @Override
    public void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the translucent flag is added; the current color and icon darkness are left as
            // they were.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void setColor(Activity activity, @ColorInt int color) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void setColorRes(Activity activity, int colorRes) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getColor throws Resources.NotFoundException when colorRes names no resource.
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    @Override
    public void setDarkIcons(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                // Adding only the light-status flag leaves the other system UI flags set on the
                // decor view as they were.
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }
}
