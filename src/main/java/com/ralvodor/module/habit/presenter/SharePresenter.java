/*
 * Builds share images for a habit check-in and hands them to a publish screen or to a share
 * helper. Each share method tracks an event, then prepareShareImage captures a ScrollView from the
 * display into a PNG on a background task and runs a callback once the file exists; a Boolean tag
 * on the view marks a successful save so later shares reuse the file. openCamera,
 * handleActivityResult and cropImage form a capture, crop and decode chain keyed by request codes
 * 888 and 1005 that ends with shareBitmap set and the photo dialog shown. setCheckinInfo must run
 * before openPublish for the publish extras to be filled.
 */
package com.ralvodor.module.habit.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.ralvodor.R;
import com.ralvodor.bean.HabitInfoDetailBean;
import com.ralvodor.chat2.ImageFileSaver;
import com.ralvodor.module.habit.activity.HabitPublishActivity;
import com.ralvodor.module.habit.view.HabitShareDisplay;
import com.ralvodor.module.habit.view.ShareMenuDialog;
import com.ralvodor.module.setting.helper.BasePresenter;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.UriPathUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;

public class SharePresenter extends BasePresenter implements HabitFinishView {

    private HabitShareDisplay view;

    /**
     * Set only when a crop result with data comes back in handleActivityResult; null before that.
     */
    private Bitmap shareBitmap;
    private ShareMenuDialog shareDialog;
    private String cameraPhotoPath;
    private String pickedPath;
    private String shareCardPath;
    private String sharePhotoPath;

    private String checkinId;
    private String babyName;
    private String habitName;
    private String communityTags;
    private String plateId;

    public String getBabyName() {
        return babyName;
    }

    public SharePresenter(Context context, HabitShareDisplay view) {
        super(context);

        this.view = view;
        // All three files sit in the habitPic app directory; the camera file has a fixed name, so
        // each capture overwrites the last, while the card and photo names carry the seconds at
        // construction, e.g. 12345678 ms gives share12345.png, fixed for this presenter's
        // lifetime.
        cameraPhotoPath = StorageUtils.getAppSubDir("habitPic") + "/imagephoto.png";
        shareCardPath = StorageUtils.getAppSubDir("habitPic") + "/share" + System.currentTimeMillis() / 1000 + ".png";  //存储打卡的分享小卡片
        sharePhotoPath = StorageUtils.getAppSubDir("habitPic") + "/sharephoto" + System.currentTimeMillis() / 1000 + ".png";  // 图片存储的地方
    }

    /**
     * 设置习惯详情及打卡信息
     */
    public void setCheckinInfo(HabitInfoDetailBean.InfoBean bean, String checkinId, String babyName) {
        // A null bean updates only the id and baby name, keeping any habit name, tags and plate id
        // from an earlier call.
        this.checkinId = checkinId;
        this.babyName = babyName;
        if (bean != null) {
            this.habitName = bean.name;
            this.communityTags = bean.community_tags;
            this.plateId = bean.plate_id;
        }

    }

