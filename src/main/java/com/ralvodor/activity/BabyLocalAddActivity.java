/*
 * Reads the picked image and the baby id from the intent in processBiz and shows the image. On
 * save it runs two network steps in turn: it uploads the image through ImageUploadManager, then
 * POSTs to the lifetime-add endpoint with the returned URL, the typed text and the image's width
 * and height. The image and babyId fields are set once at start and read by both steps. A progress
 * dialog covers only the upload, and a failure at either step leaves the screen open for another
 * try.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvodor.R;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.bean.Image;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.http.RequestParam;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ToastUtils;

/**
 * Adds one photo picked on the time album to the baby's memories, with a line of text. On success
 * it answers 1003 with its class name, which tells the album to reload and play its tip.
 */
public class BabyLocalAddActivity extends FrameBaseActivity {

    /**
     * Set from the "Image" extra in processBiz. When it is null, saving does nothing; otherwise
     * its path, width and height feed both the upload and the add.
     */
    private Image image;
    private String babyId;
    private EditText textView;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_baby_local_add);
    }

    @Override
    protected void findViewById() {
        textView = (EditText) findViewById(R.id.et_memory_text);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_memory_save).setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        image = getIntent().getParcelableExtra("Image");
        babyId = getIntent().getStringExtra("babyId");
        // The path may be absent, so the preview stays empty rather than parsing a null URI.
        if (image != null && image.path != null) {
            ((ImageView) findViewById(R.id.iv_memory_image)).setImageURI(Uri.parse(image.path));
        }
    }

    @Override
    public void onClick(View v) {
        // The null check keeps a missing extra from reaching image.path in the upload call.
        if (v.getId() == R.id.btn_memory_save && image != null) {
            // The picture goes to the storage service first; the memory is added with the address it answers.
            DialogUtil.showProgress(this, getString(R.string.uploading_image));
            ImageUploadManager.getInstance().uploadWithBaseUploader(image.path, new ImageUploadManager.UploadCallback() {
                @Override
                public void onSuccess(UploadImageParseBean bean) {
                    DialogUtil.dismissProgress();
                    // An upload that succeeds but returns no image URL counts as a failure, so no
                    // memory is ever added with an empty pic.
                    if (bean != null && !TextUtils.isEmpty(bean.imageurl)) {
                        addMemory(bean.imageurl);
                    } else {
                        ToastUtils.showBottomToastRes(R.string.uploading_image_fail);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    DialogUtil.dismissProgress();
                    ToastUtils.showBottomToastRes(R.string.uploading_image_fail);
                }
            }, null);
        }
    }

    private void addMemory(String pic) {
        RequestParam param = new RequestParam();
        param.setActivity(this, true);
        param.addParam("babyId", babyId);
        param.addParam("rtext", textView.getText().toString());
        param.addParam("pic", pic);
        // Width and height are sent as decimal text of the Image's fields; for example, 1080 and
        // 1920 become "1080" and "1920".
        param.addParam("width", String.valueOf(image.width));
        param.addParam("height", String.valueOf(image.height));
        ApiClient.getInstance().postApi3(R.string.parent_lifetime_add, param, new EmptyHttpCallback() {
            @Override
            public void onSuccess(int id, String json) {
                BaseBean bean = GsonUtil.fromJson(json, BaseBean.class);
                // Only errcode 0 counts as success, and the result is set before finish so the
                // caller receives it.
                if (bean != null && bean.errcode == 0) {
                    Intent result = new Intent();
                    result.putExtra("className", BabyLocalAddActivity.class.getSimpleName());
                    setResult(1003, result);
                    finish();
                } else if (bean != null) {
                    ToastUtils.showBottomToast(bean.errmsg);
                }
            }
        });
    }
}
