/*
 * Lets the user pick local images or videos from a grid: one image that ends the page at once,
 * several images up to a limit, an exact count of images, or videos. It returns the choice to the
 * caller or forwards it to a publishing page. The shared MediaSelection state holds the selected
 * items across this page, the preview page and the event handlers, and processBiz copies the
 * intent's mode and limits into it before the grid is built. Media is queried on an IO thread from
 * MediaRepository and shown through ImageGridAdapter, with BucketAdapter as a sliding folder list
 * for images. A capture listener handed to the adapter starts the camera or the video recorder,
 * and a taken photo returns through onActivityResult under request code 888, the same code used
 * for image preview and video playback.
 */
package com.ralvodor.mediathum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.activity.PublishInClassActivity;
import com.ralvodor.activity.RecordVideoActivity;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.event.MediaSelectFinishEvent;
import com.ralvodor.event.FinishPageEvent;
import com.ralvodor.event.MediaSelectImgStateEvent;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.http.LogErrorSubscriber;
import com.ralvodor.module.kuaixin.KuaixinEditActivity;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.ralvodor.permission.PermissionManager;
import com.ralvodor.permission.PermissionCallback;
import com.ralvodor.dialog.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import eu.janmuller.android.simplecropimage.CropImage;

import prefs.LocalPrefs;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 图片和视频选择
 * 支持图片单选，多选，视频单选
 * 判断出指定的选择类型，使用指定的点击事件，
 * 图片浏览不支持视频->MediaSelectImageActivity
 * 视频点击跳转->{@link BabyVideoPlayActivity}
 * 单选图片模式下，一旦选择某个图片后，直接finish,不调用changeState
 *
 */
public class MediaSelectActivity extends FrameBaseActivity {

    /*开始时已选中的图片, 用于取消时还原*/
    private ArrayList<Image> initialSelected;

    /*跳转图片浏览页面时，此图片所在的文件夹的位置
     * 为-1时，展示所有图片*/
    private int bucketPosition = -1;

    /*本地图片加载器*/
    private MediaRepository mediaLoader;
    /**
     * Video list from the last loadVideos call; image modes fill bucketList instead.
     */
    private List<Image> allMedias;

    /*按文件夹筛选*/
    private BucketAdapter bucketAdapter;
    /*文件夹列表*/
    private ListView mediaList;
    /*导航栏：左边文字点击*/
    private TextView cancelText;
    /*导航栏：标题*/
    private TextView titleText;
    /*导航栏：右边文字点击*/
    private TextView rightText;
    /*文件夹名称，点击打开文件夹列表*/
    private TextView changeText;
    /*发送按钮左边的提示文字*/
    private TextView numLeftText;
    /*右下角是否原图选项*/
    private CheckBox checkBox;
    /*发送按钮*/
    private TextView sureText;
    /*图片网格*/
    private GridView mediaGrid;
    //动画相关
    private Animation showAnim;
    /**
     * Loaded lazily in hideBucketList; its listener re-enables the folder button and the list only
     * when the slide-out ends.
     */
    private Animation hideAnim;
    /*选择模式*/
    private int selectMode = 0;
    /*图片网格适配器*/
    private ImageGridAdapter mediaAdapter;
    /*最大选择图片数*/
    private int imageMax = 9;
    /*最大选择视频数*/
    private int videoMax = 1;
    /*发送按钮文字*/
    private String sendText;
    /**
     * Name of the pending camera file, built from the current time in milliseconds; it is also
     * written to LocalPrefs, and onActivityResult reads it back from there.
     */
    private String photoName;
    /**
     * When true, a check tap in single-image mode opens the square cropper instead of returning
     * the image.
     */
    private boolean uploadImageOnly;
    /**
     * Folders from loadImageBuckets; null until the first load delivers, and every method here
     * that reads it checks for null first.
     */
    private List<ImageBucket> bucketList;

    public MediaSelectActivity() {
    }

    /**
     * Counts come from the shared MediaSelection, not the adapter, so they include items added
     * outside this grid, such as a captured photo.
     */
    private int getSelectedVideoCount() {
        return MediaSelection.getVideoCount();
    }

    private int getSelectedImageCount() {
        return MediaSelection.getImageCount();
    }

