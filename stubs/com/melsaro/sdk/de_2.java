/* Stand-in for the Advance ad aggregator's splash adapter base (obfuscated name kept): the splash activity, its container and skip view. */
package com.melsaro.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.SoftReference;

public abstract class de_2 extends BaseSupplierAdapter {
    private final SoftReference<Activity> activityRef;
    protected dl setting;
    /** Where the splash ad is shown; set by the aggregator. */
    public ViewGroup adContainer;
    /** The adapter's own skip/countdown view; set by the aggregator. */
    public TextView skipView;
    /** Countdown text with one integer (seconds left). */
    public String skipText = "跳过 %d";

    public de_2(SoftReference<Activity> activity, dl setting) {
        super(activity == null ? null : activity.get(), setting);
        this.activityRef = activity;
        this.setting = setting;
    }

    public Activity getADActivity() {
        return activityRef == null ? null : activityRef.get();
    }
}
