package com.ralvodor.notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Finds whether the system notification title colour is far from black, by inflating a probe
 * notification.
 */
public class NotificationTextColorHelper {


    /**
     * The probe text lets the title view be found by content when android.R.id.title is absent.
     */
    private static String probeTitle = "sampletitletest";
    private static int titleColor;
    public static int callCount;
    private static boolean isSimilarColor;

    private static int getTitleTextColor(final Context context) {
        NotificationCompat.Builder builder = NotificationHelper.getInstance().createBuilder(context);
        builder.setContentTitle(probeTitle);
        Notification notification = builder.build();
        ViewGroup localView = null;
        TextView titleView = null;
        try {
            // Inflating remote views can throw on some devices. The lookup then falls back to
            // traversal.
            localView = (ViewGroup) notification.contentView.apply(context, new FrameLayout(context));
            titleView = (TextView) localView.findViewById(android.R.id.title);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (titleView == null) {
            traverseViews(localView, new ViewVisitor() {
                @Override
                public void visit(View v) {
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        String text = tv.getText().toString();
                        if (probeTitle.equals(text)) {
                            titleColor = tv.getCurrentTextColor();
                        }
                    }
                }
            });
            callCount++;
            // If no view matched the probe, titleColor keeps its last value, 0 at first.
            return titleColor;
        }
        callCount++;
        return titleView.getCurrentTextColor();
    }

    private static void traverseViews(View v, NotificationTextColorHelper.ViewVisitor visitor) {
        if (v == null || visitor == null) return;
        visitor.visit(v);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                traverseViews(vg.getChildAt(i), visitor);
            }
        }
    }

    private interface ViewVisitor {
        void visit(View v);
    }

    private static boolean isColorSimilar(int color1, int color2) {
        // Alpha is forced opaque so only RGB counts. The Euclidean RGB distance below 180 means
        // similar, e.g. black vs 0x333333 ≈ 88.
        color1 |= 0xFF000000;
        color2 |= 0xFF000000;
        int dX = Color.red(color1) - Color.red(color2);
        int dZ = Color.blue(color1) - Color.blue(color2);
        int dY = Color.green(color1) - Color.green(color2);
        if (Math.sqrt(dX * dX + dY * dY + dZ * dZ) < 180.0d) {
            isSimilarColor = true;
            return true;
        } else {
            isSimilarColor = false;
            return false;
        }
    }

    /**
     * The result is cached after the first probe. Since callCount is public, resetting it forces a
     * recheck.
     */
    public static boolean isDefaultTextColor(Context context) {
        if (callCount > 0) {
            return !isSimilarColor;
        }
        return !isColorSimilar(Color.BLACK, getTitleTextColor(context));
    }
}
