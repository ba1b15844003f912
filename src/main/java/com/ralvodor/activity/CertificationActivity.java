/*
 * Collects a real name, an ID card number and one cropped photo, then submits them for real-name
 * verification. Picking a photo is a chain of activity results: openMediaPicker asks for one
 * image, onActivityResult compresses it and passes it to cropImage for a 400 by 400 square crop,
 * and the crop result goes to uploadPhoto. uploadPhoto shows a preview, uploads the file and
 * stores the returned link in uploadedImageUrl. submitVerify checks the ID number locally and
 * sends the name, the number and that link. On success, VerifyCallback opens
 * LoseChildrenDataActivity with the parsed response. The submit button is disabled while a request
 * is pending and re-enabled on each failure path shown.
 */
package com.ralvodor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.CertificationBabyBean;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.Image;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.HttpErrorHandler;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.http.RequestParam;
import com.ralvodor.mediathum.MediaSelectActivity;
import com.ralvodor.mediathum.MediaSelection;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.IdCardValidator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.ImageCompressUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.view.RoundButton;
import com.umeng.analytics.MobclickAgent;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实名认证页面
 */
public class CertificationActivity extends FrameBaseActivity{

    /**
     * One shared callback for the verify request. It switches on resultId, so it only reacts to
     * R.string.parent_littleChicken_addVerify.
     */
    private HttpCallback verifyCallback = new VerifyCallback();

    /**
     * Filled once in processBiz from the "CheckinClassBean" intent extra.
     */
    private CheckinClassBean checkinClass;
    /**
     * 认证图片选取按钮
     */
    private RoundButton selectPhotosButton;
    /**
     * 实名认证标题
     */
    private TextView titleText;
    /**
     * 返回按钮
     */
    private View leftBackView;
    /**
     * 点击下一步提交
     */
    private Button submitButton;
    /**
     * 点击选择照片布局
     */
    private View containerView;
    // 姓名编辑控件
    private EditText nameEdit;
    // 身份证号编辑控件
    private EditText idCardEdit;
    private TextView nameLabel;
    private TextView idCardLabel;

    /**
     * 姓名清除按钮
     */
    private ImageView nameClearButton;
    /**
     * 身份证号清除按钮
     */
    private ImageView idCardClearButton;
    /**
     * 裁剪后的照片预览
     */
    private RoundedCornerImageView avatarImage;

    private View nameEditContainer;

    private View idCardEditContainer;
    /**
     * 选中图片压缩后的文件
     */
    private File tempImageFile;
    /**
     * Request codes that tell picker results apart from cropper results in onActivityResult.
     */
    private static final int REQUEST_CROP_IMAGE = 3;
    private static final int REQUEST_PICK_IMAGE = 1001;

