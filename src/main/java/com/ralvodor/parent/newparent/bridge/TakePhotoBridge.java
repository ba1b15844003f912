/*
 * Works as a relay activity that takes one photo with the system camera and returns its path.
 * Without camera permission it first shows a prompt. Cancelling finishes the activity, while
 * confirming requests the permission through PermissionManager and starts the capture once it is
 * granted. Each capture names the file after the current time in milliseconds, stores that name in
 * LocalPrefs, and passes the Uri for that file in the camera directory as EXTRA_OUTPUT.
 * onActivityResult rebuilds the path from the stored name, so the name must be saved before the
 * camera starts.
 */
package com.ralvodor.parent.newparent.bridge;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.sharelibrary.permission.PermissionActivity;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.StorageUtils;
import prefs.LocalPrefs;

import java.io.File;

public class TakePhotoBridge extends PermissionActivity {

    private static final int REQUEST_CODE_TAKE_PHOTO = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the dialog is shown the activity stays open with no capture started, and only the
        // dialog buttons move it on.
        if (!checkPermission(Manifest.permission.CAMERA)) {
            DialogHelper.showDialog(
                    this,
                    "",
                    "拍照片需要开启摄像头权限",
                    "取消",
                    "授权",
                    (view) -> onCancel(view),
                    (view) -> onConfirm(view),
                    false,
                    true,
                    true);
            return;
        }
        if (savedInstanceState != null) {
            return; // recreated while the camera is open: its photo comes back under the name kept in LocalPrefs
        }
        String filename = System.currentTimeMillis() + ".jpg";
        LocalPrefs.putString("", filename);
        Uri imageUri = ConfigUtil.getFileUube(this, new File(StorageUtils.getCameraDir(), filename));
        Intent intentToPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentToPicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intentToPicture, REQUEST_CODE_TAKE_PHOTO);
    }

    private void onCancel(View view) {
        finish();
    }

    private void onConfirm(View view) {
        requestCameraPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither the request code nor the result code is checked, and only the existence of the
        // file decides the outcome. For example, a camera directory of /x and a stored name of
        // 123.jpg are checked as /x/123.jpg. If the camera left no file, no result is set and the
        // caller gets the default canceled result.
        String imagePath = StorageUtils.getCameraDir() + "/" + LocalPrefs.getString("", "");
        if (new File(imagePath).exists()) {
            // The file is scanned into the media library before its path goes back to the caller.
            StorageUtils.scanMediaFile(imagePath, getApplicationContext());
            Intent intent = new Intent();
            intent.putExtra("INTENT_TAKE_PHOTO", imagePath);//拍照
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void requestCameraPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA
        };
        PermissionManager.getInstance().requestPermissions(this, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                String filename = System.currentTimeMillis() + ".jpg";
                LocalPrefs.putString("", filename);
                File file = new File(StorageUtils.getCameraDir(), filename);
                Uri imageUri = ConfigUtil.getFileUube(TakePhotoBridge.this, file);
                Intent intentToPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentToPicture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intentToPicture, REQUEST_CODE_TAKE_PHOTO);
            }

            @Override
            public void onDenied(String permission) {
                AppLog.logInfo("reqPer onDenied, " + permission);
                finish();
            }
        });
    }
}
