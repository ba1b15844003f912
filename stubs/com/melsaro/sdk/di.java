/* Stand-in for the Advance ad aggregator's native express setting (obfuscated name kept): sizes, options and the app's callbacks. */
package com.melsaro.sdk;

import android.view.View;

import com.bravevan.model.AdvanceError;

import java.util.List;

public interface di {
    /** Width in pixels. */
    int c();

    /** Height in pixels. */
    int d();

    /** Height follows the ad (wrap content). */
    boolean e();

    /** Width fills the parent. */
    boolean f();

    /** Use the express2 loader. */
    boolean j();

    /** Longest video in seconds. */
    int k();

    void a(AdvanceError error);

    void a(List<cp> ads);

    /** Exposed. */
    void a(View view);

    /** Closed. */
    void b(View view);

    /** Render failed. */
    void c(View view);

    /** Rendered. */
    void d(View view);

    /** Clicked. */
    void e(View view);
}