    /**
     * One handler for the bar buttons and the grid cells; a grid cell carries its Image as the
     * plain tag and its position under its own view id key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_left_cancel:
                handleCancel();
                break;
            case R.id.text_btn_sure:
                //直接使用selectedImages
                submitSelection();
                break;
            // The folder button is disabled at once so a second tap during the slide cannot start
            // another animation; showBucketList re-enables it immediately, hideBucketList only
            // when the slide-out ends.
            case R.id.text_change: { //切换
                //防止动画中再次点击
                if (changeText.isEnabled()) {
                    //1.禁用按钮
                    changeText.setEnabled(false);

                    //2.显示or隐藏
                    if (mediaList.isShown()) {
                        hideBucketList();
                    } else {
                        showBucketList();
                    }
                }
            }
            break;
            case R.id.rel_media_bucket_item: {
                //左下角的文件夹点击
                bucketPosition = ((Integer) v.getTag(R.id.rel_media_bucket_item)).intValue() - 1;

                //1. 展示该文件夹的图片
                //2. 隐藏文件列表
                showBucket(bucketPosition);
                hideBucketList();

                //3. 禁用文件夹列表
                mediaList.setEnabled(false);
            }
            break;
            case R.id.rel_container: {
                //网格中的图片点击,预览或者直接结束
                int position = ((Integer) v.getTag(R.id.rel_container)).intValue();
                Image bean = (Image) v.getTag();
                // The width check runs on every cell tap, before the item is either returned or
                // previewed.
                checkMediaWidth(bean);
                // In single-image mode a cell tap returns that image straight away; otherwise it
                // opens the preview at this grid position.
                if (isSingleImageMode()) {
                    //结束
                    pickImageAndFinish(bean);
                } else {
                    //显示预览页
                    openMediaPreview(position);
                }
                AppLog.logInfo("" + position + "bean=" + bean);
            }
            break;
            case R.id.rel_check: {
                //网格中的对号点击,选择或者cancel
                Image checkBean = (Image) v.getTag();
                // Single-image mode either crops or returns the tapped image; every other mode
                // only toggles it in the selection.
                if (isSingleImageMode()) {
                    if (uploadImageOnly) {
                        //裁剪
                        cropImage(checkBean);
                    } else {
                        //选中后finish,不用cropImage
                        pickImageAndFinish(checkBean);
                    }
                } else {
                    //改变选中或非选中状态
                    changeSelectState(checkBean);
                }
            }
            break;
            case R.id.right_btn: { //预览
                // Video mode has no preview page, so the first selected video is played instead;
                // with nothing selected only a toast and a warning log result.
                if (selectMode == 1) {
                    //选出一个选中的视频进行播放
                    ArrayList<Image> select_videos = MediaSelection.getSelectedImages();
                    if (select_videos != null && select_videos.size() > 0) {
                        playVideo(select_videos.get(0));
                    } else {
                        ToastUtils.showBottomToast("");
                        AppLog.logWarn("没有选择视频");
                    }
                } else {
                    //先检测是否有选中
                    if (MediaSelection.getImageCount() > 0) {
                        //进入预览页
                        openMediaPreview(-1);
                    } else {
                        ToastUtils.showBottomToast("");
                        AppLog.logWarn("没有选择图片");
                    }
                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * 发送按钮点击
     */
    private void submitSelection() {
        // In mode 2 the count must reach imageMax before anything is sent; with imageMax 3 and two
        // images picked, the method returns here.
        if (!checkMinSelect(true)) {
            return;
        }

        ArrayList<Image> selectedImages = MediaSelection.getSelectedImages();

        // Three destinations, checked in order: a non-null INTENT_SELECT_PUBLISH extra forwards
        // this page's own intent, with all its extras plus the selection, to
        // PublishInClassActivity; a publish bean extra starts KuaixinEditActivity with the bean
        // and the selection; otherwise the selection goes back as a result.
        Serializable beanIntent = getIntent().getSerializableExtra(KuaixinEditActivity.EXTRA_PUBLISHBEAN);
        if (getIntent().getStringExtra("INTENT_SELECT_PUBLISH") != null) {
            Intent intent = getIntent().putExtra("selectImages", selectedImages);
            intent.setClass(this, PublishInClassActivity.class);
            startActivity(intent);
            finish();
        } else if (beanIntent != null) {
            startActivity(new Intent(this, KuaixinEditActivity.class).putExtra(KuaixinEditActivity.EXTRA_PUBLISHBEAN, beanIntent)
                    .putExtra("selectImages", selectedImages));
            finish();
        } else {
            // Code 999 with selectImages and select_mode is the result shape shared with
            // pickImageAndFinish and handleCancel.
            setResult(999, new Intent().putExtra("selectImages", selectedImages).putExtra("select_mode", selectMode));
            finish();
        }
    }