    /**
     * 启动时传入的类型
     */
    private int verifyType;
    private int idCardMaxLength = 18;
    /**
     * 上传图片链接
     */
    private String uploadedImageUrl;
    /**
     * Parsed verify response, kept so it can be handed to the next page as a Parcelable.
     */
    private CertificationBabyBean certificationBean;
    /**
     * 实名认证证件照imageView
     */
    private ImageView certificationImage;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_certification);
    }

    @Override
    protected void findViewById() {
        selectPhotosButton = (RoundButton) findViewById(R.id.select_photos);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        certificationImage = (ImageView) findViewById(R.id.img_certification);
        avatarImage = (RoundedCornerImageView) findViewById(R.id.img_icon);
        leftBackView = findViewById(R.id.navi_bar_leftbtn);
        submitButton = (Button) findViewById(R.id.btnShare);
        nameLabel = (TextView) findViewById(R.id.text_1);
        idCardLabel = (TextView) findViewById(R.id.text_2);
        nameEditContainer = findViewById(R.id.edit_text1);
        // Both edit rows reuse the same ids, so each EditText and clear button is looked up inside
        // its own container. Looking up R.id.edit_content on the activity would find only the
        // first row's field.
        nameEdit = (EditText) nameEditContainer.findViewById(R.id.edit_content);
        nameClearButton = (ImageView) nameEditContainer.findViewById(R.id.btn_cancel);
        idCardEditContainer = findViewById(R.id.edit_text2);
        idCardEdit = (EditText) idCardEditContainer.findViewById(R.id.edit_content);
        idCardClearButton = (ImageView) idCardEditContainer.findViewById(R.id.btn_cancel);
        containerView = (View) findViewById(R.id.ll_container);
    }


    @Override
    protected void setListener() {
        // The activity itself is the click listener for these three views; onClick dispatches on
        // the view id.
        selectPhotosButton.setOnClickListener(this);
        leftBackView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        idCardLabel.setText(R.string.certification_id_card);
        nameLabel.setText(R.string.certification_name);
        titleText.setText(R.string.certification_real);
        nameEdit.setHint(R.string.real_name);
        idCardEdit.setHint(R.string.id_card);

        // Clearing the text also hides this button, because the text watcher below sees an empty
        // sequence.
        nameClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameEdit.setText("");
                nameEdit.requestFocus();
            }
        });
        idCardClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                idCardEdit.setText("");
                idCardEdit.requestFocus();
            }
        });

        // The clear button is shown only while the field holds at least one character.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    nameClearButton.setVisibility(View.VISIBLE);
                } else {
                    nameClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        idCardEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    idCardClearButton.setVisibility(View.VISIBLE);
                } else {
                    idCardClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processBiz() {
        leftBackView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.btn_next));
        // Both extras are read once; "type" falls back to 0 when the caller did not set it.
        checkinClass = getIntent().getParcelableExtra("CheckinClassBean");
        verifyType = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:
                finish();
                break;

            case R.id.btnShare:
                submitVerify();
                // The analytics event is logged on every tap, even when ID validation rejects the
                // input.
                MobclickAgent.onEvent(this, "real_name_the_authentication");
                break;

            case R.id.select_photos:
                openMediaPicker();
                break;
            default:
                break;
        }
    }
    
    
    private void submitVerify() {
        // Disabled before anything else so repeated taps cannot send duplicate requests; each path
        // that stays on this page turns it back on.
        submitButton.setEnabled(false);
        RequestParam params = new RequestParam();
        String name = nameEdit.getText().toString();
        String idCard = idCardEdit.getText().toString();

        // The name is sent as typed with no local check, so an empty name still reaches the
        // server.
        params.addParam("real_name", name);
        
        // 校验身份证号，返回非空即为错误提示
        String idCardValidationInfo = IdCardValidator.validate(idCard);
        if (!TextUtils.isEmpty(idCardValidationInfo)) {
            ToastUtils.showBottomToast(idCardValidationInfo);
            submitButton.setEnabled(true);
            return;
        } else {
            params.addParam("id_card", idCard);
        }
        
        // This is the link stored by the last successful upload; it is still null if no upload has
        // succeeded yet.
        params.addParam("id_card_img", uploadedImageUrl);
        // The response comes back to verifyCallback tagged with
        // R.string.parent_littleChicken_addVerify.
        ApiClient.getInstance().getApi3(R.string.parent_littleChicken_addVerify, params, verifyCallback);
    }


    private class VerifyCallback extends EmptyHttpCallback{

        @Override
        public void onSuccess(int resultId, String result) {
            switch (resultId) {
                case R.string.parent_littleChicken_addVerify:
                    // Both a null parse result and a non-zero errcode count as failure: the error
                    // is shown and the button is re-enabled so the user can retry.
                    certificationBean = GsonUtil.fromJson(result, CertificationBabyBean.class);
                    if (certificationBean == null || certificationBean.errcode != 0) {
                        HttpErrorHandler.showBeanError(getApplicationContext(),
                                certificationBean);
                        submitButton.setEnabled(true);
                        return;
                    }
                    ToastUtils.showBottomToastRes(R.string.submit_success);
                    // After success the parsed bean goes to LoseChildrenDataActivity with type 0.
                    // This page then finishes, so Back does not return to it.
                    Intent intent = new Intent(CertificationActivity.this, LoseChildrenDataActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("CertificationBabyBean", (android.os.Parcelable) certificationBean);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailure(int resultId, Throwable error) {
            // The default EmptyHttpCallback handling runs first; this override only adds
            // re-enabling the button for the verify request.
            super.onFailure(resultId, error);
            switch (resultId) {
                case R.string.parent_littleChicken_addVerify:
                    submitButton.setEnabled(true);
                    break;
            }
        }
    }


    private void openMediaPicker() {
        // Clears any earlier selection so the picker opens with nothing chosen; it is cleared
        // again once the result is handled.
        MediaSelection.clearSelected();
        Intent intent = new Intent(getBaseContext(), MediaSelectActivity.class);
        intent.putExtra("select_mode", 0);
        // Limits the picker to one image; onActivityResult only ever uses the first entry anyway.
        intent.putExtra("select_image_max", 1);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);

    }
    
    

    /**
     * Opens CropImage with a 1:1 aspect, so the crop is always square, scaled to outputX by
     * outputY (400 by 400 here). The result comes back to onActivityResult under requestCode.
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {

        Intent intent = new Intent(this, CropImage.class);
        intent.setData(uri);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is logged with its request and result codes.
        AppLog.logError(requestCode + " resultCode=" + resultCode);
        // Picker results are accepted only with result code 999 and non-null data; any other code,
        // such as a cancel, is ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == 999 && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("selectImages");
            if (images != null && images.size() > 0) {
                Image image = images.get(0);
                // When compressImageDefault returns null, the original file at image.path is
                // cropped instead of the compressed copy.
                tempImageFile = ImageCompressUtils.compressImageDefault(image.path);
                cropImage(ConfigUtil.getFileUube(this, (null == tempImageFile) ? new File(image.path)
                        : tempImageFile), 400, 400, REQUEST_CROP_IMAGE);
            }

            MediaSelection.clearSelected();
        } else if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK && data != null) {
            // The data Uri of the crop result points at the cropped image that is previewed and
            // uploaded.
            uploadPhoto(data.getData());
        }
    }

    @Override
    public void refresh(Object... param) {

    }

    /**
     * Shows the cropped image as a preview before the upload finishes, then uploads it. The
     * progress dialog is dismissed on a failure or a non-null success result. A null result
     * leaves it on screen until onDestroy.
     */
    private void uploadPhoto(Uri uri) {
        if (uri != null) {
            // The Uri is resolved to a file path once; the same path is used for both the preview
            // decode and the upload.
            String paths = UriPathUtils.getPath2(this, uri);
            Bitmap bitmp = BitmapFactory.decodeFile(paths);
            // Swaps the picker area for the preview. INVISIBLE keeps the certification image's
            // layout space, while GONE removes the container's space entirely.
            containerView.setVisibility(View.GONE);
            certificationImage.setVisibility(View.INVISIBLE);
            avatarImage.setVisibility(View.VISIBLE);
            selectPhotosButton.setText(R.string.modify_photo);
            avatarImage.setImageBitmap(bitmp);
            DialogUtil.showProgress(CertificationActivity.this, getString(R.string.uploading_image));
            ImageUploadManager.getInstance().uploadWithBaseUploaderDirect(paths, new ImageUploadManager.UploadCallback() {

                @Override
                public void onFailure(Exception e) {
                    DialogUtil.dismissProgress();
                    // A failed upload leaves uploadedImageUrl unchanged, so it keeps any link
                    // stored by an earlier upload.
                    ToastUtils.showBottomToast("图片上传失败");
                }

                @Override
                public void onSuccess(UploadImageParseBean result) {
                    if (result != null) {
                        // The link is stored only for a non-null result; submitVerify later sends
                        // it as id_card_img.
                        uploadedImageUrl = result.imageurl;
                        DialogUtil.dismissProgress();
                        ToastUtils.showBottomToastRes(R.string.image_success);
                    }
                }

            }, null);
        }
    }

    /**
     * Schedules showSoftInput to run 500 ms later on the thread of a new Timer, which is created
     * on each call.
     */
    private void showKeyboardDelayed(final TextView editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.showSoftInput(editText, 0);
            }
        }, 500);
    }

    /**
     * 隐藏软件盘
     */
    private void hideKeyboard() {
        // Hides the keyboard using the window token of the view that currently has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing when the page is destroyed, including one left
        // open by a null upload result.
        DialogUtil.dismissProgress();
    }

}
