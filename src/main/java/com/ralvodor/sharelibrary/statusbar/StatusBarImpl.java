/*
 * Package-private contract; each method takes the activity whose window it styles.
 */
package com.ralvodor.sharelibrary.statusbar;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;

/**
 * One way of styling the status bar (platform API, or a vendor's); StatusBarFactory picks the one for the
 * device and StatusBarHelper calls it.
 */
interface StatusBarImpl {
    void prepare(Activity activity, ViewGroup container);

    void setup(Activity activity);

    void setTranslucent(Activity activity);

    /**
     * Takes a resolved ARGB colour value, unlike setColorRes.
     */
    void setColor(Activity activity, @ColorInt int color);

    /**
     * Takes a colour resource id rather than a colour value.
     */
    void setColorRes(Activity activity, int colorRes);

    void setDarkIcons(Activity activity, boolean dark);
}
