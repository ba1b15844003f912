/* Stand-in for the JD ad SDK's device info: the application context the SDK was started with. */
package com.jd.ad.sdk.device;

import android.content.Context;

public final class DeviceInfo {
    private static volatile Context context;

    private DeviceInfo() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
