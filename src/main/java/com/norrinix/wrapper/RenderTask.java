/*
 * Main-thread task that draws an interaction ad through its owner's renderer, choosing the call by
 * the owner's ad type string.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.norrinix.MainThreadPoster;

/**
 * 需要跑在主线程的任务，负责进行视图呈现
 */
public class RenderTask implements MainThreadPoster.MainThreadTask {

    public final InteractionAdCallback outer;
    public final Activity activity;

    public RenderTask(InteractionAdCallback outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the exact type "interaction_image" takes the first branch; any other value,
        // including null, calls the activity form.
        if (TextUtils.equals(outer.owner.adType, "interaction_image")) {
            outer.owner.renderer.b();
        } else {
            outer.owner.renderer.a(activity);
        }
    }
}
