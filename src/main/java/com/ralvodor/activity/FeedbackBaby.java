/*
 * Collects a text message and sends it either as a ban appeal or as a feedback report with images
 * from a picker limited to three. A boolean intent extra read in processBiz picks the mode. In
 * appeal mode the commit button sends only the text to parent_gagappeal. In report mode it
 * requires text, uploads each selected image through ImageUploadManager, and sends the text with
 * the comma-joined links to parent_question_report once enough uploads have succeeded. Images
 * arrive from MediaSelectActivity in onActivityResult, and updateImageView reflects them in the
 * picker area; FeedbackCallback handles both replies by resource id.
 */
package com.ralvodor.activity;

import com.ralvodor.mediathum.MediaSelectActivity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.Image;
import com.ralvodor.http.BaseHttpCallback;
import com.ralvodor.http.ImageUploadManager; import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.RequestParams;
import com.ralvodor.http.RequestUtil;
import com.ralvodor.http.UploadListener;
import com.ralvodor.mediathum.MediaRepository;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.module.chatting.expression.InputDetector;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ProgressUtil; import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageLoaders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prefs.AppUtils;

public class FeedbackBaby extends FrameBaseActivity {

    private Button commitButton;
    private View navLeftButton;
    private TextView titleView;
    EditText feedbackEditText;

    /**
     * Set from the intent in processBiz; true switches the screen to appeal mode.
     */
    private boolean isBanned = false; //是否是被禁言,显示申诉内容
    Dialog confirmDialog;

    //选择图片
    /**
     * 添加图片
     */
    private View addImageContainer;
    private View emptyMediaView;
    private View selectMediaView;
    private TextView emptyNumText;
    private TextView selectNumText;

    private RoundedCornerImageView previewImage;
    private TextFont addButton;
    /**
     * Current picks from MediaSelectActivity, replaced as a whole on each picker result and sent
     * back to the picker as its starting selection.
     */
    private ArrayList<Image> selectedImages = new ArrayList<Image>();

