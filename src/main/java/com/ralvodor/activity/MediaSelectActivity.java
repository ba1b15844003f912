/*
 * Lets the user pick images or one or more videos from the device's media buckets, switch buckets
 * through a sliding list, take a new photo with the camera, preview or play items, and return the
 * choice to the caller. The current selection lives in the static MediaSelector; this activity
 * copies its mode and limits there, reads counts from it, and keeps each Image bean's isSelected
 * flag in step with it. selectMode 1 picks videos, mode 2 demands exactly maxImage images before
 * confirming, and other values allow free image picking. Every normal return uses result code 999
 * with "selectImages" and "select_mode", unless the intent carries INTENT_SELECT_PUBLISH, in which
 * case the selection is forwarded to PublishInClassActivity instead. processBiz reads views found
 * in findViewById, so it must run after it.
 */
package com.ralvodor.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.Image;
import com.ralvodor.crop.ImageSizeUtil;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.FinishEvent;
import com.ralvodor.event.ImageSelectedEvent;
import com.ralvodor.media.BucketImageManager;
import com.ralvodor.media.MediaBucket;
import com.ralvodor.media.MediaBucketAdapter;
import com.ralvodor.media.MediaGridAdapter;
import com.ralvodor.media.MediaSelector;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import prefs.LocalPrefs;
import com.ralvodor.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSelectActivity extends FrameBaseActivity {
    private TextView titleText, rightButton;
    private GridView gridMedia;
    ListView listMedia;
    TextView changeButton;
    private TextView numLeftText, sureButton, cancelButton;
    MediaGridAdapter mediaAdapter;
    private MediaBucketAdapter bucketAdapter;
    private BucketImageManager mediaManager;
    private List<MediaBucket> bucketList;
    private List<Image> imageList;
    private Animation slideUpAnim, slideDownAnim;
    /**
     * Index into bucketList of the bucket on screen; showBucket treats any out-of-range value as a
     * request for all images merged.
     */
    int currentBucket = 0;
    /**
     * Selection held by MediaSelector when the screen opened; exitWithResult passes it back to
     * restoreSelected so cancelling returns to that state.
     */
    private ArrayList<Image> selectedImages;
    /**
     * Also saved in LocalPrefs under PIC_NAME, and onActivityResult rebuilds the photo path from
     * that saved value rather than from this field.
     */
    private String picName;//照片名字

    /**
     * 1 means video picking, 2 means a fixed number of images must be chosen, anything else
     * (default 0) is free image picking; set from the "select_mode" extra.
     */
    int selectMode = 0;
    /**
     * These defaults are overwritten in processBiz from intent extras that use the same default
     * values.
     */
    private int maxImage = 9;
    private int maxVideo = 1; // 视频最多1个视频

    /**
     * Counts come from the shared MediaSelector, not from the adapter, so they include items
     * selected on other screens.
     */
    private int getVideoCount() {
        return MediaSelector.getSelectedVideoCount();
    }

    private int getImageCount() {
        return MediaSelector.getSelectedImageCount();
    }

    /**
     * Handles both the toolbar buttons and the grid or bucket item views; item views carry their
     * index in a tag keyed by their own id and, for grid items, the Image bean as the plain tag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rel_container: // 查看大图
            // This grid position is passed on unchanged; openPreview subtracts one before sending
            // it to the preview screen.
            int position = (Integer) view.getTag(R.id.rel_container);
            final Image imageBean = (Image) view.getTag();
            fillImageSize(imageBean);
            openPreview(position);
            AppLog.logInfo("点击图片，pos=" + position + "bean=" + imageBean);
            break;
        case R.id.rel_media_bucket_item:
            currentBucket = (Integer) view.getTag(R.id.rel_media_bucket_item);
            showBucket(currentBucket);
            hideBucketList();
            // The bucket list is disabled right after a bucket is chosen, while it slides away.
            listMedia.setEnabled(false);
            break;
        case R.id.text_change: // 更改相册
            if (changeButton.isEnabled()) {
                // Disabling the button drops repeated taps during the toggle; showBucketList sets
                // it enabled again at its end.
                changeButton.setEnabled(false);
                if (listMedia.isShown()) {
                    hideBucketList();
                } else {
                    showBucketList();
                }
            }
            break;
        case R.id.text_btn_sure: // 提交按钮
            finishWithSelection();
            break;
        case R.id.rel_check: // 选中按钮
            Image checkBean = (Image) view.getTag();
            // In single-image mode a tap on the check mark picks and returns at once; otherwise it
            // toggles, and in video mode a single toggle also ends the screen, since
            // canFinishSelection always passes outside mode 2.
            if (isSingleImageMode()) {
                pickImageAndFinish(checkBean);
            } else {
                toggleSelect(checkBean);
                if (selectMode == 1) {// 视频选择一个后关闭列表
                    finishWithSelection();
                }
            }
            break;
        case R.id.navi_left_cancel:
            exitWithResult();
            break;
        case R.id.right_btn:
            // Outside video mode this opens the preview of the selection, with position -1 sent on
            // as -2; in video mode it plays the first selected video.
            if (1 != selectMode) {
                if (MediaSelector.getSelectedImageCount() > 0) {
                    openPreview(-1);
                } else {
                    ToastUtils.showBottomToast("请选择图片");
                    AppLog.logWarn("没有选择图片");
                }
            } else {
                ArrayList<Image> sImages = MediaSelector.getSelectedImages();
                if (sImages != null && sImages.size() > 0) {
                    playVideo(sImages.get(0));
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Confirms the selection; only mode 2 can refuse here, when fewer than maxImage images are
     * chosen.
     */
    private void finishWithSelection() {
        if (canFinishSelection(true)) {// 判断是否可以关闭
            ArrayList<Image> sImages = MediaSelector.getSelectedImages();
            if (getIntent().getStringExtra("INTENT_SELECT_PUBLISH") != null) {
                // The incoming intent is reused and retargeted, so every original extra travels on
                // to PublishInClassActivity along with the selection.
                Intent intent = getIntent().putExtra("selectImages", sImages);
                intent.setClass(this, PublishInClassActivity.class);
                startActivity(intent);
                finish();
            } else {
                setResult(999,
                        new Intent().putExtra("selectImages", sImages).putExtra("select_mode", selectMode));
                finish();
            }
        }
    }

    /**
     * Decodes at one quarter scale only to read outWidth; BitmapFactory leaves it at -1 when the
     * file cannot be decoded, so a non-positive width marks an unusable image, while video mode
     * skips this test.
     */
    private void pickImageAndFinish(Image checkBean) {// 选择完图片,然后关闭.
        // 解码图片以检查是否可用
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        BitmapFactory.decodeFile(checkBean.path, options);
        int width = options.outWidth;
        if (selectMode != 1 && width <= 0) {
            ToastUtils.showBottomToast(getString(R.string.mediaselect_not_use));
        } else {
            // Both the adapter and MediaSelector are cleared first so the result holds exactly
            // this one bean.
            mediaAdapter.clearSelection();
            MediaSelector.clearSelected();
            checkBean.isSelected = true;
            MediaSelector.addSelected(checkBean);
            ArrayList<Image> sImages = MediaSelector.getSelectedImages();
            setResult(999,
                    new Intent().putExtra("selectImages", sImages).putExtra("select_mode", selectMode));
            finish();
        }
    }

    private boolean isSingleImageMode() {
        // Only mode 0 with a limit of 1 counts; mode 2 with a limit of 1 still goes through
        // toggling and the confirm button.
        return selectMode == 0 && maxImage == 1; // 相册选择模式，并且数量为1对应点击选择
    }

    /**
     * Video mode plays the item; image modes open MediaSelectImageActivity with the preview mode,
     * publish marker and limit (default 50 here) forwarded, and bucket and position each lowered
     * by one, so grid position 3 in bucket 2 arrives as position 2 in bucket 1.
     */
    private void openPreview(int position) {
        Image bean = mediaAdapter.getImage(position);
        if (selectMode == 1) {
            playVideo(bean);
        } else {
            Intent intent = new Intent(MediaSelectActivity.this, MediaSelectImageActivity.class);
            intent.putExtra("SELECT_IMAGES_PRIVEW_MODE",
                    getIntent().getIntExtra("SELECT_IMAGES_PRIVEW_MODE", 0));
            intent.putExtra("INTENT_SELECT_PUBLISH",
                    getIntent().getStringExtra("INTENT_SELECT_PUBLISH"));
            intent.putExtra("select_image_max", getIntent().getIntExtra("select_image_max", 50));
            intent.putExtra("bucketPosition", currentBucket - 1);
            intent.putExtra("position", position - 1);
            startActivityForResult(intent, 888);
        }
    }

    private void playVideo(Image bean) {
        // Only a video bean with a non-empty path is played; anything else is only logged.
        if (bean == null || !bean.isVideo || TextUtils.isEmpty(bean.path)) {
            AppLog.logError("image=" + bean);
        } else {// 播放本地视频
            Intent intent = new Intent(MediaSelectActivity.this, BabyVideoPlayActivity.class);
            intent.putExtra("pathVideo", bean.path);
            intent.putExtra("isOnLine", false);
            intent.putExtra("path", bean.path);
            intent.putExtra("isRecordEnter", false);
            intent.putExtra("canshare", false);
            intent.putExtra("autostart", true);
            intent.putExtra("isFinish", false);
            // Shares request code 888 with the preview and the camera, so onActivityResult handles
            // all three under the same code.
            startActivityForResult(intent, 888);
        }
    }

    private void fillImageSize(Image checkBean) {
        if (checkBean == null) {
            AppLog.logError("" + checkBean);
        } else {
            // Size is measured again only when the uri is empty or either dimension is zero; an
            // already measured bean is left as is.
            if (TextUtils.isEmpty(checkBean.uri) || checkBean.width == 0 || checkBean.height == 0) {
                final int[] size = ImageSizeUtil.getImageSize(checkBean.path);
                checkBean.width = size[0];
                checkBean.height = size[1];
                // A null path becomes "" so the File below can be built, and the name then comes
                // out empty as well.
                checkBean.path = checkBean.path == null ? "" : checkBean.path;
                checkBean.name = new File(checkBean.path).getName();
            }
        }
    }

    /**
     * Toggles one bean after checking that its file exists and, outside video mode, that it
     * decodes; selection changes go to both the bean flag and MediaSelector, then the counters are
     * redrawn.
     */
    public void toggleSelect(Image checkBean) {
        if (checkBean == null || TextUtils.isEmpty(checkBean.path)) {
            AppLog.logError("bean = " + checkBean);
        } else if (!new File(checkBean.path).exists()) {
            ToastUtils.showBottomToast(getString(R.string.mediaselect_not_exist));
        } else {
            // 解码图片以检查是否可用
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            BitmapFactory.decodeFile(checkBean.path, options);
            int width = options.outWidth;
            if (selectMode != 1 && width <= 0) {
                ToastUtils.showBottomToast(getString(R.string.mediaselect_not_use));
            } else {
                fillImageSize(checkBean);// 填充图片大小
                if (!checkBean.isSelected) {
                    // When the current mode allows only one item, the adapter's selection is
                    // cleared before the capacity check below.
                    if ((selectMode != 1 && maxImage == 1)
                            || (selectMode == 1 && maxVideo == 1)) {
                        mediaAdapter.clearSelection();
                    }
                    if (canSelectMore(true, false)) {
                        checkBean.isSelected = true;
                        MediaSelector.addSelected(checkBean);
                    }
                } else {
                    checkBean.isSelected = false;
                    MediaSelector.removeSelected(checkBean);
                }
                updateSelectionUi();
                AppLog.logInfo("切换选中状态，checkBean=" + checkBean);
            }
        }
    }

    /**
     * 是否还能多选
     */
    final boolean canSelectMore(boolean showToast, boolean isMutli) {
        boolean result = true;
        int selectedImageCount = getImageCount();
        int selectedVideoCount = getVideoCount();
        if (selectMode == 1) {
            if (selectedVideoCount >= maxVideo) {
                result = false;
                if (showToast) {
                    ToastUtils.showBottomToast(String.format("最多选择%s个视频", maxVideo));
                }
            }
        } else {
            if (selectedImageCount >= maxImage && showToast) {
                result = false;
                if (showToast) {
                    ToastUtils.showBottomToast(String.format("最多选择%s张图片", maxImage));
                }
            }
        }
        return result;
    }

    /**
     * 判断是否可以关闭.
     */
    private boolean canFinishSelection(boolean showToast) {
        boolean result = false;
        int selectedCount = getImageCount();
        if (selectMode == 2) {
            if (selectedCount < maxImage) {
                if (showToast) {
                    ToastUtils.showBottomToast(String.format("请选择%s张照片", maxImage));
                }
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The confirm label counts only the current mode's kind, but its enabled state and colour
     * follow MediaSelector's total count of all kinds.
     */
    private void updateSelectionUi() {
        int selectedVideoCount = getVideoCount();
        int selectedImageCount = getImageCount();
        if (selectMode == 1) {
            sureButton.setText(getString(R.string.mediaselect_done, selectedVideoCount));
            numLeftText.setText(getString(R.string.mediaselect_video_max, maxVideo));
        } else {
            sureButton.setText(getString(R.string.mediaselect_done, selectedImageCount));
            numLeftText.setText(getString(R.string.mediaselect_image_max, maxImage));
        }
        if (MediaSelector.getSelectedCount() > 0) {
            sureButton.setEnabled(true);
            sureButton.setTextColor(getResources().getColor(R.color._333333));
        } else {
            sureButton.setEnabled(false);
            sureButton.setTextColor(getResources().getColor(R.color._b4b5b6));
        }
    }

    /**
     * A first back press while the bucket list is shown only hides it; otherwise the old selection
     * is restored and returned with code 999, not RESULT_CANCELED.
     */
    private void exitWithResult() {
        if (listMedia != null && listMedia.isShown()) {
            hideBucketList();
        } else {
            MediaSelector.restoreSelected(selectedImages);// 取消时恢复原有的选择状态
            ArrayList<Image> sImages = MediaSelector.getSelectedImages();
            setResult(999,
                    new Intent().putExtra("selectImages", sImages).putExtra("select_mode", selectMode));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        exitWithResult();
    }

    /**
     * The slide-up animation is loaded once and reused; the grid is hidden while the list is
     * shown, and the arrow icon is swapped.
     */
    private void showBucketList() {
        if (slideUpAnim == null) {
            slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        }
        changeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huatilist_order_jiantou_down, 0);
        listMedia.setVisibility(View.VISIBLE);
        listMedia.startAnimation(slideUpAnim);
        gridMedia.setVisibility(View.GONE);
        changeButton.setEnabled(true);
    }

    /**
     * The grid is shown at once, but this method does not change the list's visibility; it only
     * attaches an AnimationEndListener to the slide-down animation.
     */
    final void hideBucketList() {
        if (slideDownAnim == null) {
            slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        }
        changeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huatilist_order_jiantou_up, 0);
        gridMedia.setVisibility(View.VISIBLE);
        listMedia.startAnimation(slideDownAnim);
        slideDownAnim.setAnimationListener(new AnimationEndListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return under 888 is handled as a camera photo: the path is rebuilt from the
        // camera directory and the PIC_NAME saved by takePhoto, and the file is handed to the
        // media scanner, whose completion reloads the media through MediaScanTask.
        if (resultCode == RESULT_OK && requestCode == 888) {
            final String picPath = com.ralvodor.util.StorageUtils.getCameraDir() + "/" + LocalPrefs.getString("PIC_NAME", "");
            MediaScannerConnection.scanFile(getApplicationContext(), new String[] { picPath }, null,
                    new MediaScanTask());
            final File picFile = new File(picPath);
            // The new photo is not yet in the loaded buckets, so its bean is built here with a
            // file uri and measured size.
            Image checkBean = new Image(null, false, picFile.getAbsolutePath(), picFile.getName(), false);
            checkBean.uri = UriPathUtils.toFileUriString(checkBean.path);
            final int[] size = ImageSizeUtil.getImageSize(checkBean.path);
            checkBean.width = size[0];
            checkBean.height = size[1];
            // Single-image mode returns the photo at once; the publish flow forwards the selection
            // plus the photo; otherwise the photo is only added and the counters redrawn.
            if (isSingleImageMode()) {// 多选单张
                pickImageAndFinish(checkBean);
            } else if (getIntent().getStringExtra("INTENT_SELECT_PUBLISH") != null) {
                MediaSelector.addSelected(checkBean);
                ArrayList<Image> sImages = MediaSelector.getSelectedImages();
                Intent intent = getIntent().putExtra("selectImages", sImages);
                intent.setClass(this, PublishInClassActivity.class);
                startActivity(intent);
                finish();
            } else {
                MediaSelector.addSelected(checkBean);
                updateSelectionUi();
            }
            AppLog.logInfo(picPath + ", exist=" + picFile.exists());
        } else if (requestCode == 888 && selectMode != 1) {
            if (bucketList != null) {
                for (final MediaBucket bucket : bucketList) {
                    if (bucket == null || bucket.images == null) {
                        AppLog.logError("bucket=" + bucket);
                    } else {
                        for (final Image bean : bucket.images) {
                            if (bean != null && MediaSelector.isSelected(bean)) {
                                bean.isSelected = true;
                            } else {
                                bean.isSelected = false;
                            }
                        }
                    }
                }
            }
            showBucket(currentBucket);
        }
    }

    /**
     * A valid index whose bucket and image list are non-null shows that bucket and its name; any
     * other index, such as -1 or one equal to the size, falls back to all images, and nothing
     * happens while bucketList is null.
     */
    private void showBucket(int position) {
        if (bucketList != null) {
            AppLog.logInfo("showMedias(" + position + "),bucketList.size()=" + bucketList.size());
            List<Image> allImages = null;
            if (position >= 0 && position < bucketList.size()) {
                MediaBucket item = bucketList.get(position);
                if (item != null) {
                    changeButton.setText(item.name);
                    allImages = bucketList.get(position).images;
                    if (allImages != null) {
                        mediaAdapter.setImages(allImages);
                        return;
                    }
                }
            }
            showAllImages();
        }
    }

    /**
     * 这里得到对应数据集合调用adapter.
     */
    final void showAllImages() {
        if (bucketList != null && bucketList.size() > 0) {
            List<Image> allImages = new ArrayList<>();
            for (int i = 0; i < bucketList.size(); i++) {
                List<Image> imgs = bucketList.get(i).images;
                if (imgs != null) {
                    allImages.addAll(imgs);
                }
            }
            changeButton.setText(R.string.mediaselect_allimage);
            mediaAdapter.setImages(allImages);
        }
    }

    /**
     * Names the photo after the current time in milliseconds and stores that name in LocalPrefs,
     * so the result handler can find the file even if this field is lost.
     */
    protected void takePhoto() {
        picName = System.currentTimeMillis() + ".jpg";
        LocalPrefs.putString("PIC_NAME", picName);
        final Uri imageUri = Uri.fromFile(new File(com.ralvodor.util.StorageUtils.getCameraDir(), picName));
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The capture intent is started only when some activity can handle it; a failure to start
        // is printed and otherwise ignored.
        if (getImageByCamera.resolveActivity(getPackageManager()) != null) {
            try {
                startActivityForResult(getImageByCamera, 888);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Client for the scanFile call: once the scan completes it posts itself on the grid view with
     * a 100 ms delay, so loadMedia runs on the main thread, and createdAt times both steps in the
     * logs.
     */
    private class MediaScanTask implements MediaScannerConnection.MediaScannerConnectionClient, Runnable {

        private long createdAt;

        MediaScanTask() {
            createdAt = System.currentTimeMillis();
        }

        @Override
        public void onMediaScannerConnected() {
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (gridMedia != null) {
                gridMedia.postDelayed(this, 100);
            }
            AppLog.logInfo("time after scanFile is " + (System.currentTimeMillis() - createdAt) + "ms");
        }

        @Override
        public void run() {
            loadMedia();
            AppLog.logInfo("time after scanFile is " + (System.currentTimeMillis() - createdAt) + "ms");
        }
    }

    /**
     * Video mode loads one flat video list straight into the grid; image modes load buckets, wrap
     * them in a new bucket adapter and show all images merged.
     */
    private void loadMedia() {
        if (selectMode == 1) {
            imageList = mediaManager.loadVideos(true);
        } else {
            bucketList = mediaManager.loadBuckets(true);
            if (bucketList != null && bucketList.size() > 0) {
                bucketAdapter = new MediaBucketAdapter(this, bucketList);
                bucketAdapter.setItemClickListener(new AlbumItemClickListener(this));
            } else {
                AppLog.logError("没有图片");
            }
        }

        mediaAdapter.setDataLoaded(true);
        if (selectMode == 1) {
            mediaAdapter.setImages(imageList);
        } else {
            listMedia.setAdapter(bucketAdapter);
            showAllImages();
        }
        updateSelectionUi();
    }

    /**
     * On API 23 and above, missing read or write storage permission shows a toast and calls
     * finish, yet setContentView below still runs because finish does not return.
     */
    @Override
    protected void loadLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 权限判断
            final boolean writePermission = PermissionManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            final boolean readPermission = PermissionManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!writePermission || !readPermission) {
                ToastUtils.showBottomToastRes(R.string.need_read_write_sdk_premissions);
                finish();
            }
        }
        setContentView(R.layout.activity_media_select);
    }

    @Override
    protected void findViewById() {
        // The cancel button starts hidden in the layout and is made visible here, and the right
        // button becomes the preview button.
        mFindViewById(R.id.rel_top).setBackgroundColor(getColorById(R.color.translucent));
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        rightButton = (TextView) findViewById(R.id.right_btn);
        gridMedia = (GridView) findViewById(R.id.grid_media);
        listMedia = (ListView) findViewById(R.id.list_media);
        changeButton = (TextView) findViewById(R.id.text_change);
        numLeftText = (TextView) findViewById(R.id.text_num_left);
        sureButton = (TextView) findViewById(R.id.text_btn_sure);
        cancelButton = (TextView) findViewById(R.id.navi_left_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.mediaselect_preview);
    }

    @Override
    protected void setListener() {
        // The activity itself receives these clicks in onClick; grid items get their own listener
        // from processBiz.
        cancelButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        gridMedia.setOnScrollListener(new ImageWallScrollListener(this));
    }

    @Override
    protected void processBiz() {
        // Registers for ImageSelectedEvent and FinishEvent; onDestroy undoes this.
        EventBusHelper.register(this);
        mediaManager = BucketImageManager.getInstance();
        mediaManager.init(getApplicationContext());

        selectedImages = MediaSelector.getSelectedImages();
        selectMode = getIntent().getIntExtra("select_mode", 0);
        maxImage = getIntent().getIntExtra("select_image_max", 9);
        maxVideo = getIntent().getIntExtra("select_video_max", 1);

        // Mode and limits are copied into MediaSelector's static fields so other screens sharing
        // it see the same rules.
        MediaSelector.selectMode = selectMode;
        MediaSelector.maxImage = maxImage;
        MediaSelector.maxVideo = maxVideo;

        String sendText = getIntent().getStringExtra("sendText");
        if (sendText != null) {
            sureButton.setText(sendText);
        }

        if (selectMode == 1) {// 视频单选
            changeButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            titleText.setText(R.string.mediaselect_title_video);
        } else {
            // The result is ignored; in mode 2 with nothing chosen this only shows the "请选择N张照片"
            // hint as the screen opens.
            canFinishSelection(true);
            changeButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            if (selectMode == 2 && maxImage == 1) {
                titleText.setText(R.string.mediaselect_title_change);
            } else {
                titleText.setText(R.string.mediaselect_title_image);
            }
        }
        // Runs after the mode branch above, so its settings are the ones that stay for these three
        // views.
        if (isSingleImageMode()) {// 单选时这里把三个部件都关闭
            numLeftText.setVisibility(View.GONE);
            sureButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            numLeftText.setVisibility(View.VISIBLE);
            sureButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }
        // The adapter starts empty; loadMedia at the end fills it.
        mediaAdapter = new MediaGridAdapter(this, new ArrayList<>(), gridMedia);
        mediaAdapter.setSingleSelect(isSingleImageMode());
        mediaAdapter.setSelectMode(selectMode);
        mediaAdapter.setItemClickListener(new MediaItemClickListener(this));
        gridMedia.setAdapter(mediaAdapter);
        loadMedia();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * A selection change posted on the event bus goes through the same checks as a tap on the
     * check mark.
     */
    public void onEvent(ImageSelectedEvent event) {
        if (event.image != null) {
            toggleSelect(event.image);
        }
    }

    /**
     * Closes the screen without setting any result.
     */
    public void onEvent(FinishEvent event) {
        if (event != null) {
            finish();
        }
    }
}
