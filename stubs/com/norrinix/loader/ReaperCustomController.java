/* Stand-in for the Reaper ad aggregator's privacy switches: the app sets what the ad SDK may read
 * (phone state, location, ...) and the SDK's own code asks for it. Only the switches are kept; no
 * ad is loaded here. */
package com.norrinix.loader;

public class ReaperCustomController {
    private static boolean canUsePhoneState;
    private static boolean canUseLocation;
    private static boolean canUseWifiState;
    private static boolean canUseWriteExternal;
    private static boolean canUseAppList;

    public static void setCanUsePhoneState(boolean can) { canUsePhoneState = can; }
    public static void setCanUseLocation(boolean can) { canUseLocation = can; }
    public static void setCanUseWifiState(boolean can) { canUseWifiState = can; }
    public static void setCanUseWriteExternal(boolean can) { canUseWriteExternal = can; }
    public static void setCanUseAppList(boolean can) { canUseAppList = can; }

    public static boolean isCanUsePhoneState() { return canUsePhoneState; }
    public static boolean isCanUseLocation() { return canUseLocation; }
    public static boolean isCanUseWifiState() { return canUseWifiState; }
    public static boolean isCanUseWriteExternal() { return canUseWriteExternal; }
    public static boolean isCanUseAppList() { return canUseAppList; }

    // What the host hands the ad networks in place of reading the device itself.
    private static volatile String devImei;
    private static volatile ReaperLocation reaperLocation;

    public static void setDevImei(String imei) { devImei = imei; }
    public static String getDevImei() { return devImei; }
    public static void setReaperLocation(ReaperLocation location) { reaperLocation = location; }
    public static ReaperLocation getReaperLocation() { return reaperLocation; }
}
