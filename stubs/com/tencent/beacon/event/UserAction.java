/* Stand-in for Tencent Beacon (user-action reporting): there is no Beacon server here, so
 * initUserAction only records that reporting was set up, for the application context given. */
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
    private static Context appContext;

    public static boolean initUserAction(Context context) {
        if (context == null) return false;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return true;
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
