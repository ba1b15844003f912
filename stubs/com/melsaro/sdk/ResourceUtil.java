/* Stand-in for the Mercury ad SDK's resource helper (the BC ad views find their layouts, views and drawables
 * by name) and its small formatting helpers. */
package com.melsaro.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public final class ResourceUtil {
    private ResourceUtil() {
    }

    private static int identifier(Context context, String name, String type) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return identifier(context, name, "anim");
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Seconds as "H:MM:SS" from an hour on, else "MM:SS". */
    public static String formatTime(int seconds) {
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Whether a cached ad file is on disk. */
    public static boolean isCached(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A page showing one (possibly animated) image: stretched to the view when fullScreen, else fitted to its width. */
    public static String getImageHtml(Context context, String imagePath, boolean fullScreen) {
        if (TextUtils.isEmpty(imagePath)) {
            return "";
        }
        String src = imagePath.startsWith("/") ? "file://" + imagePath : imagePath;
        String style = fullScreen ? "width:100%;height:100%;" : "width:100%;height:auto;";
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/></head>"
                + "<body style=\"margin:0;padding:0;\"><img src=\"" + src + "\" style=\"" + style + "\"/></body></html>";
    }
}
