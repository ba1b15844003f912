/* Stand-in for the Mercury ad SDK's device helper: the OAID the app hands in is kept in the SDK's config. */
package com.melsaro.sdk.util;

import android.content.Context;

import com.melsaro.sdk.core.config.AdConfigManager;

public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static void setOaid(Context context, String oaid) {
        AdConfigManager.getInstance().setOaId(oaid);
    }
}
