/*
 * Parent-side post editor on top of WritePostsActivity. Setup reads the target community from the
 * intent and closes the screen when it has no plate id. The image and video buttons open
 * MediaSelectActivity with a request code once read-storage access is present. Without it, a
 * confirm dialog leads to a permission request whose grant opens the same picker. In
 * onActivityResult, request code 2056 or 2057 decides whether each selected item goes in as an
 * image or a video, and a VideoPathEvent offers a second way to add a video by file path.
 */
package com.ralvodor.parent.newparent.writeposts;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.ralvodor.R;
import com.ralvodor.bean.Image;
import com.ralvodor.community.writepost.WritePostsActivity;
import com.ralvodor.dialog.DialogHelper;
import com.ralvodor.event.VideoPathEvent;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.parseBean.TopicListParseBean;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ToastUtils;
import prefs.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class WritePostsParentActivity extends WritePostsActivity {

    /**
     * 图片最大添加数量
     */
    private static final int MAX_PIC_ADD = 20;
    private static final int PICK_MEDIA_PERMISSION = 1;
    /**
     * Request codes sent with the picker intents and matched in onActivityResult to tell image
     * results from video results.
     */
    private static final int IMAGE_PICKER = 2056;
    private static final int VIDEO_PICKER = 2057;

    private TopicListParseBean.Info communityInfo;

    @Override
    protected void initData() {
        super.initData();
        // A missing extra or an empty plate_id shows a toast and finishes, so no post can be sent
        // without a plate; otherwise the plate id is handed to the base editor.
        communityInfo = getIntent().getParcelableExtra("COMMUNITY_INFO");
        if (communityInfo == null || TextUtils.isEmpty(communityInfo.plate_id)) {
            showBeiliaoToast(R.string.bm_community_write_post_send_failed_plate_id);
            finish();
        } else {
            setPlateId(communityInfo.plate_id);
        }
    }

    @Override
    protected void startPicPicker(int maxPic) {
        if (hasReadStoragePermission()) {
            // Selections from an earlier picker session are cleared before each launch.
            MediaSelection.clearSelected();
            Intent intent = new Intent();
            intent.setClass(this, MediaSelectActivity.class);
            intent.putExtra("select_mode", 0);
            // The base editor's limit is capped at 20: asking for 25 sends 20, asking for 5 sends
            // 5.
            intent.putExtra("select_image_max", Math.min(maxPic, MAX_PIC_ADD));
            startActivityForResult(intent, IMAGE_PICKER);
        } else {
            // Only the last listener is set, and it runs the permission path for images with the
            // same maxPic; the other listener slot is null.
            DialogHelper.showConfirmDialogWithTexts(this, "提示", "添加图片需要读取存储卡的权限", "取消", "授权", null, v -> requestImagePermission(maxPic, v));
        }
    }

    private void requestImagePermission(int maxPic, View view) {
        // Type 1 selects the image branch of pickMediaWithPermission; the dialog's view is not
        // used.
        pickMediaWithPermission(1, maxPic);
    }

    @Override
    protected void startVideoPicker() {
        if (hasReadStoragePermission()) {
            MediaSelection.clearSelected();
            Intent intent = new Intent();
            intent.setClass(this, MediaSelectActivity.class);
            intent.putExtra("select_mode", 1);
            intent.putExtra("select_video_max", 1);
            startActivityForResult(intent, VIDEO_PICKER);
        } else {
            DialogHelper.showConfirmDialogWithTexts(this, "提示", "添加视频需要读取存储卡的权限", "取消", "授权", null, v -> requestVideoPermission(v));
        }
    }

    private void requestVideoPermission(View view) {
        // Type 2 takes the video branch, where maxPic is not read, so -1 only fills the slot.
        pickMediaWithPermission(2, -1);
    }

    /**
     * Below Android M storage read permission is granted at install time, so it returns true.
     */
    private boolean hasReadStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return true;
    }

    private void pickMediaWithPermission(int type, int maxPic) {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(WritePostsParentActivity.this, permission, new PermissionCallback() {

            @Override
            public void onGranted() {

                // Any type other than 1 opens the video picker, which allows a single video.
                if (type == 1) {
                    MediaSelection.clearSelected();
                    Intent intent = new Intent();
                    intent.setClass(WritePostsParentActivity.this, MediaSelectActivity.class);
                    intent.putExtra("select_mode", 0);
                    intent.putExtra("select_image_max", Math.min(maxPic, MAX_PIC_ADD));
                    startActivityForResult(intent, IMAGE_PICKER);
                } else {
                    MediaSelection.clearSelected();
                    Intent intent = new Intent();
                    intent.setClass(WritePostsParentActivity.this, MediaSelectActivity.class);
                    intent.putExtra("select_mode", 1);
                    intent.putExtra("select_video_max", 1);
                    startActivityForResult(intent, VIDEO_PICKER);
                }

            }

            @Override
            public void onDenied(String permission) {
                // A refusal is only logged; no picker opens and the user gets no message.
                AppLog.logInfo("reqPer onDenied, " + permission);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        if (data == null) {
            return;
        }
        // Only result code 999 carries a selection; any other code falls through and does nothing.
        switch (resultCode) {
            case 999:
                // The selection travels as a serializable ArrayList of Image; a null or empty list
                // returns without touching the editor.
                ArrayList<Image> selectImages = (ArrayList<Image>) data.getSerializableExtra("selectImages");
                if (selectImages == null) {
                    return;
                }
                if (selectImages.isEmpty()) {
                    return;
                }
                // Each item is inserted in list order with its own path, width and height; a
                // result with any other request code is ignored.
                if (requestCode == IMAGE_PICKER) {
                    for (Image image : selectImages) {
                        insertImage(image.path, image.width, image.height);
                    }
                } else if (requestCode == VIDEO_PICKER) {
                    for (Image image : selectImages) {
                        insertVideo(image.path, image.width, image.height);
                    }
                }

                break;
        }
    }

    /**
     * Handles a VideoPathEvent by treating its name as the file path of a video.
     */
    public void onEvent(VideoPathEvent event) {
        addVideo(event.name);
    }

    private void addVideo(String path) {
        if (path == null) {
            return;
        }
        // A null path or a file that does not exist is dropped silently.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Image imageItem = new Image(null, false, path, "video", true);
        imageItem.isVideo = true;

        AppUtils.formatFileSize(new File(path).length());
        AppUtils.getAudioDuration(this, Uri.parse(path));
        // Unlike picker results, this video is inserted with -1 for both width and height.
        insertVideo(imageItem.path, -1, -1);
    }

    @Override
    public void showBeiliaoToast(int resid) {
        // Toasts here appear at the bottom of the screen, looked up from a string resource id.
        ToastUtils.showBottomToastRes(resid);
    }

    @Override
    public int getSendPostAction() {
        // The base editor sends posts to the endpoint named by this string resource.
        return R.string.api_parent_post_add;
    }

}
