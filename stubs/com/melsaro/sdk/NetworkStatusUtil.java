/* Stand-in for the Mercury ad SDK's network status helper used by the BC ad views. */
package com.melsaro.sdk;

import android.content.Context;

public final class NetworkStatusUtil {
    private NetworkStatusUtil() {
    }

    /** Whether the device is connected to any network. */
    public static boolean isNetworkAvailable(Context context) {
        return !NetworkTypeUtil.getNetworkType(context).isEmpty();
    }
}
