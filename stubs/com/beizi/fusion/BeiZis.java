/* Stand-in for the BeiZi ad SDK: no ad server, so no ad is ever filled. init only records the
 * app id the app gives. */
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static boolean isInited() {
        return appId != null;
    }
}
