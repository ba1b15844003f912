/*
 * Collects feedback text with up to three picked images and sends it as a question report, or
 * sends the text alone as an appeal when isGagAppeal is set. The owning screen must assign the
 * public view fields before load, because load and every refresh write to them. openImagePicker
 * hands the current selection to MediaSelectActivity, and handleActivityResult replaces it with
 * what comes back. submit checks login and text, then either sends the appeal directly or uploads
 * each image. uploadCount, shared by all upload callbacks, calls reportQuestion once every image
 * is accounted for, and handleResponse closes the screen on success.
 */
package com.ralvodor.module.setting.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.Image;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.http.RequestParam;
import com.ralvodor.mediathum.MediaRepository;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.ButtonClickListener;
import com.ralvodor.view.dialog.DialogConfirmBean;
import com.lantemex.ImageLoaders;
import prefs.LocalPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Describe: 意见举报表现人.
 */
public class FeedbackReportPresenter extends BasePresenter{

    /**
     * Only used to format the add-image tip; the picker gets its own literal limit of 3 in
     * openImagePicker.
     */
    private int maxImageCount = 3;
    /**
     * Counts finished uploads, successes and failures alike, so the report goes out once every
     * callback has returned. It is reset at the start of each submit that uploads images.
     */
    private int uploadCount = 0;
    /**
     * URLs returned by successful uploads, kept free of duplicates by addUploadedUrl and joined
     * with commas by joinImageUrls.
     */
    private List<String> uploadUrls = new ArrayList<String>();

    /**
     * Current picks; passed to the picker so it can show them, and replaced as a whole by each
     * picker result.
     */
    private ArrayList<Image> selectImgList = new ArrayList<Image>();
    
    /**
     * Built on the first give-up prompt and reused for later ones.
     */
    private DialogConfirmBean mCanceldialogConfirmBean;
    // 是否是申诉被禁言
    public boolean isGagAppeal;
    
    /**
     * Shows a thumbnail of the first selected item that is not a video.
     */
    public RoundedCornerImageView imageView;
    
    /**
     * The add-image and selected-image layouts are shown one at a time, depending on whether
     * anything is selected.
     */
    public View addImageLayout;
    public View selectedImageLayout;

    public EditText contentEdit;
    public TextView addImageTip;
    public TextView selectedCountText;

    public FeedbackReportPresenter(Context context) {
        super(context);
    }
    
    @Override
    public void load() {
        MediaRepository.getInstance().clearSelection();
        maxImageCount = 3;
        // With an empty selection this shows the add-image layout and its tip.
        refreshImageViews();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
        // Only the picker request started by openImagePicker, returning result code 999, updates
        // the selection; any other result still falls through to showing the keyboard.
        if(requestCode == 888 && resultCode == 999) {
            if(data != null) {
                ArrayList<Image> tmpList = data.getParcelableArrayListExtra("selectImages");
                // Clearing before adding makes the returned list replace the old one, so images
                // deselected in the picker drop out.
                selectImgList.clear();
                selectImgList.addAll(tmpList);
                refreshImageViews();
                AppLog.logInfo("selectImgList=" + selectImgList);
            }
        }

        // 返回时显示键盘
        PublicUtils.showKeyboardDelayed(context, contentEdit);

    }


     private void refreshImageViews() {
        // A null or empty list counts as 0 images.
        int imageCount = selectImgList != null && !selectImgList.isEmpty() ? selectImgList.size() : 0;
        if (imageCount == 0) {
            addImageLayout.setVisibility(View.VISIBLE);
            selectedImageLayout.setVisibility(View.GONE);
            // The tip is formatted with maxImageCount, for example 3.
            addImageTip.setText(appContext.getString(R.string.publish_addimage_tip, maxImageCount));
        } else {
            addImageLayout.setVisibility(View.GONE);
            selectedImageLayout.setVisibility(View.VISIBLE);
            selectedCountText.setText(appContext.getString(R.string.publish_addimage_selected, imageCount));

            // Stops at the first still image; if every item is a video, imageView is left as it
            // was.
            for (Image tmpImage : selectImgList) {
                if (!tmpImage.isVideo) {
                    ImageLoaders.displayWithDefault(context, tmpImage.uri, imageView);
                    break;
                }
            }
        }
    }

    public void openImagePicker() {
        // The keyboard is hidden before leaving and shown again by handleActivityResult.
        PublicUtils.hideKeyboard(context, contentEdit);

        Intent intent=new Intent(context, MediaSelectActivity.class);
        intent.putExtra("selectImgList", selectImgList);
        intent.putExtra("select_mode", 0);
        intent.putExtra("select_image_max", 3);
        startActivityForResult(intent, 888);
    }
    

    /**
     * 提交
     */
    public void submit() {
        // An empty openid, or a stored mobile equal to that fixed string, gets the login prompt.
        // The text is not trimmed, so whitespace-only input passes the empty check.
        if(TextUtils.isEmpty(LocalPrefs.getString("openid", ""))
                ||"10000000000".equals(LocalPrefs.getString("mobile", ""))) {
            ToastUtils.showBottomToastRes(R.string.feedback_login_first);
        } else if (contentEdit.getText().toString().length() == 0) {
            ToastUtils.showBottomToastRes(R.string.feedback_empty);
        } else {
            // The appeal sends only the text and ignores any selected images.
            if(isGagAppeal) {
                reportGag();
            } else {
                submitWithImages();
            }
        }
    }