    /**
     * Opens the cropper for one image with a 1:1 aspect and 400 by 400 output. A compressed cached
     * copy is preferred when one exists, and its path is recorded in MediaSelection.cachedPaths.
     * The cropper is started without a request code, so no result comes back to this page. The
     * shared selection is cleared afterwards even when the image is null.
     */
    private void cropImage(Image checkBean) {
        if (checkBean != null) {

            Uri fromFile;
            //已压缩
            String cachedImagePath = ImageCompressUtils.getCachedImagePath(checkBean.path, -1);
            if (!TextUtils.isEmpty(cachedImagePath)) {
                //记录压缩文件
                MediaSelection.cachedPaths.add(cachedImagePath);
                fromFile = ConfigUtil.getFileUriFromPath(this, cachedImagePath);
            } else {
                fromFile = ConfigUtil.getFileUriFromPath(this, checkBean.path);
            }

            Intent intent1 = new Intent(this, CropImage.class);
            intent1.setData(fromFile);

            intent1.putExtra("scale", true);
            intent1.putExtra("aspectX", 1);
            intent1.putExtra("aspectY", 1);
            intent1.putExtra("outputX", 400);
            intent1.putExtra("outputY", 400);
            intent1.putExtra("isUploadImageOnly", uploadImageOnly);

            startActivity(intent1);
        }
        MediaSelection.clearSelected();
    }

    /*选择图片后，结束当前页面*/
    private void pickImageAndFinish(Image item) {
        //1.检测是否损坏，已弹出Toast
        boolean isCorrept = isMediaCorrupt(item.path);
        // A corrupt file stops the pick here; isMediaCorrupt has already shown the toast.
        if (isCorrept) {
            return;
        }

        //2.保存选中的图片
        mediaAdapter.clearSelection();
        // The adapter and the shared selection are both cleared first, so this item is added to an
        // emptied selection.
        MediaSelection.clearSelected();
        item.isSelected = true;
        MediaSelection.addImage(item);

        //3.保存所有选中图片
        ArrayList<Image> selectedImages = MediaSelection.getSelectedImages();

        //4.设置返回数据
        setResult(999, new Intent().putExtra("selectImages", selectedImages).putExtra("select_mode", selectMode));

        finish();
    }

    /**
     * Single-image mode means image mode 0 with a limit of 1; mode 2 with a limit of 1 still uses
     * the send button.
     */
    private boolean isSingleImageMode() {
        return selectMode == 0 && imageMax == 1;
    }

    /**
     * Corrupt media stops here with a toast. In video mode the item is played; otherwise this
     * page's intent, with its extras, is reused for MediaSelectImageActivity with the current
     * folder and the position shifted down by one, so grid position 5 is sent as 4. The preview
     * button passes -1.
     */
    private void openMediaPreview(int pisition) {
        //浏览图片，或者视频播放页面
        Image image = mediaAdapter.getImage(pisition);
        boolean isCorrept = image != null && isMediaCorrupt(image.path);
        if (isCorrept) {
            return;
        }
        //视频选择的Gridview->视频点击播放
        if (selectMode == 1) {
            playVideo(image);
        } else { //图片选择的Gridview->图片点击浏览
            Intent intent = getIntent().setClass(this, MediaSelectImageActivity.class);
            intent.putExtra("bucketPosition", bucketPosition);
            intent.putExtra("position", pisition - 1);
            startActivityForResult(intent, 888);
        }
    }

    private void playVideo(Image checkBean) {
        // Only items marked as video with a non-empty path are played; the player's return reaches
        // onActivityResult under the same code as the camera and preview.
        if (checkBean != null && checkBean.isVideo && !TextUtils.isEmpty(checkBean.path)) {
            Intent intent = new Intent(this, BabyVideoPlayActivity.class);
            intent.putExtra("pathVideo", checkBean.path);
            intent.putExtra("", false);
            intent.putExtra("path", checkBean.path);
            intent.putExtra("isRecordEnter", false);
            intent.putExtra("canshare", false);
            intent.putExtra("autostart", true);
            intent.putExtra("isFinish", false);
            startActivityForResult(intent, 888);
        } else {
            AppLog.logError("image=" + checkBean);
        }
    }

    /**
     * 上传宽度检测
     * @param checkBean
     */
    private void checkMediaWidth(Image checkBean) {
        // Dispatches to the video or image width check on the Image itself; a null item is only
        // logged.
        if (checkBean != null) {
            if (checkBean.isVideo) {
                checkBean.checkVideoWidth();
            } else {
                checkBean.checkImageWidth();
            }
        } else {
            AppLog.logError("" + checkBean);
        }
    }

