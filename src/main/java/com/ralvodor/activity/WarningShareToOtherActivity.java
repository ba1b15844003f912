/*
 * Shows a lost-child notice built from the lostBean and item number in the launching intent, with
 * the child's photos and a QR code for the notice link, and shares that link. Share clicks are
 * refused until the photo load callbacks set imagesLoaded. After that, SavePicTask captures the
 * scroll container on the UI thread, writes it as a PNG in the background and stores its path in
 * sharePicPath, which gates later shares. UMShareAPI receives activity results for the share flow.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.bean.WarningHistoryBabyBean;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.QrCodeUtil;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.ToastUtils;
import com.google.zxing.WriterException;
import com.lantemex.ImageCacheManager;
import com.lantemex.listener.SimpleImageLoadListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WarningShareToOtherActivity extends FrameBaseActivity {

    private ScrollView scrollContainer;
    /**
     * Path of the saved screenshot, empty until SavePicTask finishes; once it is set, later share
     * clicks skip the capture and share straight away.
     */
    private String sharePicPath;
    private String itemNumber;
    private TextView titleText;
    private View backButton;
    private Button shareButton;
    private TextView nameText, ageText, genderText, lostTimeText, lostLocationText, lostFeatureText, phoneText, spreadText;
    private ImageView qrImage;
    private LinearLayout imagesContainer;
    private WarningHistoryBabyBean.MyBabyLostBean lostBean;
    /**
     * Set true when there are no photos or when every photo load has ended; until then share
     * clicks only show a toast.
     */
    private boolean imagesLoaded;    //图片加载标志位


    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_warning_share_to_other);
    }

    @Override
    protected void findViewById() {
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        backButton = findViewById(R.id.navi_bar_leftbtn);
        shareButton = (Button) findViewById(R.id.btnShare);

        nameText = (TextView) findViewById(R.id.name);
        ageText = (TextView) findViewById(R.id.age);
        genderText = (TextView) findViewById(R.id.gender);
        lostTimeText = (TextView) findViewById(R.id.lose_time);
        lostLocationText = (TextView) findViewById(R.id.lose_location);
        lostFeatureText = (TextView) findViewById(R.id.lose_feature);
        phoneText = (TextView) findViewById(R.id.phone);
        qrImage = (ImageView) findViewById(R.id.two_dimension);
        imagesContainer = (LinearLayout) findViewById(R.id.imgs_container);
        scrollContainer = (ScrollView) findViewById(R.id.container);
        spreadText = (TextView) findViewById(R.id.spread);
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    protected void processBiz() {
        titleText.setText(getString(R.string.share_photo_look));
        backButton.setVisibility(View.VISIBLE);
        shareButton.setText(getString(R.string.share));
        shareButton.setVisibility(View.VISIBLE);
        // 跳转过来传递的数据
        Intent intent = getIntent();
        // itemNumber is appended to the share_to meta value both for the QR code and for the
        // shared link.
        itemNumber = intent.getStringExtra("item_number");
        lostBean = intent.getParcelableExtra("MyBabyLostBean");
        if (lostBean != null) {
            nameText.setText(lostBean.baby.nick);
            ageText.setText(String.valueOf(lostBean.baby.age));
            genderText.setText(lostBean.baby.gender);
            String lostTimeFormat = DateUtils.formatLostDuration(lostBean.lost_time);
            lostTimeText.setText(lostTimeFormat);
            String lostLocationFormat = "于" + DateUtils.formatChineseDateTime(lostBean.lost_time) + "在" + lostBean.lost_addr + "附近走失";
            lostLocationText.setText(lostLocationFormat);
            lostFeatureText.setText(lostBean.lost_desc);
            String phoneNumberFormat = lostBean.contact_member.mobile + "    (" + lostBean.contact_member.name + ")";
            phoneText.setText(phoneNumberFormat);
            // With no photos nothing is loaded, so imagesLoaded is set directly here; otherwise
            // the load callbacks set it.
            if (lostBean.baby_img.size() > 0) {
                loadBabyImages(lostBean.baby_img);
            } else if (lostBean.baby_img.size() == 0) {
                imagesLoaded = true;
            }
        }

        // 二维码地址
        String ewmLost = ConfigUtil.getMetaString(this, "share_to") + itemNumber;
        // The QR side is 145 dp converted to pixels, and addLogo overlays the fingerprint logo on
        // it; on WriterException the trace is logged and qrImage stays empty.
        try {
            // 生成二维码
            int qrCodeLength = DisplayUtil.dipToPx(this, 145.0F);
            Bitmap QRBitmap = QrCodeUtil.createQrCode(ewmLost, qrCodeLength);
            Bitmap portrait = BitmapFactory.decodeResource(getResources(), R.drawable.fingerprint_logo);
            Bitmap combinedQrBitmap = QrCodeUtil.addLogo(QRBitmap, portrait);
            qrImage.setImageBitmap(combinedQrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh(Object... param) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_bar_leftbtn:           // 返回
                finish();
                break;
            // 生成图片分享
            case R.id.btnShare:
                // Three cases: photos still loading gives a toast, no screenshot yet starts
                // SavePicTask (which shares when done), otherwise the link is shared directly.
                if (!imagesLoaded) {
                    ToastUtils.showBottomToastRes(R.string.share_loading_image);
                } else if (TextUtils.isEmpty(sharePicPath)) {
                    new SavePicTask().execute();
                } else {
                    shareWarning();
                }
                break;
        }
    }

    private void loadBabyImages(ArrayList<String> images) {
        // padding is 32 dp in pixels and is taken off both sides; if it converts to 64 px on a
        // 1080 px wide screen, each photo is 1080 - 128 = 952 px square.
        int childPaddingDp = 16, padding = DisplayUtil.dipToPx(this, childPaddingDp * 2);
        imagesContainer.setVisibility(View.VISIBLE);
        int imageWidth = getResources().getDisplayMetrics().widthPixels - padding * 2;
        // A one-element array so the anonymous listener can increment the count, which the
        // callback compares with images.size().
        final int[] loadedCounts = new int[]{0};
        int size = images.size();
        if (images != null && size != 0) {
            for (int i = 0; i < size; i++) {
                // 孩子照片
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // After addView the container has given the view default
                // LinearLayout.LayoutParams, so the cast holds and the size is set on that object.
                imagesContainer.addView(imageView);
                LinearLayout.LayoutParams lLp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                lLp.width = imageWidth;
                lLp.height = imageWidth;
                ImageCacheManager.getInstance().displayWithOptionsAndListener(images.get(i), imageView, ImageOptions.bigImageOptions(), new SimpleImageLoadListener() {
                    @Override
                    public void onLoadComplete(String url, View view, Bitmap bitmap) {
                        super.onLoadComplete(url, view, bitmap);
                        // Completed and failed loads are counted, so imagesLoaded turns true
                        // once every image has finished, loaded or not.
                        if (++loadedCounts[0] == images.size()) {
                            imagesLoaded = true;
                        }
                    }

                    @Override
                    public void onLoadFailed(String url, View view, FailReason reason) {
                        onLoadComplete(url, view, null);
                    }
                });
                // An empty LinearLayout after each photo works as a spacer through its 32 px
                // bottom margin.
                LinearLayout child = new LinearLayout(this);
                imagesContainer.addView(child);
                LinearLayout.LayoutParams cLp = (LinearLayout.LayoutParams) child.getLayoutParams();
                cLp.setMargins(0, 0, 0, 32);
                child.setLayoutParams(cLp);
            }
        }
    }

    /**
     * Sums the heights of the ScrollView's children so the bitmap covers the whole scrolled
     * content, not just the visible part, then draws the view onto it; RGB_565 takes 2 bytes per
     * pixel, so a 1080 x 4000 capture is 8,640,000 bytes.
     */
    public Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        for (int i = 0, count = scrollView.getChildCount(); i < count; i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 分享
     */
    private void shareWarning() {
        // Sharing needs both a saved screenshot path and an item number, or nothing happens; the
        // shared link is share_to plus itemNumber, with the first photo URL when there is one and
        // an empty string otherwise.
        if (!TextUtils.isEmpty(sharePicPath) && !TextUtils.isEmpty(itemNumber)) {
            String shareRul = ConfigUtil.getMetaString(this, "share_to") + itemNumber;
            if (lostBean != null && lostBean.baby_img != null && lostBean.baby_img.size() > 0) {
                ShareUtil.shareLink(this, "", "", lostBean.baby_img.get(0), shareRul);
            } else {
                ShareUtil.shareLink(this, "", "", "", shareRul);
            }
        }
    }

    /**
     * Capture runs on the UI thread, the file write in the background, and the result is handled
     * back on the UI thread.
     */
    class SavePicTask extends AsyncTask<Void, Void, String> {

        Bitmap screenshot;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showProgress(WarningShareToOtherActivity.this, getString(R.string.share_cut_down));
            // The capture is done here because onPreExecute runs on the UI thread, where the views
            // can be drawn; doInBackground then only writes the file.
            screenshot = getBitmapByView(scrollContainer);
        }

        @Override
        protected String doInBackground(Void... params) {
            return saveScreenshot(params);
        }

        @Override
        protected void onPostExecute(String s) {
            onPicSaved(s);
        }

        protected String saveScreenshot(Void... params) {
            if (screenshot != null) {
                return savePic(screenshot);
            }
            // A null path leaves sharePicPath empty, so shareWarning does nothing and the next
            // click runs the task again.
            return null;
        }

        protected void onPicSaved(String path) {
            DialogUtil.dismissProgress();
            sharePicPath = path;
            shareWarning();
        }
    }

    //存一份截屏png照片
    public String savePic(Bitmap bitmap) {
        // Locale.US keeps the file-name digits ASCII; names have one-second resolution, so two
        // saves within the same second get the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        // 建立目录
        String picDir = StorageUtils.getAppSubDir("SharePic");
        File dir = new File(picDir);
        if (!dir.isDirectory()) {
            try {
                // mkdir creates only the last directory level, not missing parents.
                dir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 文件名为当前时间
        String path = dir + "/" + sdf.format(new Date()) + ".png";
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so compress ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write failed, since the exceptions are only logged.
        return path;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog in case SavePicTask is still running when the activity
        // goes away.
        DialogUtil.dismissProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so it can finish share flows that return through
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }


}