    /**
     * Used only in the empty-state hint; the picker limit is passed separately as the literal 3.
     */
    private int maxImageCount = 3;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Appeal mode ignores images, and submitFeedback does its own empty-text check.
                if (isBanned) {
                    submitFeedback();
                } else {
                    // Report mode rejects empty text before any upload starts.
                    if (TextUtils.isEmpty(feedbackEditText.getText().toString())) {
                        ToastUtils.showBottomToastRes(R.string.feedback_empty);
                        return;
                    }

                    if (selectedImages != null && !selectedImages.isEmpty()) {
                        uploadImages(selectedImages);
                    } else {
                        submitReport(false);
                    }
                }
                break;
            case R.id.navi_bar_leftbtn:
                finish();
                break;
            // Hides the keyboard, then opens the picker with the current selection, mode 0 and a
            // limit of 3 under request code 888, which onActivityResult matches.
            case R.id.rel_add_image: { //选择图片
                //关闭键盘
                InputDetector.hideSoftInput(feedbackEditText);
                Intent intent = new Intent();
                intent.setClass(this, MediaSelectActivity.class);
                intent.putExtra("selectImgList", selectedImages);
                intent.putExtra("select_mode", 0);
                intent.putExtra("select_image_max", 3);
                startActivityForResult(intent, 888);
                break;
            }
        }
    }

    private void uploadImages(ArrayList<Image> selectImgs) {
        // Cancelling the progress dialog stores the current link count in uploadIndex; nothing
        // here stops uploads already started.
        ProgressUtil.show(this, getString(R.string.feedback_start), new ProgressUtil.CancelCallback() {

            @Override
            public void onCancel(AlertDialog dialog) {
                uploadIndex = uploadedImageUrls.size();
            }
        });
        // Links from an earlier try would count toward this one and be sent again.
        uploadedImageUrls.clear();
        if (selectImgs != null && selectImgs.size() > 0) {
            for (Image image : selectImgs) {
                String url = image.path;
                if (!TextUtils.isEmpty(url)) {
                    File file = new File(url);
                    if (file.exists() && file.isFile()) {
                        ImageUploadManager.getInstance().uploadWithBaseUploader(url, new ImageUploadManager.UploadCallback() {
                            @Override
                            public void onSuccess(UploadImageParseBean uploaded) {
                                // Links are added as uploads complete, so their order in the
                                // request follows completion order, not selection order.
                                addUploadedUrl(uploaded.imageurl);
                                int size = uploadedImageUrls.size();
                                // Example: with three images selected, the report is sent when the
                                // third distinct link arrives; earlier successes only add to the
                                // list.
                                if (size >= selectImgs.size()) {
                                    submitReport(true);
                                }
                            }


                            public void onProgress(String id, long progress, long total) {
                                //不用更新进度
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                // A failed upload calls DialogUtil.dismissProgress and shows an
                                // upload error.
                                DialogUtil.dismissProgress();
                                ToastUtils.showBottomToastRes(R.string.uploading_image_fail);
                            }
                        }, null);
                    }
                }
            }
        }
    }

    private void addUploadedUrl(String url) {
        // Duplicate links are dropped, so the size checked in onSuccess counts distinct links.
        if (null != uploadedImageUrls && !uploadedImageUrls.contains(url)) {
            AppLog.logDebug("上传成功的图片外链：" + url);
            uploadedImageUrls.add(url);
        }
    }

    /**
     * Links from successful uploads, cleared at the start of each uploadImages call and joined
     * into the images parameter.
     */
    List<String> uploadedImageUrls = new ArrayList<String>();
    int uploadIndex = 0;

    /**
     * While selectedImages is non-null it asks before leaving and finishes only on confirm;
     * otherwise it finishes at once.
     */
    final void confirmExit() {
        if (selectedImages != null) {
            confirmDialog = DialogUtil.showMessageDialog(this,
                    getString(R.string.baby_localadd_giveup), "", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }

                    }, null);
        } else {
            finish();
        }
    }

    /**
     * One callback instance serves both requests and tells them apart by resource id.
     */
    private HttpCallback requestCallback = new FeedbackCallback();

    private void submitFeedback() {
        if (feedbackEditText.getText().toString().length() == 0) {
            ToastUtils.showBottomToast(getString(R.string.feedback_empty));
        } else {
            RequestParams param = new RequestParams();
            param.put("content", feedbackEditText.getText().toString());
            // The appeal sends only the text, under content.
            RequestUtil.getInstance().requestServerApi3(R.string.parent_gagappeal, param, requestCallback);
        }
    }

    private void submitReport(Boolean hasImage) {
        //feedback
        RequestParams param = new RequestParams();
        param.put("content", feedbackEditText.getText().toString());

        //图片
        if (hasImage) {
            // Example: links a, b, c become "a,b,c", with no trailing comma.
            StringBuilder sb = new StringBuilder();
            if (uploadedImageUrls != null && uploadedImageUrls.size() > 0) {
                for (int i = 0; i < uploadedImageUrls.size(); i++) {
                    if (i == uploadedImageUrls.size() - 1) {
                        sb.append(uploadedImageUrls.get(i));
                    } else {
                        sb.append(uploadedImageUrls.get(i) + ",");
                    }
                }
            }
            // The images parameter is left out when no links were collected, even if hasImage is
            // true.
            if (!TextUtils.isEmpty(sb.toString())) {
                param.put("images", sb.toString());
            }
        }

        // onClick calls this with false when no images are selected, and then only the text is
        // sent.
        RequestUtil.getInstance().requestServerApi3(R.string.parent_question_report, param, requestCallback);
    }

    private class FeedbackCallback extends BaseHttpCallback {

        @Override
        public void onSuccess(int resourceID, String message) {
            switch (resourceID) {
                // Appeal success finishes without a progress dismissal, because submitFeedback
                // shows none.
                case R.string.parent_gagappeal:
                    ToastUtils.showBottomToastRes(R.string.ban_gagappeal);
                    FeedbackBaby.this.finish();
                    break;
                case R.string.parent_question_report:
                    // The report path calls DialogUtil.dismissProgress before finishing, whether
                    // or not images were uploaded.
                    DialogUtil.dismissProgress();
                    ToastUtils.showBottomToastRes(R.string.feedback_success);
                    AppLog.logDebug("");
                    FeedbackBaby.this.finish();
                    break;
            }
        }

        @Override
        public void onFailure(int resourceID, Throwable arg1) {
            switch (resourceID) {
                // Failures only show a network error and leave the screen open with its text and
                // selection intact.
                case R.string.parent_gagappeal:
                    ToastUtils.showBottomToastRes(R.string.wrong_net);
                    break;
                case R.string.parent_question_report:
                    DialogUtil.dismissProgress();
                    ToastUtils.showBottomToastRes(R.string.wrong_net);
                    AppLog.logDebug("");
                    break;
            }
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void findViewById() {
        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setVisibility(View.VISIBLE);
        feedbackEditText = (EditText) findViewById(R.id.edit_feed_back);

        //标题,返回键
        titleView = (TextView) findViewById(R.id.title_bar_center_text);
        navLeftButton = findViewById(R.id.navi_bar_leftbtn);
        navLeftButton.setVisibility(View.VISIBLE);

        //选择图片
        addImageContainer = findViewById(R.id.rel_add_image);
        // The picker area has an empty state and a selected state, and updateImageView toggles
        // between them.
        emptyMediaView = addImageContainer.findViewById(R.id.rel_media_empty);
        selectMediaView = addImageContainer.findViewById(R.id.rel_media_select);
        emptyNumText = (TextView) addImageContainer.findViewById(R.id.text_num_empty);
        selectNumText = (TextView) addImageContainer.findViewById(R.id.text_num_select);
        previewImage = (RoundedCornerImageView) addImageContainer.findViewById(R.id.image);
        addButton = (TextFont) addImageContainer.findViewById(R.id.btn_add);
        addButton.setText("");
    }

    @Override
    protected void setListener() {
        navLeftButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        addImageContainer.setOnClickListener(this);

        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processBiz() {
        // Defaults to false, so a missing extra opens the normal feedback form. The steps after
        // the title setup reset the shared selection in MediaRepository and show the empty picker
        // state before any picking.
        isBanned = getIntent().getBooleanExtra("", false);
        if (isBanned) {
            titleView.setText(R.string.ban_gagappeal_title);
            AppUtils.setBackTitleRes(this, R.string.ban_gagappeal_back);
            feedbackEditText.setHint(R.string.ban_gagappeal_edit);
        } else {
            titleView.setText(R.string.setting_feedback);
            AppUtils.setBackTitleRes(this, R.string.userhome_setting);
        }

        //清空图片选择
        MediaRepository.getInstance().clearSelection();

        //图片最大数量
        this.maxImageCount = 3;

        //图片
        updateImageView();
    }

    @Override
    public void refresh(Object... param) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logDebug("requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);

        // Only a confirmed picker result, request 888 with result 999 and non-null data, replaces
        // the selection; the returned list fully replaces the old one.
        if (requestCode == 888
                && resultCode == 999) {
            if (data != null) {
                ArrayList<Image> imageList1 = data.getParcelableArrayListExtra("selectImages");
                selectedImages.clear();
                selectedImages.addAll(imageList1);
                onImagesSelected();
                AppLog.logDebug("selectImgList=" + selectedImages);
            }
        }

        // The keyboard is shown again after every result, undoing the hide done before opening the
        // picker.
        InputDetector.showSoftInput(feedbackEditText);
    }

    private void onImagesSelected() {
        updateImageView();
    }

    /**
     * 更新图片选择区域的显示, 预览第一张非视频图片
     */
    private void updateImageView() {
        Image videoSelect = null;

        int uploadCount = 0;
        if (selectedImages != null) {
            // The loop keeps the first image whose isVideo is false for the preview, while the
            // count includes videos. Example: video, photo1, photo2 gives preview photo1 and a
            // count of 3.
            for (Image image : selectedImages) {
                if (!image.isVideo && videoSelect == null) {
                    videoSelect = image;
                }
            }
            uploadCount = selectedImages.size();
        }

        if (uploadCount == 0) { //未选择
            emptyMediaView.setVisibility(View.VISIBLE);
            selectMediaView.setVisibility(View.GONE);
            emptyNumText.setText(getString(R.string.publish_addimage_tip, maxImageCount));
        } else { //已选择
            emptyMediaView.setVisibility(View.GONE);
            selectMediaView.setVisibility(View.VISIBLE);
            selectNumText.setText(getString(R.string.publish_addimage_selected, uploadCount));

            // When every selection is a video, no preview image is loaded.
            if (videoSelect != null) {
                ImageLoaders.displayImage(this, videoSelect.uri, previewImage);
            }
        }
    }
}
