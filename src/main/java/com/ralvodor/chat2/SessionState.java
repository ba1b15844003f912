/*
 * Keeps process-wide session data in public static fields: login and restart results, check-in
 * class lists, pending id arrays, the current check-in, version info and an enabled flag. The
 * fields have no synchronization, so they hold whatever was last assigned. The two finders scan
 * checkinClasses in order and return the first entry whose id field equals the argument, or null.
 */
package com.ralvodor.chat2;

import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.VersionBean;
import com.ralvodor.parseBean.ClientRestartParseBean;
import com.ralvodor.parseBean.LoginParseBean;
import com.ralvodor.util.AppLog;

import java.util.ArrayList;

public class SessionState {

    public static LoginParseBean loginData;
    public static ClientRestartParseBean.Data restartData;
    public static ArrayList<CheckinClassBean> checkinClasses = new ArrayList<>();
    public static ArrayList<CheckinClassBean> checkinHistory = new ArrayList<>();
    public static String[] pendingIds;
    public static String[] pendingClassIds;
    public static CheckinClassBean currentCheckin;
    public static VersionBean versionInfo = new VersionBean();

    private static boolean enabled = true;

    public static boolean hasUpdateUrl() {
        // True only when versionInfo is non-null and its url is non-null.
        return versionInfo != null && versionInfo.url != null;
    }

    public static CheckinClassBean findCheckinById(String checkid) {
        CheckinClassBean item = null;
        for (CheckinClassBean checkinClassBean : checkinClasses) {
            item = checkinClassBean;
            // A null checkid or a null entry never matches, so a null checkid scans the whole list
            // and returns null.
            if (checkid != null && item != null&&checkid.equals(item.checkinid)) {
                AppLog.logDebug(checkid + " 找到" + item);
                return item;
            }
            // This runs once per non-matching entry, so a miss on a list of five entries logs five
            // lines.
            AppLog.logInfo(checkid + " 循环未找到" + item);
        }
        return null;
    }

    public static CheckinClassBean findCheckinByClassId(String classid) {
        CheckinClassBean item = null;
        for (CheckinClassBean checkinClassBean : checkinClasses) {
            item = checkinClassBean;
            if (classid != null && item != null && classid.equals(item.classid)) {
                AppLog.logDebug(classid + " 找到" + item);
                return item;
            }
            AppLog.logInfo(classid + " 循环未找到" + item);
        }
        return null;
    }

    public static boolean hasCheckinClasses() {
        // Null-safe: false for a null list and for an empty one.
        return checkinClasses != null && !checkinClasses.isEmpty();
    }


    public static void setEnabled(boolean on) {
        // The flag starts as true until this is called.
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }


    public static final float ratio = 0.512f;
}
