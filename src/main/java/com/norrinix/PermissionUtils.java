/*
 * Reports whether the app may use various device capabilities. Most checks combine a runtime
 * permission lookup with a gate from ReaperCustomController and, where relevant, an Android
 * version test. checkPermission is the shared primitive and compares SelfPermissionChecker's
 * result with PERMISSION_GRANTED. The gated checks return false without looking at the permission
 * when the controller refuses, and most methods log which branch they took. The overlay check is
 * the exception: on KitKat and later it asks AppOpsManager through reflection.
 */
package com.norrinix;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import com.norrinix.loader.ReaperCustomController;

import java.lang.reflect.Method;

/**
 * 检查各项权限
 */
public class PermissionUtils {

    /**
     * Log tag shared by every message in this class.
     */
    public static final String TAG = "PermissionUtils";

    /**
     * 检查权限
     *
     * @param context    应用上下文
     * @param permission 权限名
     * @return true表示有，false表示没有
     */
    public static boolean checkPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts as true; any other result returns false.
        return SelfPermissionChecker.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有{@link  Manifest.permission#ACCESS_NETWORK_STATE} permission
     */
    public static boolean hasAccessNetworkStatePermission(Context context) {
        // Unlike the Wi-Fi, location, phone, app list and storage checks, this one has no
        // controller gate and depends only on the permission.
        boolean permissionGranted = checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        if (permissionGranted) {
            AdLog.i(TAG, "checkAccessNetworkStatePermission. has ACCESS_NETWORK_STATE permission.");
        } else {
            AdLog.i(TAG, "checkAccessNetworkStatePermission. no ACCESS_NETWORK_STATE permission.");
        }
        return permissionGranted;
    }

    /**
     * 是否有{@link  Manifest.permission#ACCESS_WIFI_STATE} permission
     */
    public static boolean hasAccessWifiStatePermission(Context context) {
        boolean permissionGranted = false;
        // The controller is consulted first; when it refuses Wi-Fi state the permission is not
        // checked and the result stays false.
        if (ReaperCustomController.isCanUseWifiState()) {
            permissionGranted = checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE);
            if (permissionGranted) {
                AdLog.i(TAG, "checkAccessWifiStatePermission. CustomController is can use wifi state, has ACCESS_WIFI_STATE permission.");
            } else {
                AdLog.i(TAG, "checkAccessWifiStatePermission. CustomController is can use wifi state, no ACCESS_WIFI_STATE permission.");
            }
        } else {
            AdLog.i(TAG, "checkAccessWifiStatePermission. CustomController is can not use wifi state.");
        }
        return permissionGranted;
    }

