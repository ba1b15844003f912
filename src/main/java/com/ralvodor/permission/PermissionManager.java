/*
 * A singleton that first filters the requested permissions down to those not yet held. If none are
 * missing, it answers at once. Otherwise it adds a RequestFragment that carries the missing
 * permissions and the callback. The fragment asks the system in onStart, turns the answer into
 * onGranted or onDenied, and then removes itself.
 */
package com.ralvodor.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: whether one is held, and requests for several at once whose result reaches a
 * PermissionCallback through a headless fragment added to the requesting activity.
 */
public class PermissionManager {

    private static final String FRAGMENT_TAG = "com.ralvodor.permission.request";
    /**
     * Lets the fragment tell its own answer apart from other permission results delivered to it.
     */
    private static final int REQUEST_CODE = 0x7E57;
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        // Before API 23, permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Calls onGranted at once when every permission is held; otherwise asks the user for the missing ones. */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!hasPermission(activity, p)) {
                missing.add(p);
            }
        }
        // This is also the path for an empty permissions array. The callback then runs
        // synchronously, before requestPermissions returns.
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // The fragment reaches the activity through its fragment manager, so the request is asked
        // later, when the fragment starts, not during this call.
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss still adds the fragment after the activity has saved its state,
        // instead of throwing.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Asks for the permissions once attached and reports the answer, then removes itself. */
    public static class RequestFragment extends Fragment {
        /**
         * Filled in by requestPermissions before the fragment is added, and set to null once an
         * answer has been handled.
         */
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            // This runs on every start. The null check keeps a restart after the answer from
            // asking the user again.
            if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result, as when the request is interrupted, counts as a denial of the first
            // requested permission. For example, asking for {CAMERA, RECORD_AUDIO} with no answer
            // reports CAMERA.
            String denied = perms.length == 0 && permissions != null && permissions.length > 0 ? permissions[0] : null;
            for (int i = 0; i < perms.length; i++) {
                // The first permission without a matching grant entry, or not granted, is
                // reported, and the rest are not checked.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = perms[i];
                    break;
                }
            }
            // Cleared before the callback runs, so a later onStart does not ask again.
            permissions = null;
            if (callback != null) {
                if (denied == null) {
                    callback.onGranted();
                } else {
                    callback.onDenied(denied);
                }
            }
            // The fragment removes itself after reporting, so each request leaves no fragment
            // behind.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
