/*
 * Describes one row of a privacy settings list: title, description, the permission it represents
 * and whether that permission is currently granted. The setters return this so a row can be built
 * in one chain. checkPermission must run after setPermission, because it switches on the
 * permission type to refresh isEnabled.
 */
package com.ralvodor.bean;

import android.app.Activity;
import android.support.v4.app.NotificationManagerCompat;

import com.ralvodor.permission.PermissionManager;

public class SetPrivacyBean {


    public enum PermissionType {
        Camera,//相机
        Microphone,//麦克风
        Album,//相册
        Contact,//通讯录
        Location,//定位
        Notification,//通知
        Calendar,//日历
    }

    public String title;

    public String desc;

    public PermissionType permission;

    public boolean isEnabled;

    public SetPrivacyBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public SetPrivacyBean setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public SetPrivacyBean setPermission(PermissionType permission) {
        this.permission = permission;
        return this;
    }

    /**
     * Maps the type to an Android permission name and asks PermissionManager whether the app holds
     * it. For example, Camera checks android.permission.CAMERA. A null permission makes the enum
     * switch throw NullPointerException.
     */
    public SetPrivacyBean checkPermission(Activity activity) {
        String permissionName;
        switch (permission) {
            case Camera:
                permissionName = "android.permission.CAMERA";
                break;
            case Album:
                permissionName = "android.permission.READ_EXTERNAL_STORAGE";
                break;
            case Microphone:
                permissionName = "android.permission.RECORD_AUDIO";
                break;
            case Contact:
                permissionName = "android.permission.READ_CONTACTS";
                break;
            case Location:
                permissionName = "android.permission.ACCESS_FINE_LOCATION";
                break;
            case Notification:
                // Notifications are not a runtime permission, so this case reads the system's
                // app-notification setting and returns before the PermissionManager call.
                isEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
                return this;
            case Calendar:
                permissionName = "android.permission.READ_CALENDAR";
                break;
            default:
                permissionName = "";
                break;
        }
        // Overwrites any earlier result, so calling this again after the user changes a setting
        // refreshes the row.
        isEnabled = PermissionManager.getInstance().hasPermission(activity, permissionName);
        return this;
    }
}