    /**
     * Toggles one item after a chain of guards, each stopping with a toast: the file must still
     * exist, a video may last at most 300 * 1000 ms (so 300001 ms is refused), and the media must
     * decode. Selecting goes through checkSelectLimit; deselecting has no limit check. The done
     * button is refreshed at the end, also when the limit refused the pick.
     */
    public void changeSelectState(Image checkBean) {
        if (checkBean != null && !TextUtils.isEmpty(checkBean.path)) {
            //文件不存在，图片可能被删除
            if (!checkBean.exists()) {
                ToastUtils.showBottomToast(getString(R.string.mediaselect_not_exist));
                return;
            }
            //视频过长，提示，不可选择
            if (checkBean.isVideo && checkBean.videoDuration > 300 * 1000) {
                ToastUtils.showBottomToastRes(R.string.mediaselect_video_limit);
                return;
            }

            //检测损坏图片和视频
            boolean isCorrept = isMediaCorrupt(checkBean.path);
            if (isCorrept) {
                return;
            }

            //上传宽度检测
            checkMediaWidth(checkBean);

            //更新选中状态
            if (!checkBean.isSelected) { //未选中时点击
                // Single choice means image limit 1 outside video mode or video limit 1 in video
                // mode; the adapter's current selection is then cleared before the limit check.
                if (((selectMode != 1) && (imageMax == 1)) || ((selectMode == 1) && (videoMax == 1))) { //单选时先清除
                    //清除
                    mediaAdapter.clearSelection();
                }
                //检测上限
                boolean canIncrease = checkSelectLimit(true, false);
                if (canIncrease) {
                    checkBean.isSelected = true;
                    //添加选中项
                    MediaSelection.addImage(checkBean);
                }
            } else { //取消选中
                checkBean.isSelected = false;
                //删除选中项
                MediaSelection.removeImage(checkBean);

            }
            //最后刷新完成按钮文字
            updateDoneButton();

            AppLog.logInfo("切换选中状态，checkBean=" + checkBean);
        } else {
            AppLog.logError("bean = " + checkBean);
        }
    }

