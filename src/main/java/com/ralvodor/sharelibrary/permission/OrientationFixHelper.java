/*
 * The activity calls onActivityCreate early in its own onCreate and asks handleOrientation before
 * passing on any orientation request. Both go through needsFix, which reads the theme's
 * windowIsTranslucent and windowIsFloating attributes on every call. When the fix applies, the
 * declared orientation in the activity's private mActivityInfo is overwritten through reflection,
 * and handleOrientation reports true so the caller drops the request.
 */
package com.ralvodor.sharelibrary.permission;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;

/**
 * Works around Android 8.0 (API 26), which throws "Only fullscreen opaque activities can request
 * orientation" when a translucent or floating activity asks for a fixed orientation. On that
 * version only, a translucent activity's declared orientation is reset to unspecified before the
 * window is set up, and later orientation requests are dropped.
 */
public class OrientationFixHelper {

    private final Activity activity;

    public OrientationFixHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before super.onCreate of the activity.
     */
    public void onActivityCreate(Bundle savedInstanceState) {
        // Resetting before the window is set up keeps a fixed orientation from the manifest away
        // from the check that throws on this version.
        if (needsFix()) {
            resetDeclaredOrientation();
        }
    }

    /**
     * @return true when the request was consumed and must not reach the platform
     */
    public boolean handleOrientation(int requestedOrientation) {
        // The requested value is ignored; the answer depends only on the platform version and
        // theme, so on API 26 with a translucent or floating theme every request is reported as
        // consumed, and elsewhere false lets the caller forward it.
        return needsFix();
    }

    private boolean needsFix() {
        // Checks the version first, so the theme is read only on API 26; that is exact equality,
        // so 8.1 (API 27) is not matched.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating();
    }

    private boolean isTranslucentOrFloating() {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            // Indexes 0 and 1 follow the attribute array above; an attribute the theme does not
            // define reads as false.
            return ta.getBoolean(0, false) || ta.getBoolean(1, false);
        } finally {
            // Recycling in finally frees the TypedArray even when a read throws.
            ta.recycle();
        }
    }

    private void resetDeclaredOrientation() {
        try {
            // Reads a private framework field; any failure, such as a missing field or denied
            // access, falls into the catch and leaves the declared orientation unchanged.
            Field infoField = Activity.class.getDeclaredField("mActivityInfo");
            infoField.setAccessible(true);
            ActivityInfo info = (ActivityInfo) infoField.get(activity);
            // A null info is skipped, so the reset quietly does nothing.
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception ignored) {
            // the field is not there on this platform: nothing to reset
        }
    }
}
