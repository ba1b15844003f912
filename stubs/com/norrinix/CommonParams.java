/* Stand-in for the Reaper ad aggregator's common report parameters: the device and app facts merged into every cached tracking event. */
package com.norrinix;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

public final class CommonParams {
    private static CommonParams instance;
    private final HashMap<String, String> params = new HashMap<>();

    private CommonParams(Context context) {
        params.put("package_name", context.getPackageName());
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("manufacturer", Build.MANUFACTURER);
    }

    public static synchronized CommonParams getInstance(Context context) {
        if (instance == null) {
            instance = new CommonParams(context.getApplicationContext());
        }
        return instance;
    }

    /** A copy the caller may add to. */
    public HashMap<String, String> toMap() {
        return new HashMap<>(params);
    }
}
