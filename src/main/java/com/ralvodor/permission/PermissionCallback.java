/*
 * Receives exactly one outcome per request: onGranted, or onDenied with one permission name.
 */
package com.ralvodor.permission;

/**
 * Result of a runtime permission request: all granted, or the first permission the user denied.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
