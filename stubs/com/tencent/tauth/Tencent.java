/* Stand-in for QQ connect (com.tencent.tauth): only the privacy-consent switch the app sets at
 * start is kept; sign-in and share are not available here. */
package com.tencent.tauth;

public class Tencent {
    private static volatile boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }
}