    /**
     * 提交
     */
    private void submitWithImages() {
        if (selectImgList == null || selectImgList.isEmpty()) {
            // Without images the report goes out at once, and no progress dialog is shown.
            reportQuestion(false);
        } else {
            // The counter and URL list are reset so that a retry after an error starts from zero.
            uploadCount = 0;
            if (uploadUrls != null) {
                uploadUrls.clear();
            } else {
                uploadUrls = new ArrayList<String>();
            }

            // The dialog opens before any upload starts; handleResponse or handleError closes it
            // when the report request ends.
            showUploadingDialog();
            uploadImages(selectImgList);
        }
    }

    private void showUploadingDialog() {
        DialogUtil.showProgressWithKeyListener(activity, appContext.getString(R.string.feedback_start), new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK) {// 返回键监听
                    confirmGiveUp();
                }
                // Returning false leaves the key event unconsumed, so the dialog's own back
                // handling still runs after the prompt is shown.
                return false;
            }
        });
    }

    private void confirmGiveUp() {
        // With nothing selected the screen closes at once; otherwise the user must confirm, and
        // only button index 1 closes it.
        if(selectImgList == null || selectImgList.isEmpty()) {
            activity.finish();
        } else {
            if (mCanceldialogConfirmBean == null) {
                mCanceldialogConfirmBean = new DialogConfirmBean();
                mCanceldialogConfirmBean.mContent = appContext.getString(R.string.baby_localadd_giveup);
                mCanceldialogConfirmBean.mOnClickBtn = new ButtonClickListener() {

                    @Override
                    public void onButtonClick(View view, int index) {
                        if (index == 1) {
                            activity.finish();
                        }
                    }
                };
            }
            showDialog(mCanceldialogConfirmBean);
        }
    }

    private void addUploadedUrl(String ext) {
        // A URL already in the list is ignored, so two callbacks reporting the same URL add it
        // only once.
        if(uploadUrls != null && !uploadUrls.contains(ext)) {
            AppLog.logInfo("上传成功的图片外链："+ ext);
            uploadUrls.add(ext);
        }
    }

    private void uploadImages(ArrayList<Image> imgList) {
        // Items with an empty path or a missing file are skipped but still count as finished, so
        // uploadCount can reach imgList.size() and the report is sent.
        for (Image image : imgList) {
            String path = image.path;
            if (TextUtils.isEmpty(path)) {
                countUpload(imgList);
                continue;
            }
            File file = new File(path);
            // Directories and missing paths are counted as skipped rather than uploaded.
            if (file.exists() && file.isFile()) {
                uploadImage(imgList, path);
            } else {
                countUpload(imgList);
            }
        }
    }

    /** Counts one finished or skipped image; the one that completes the count sends the report. */
    private void countUpload(ArrayList<Image> imgList) {
        // Example: three images with one missing file. The skip makes the count 1, and the two
        // callbacks make it 2 and then 3, and that last call sends the report. If every image is
        // skipped, the report is sent from inside uploadImages.
        uploadCount++;
        if (uploadCount == imgList.size()) {
            reportQuestion(true);
        }
    }

    private void uploadImage(final ArrayList<Image> imgList, String path) {
        ImageUploadManager.getInstance().uploadWithBaseUploader(path, new ImageUploadManager.UploadCallback() {
                    @Override
                    public void onSuccess(UploadImageParseBean t) {
                        // A success with no bean adds no URL but is still counted, so the report
                        // is sent with whatever URLs did arrive.
                        if (t != null) {
                            addUploadedUrl(t.imageurl);
                        }
                        countUpload(imgList);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        countUpload(imgList);
                    }
                }, null);
    }

    // 申诉被禁言
    public void reportGag() {
        RequestParam param=new RequestParam();
        param.addParam("content", contentEdit.getText().toString());
        // The string resource id serves as the task code, and handleResponse and handleError
        // switch on it.
        ApiClient.getInstance().getApi3(R.string.parent_gagappeal, param, load);
    }

    // 意见举报
    public void reportQuestion(Boolean hasImages) {
        RequestParam param=new RequestParam();
        param.addParam("content", contentEdit.getText().toString());
        if (hasImages) {
            String images = joinImageUrls();
            // The images parameter is left out when no upload returned a URL, so the report then
            // carries text only.
            if (!TextUtils.isEmpty(images)) {
                param.addParam("images", images);
            }
        }
        ApiClient.getInstance().getApi3(R.string.parent_question_report, param, load);
    }

    private String joinImageUrls() {
        // Commas go between items only; for example [a, b, c] gives "a,b,c", and an empty list
        // gives "".
        StringBuilder imgUrls = new StringBuilder();
        int imgCount = uploadUrls.size();
        int lastImg = imgCount - 1;
        for (int i = 0; i < imgCount; i++) {
            if (i == lastImg) {
                imgUrls.append(uploadUrls.get(i));
            } else {
                imgUrls.append(uploadUrls.get(i)).append(",");
            }
        }
        return imgUrls.toString();
    }


    @Override
    protected void handleResponse(int taskCode, String responseString) {
        if(taskCode == R.string.parent_gagappeal) {
            // The appeal path opened no progress dialog, so here there is only a toast and the
            // screen closes.
            ToastUtils.showBottomToastRes(R.string.ban_gagappeal);
            activity.finish();
        } else if(taskCode == R.string.parent_question_report) {
            DialogUtil.dismissProgress();
            ToastUtils.showBottomToastRes(R.string.feedback_success);
            activity.finish();
        }
    }

    @Override
    protected void handleError(int taskCode, Throwable error) {
        // On error the screen stays open with the entered content so the user can submit again.
        AppLog.logInfo("taskCode=" + taskCode + ",error=" + error);
        // Only the report task has a progress dialog to close; an appeal error is only logged.
        if(taskCode == R.string.parent_question_report) {
            DialogUtil.dismissProgress();
        }
    }
}
