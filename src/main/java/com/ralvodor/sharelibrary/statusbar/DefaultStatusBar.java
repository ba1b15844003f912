/*
 * Fallback the factory returns below KitKat when the brand matches neither BRANDS[0] nor
 * BRANDS[1]; every method does nothing, so helper calls leave the window untouched.
 */
package com.ralvodor.sharelibrary.statusbar;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.view.ViewGroup;

class DefaultStatusBar implements StatusBarImpl
{
    @Override
    public void prepare(Activity activity, ViewGroup container)
    {
    }

    @Override
    public void setup(Activity activity)
    {

    }

    @Override
    public void setTranslucent(Activity activity)
    {

    }

    @Override
    public void setColor(Activity activity, @ColorInt int color)
    {

    }

    @Override
    public void setColorRes(Activity activity, int colorRes)
    {

    }

    @Override
    public void setDarkIcons(Activity activity, boolean dark)
    {

    }
}