    /**
     * Every caller here passes showToast true; the method then returns false with a toast when the
     * count for the current mode already reaches its maximum, for example one selected video with
     * videoMax 1. Images and videos are counted separately, so each mode checks only its own kind.
     */
    private boolean checkSelectLimit(boolean showToast, boolean isFromCamera) {
        int imgCount = getSelectedImageCount();
        int videoCount = getSelectedVideoCount();

        if (selectMode == 1) {
            if (videoCount >= videoMax) {
                if (showToast) {
                    ToastUtils.showBottomToast(String.format("最多选择%s个视频", videoMax));
                }

                return false;
            }
        } else {
            if (imgCount >= imageMax && showToast) {
                if (showToast) {
                    ToastUtils.showBottomToast(String.format("最多选择%s张图片", imageMax));
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Only mode 2 has a minimum, reached when the image count is at least imageMax; other modes
     * always pass.
     */
    private boolean checkMinSelect(boolean showToast) {
        int imgCount = getSelectedImageCount();

        if (selectMode == 2) {
            if (imgCount < imageMax) {
                if (showToast) {
                    ToastUtils.showBottomToast(String.format("", imageMax));
                }
                return false;
            }
        }

        return true;
    }

    /**
     * The button text is a format string, sendText when given or the default resource, filled with
     * the selected count and the mode's maximum, for example (2, 9) for two of nine images. The
     * left hint shows the video limit only in video mode. The button is enabled and dark only
     * while the shared selection is non-empty.
     */
    private void updateDoneButton() {
        String title = "";
        int videoCount = getSelectedVideoCount();
        int imgCount = getSelectedImageCount();
        String txt = sendText;
        if (TextUtils.isEmpty(txt)) {
            txt = getString(R.string.mediaselect_done);
        }

        if (selectMode == 1) {
            title = String.format(txt, videoCount, videoMax);
            sureText.setText(title);

            numLeftText.setText(getString(R.string.mediaselect_video_max, String.valueOf(videoMax)));
        } else {
            title = String.format(txt, imgCount, imageMax);
            sureText.setText(title);

            numLeftText.setText("");
        }

        //按钮屏蔽
        if (MediaSelection.getSelectedSize() > 0) {
            sureText.setEnabled(true);
            sureText.setTextColor(getResources().getColor(R.color._333333));
        } else {
            sureText.setEnabled(false);
            sureText.setTextColor(getResources().getColor(R.color._b4b5b6));
        }
    }

    private void handleCancel() {

        // Back and cancel first close an open folder list; only when it is already hidden is the
        // selection captured at start restored and returned, so picks made on this page are
        // dropped.
        if (mediaList != null && mediaList.isShown()) {
            hideBucketList();
        } else {
            //回到初始状态
            MediaSelection.setSelectedImages(initialSelected);
            ArrayList<Image> selectedImages = MediaSelection.getSelectedImages();
            setResult(999, new Intent().putExtra("selectImages", selectedImages).putExtra("select_mode", selectMode));
            finish();
        }
    }

    /**
     * Swaps the grid for the folder list with a slide-up, flips the arrow, and re-enables the
     * folder button right away because nothing waits for the show animation.
     */
    private void showBucketList() {
        if (showAnim == null) {
            showAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        }

        changeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huatilist_order_jiantou_down, 0);
        mediaList.setVisibility(View.VISIBLE);
        mediaList.startAnimation(showAnim);
        mediaGrid.setVisibility(View.GONE);

        changeText.setEnabled(true);

    }

    /**
     * The grid is shown at once while the list slides out; the list is hidden and both controls
     * re-enabled only in the end callback.
     */
    private void hideBucketList() {
        if (hideAnim == null) {
            hideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        }

        changeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.huatilist_order_jiantou_up, 0);

        mediaGrid.setVisibility(View.VISIBLE);

        mediaList.startAnimation(hideAnim);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mediaList.setVisibility(View.GONE);

                //重启
                mediaList.setEnabled(true);
                changeText.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    @Override
    protected void loadLayout() {
        // On Android 6.0 and later, if neither storage permission is held, a dialog offers to
        // request them or to close the page; the layout is set in either case, so the page is
        // built before the user answers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasWriteStorage = PermissionManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean hasReadStorage = PermissionManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!hasWriteStorage && !hasReadStorage) {
                DialogHelper.showDialog(this, "",
                        "选择图片需要读取存储卡的权限",
                        "取消",
                        "授权", this::onCancelClicked, this::onStoragePermissionClicked,
                        false, true, true);
            }

        }
        setContentView(R.layout.activity_media_select);
    }

    private void onCancelClicked(View view) {
        //关闭页面
        finish();
    }

    private void onStoragePermissionClicked(View view) {
        // Type 1 requests the storage group, whose grant callback takes no further action.
        requestPermissionAndCapture(1);
    }

    @Override
    protected void findViewById() {
        mFindViewById(R.id.rel_top).setBackgroundColor(getColorById(R.color.translucent));

        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        rightText = (TextView) findViewById(R.id.right_btn);
        mediaGrid = (GridView) findViewById(R.id.grid_media);
        mediaList = (ListView) findViewById(R.id.list_media);
        changeText = (TextView) findViewById(R.id.text_change);
        numLeftText = (TextView) findViewById(R.id.text_num_left);
        sureText = (TextView) findViewById(R.id.text_btn_sure);

        //显示取消按钮
        cancelText = (TextView) findViewById(R.id.navi_left_cancel);
        cancelText.setVisibility(View.VISIBLE);

        // The right button is the preview action; processBiz decides its final visibility per
        // mode.
        rightText.setText(R.string.mediaselect_preview);

        checkBox = (CheckBox) findViewById(R.id.check_box);

    }

    @Override
    protected void setListener() {
        //左边取消
        cancelText.setOnClickListener(this);
        //右边预览
        rightText.setOnClickListener(this);
        //左上，改变
        changeText.setOnClickListener(this);
        //右下,完成
        sureText.setOnClickListener(this);
        //复选框
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> ImageCompressUtils.setKeepOriginal(isChecked));
    }

    /**
     * Order matters: the selection already held in MediaSelection is captured before anything
     * changes it, the intent's mode and limits are copied into MediaSelection for the other pages,
     * and both adapters exist before loadMedia, whose callbacks fill them.
     */
    @Override
    protected void processBiz() {
        // Registered here and unregistered in onDestroy; the onEvent methods receive events only
        // while the page lives.
        EventBusHelper.register(this);
        //初始化本地图像集合的加载
        mediaLoader = MediaRepository.getInstance();
        mediaLoader.init(getApplicationContext());

        /*1.初始化数据*/
        initialSelected = MediaSelection.getSelectedImages();
        // Modes used here: 0 images, 1 videos, 2 images that must reach imageMax before sending;
        // defaults are mode 0, nine images and one video.
        selectMode = getIntent().getIntExtra("select_mode", 0);
        imageMax = getIntent().getIntExtra("select_image_max", 9);
        videoMax = getIntent().getIntExtra("select_video_max", 1);
        uploadImageOnly = getIntent().getBooleanExtra("isUploadImageOnly", false);
        boolean showCheckOriginal = getIntent().getBooleanExtra("showCheckOriginal", false);

        MediaSelection.selectMode = selectMode;
        MediaSelection.maxImages = imageMax;
        MediaSelection.maxVideos = videoMax;

        // 设置
        boolean isOriginal = false;
        ImageCompressUtils.setKeepOriginal(isOriginal);
        // 显示
        checkBox.setVisibility((showCheckOriginal && (selectMode != 1)) ? View.VISIBLE : View.GONE);

        //图片显示数目和发送按钮
        sendText = getIntent().getStringExtra("sendText");
        if (!TextUtils.isEmpty(sendText)) {
            sendText += "";
        }

        /*2.初始化界面的显示或隐藏*/
        if (selectMode == 1) {
            changeText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);

            titleText.setText(R.string.mediaselect_title_video);
        } else {
            // In image modes the minimum is checked at entry, so mode 2 with fewer than imageMax
            // held shows its toast as the page opens.
            checkMinSelect(true);
            changeText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);

