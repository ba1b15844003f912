/*
 * Exercises the JD SDK's exposure checker against real view geometry: an ad view of a chosen
 * height sits in a 100x100 box, and the checker's listener logs each callback as a line in calls.
 * Message 1 starts a check on the checker's handler, which runs on the main looper, so the tests
 * drive time with idle and idleFor. The visible share is reported as a percentage in the JSON
 * info. The delayed valid exposure fires a second later only when that share is at least half.
 */
package com.ralvodor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.ad.sdk.bl.exposuremonitor.JADExposureListener;
import com.jd.ad.sdk.exposure.ExposureChecker;
import com.jd.ad.sdk.exposure.ExposureHandler;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JD exposure rule: an ad view counts as validly exposed only after at least half of it stayed on screen for a second. */
@RunWith(RobolectricTestRunner.class)
public class JdExposureRuleTest {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void aFullyVisibleViewIsValidlyExposedOnceAfterASecond() {
        ExposureChecker checker = watch(100);
        // Message 1 starts the first check, and idling runs it at once.
        checker.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The first check yields a pre-exposure and an exposure, both with visible_area 100, since
        // the whole 100x100 view fits in the box.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("pre {\"visible_area\":100"));
        assertTrue(calls.get(1), calls.get(1).startsWith("exposure {\"visible_area\":100"));

        // One second later the valid exposure fires, with delay 1000 and type 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, calls.size());
        assertTrue(calls.get(2), calls.get(2).startsWith("valid 1000 type=1 {\"visible_area\":100"));
        // Five more seconds add nothing, so the valid exposure is reported only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("reported once", 3, calls.size());
    }

    @Test
    public void aViewLessThanHalfOnScreenIsSeenButNeverValidlyExposed() {
        // A 300 px tall view in a 100 px box shows 100 of its 300 px, reported as 33, which is
        // below half.
        ExposureChecker checker = watch(300);
        checker.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Only the pre-exposure and the exposure appear; five seconds pass with no valid exposure.
        assertEquals(calls.toString(), 2, calls.size());
        assertTrue(calls.get(1), calls.get(1).startsWith("exposure {\"visible_area\":33"));
    }

    /** A 100 px wide ad view of the given height in a 100x100 box on screen, watched by a new checker. */
    private ExposureChecker watch(int height) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        View ad = new View(activity);
        // The width stays 100 while the height varies per test, so the visible share depends only
        // on the height.
        box.addView(ad, new FrameLayout.LayoutParams(100, height));
        FrameLayout root = new FrameLayout(activity);
        root.addView(box, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Idling runs layout so the views have on-screen sizes before the checker measures them.
        shadowOf(Looper.getMainLooper()).idle();

        ExposureChecker checker = new ExposureChecker();
        checker.viewRef = new WeakReference<>(ad);
        checker.traceIdRef = new WeakReference<>("trace-1");
        checker.listener = new JADExposureListener() {
            @Override
            public void onPreExposure(String info) {
                calls.add("pre " + info);
            }

            @Override
            public void onExposure(String info) {
                calls.add("exposure " + info);
            }

            @Override
            public void onDelayExposure(long delay, String info, int type) {
                calls.add("valid " + delay + " type=" + type + " " + info);
            }
        };
        // The handler is built last, on the main looper, from the fully set-up checker.
        checker.handler = new ExposureHandler(Looper.getMainLooper(), checker);
        return checker;
    }
}
