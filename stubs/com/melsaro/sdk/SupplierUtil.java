/* Stand-in for the Advance ad aggregator's supplier helper: the app id a supplier's SDK is started with. */
package com.melsaro.sdk;

public final class SupplierUtil {
    private SupplierUtil() {
    }

    /** The supplier's media id is its app id; an absent one is passed on as "". */
    public static String getAppId(String mediaId) {
        return mediaId == null ? "" : mediaId.trim();
    }
}
