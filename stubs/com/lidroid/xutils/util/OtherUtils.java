/* Stand-in for xUtils 2 (com.lidroid.xutils, not served): the helper the app calls for the WebView user agent. */
package com.lidroid.xutils.util;

import android.content.Context;
import android.os.Build;
import java.util.Locale;

public class OtherUtils {
    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        if (agent != null && !agent.isEmpty()) {
            return agent;
        }
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Locale.getDefault() + "; "
                + Build.MODEL + ")";
    }
}
