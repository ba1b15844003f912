/* Stand-in for the MSA device-id (OAID) SDK entry point. The OAID comes from a phone maker's
 * system service, which this host does not have, so every init answers the "device not supported"
 * code and no callback follows (the app then records OAID as unsupported). */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** Returned when the device has no OAID service. */
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    /**
     * Always returns DEVICE_NOT_SUPPORTED without calling the listener, whereas the MSA SDK calls
     * OnSupport on a device that supports it.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return DEVICE_NOT_SUPPORTED;
    }
}