    @Override
    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    /**
     * 分享打卡小卡片
     */
    @Override
    public void shareCard() {
        AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_card_share));
        // The card comes from the QR code view and its own path; the menu dialog opens only after
        // the image is saved or found already saved.
        prepareShareImage(view.getQrcodeView(), shareCardPath, new Runnable() {
            @Override
            public void run() {
                showShareDialog(activity, shareCardPath);
            }
        });
    }

    private void showShareDialog(final Context context, final String sharePath) {
        // The dialog and its listener are built once, so the listener keeps the context and
        // sharePath from the first call.
        if (shareDialog == null) {
            shareDialog = new ShareMenuDialog(context);
            shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 opens the in-app publish screen; 1 to 3 make the same shareLink
                    // call and differ only in the tracked event.
                    switch (position) {
                        case 0:
                            openPublish(sharePath);
                            AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_habit_share_card_beiliao));
                            break;
                        case 1:
                            ShareUtil.shareLink(activity, "", "", sharePath, "");
                            AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_habit_share_card_wechat));
                            break;
                        case 2:
                            ShareUtil.shareLink(activity, "", "", sharePath, "");
                            AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_habit_share_card_friends));
                            break;
                        case 3:
                            ShareUtil.shareLink(activity, "", "", sharePath, "");
                            AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_habit_share_card_weibo));
                            break;
                    }

                    // The dialog is hidden after any tap, including positions not matched above.
                    hideShareDialog();
                }
            });
        }

        shareDialog.show();
    }

    private void hideShareDialog(){
        // Any exception from hiding is logged instead of thrown.
        try{
            shareDialog.hide();
        }catch (Exception e){
            AppLog.logError(e);
        }

    }

    /**
     * 打开相机拍照
     */
    @Override
    public void openCamera() {
        // The camera writes its full-size image straight to the fixed camera path through the file
        // URI.
        Uri imageUri = ConfigUtil.getFileUriFromPath(context, cameraPhotoPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, 888);
        AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_card_camera));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        AppLog.logInfo(String.format("%s,%s,%s", requestCode, resultCode, intent));
        // A successful capture is sent to a 400 by 400 square crop whose result returns with
        // request code 1005.
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            cropImage(cameraPhotoPath, 400, 400, 1005);
        } else if (requestCode == 1005 && intent != null && intent.getData() != null) {
            Uri originalUri = intent.getData();
            pickedPath = UriPathUtils.getPath2(context, originalUri);
            shareBitmap = BitmapFactory.decodeFile(pickedPath);
            view.showSharePhotoDialog();
        }
    }

    /**
     * 打开裁剪图片的界面
     */
    public void cropImage(String filePath, int outputX, int outputY, int requestCode) {
        // A cached copy of the image is used when one exists; otherwise the original file is
        // cropped.
        String cachePath = ImageCompressUtils.getCachedImagePath(filePath, -1);
        Uri imageUri;
        if (!TextUtils.isEmpty(cachePath)) {
            imageUri = ConfigUtil.getFileUriFromPath(context, cachePath);
        } else {
            imageUri = ConfigUtil.getFileUriFromPath(context, filePath);
        }

        Intent intent = new Intent(activity, CropImage.class);
        intent.setData(imageUri);
        intent.putExtra("scale", true);
        // aspectX aspectY 是裁剪的宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 截取指定的view然后存储
     */
    private void prepareShareImage(final ScrollView scrollView, final String savePath,
                                   final Runnable onReady) {
        // Only a Boolean true tag counts as already saved; a missing, non-Boolean or false tag
        // leads to a fresh capture.
        final Object tag = scrollView.getTag(R.id.habit_close);
        boolean saveFlag;
        if (null == tag || !(tag instanceof Boolean) || !(Boolean) tag) {
            saveFlag = false;
        } else {
            saveFlag = true;
        }
        AppLog.logInfo("prepareShareImage, saveFlag=" + saveFlag);
        // When already saved, the callback runs at once on the caller's thread and the view is not
        // captured again.
        if (saveFlag) {
            if (null != onReady) {
                onReady.run();
            }
            return;
        }
        AppLog.logInfo("prepareShareImage, saveFlag=" + saveFlag);
        // doInBackground captures and saves the view; onPostExecute then handles the result on the
        // main thread.
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return saveImage(params);
            }

            @Override
            protected void onPostExecute(Object o) {
                onImageSaved((Boolean) o);
            }

            protected Boolean saveImage(Object... params) {
                Bitmap bitmap = ImageFileSaver.captureView(scrollView);
                File file = ImageFileSaver.savePng(savePath, bitmap, true);
                // Success means the saver returned a file and that file exists on disk.
                return (null != file && file.exists());
            }

            protected void onImageSaved(Boolean result) {
                // On success the file is scanned into the media store before the callback runs; on
                // failure the callback is skipped.
                if (result) {
                    StorageUtils.scanMediaFile(savePath, context);
                    if (null != onReady) {
                        onReady.run();
                    }
                }
                // The result is stored on the view, so a failed save (false) is retried on the
                // next share and a success is reused.
                scrollView.setTag(R.id.habit_close, result);
            }
        }.execute();
    }


    /**
     * 帖子分享
     */
    @Override
    public void shareBeiliao() {
        AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_habit_share_beiliao));
        // The post, WeChat, friends and Weibo shares all use the same photo view and path, so
        // whichever runs first saves the image and the rest reuse it.
        prepareShareImage(view.getQrcodePhotoView(), sharePhotoPath, new Runnable() {
            @Override
            public void run() {
                openPublish(sharePhotoPath);
            }
        });
    }

    private void openPublish(String imagePath) {
        // These extras come from setCheckinInfo and are null if it was never called.
        activity.startActivity(new Intent(activity, HabitPublishActivity.class)
                .putExtra("checkinid", checkinId)
                .putExtra("BABY_NAME", babyName)
                .putExtra("HABIT_TASK_NAME", habitName)
                .putExtra("COMMUNITY", communityTags)
                .putExtra("plate_id", plateId)
                .putExtra("image", imagePath));
    }

    /**
     * 微信分享
     */
    @Override
    public void shareWechat() {
        AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_habit_share_wechat));
        prepareShareImage(view.getQrcodePhotoView(), sharePhotoPath, new Runnable() {
            @Override
            public void run() {
                // Passes only the saved image path to the share helper, leaving the other
                // arguments empty.
                ShareUtil.shareLink(activity, "", "", sharePhotoPath, "");
            }
        });
    }

    /**
     * 朋友圈分享
     */
    @Override
    public void shareFriends() {
        AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_habit_share_friends));
        prepareShareImage(view.getQrcodePhotoView(), sharePhotoPath, new Runnable() {
            @Override
            public void run() {
                ShareUtil.shareLink(activity, "", "", sharePhotoPath, "");
            }
        });
    }

    /**
     * 微博分享
     */
    @Override
    public void shareWeibo() {
        AnalyticsTracker.getInstance().trackEvent(context, getString(R.string.event_habit_share_weibo));
        prepareShareImage(view.getQrcodePhotoView(), sharePhotoPath, new Runnable() {
            @Override
            public void run() {
                ShareUtil.shareLink(activity, "", "", sharePhotoPath, "");
            }
        });
    }
}
