/*
 * Shows the image at the path passed in "imagePath", lets the user turn it by 90 degrees either
 * way, and on OK overwrites that same file with a JPEG of about 100 KB or less. Both OK and cancel
 * return the path under "cachePath"; the result code is RESULT_OK only when the write succeeded.
 * Each rotation replaces the held bitmap and recycles the old one, and onDestroy recycles whatever
 * remains.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralvodor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RotateImgAcitivity extends FrameBaseActivity {
    private ImageView imageView;
    private ImageView cancelButton;
    private ImageView leftRotateButton;
    private ImageView rightRotateButton;
    private ImageView okButton;
    /**
     * Null when no path was passed, the file is missing, or decoding failed; rotate and OK then do
     * nothing.
     */
    private Bitmap bitmap;

    /**
     * Serves as both the source and the save target, so saving replaces the original file.
     */
    private String imagePath;


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            // Cancel returns the path without writing, so the file on disk keeps its original
            // orientation.
            Bundle bd = new Bundle();
            bd.putString("cachePath", imagePath);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(bd);
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        } else if (view.getId() == R.id.btnLeftRotate && bitmap != null) {
            // The rotated copy is made before the old bitmap is recycled, because createBitmap
            // reads pixels from its source.
            Bitmap bitmapNew = rotetePhoto(bitmap, -90);
            bitmap.recycle();
            bitmap = bitmapNew;
            imageView.setImageBitmap(bitmap);
        } else if (view.getId() == R.id.btnRightRotate && bitmap != null) {
            Bitmap bitmapNew = rotetePhoto(bitmap, 90);
            bitmap.recycle();
            bitmap = bitmapNew;
            imageView.setImageBitmap(bitmap);
        } else if (view.getId() == R.id.btnOk) {
            //执行保存操作
            if (bitmap != null) {

                File downloadFile = new File(imagePath);
                FileOutputStream fos = null;
                boolean saved = false;
                try {


                    // Starts at quality 80 and lowers it by 5 until the output is at most 100 KB,
                    // which means 102400 bytes, or quality reaches 0. For example, 80, 75, 70 and so on.
                    int options = 80;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    while (baos.size() > 100 * 1024 && options > 0) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩
                        options = options - 5;//每次都减少5
                        baos.reset();//重置baos即清空baos
                        baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                    }

                    // Result -1 matches RESULT_OK and is sent only when the write succeeded;
                    // otherwise result code 0 is returned.
                    fos = (null == fos ? new FileOutputStream(
                            downloadFile) : fos);
                    // The whole compressed buffer is written in one call; saved turns true only
                    // after write and flush both succeed, so any exception leaves it false.
                    fos.write(baos.toByteArray());
                    fos.flush();
                    saved = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Closing in finally releases the file stream on the failure path too.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
                Bundle bd = new Bundle();
                bd.putString("cachePath", imagePath);
                Intent resultIntent = new Intent();
                resultIntent.putExtras(bd);
                setResult(saved ? RESULT_OK : RESULT_CANCELED, resultIntent);
                finish();
            }
        }
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.rotateimage);

    }

    @Override
    protected void findViewById() {
        imageView = (ImageView) findViewById(R.id.image);
        cancelButton = (ImageView) findViewById(R.id.btnCancel);
        leftRotateButton = (ImageView) findViewById(R.id.btnLeftRotate);
        rightRotateButton = (ImageView) findViewById(R.id.btnRightRotate);
        okButton = (ImageView) findViewById(R.id.btnOk);

    }

    @Override
    protected void setListener() {
        cancelButton.setOnClickListener(this);
        leftRotateButton.setOnClickListener(this);
        rightRotateButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath != null && imagePath.length() > 0) {
            if (new File(imagePath).exists()) {
                // decodeFile returns null for a file it cannot decode, which leaves bitmap null.
                bitmap = BitmapFactory.decodeFile(imagePath);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Makes a new rotated copy of the whole bitmap without filtering; for ±90 degrees the width
     * and height swap, so 400×300 becomes 300×400. The caller owns both bitmaps and must recycle
     * the source itself.
     */
    public Bitmap rotetePhoto(Bitmap bmp, int degree) {

        int nBmpWidth = bmp.getWidth();
        int nBmpHeight = bmp.getHeight();

        Bitmap retBmp = null;
        Matrix m = new Matrix();
        m.postRotate(degree);
        retBmp = Bitmap.createBitmap(bmp, 0, 0, nBmpWidth, nBmpHeight, m, false);
        return retBmp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRecycled check avoids a second recycle of a bitmap that was already released.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
