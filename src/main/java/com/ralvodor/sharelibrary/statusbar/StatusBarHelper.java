package com.ralvodor.sharelibrary.statusbar;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Entry point for screens; the implementation is chosen once in the constructor.
 */
public class StatusBarHelper {

    private StatusBarImpl impl;
    private Activity activity;
    private ViewGroup container;

    /**
     * Null arguments are allowed; each method then does nothing instead of throwing.
     */
    public StatusBarHelper(Activity activity, ViewGroup container) {
        impl = StatusBarFactory.create();
        this.activity = activity;
        this.container = container;
    }


    /**
     * Prepare for other statusbar apis
     */
    public void applyWithContainer() {
        if (activity != null && container != null) {
            impl.prepare(activity, container);
        }
    }

    /**
     * Set status icon to be dark if available, if you set color to white or gray, it's necessary
     */

    public void setupStatusBar() {
        if (activity == null) {
            return;
        }
        impl.setup(activity);
    }

    public void setTranslucentStatusBar() {
        if (activity == null) {
            return;
        }
        impl.setTranslucent(activity);
    }

    /**
     * @param color status bar color
     */
    public void setStatusBarColor(int color) {
        if (activity != null) {
            impl.setColor(activity, color);
        }
    }

    /**
     * @param colorRes status bar color
     * @see {@link #setStatusBarColor(int color)}
     */
    @Deprecated
    public void setStatusBarColorRes(int colorRes) {
        if (activity != null) {
            impl.setColorRes(activity, colorRes);
        }
    }

    /**
     * Set status icon to be dark if available, if you set color to white or gray, it's necessary
     *
     * @param dark enable to set colored icon
     */
    public void setStatusBarDarkIcons(boolean dark) {
        if (activity == null) {
            return;
        }
        impl.setDarkIcons(activity, dark);
    }
}
