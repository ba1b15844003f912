package com.ralvodor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen size helpers.
 */
public class ScreenUtil {

    /**
     * Height available to the activity's content: the visible window frame once laid out, else
     * the display height.
     */
    public static int getActivityHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        if (frame.height() > 0) {
            return frame.height();
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
