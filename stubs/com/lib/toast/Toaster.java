/* Stand-in for the Toaster toast library (com.lib.toast, not served): the members the app calls, showing a plain
   android.widget.Toast on the main thread with the gravity, offsets and custom layout last set. */
package com.lib.toast;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class Toaster {
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;
    private static int layoutId;
    private static Object style;
    private static Toast last;

    private Toaster() {
    }

    public static void setGravity(int g) {
        setGravity(g, 0, 0);
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    /** A custom layout; its TextView with id android:id/message (or its first TextView) gets the text. */
    public static void setView(int id) {
        layoutId = id;
    }

    /** Setting a style drops the custom layout. */
    public static void setStyle(Object s) {
        // The style is stored but never read, so every toast keeps the plain system look; the
        // library draws its toasts with the style given.
        style = s;
        layoutId = 0;
    }

    public static void show(int resId) {
        Context c = context();
        if (c != null) show(c.getText(resId));
    }

    public static void show(CharSequence text) {
        final Context c = context();
        if (c == null || text == null) return;
        final CharSequence t = text;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (last != null) last.cancel();
                Toast toast;
                if (layoutId != 0) {
                    View v = LayoutInflater.from(c).inflate(layoutId, null);
                    TextView tv = v.findViewById(android.R.id.message);
                    if (tv == null) tv = firstText(v);
                    if (tv != null) tv.setText(t);
                    toast = new Toast(c);
                    toast.setView(v);
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(c, t, t.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                }
                if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
                last = toast;
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    private static TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView tv = firstText(g.getChildAt(i));
                if (tv != null) return tv;
            }
        }
        return null;
    }

    /**
     * Finds the Application by reflection on ActivityThread and gives null (so nothing is shown)
     * if that fails; the library instead uses the Application passed to Toaster.init.
     */
    private static Context context() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            return null;
        }
    }
}