            // Mode 2 with a limit of 1 gets the change title; it still shows the send button
            // because single-image mode requires mode 0.
            if (selectMode == 2 && imageMax == 1) {
                titleText.setText(R.string.mediaselect_title_change);
            } else {
                titleText.setText(R.string.mediaselect_title_image);
            }
        }

        // Single-image mode hides the count, send and preview controls since a tap returns at
        // once; every other mode shows all three.
        if (isSingleImageMode()) {
            numLeftText.setVisibility(View.GONE);
            sureText.setVisibility(View.GONE);
            rightText.setVisibility(View.GONE);
        } else {
            numLeftText.setVisibility(View.VISIBLE);
            sureText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
        }

        /*3.加载数据*/
        initMediaAdapter();
        initBucketAdapter();
        loadMedia();
    }

    @Override
    public void onBackPressed() {
        handleCancel();
    }

    /**
     * 检查拍照后结果，如果照片存在，就加到列表中
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result under 888 is taken as a finished camera capture: the path is rebuilt from
        // the camera folder and the name takePhoto stored in LocalPrefs, and the photo is wrapped
        // as a non-video Image with a file URI.
        if (resultCode == Activity.RESULT_OK && requestCode == 888) {
            //1.通知图片扫描
            String path = StorageUtils.getCameraDir() + "/" + LocalPrefs.getString("", "");
            // MediaScanCallback reloads the media list 100 ms after the scan completes, so the new
            // photo appears in the grid.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, new MediaScanCallback());

            File file = new File(path);
            Image image = new Image(null, false, file.getAbsolutePath(), file.getName(), false);
            image.uri = UriPathUtils.toFileUriString(image.path);
            image.checkImageWidth();

            //单选拍照，直接结束
            if (isSingleImageMode()) {
                pickImageAndFinish(image);
            } else {
                if (getIntent().getStringExtra("INTENT_SELECT_PUBLISH") != null) {
                    MediaSelection.addImage(image);
                    ArrayList<Image> selectedImages = MediaSelection.getSelectedImages();
                    Intent intent = getIntent().putExtra("selectImages", selectedImages);
                    intent.setClass(this, PublishInClassActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    //多选拍照,添加到选中列表中
                    MediaSelection.addImage(image);
                    //刷新完成按钮文字
                    updateDoneButton();
                }
            }

            AppLog.logInfo(path + ", exist=" + file.exists());
        } else if (requestCode == 888) {
            //图片浏览,还原视图数据中的isSelected和选中集合
            if (selectMode != 1) {
                if (bucketList != null) {
                    for (ImageBucket bucket : bucketList) {
                        if (bucket != null && bucket.images != null) {
                            for (Image image : bucket.images) {
                                image.isSelected = MediaSelection.containsImage(image);
                            }
                        } else {
                            AppLog.logError("bucket=" + bucket);
                        }
                    }
                }

                //刷新数据
                showBucket(bucketPosition);
            }
        }
    }

    /**
     * @param position 文件夹位置
     */
    private void showBucket(int position) {
        // An index inside bucketList with a non-null bucket and image list shows that folder and
        // puts its name on the button; -1 or any other index falls back to all images, and before
        // the folders load nothing happens.
        if (bucketList != null) {
            AppLog.logInfo("showMedias(" + position + "),bucketList.size()=" + bucketList.size());

            if (position >= 0 && position < bucketList.size()) {
                ImageBucket bucket = bucketList.get(position);
                if (bucket != null) {
                    changeText.setText(bucket.bucketName);
                    List<Image> images = bucketList.get(position).images;
                    if (images != null) {
                        mediaAdapter.setImages(images);
                        return;
                    }
                }
            }

            //不是合法的List索引，展示所有
            showAllMedia();
        }
    }

    /*合并所有图片，并显示所有图片*/
    private void showAllMedia() {
        // Concatenates every folder's images in folder order, skipping null lists; with no folders
        // the grid keeps whatever it showed.
        if (bucketList != null && bucketList.size() > 0) {
            List<Image> totalImages = new ArrayList<Image>();
            for (int i = 0; i < bucketList.size(); i++) {
                List<Image> images = bucketList.get(i).images;
                if (images != null) {
                    totalImages.addAll(images);
                }
            }
            changeText.setText(R.string.mediaselect_allimage);
            mediaAdapter.setImages(totalImages);

        }
    }

    //拍照
    protected void takePhoto() {
        //目标文件
        photoName = System.currentTimeMillis() + ".jpg";
        LocalPrefs.putString("", photoName);

        // The camera writes its output to this URI inside the camera folder.
        Uri cameraUri = ConfigUtil.getFileUube(MediaSelectActivity.this, new File(StorageUtils.getCameraDir(), photoName));

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

        //调用相机
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivityForResult(intent, 888);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The grid adapter starts empty, is multi-select unless in single-image mode, and receives the
     * capture listener.
     */
    private void initMediaAdapter() {
        mediaAdapter = new ImageGridAdapter(this, new ArrayList<Image>(), mediaGrid);
        mediaAdapter.setMultiSelect(!isSingleImageMode());
        mediaAdapter.setMode(selectMode);
        mediaAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logInfo("第一个item特殊处理，进行拍照或拍摄视频的操作");
                // Without camera permission a dialog offers to close the page or to request it;
                // the grant callback repeats the capture steps below.
                if (!checkPermission(Manifest.permission.CAMERA)) {
                    DialogHelper.showDialog(MediaSelectActivity.this, "",
                            "拍摄图片，需要获取摄像头权限", "取消", "授权", view -> {
                                finishActivity(view);
                            }, view -> {
                                requestCameraPermission(view);
                            }, false, true, true);
                    return;
                }
                if (selectMode == 1) {
                    //视频拍摄
                    if (checkSelectLimit(true, true)) {
                        //umeng自定义事件。统计点击录制视频的次数
                        MobclickAgent.onEvent(MediaSelectActivity.this, "event_click_take_video");


                        Intent intent = getIntent().setClass(MediaSelectActivity.this.getApplicationContext(), RecordVideoActivity.class);
                        startActivity(intent);
                        MediaSelectActivity.this.finish();
                    }
                } else {
                    //拍照
                    if (checkSelectLimit(true, true)) {
                        takePhoto();
                    }
                }
            }

            private void finishActivity(View v) {
                MediaSelectActivity.this.finish();
            }

            private void requestCameraPermission(View view) {
                requestPermissionAndCapture(2);
            }
        });

        //网格添加适配器
        mediaGrid.setAdapter(mediaAdapter);
    }

    /**
     * Folder rows report their index under the same tag key as the bucket case in onClick, one
     * above the folder index; unlike that case, this listener leaves the list enabled.
     */
    private void initBucketAdapter() {
        bucketAdapter = new BucketAdapter(this, new ArrayList<>());
        bucketAdapter.setOnItemClickListener(new View.OnClickListener() {
            //文件夹点击
            @Override
            public void onClick(View v) {
                int position = ((Integer) v.getTag(R.id.rel_media_bucket_item)).intValue();
                //保存当前选择的文件夹position
                bucketPosition = position - 1;

                //展示该文件夹的图片
                showBucket(bucketPosition);

                //隐藏文件列表
                hideBucketList();
            }
        });

        mediaList.setAdapter(bucketAdapter);
    }

    private void loadMedia() {
        // Video mode loads a flat video list and other modes load folders; the scan callback runs
        // this again after a capture.
        if (selectMode == 1) {
            loadVideos();  //视频网格
        } else {
            loadImageBuckets();
        }
    }

    /*加载视频*/
    private void loadVideos() {
        // Queries on an IO thread and delivers on the main thread, where the grid gets the list
        // and the button text is refreshed.
        Observable.create(new Observable.OnSubscribe<List<Image>>() {
            @Override
            public void call(Subscriber<? super List<Image>> sub) {
                sub.onNext(mediaLoader.getVideos(true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber<List<Image>>() {
            @Override
            public void onNext(List<Image> images) {
                allMedias = images;

                //显示所有
                mediaAdapter.setImages(allMedias);

                updateDoneButton();
            }
        });

    }

    /*加载图片文件夹*/
    private void loadImageBuckets() {
        // Same threading as loadVideos; the folders feed the hidden folder list and their union
        // feeds the grid, so a reload after a capture shows all images again.
        Observable.create(new Observable.OnSubscribe<List<ImageBucket>>() {
            @Override
            public void call(Subscriber<? super List<ImageBucket>> sub) {
                sub.onNext(mediaLoader.getBuckets(true));//遍历本地媒体文件.
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LogErrorSubscriber<List<ImageBucket>>() {
            @Override
            public void onNext(List<ImageBucket> imageBuckets) {
                bucketList = imageBuckets;

                //设置数据，不显示
                bucketAdapter.setBuckets(bucketList);

                //显示所有图片
                showAllMedia();

                updateDoneButton();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the superclass teardown keeps events from reaching a destroyed
        // page.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * An item toggled elsewhere passes the same guards and limits as a grid tap, then the grid is
     * redrawn.
     */
    public void onEvent(MediaSelectImgStateEvent event) {
        if (event.image != null) {
            changeSelectState(event.image);
            if (mediaAdapter != null) {
                mediaAdapter.notifyDataSetChanged();
            }
        }
    }

    //finish当前界面
    public void onEvent(FinishPageEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * 选中的媒体是否损坏
     * @param path
     * @return 损坏true，否则false
     */
    private boolean isMediaCorrupt(String path) {
        // Images are probed by decoding only the bounds, so no pixels are loaded; a width of zero
        // or less, as an undecodable file gives, marks the file corrupt. A video is corrupt when
        // no frame can be taken, and a taken frame is recycled at once. Each corrupt case shows a
        // toast, and any Throwable is swallowed, leaving the result false.
        boolean isCorrept = false;
        try {
            if (selectMode != 1) {//图片
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opt);
                int w = opt.outWidth;
                if (w <= 0) {
                    AppLog.logErrorFormat("图片文件已损坏，w=%s，path=%s", w, path);
                    ToastUtils.showBottomToastRes(R.string.mediaselect_not_use);
                    isCorrept = true;
                }
            } else { //视频
                Bitmap frame = ImageCompressUtils.getVideoFrame(path);
                if (frame == null) {
                    AppLog.logErrorFormat("视频文件已损坏，path=%s", path);
                    ToastUtils.showBottomToastRes(R.string.mediaselect_video_not_use);
                    isCorrept = true;
                }
                // 关闭
                if (frame != null) {
                    frame.recycle();
                    frame = null;
                }
            }
        } catch (Throwable t) {
        }
        return isCorrept;
    }

    public void onEvent(MediaSelectFinishEvent event) {
        finish();
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * 拍照后扫描文件，扫描完成后延迟重新加载媒体列表
     */
    private class MediaScanCallback implements MediaScannerConnection.MediaScannerConnectionClient, Runnable {

        /**
         * Set when the callback is created, just before scanFile, so both logs show milliseconds
         * elapsed since the scan request.
         */
        private long startTime = System.currentTimeMillis();

        @Override
        public void onMediaScannerConnected() {
        }

        /**
         * The scanner reports on its own thread, so the reload is posted to the grid's UI thread
         * with a 100 ms delay; if the grid is null no reload happens.
         */
        @Override
        public void onScanCompleted(String path, Uri uri) {
            // 刷新操作
            if (mediaGrid != null) {
                mediaGrid.postDelayed(this, 100);
            }
            AppLog.logInfo("time after scanFile is " + (System.currentTimeMillis() - startTime) + "");
        }

        /**
         * Runs on the main thread and reloads the whole list for the current mode.
         */
        @Override
        public void run() {
            //重新加载
            loadMedia();

            AppLog.logInfo("time after scanFile is " + (System.currentTimeMillis() - startTime) + "");
        }
    }

    /*申请权限: 1为存储权限，其他为相机权限，授权后拍照*/
    private void requestPermissionAndCapture(int permissionType) {
        // Type 1 asks for write and read storage together; any other value asks for the camera.
        String[] permissionGroup_storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        String[] permissionGroup_camera = {Manifest.permission.CAMERA};
        if (permissionType == 1) {
            PermissionManager.getInstance().requestPermissions(this, permissionGroup_storage, new PermissionCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied(String permission) {
                    AppLog.logInfo("reqPer onDenied, " + permission);
                }
            });
        } else {
            PermissionManager.getInstance().requestPermissions(this, permissionGroup_camera, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // The grant repeats the capture listener's steps: the limit check, then the
                    // recorder in video mode or the camera otherwise.
                    if (selectMode == 1) {
                        if (checkSelectLimit(true, true)) {
                            //umeng自定义事件。统计点击录制视频的次数
                            MobclickAgent.onEvent(MediaSelectActivity.this, "event_click_take_video");


                            Intent intent = getIntent().setClass(MediaSelectActivity.this.getApplicationContext(), RecordVideoActivity.class);
                            startActivity(intent);
                            MediaSelectActivity.this.finish();
                        }
                    } else {
                        //拍照
                        if (checkSelectLimit(true, true)) {
                            takePhoto();
                        }
                    }
                }

                @Override
                public void onDenied(String permission) {
                    AppLog.logInfo("reqPer onDenied, " + permission);
                }
            });
        }
    }
}
