/*
 * Returns a PackageManager grant result for the running process; a null context or permission
 * gives PERMISSION_DENIED.
 */
package com.norrinix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Permission check that works on every API level: the runtime check from M on, the install-time grant before.
 */
public final class SelfPermissionChecker {
    private SelfPermissionChecker() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (context == null || permission == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.checkSelfPermission exists only from API 23, hence the version branch.
            return context.checkSelfPermission(permission);
        }
        // Checks against this process's pid and uid, which on older releases reflects the
        // install-time grant.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
