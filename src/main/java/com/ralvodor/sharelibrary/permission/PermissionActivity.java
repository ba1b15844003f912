/*
 * Base activity that checks and requests one runtime permission at a time. checkPermission uses
 * the platform check from Android 6.0 and, below that, probes only the camera by opening it. A
 * request's outcome goes to the PermissionListener given with it, or, when none is set, to this
 * activity's own callbacks. The activity's own denial handler shows a tip dialog built from the
 * stored name and message. Orientation handling is delegated to an OrientationFixHelper, which
 * gets onCreate before super.onCreate.
 */
package com.ralvodor.sharelibrary.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

public class PermissionActivity extends FragmentActivity implements PermissionListener {

    /**
     * All requests share this code, so only one pending request can be told apart.
     */
    private static final int REQUEST_PERMISSION_CODE = 0;
    /**
     * Set only by the listener overload and never cleared, so a later name-and-message request
     * still reports its result to it.
     */
    private PermissionListener mListener;
    private String mPermissionName;
    private String mPermissionMessage;

    private OrientationFixHelper fixWrapper = new OrientationFixHelper(this);

    public boolean checkPermission(@NonNull String permission) {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            }
        } else if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
            isGranted = checkCameraPermissionUnderM();
        }

        return isGranted;
    }

    /**
     * No callback fires when the permission is already held. Below 6.0 a missing permission goes
     * straight to the listener's onPermissionDenied.
     */
    public void requestPermissionIfNecessary(@NonNull String permission, PermissionListener listener) {
        boolean isGranted = checkPermission(permission);
        mListener = listener;
        if (!isGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION_CODE);
            } else {
                if (mListener == null) return;
                mListener.onPermissionDenied();
            }
        }
    }

    public void requestPermissionIfNecessary(@NonNull String permission, String permissionName, int permissionMessageResId) {
        requestPermissionIfNecessary(permission, permissionName, getString(permissionMessageResId));
    }

    public void requestPermissionIfNecessary(@NonNull String permission, String permissionName, String permissionMessage) {
        mPermissionName = permissionName;
        mPermissionMessage = permissionMessage;
        boolean isGranted = checkPermission(permission);
        if (!isGranted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION_CODE);
            } else {
                // Pre-6.0 denial goes to this activity's own handler, which shows the tip dialog
                // even if mListener is set.
                onPermissionDenied();
            }
        }
    }

    /**
     * Opening the camera and writing its parameters back fails when access is blocked, so any
     * exception counts as denied. The camera is released either way.
     */
    private boolean checkCameraPermissionUnderM() {
        boolean isGranted;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
            isGranted = true;
        } catch (Exception e) {
            isGranted = false;
        }

        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because each request asks for a single permission.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // an interrupted request delivers empty results and counts as denied
            boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                if (mListener != null) {
                    mListener.onPermissionGranted();
                } else {
                    onPermissionGranted();
                }
            } else {
                if (mListener != null) {
                    mListener.onPermissionDenied();
                } else {
                    onPermissionDenied();
                }
            }
        }
    }

    /**
     * Does nothing here; subclasses can override it to act on a grant reported without a listener.
     */
    @Override
    public void onPermissionGranted() {

    }

    @Override
    public void onPermissionDenied() {
        PermissionDialogHelper.showPermissionTipDialog(this, mPermissionName, mPermissionMessage);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        fixWrapper.onActivityCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (fixWrapper.handleOrientation(requestedOrientation)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
