/* Stand-in for the Mercury ad SDK's network/screen helper used by the BC ad views: the kind of network the
 * device is on ("WIFI", "4G"..., "" when offline) and the screen size in pixels. */
package com.melsaro.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkTypeUtil {
    private NetworkTypeUtil() {
    }

    /** "WIFI" on Wi-Fi, the mobile subtype name ("LTE", "UMTS"...) or "MOBILE" on mobile data, "" when offline. */
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String sub = info.getSubtypeName();
        return sub == null || sub.isEmpty() ? "MOBILE" : sub;
    }

    /** The same as getNetworkType: the name shown to the user when the network changes. */
    public static String getNetworkTypeName(Context context) {
        return getNetworkType(context);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
