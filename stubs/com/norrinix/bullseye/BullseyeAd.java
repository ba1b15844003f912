/* Stand-in for the aggregator's own Bullseye ad network entry point: keeps its init settings; its native loader answers "no ad". */
package com.norrinix.bullseye;

import com.norrinix.bullseye.loader.BullseyeDeviceIds;
import com.norrinix.bullseye.loader.BullseyeNativeAdLoader;

public final class BullseyeAd {
    private static final String SDK_VERSION_NAME = "1.01.0001";
    private static final BullseyeNativeAdLoader NATIVE_AD_LOADER = new BullseyeNativeAdLoader();

    private static volatile boolean logEnable;
    private static volatile boolean debugEnable;
    private static volatile String appId;
    private static volatile String appKey;
    private static volatile BullseyeDeviceIds deviceIds;

    private BullseyeAd() {
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static boolean isLogEnable() {
        return logEnable;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setDeviceIds(BullseyeDeviceIds ids) {
        deviceIds = ids;
    }

    public static void init(String id, String key) {
        appId = id;
        appKey = key;
    }

    public static BullseyeNativeAdLoader getNativeAdLoader() {
        return NATIVE_AD_LOADER;
    }
}