    /**
     * 是否可以获取app list
     */
    public static boolean hasGetAppListPermission(Context context) {
        // A controller refusal returns false regardless of target SDK, device version or
        // QUERY_ALL_PACKAGES.
        if (ReaperCustomController.isCanUseAppList()) {
            // Access is granted without a permission check when either the app's target SDK or the
            // running device is below R. Otherwise QUERY_ALL_PACKAGES must be held.
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    || checkPermission(context, Manifest.permission.QUERY_ALL_PACKAGES)) {
                return true;
            } else {
                // Reached only when both the target SDK and the device are R (30) or newer and
                // QUERY_ALL_PACKAGES is not granted.
                AdLog.i(TAG, "sdk >= 30, but no android.permission.QUERY_ALL_PACKAGES");
            }
        } else {
            AdLog.i(TAG, "checkGetAppListPermission. CustomController is can not use app list.");
        }
        return false;
    }

    /**
     * 是否有{@link  Manifest.permission#INTERNET} permission
     */
    public static boolean hasInternetPermission(Context context) {
        // There is no controller gate here; the result is the plain INTERNET permission state.
        boolean permissionGranted = checkPermission(context, Manifest.permission.INTERNET);
        if (permissionGranted) {
            AdLog.i(TAG, "checkInternetPermission. has INTERNET permission.");
        } else {
            AdLog.i(TAG, "checkInternetPermission. no INTERNET permission.");
        }

        return permissionGranted;
    }

    /**
     * 是否可以使用地理位置
     */
    public static boolean hasLocationPermission(Context context) {
        boolean permissionGranted = false;
        if (ReaperCustomController.isCanUseLocation()) {
            // Either fine or coarse location is enough, and because of the short-circuit || coarse
            // is looked up only when fine is missing.
            permissionGranted = checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionGranted) {
                AdLog.i(TAG, "checkLocationPermission. CustomController is can use location, has ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
            } else {
                AdLog.i(TAG, "checkLocationPermission. CustomController is can use location, no ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
            }
        } else {
            AdLog.i(TAG, "checkLocationPermission. CustomController is can not use location.");
        }

        return permissionGranted;
    }

    /**
     * 是否可以使用手机状态
     */
    public static boolean hasPhoneStatePermission(Context context) {
        boolean permissionGranted = false;
        if (ReaperCustomController.isCanUsePhoneState()) {
            // Below Lollipop, phone state counts as granted with no lookup; otherwise
            // READ_PHONE_STATE or the privileged variant, named by its string, is enough.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    || checkPermission(context, Manifest.permission.READ_PHONE_STATE)
                    || checkPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE")) {
                permissionGranted = true;
            }
            if (permissionGranted) {
                AdLog.i(TAG, "checkPhoneStatePermission. CustomController is can use phone state, has READ_PHONE_STATE permission.");
            } else {
                AdLog.i(TAG, "checkPhoneStatePermission. CustomController is can use phone state, no READ_PHONE_STATE permission.");
            }
        } else {
            AdLog.i(TAG, "checkPhoneStatePermission. CustomController is can not use phone state.");
        }
        return permissionGranted;
    }

    /**
     * 是否有系统弹框权限
     */
    public static boolean hasSystemAlertPermission(Context context) {
        boolean permissionGranted = false;
        // Any exception from either branch is caught and logged, leaving the result false.
        try {
            // From KitKat on, the app-op mode decides the answer; on older releases the manifest
            // permission does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 24: AppOpsManager.OP_SYSTEM_ALERT_WINDOW
                permissionGranted = checkAppOpPermission(context, 24);
            } else {
                permissionGranted = checkPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
        } catch (Exception e) {
            AdLog.e(TAG, "checkSystemAlertPermission. exception: " + e.getMessage());
            e.printStackTrace();
        }
        // The final value is logged at error level on every path, including after an exception.
        AdLog.e(TAG, "checkSystemAlertPermission. permissionGranted:" + permissionGranted);
        return permissionGranted;
    }

    /**
     * 是否可以写外部存储
     */
    public static boolean hasWriteExternalStoragePermission(Context context) {
        boolean permissionGranted = false;
        if (ReaperCustomController.isCanUseWriteExternal()) {
            // Gated like the other controller checks: a refusal leaves false without consulting
            // WRITE_EXTERNAL_STORAGE.
            permissionGranted = checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionGranted) {
                AdLog.i(TAG, "checkWriteExternalStoragePermission. CustomController is can use write external, has WRITE_EXTERNAL_STORAGE permission.");
            } else {
                AdLog.i(TAG, "checkWriteExternalStoragePermission. CustomController is can use write external, no WRITE_EXTERNAL_STORAGE permission.");
            }
        } else {
            AdLog.i(TAG, "checkWriteExternalStoragePermission. CustomController is can not use write external.");
        }
        return permissionGranted;
    }

    /**
     * 通过AppOpsManager.checkOp检验应用程序对应的操作是否被允许
     *
     * @param context
     * @param op      AppOpsManager的操作码
     * @return true表示允许
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOpPermission(Context context, int op) {
        // checkOp(int, int, String) is called by reflection with the op code, the calling uid from
        // Binder and this package's name. A null manager fails inside the try and yields false.
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class cls = appOpsManager.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            // getDeclaredMethod searches only the exact runtime class, so if checkOp is not
            // declared there the resulting NoSuchMethodException is caught below and false is
            // returned.
            Method checkOpMethod = cls.getDeclaredMethod("checkOp", arrayOfClass);
            Object[] arrayOfObject = new Object[3];
            arrayOfObject[0] = Integer.valueOf(op);
            arrayOfObject[1] = Binder.getCallingUid();
            arrayOfObject[2] = context.getPackageName();
            int result = (Integer) checkOpMethod.invoke(appOpsManager, arrayOfObject);
            // Only MODE_ALLOWED counts; MODE_IGNORED, MODE_ERRORED, MODE_DEFAULT and any other
            // mode give false.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
