/*
 * Receives whether a requested runtime permission was granted or denied.
 */
package com.ralvodor.sharelibrary.permission;

public interface PermissionListener {
    void onPermissionGranted();
    void onPermissionDenied();
}
