/*
 * Builds one long image of a timeline post and shares it. processBiz reads the post, kindergarten
 * name, class, position and an optional QR URL from the Intent, then applies the kindergarten's
 * footer style. It lays out the post's images in one column when there are fewer than minPicCount,
 * or in two balanced columns otherwise. Each image-load callback increments loadedCount, and
 * picsLoaded becomes true once every image has loaded (or straight away when there are none); the
 * share button checks this flag. The first share captures the ScrollView, saves it as a PNG on a
 * background thread and records the path in savedPicPath, so later taps reuse that file.
 */
package com.ralvodor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.chat2.ImageFileSaver;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.QrCodeUtil;
import com.ralvodor.util.BitmapRecycler;
import com.lantemex.ImageOptions;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.DateUtils;
import com.ralvodor.util.FileUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.WaterMarkView;
import com.google.zxing.WriterException;
import com.lantemex.ImageCacheManager;
import com.lantemex.listener.ImageLoadListener;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 内部分享图片截屏
 */
public class SharePhotoesActivity extends FrameBaseActivity{

    private LinearLayout photoListContainer;
    public ScrollView scrollView;
    private TextView talkText;
    private ImageView headView;
    private TextView parentNameText;
    private TextView timeText;
    private TextView fromText;
    private ImageView qrCodeView;
    private TextView backText;
    private TextView titleText;
    private View leftButtonBar;
    private Button shareButton;
    private View titleBarCenterView;
    private View contentLayout;
    private View photoContainerView;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    /**
     * Target width in pixels for each image: half the screen width in two-column mode, the full
     * width in single-column mode.
     */
    private float photoWidth;
    /**
     * Count of images whose load has completed. Both layout paths update it and compare it with
     * their image count to set picsLoaded.
     */
    private int loadedCount = 0;
    public View view;
    private String kindergartenName;
    private CheckinClassBean checkinBean;
    private ClassChatDetailBean chatDetail;
    /**
     * Path of the saved screenshot. It is empty until the first capture, after which shares reuse
     * the file without capturing again.
     */
    private String savedPicPath;
    private int position;
    /**
     * Image count at which the two-column layout starts. For example, 7 images use two columns and
     * 6 use a single column.
     */
    private int minPicCount = 7;
    private View footerLayout1, footerLayout2;
    private ImageView footerIcon, footerWave1;
    private ImageView footerWave2;
    /**
     * Logo drawn into single-column watermarks. It is decoded from the kindergarten style, may be
     * null, and is recycled in onDestroy.
     */
    private Bitmap timelineBrandLogo;
    /**
     * Set when loadedCount reaches the image count, or immediately for a post with no images.
     * Until then the share button only shows a loading toast.
     */
    boolean picsLoaded = false;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_share_photoes);
    }

    @Override
    protected void findViewById() {
        photoListContainer = (LinearLayout) findViewById(R.id.ll_container);
        scrollView = (ScrollView)findViewById(R.id.photo_ScrollView);
        headView = (ImageView) findViewById(R.id.photo_head);
        parentNameText = (TextView) findViewById(R.id.parent_name);
        timeText = (TextView) findViewById(R.id.photo_time);
        talkText = (TextView) findViewById(R.id.text_photo_talk);
        fromText = (TextView) findViewById(R.id.text_share_from);
        qrCodeView = (ImageView) findViewById(R.id.two_dimension_code);
        titleText = (TextView) findViewById(R.id.title_bar_center_text);
        leftButtonBar = findViewById(R.id.navi_bar_leftbtn);
        backText = (TextView)leftButtonBar.findViewById(R.id.text_back);
        shareButton = (Button)findViewById(R.id.btnShare);
        titleBarCenterView = findViewById(R.id.title_bar_center_text);
        photoContainerView = findViewById(R.id.ll_container_photo);
        leftContainer = (LinearLayout)findViewById(R.id.left_container);
        rightContainer = (LinearLayout)findViewById(R.id.right_container);
        photoListContainer = (LinearLayout) findViewById(R.id.ll_container);
        contentLayout = findViewById(R.id.ll);
        footerLayout1 = findViewById(R.id.share_photoes_footer_1);
        footerLayout2 = findViewById(R.id.share_photoes_footer_2);
        footerIcon = (ImageView) findViewById(R.id.iv_share_foot_icon);
        footerWave1 = (ImageView) findViewById(R.id.iv_share_foot_wave1);
        footerWave2 = (ImageView) findViewById(R.id.iv_share_foot_wave2);
    }

    @Override
    protected void setListener() {
        leftButtonBar.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        leftButtonBar.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleBarCenterView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void processBiz() {
        scrollView.smoothScrollTo(0, 0);
        titleText.setText(R.string.share_photo_look);
        shareButton.setText(R.string.share_share);
        backText.setText(R.string.dialogutil_btn_cancel);

        //跳转过来的时候，传过来的一些监听数据
        Intent intent = getIntent();
        String qrcodeURL = intent.getStringExtra("url");
        kindergartenName = intent.getStringExtra("kindergartenname");
        checkinBean = intent.getParcelableExtra("checkinBean");
        // The extra key is spelled postion, so the launching screen must use that same spelling.
        // It defaults to 0 and is passed on to ShareUtil.share.
        position = intent.getIntExtra("postion", 0);
        chatDetail = intent.getParcelableExtra("detailBean");

        // Runs after checkinBean is read, because the style lookup uses its kindergarten id.
        applyBrandStyle();


        if ( chatDetail != null ) { //  时间线的获取截屏
            parentNameText.setText(chatDetail.nick);
            // createdatetime is read as seconds since the epoch. An unparsable value falls back to
            // the current time in seconds.
            long seconds = StringUtils.parseLongOrDefault(chatDetail.createdatetime, System.currentTimeMillis() / 1000);
            String info = getString(R.string.share_share_info, chatDetail.classname, DateUtils.formatChineseDateTime(seconds));
            timeText.setText(info);
            ExpressionUtil.getInstance(SharePhotoesActivity.this).setExpressionText(talkText, chatDetail.content);
            if (!TextUtils.isEmpty(kindergartenName)) {
                fromText.setText(kindergartenName);
            }


            if (!TextUtils.isEmpty(chatDetail.photo) && headView != null) {
                ImageCacheManager.getInstance().displayPlain(chatDetail.photo, headView);
            }

            // Counts pics, while both layout methods iterate vpics and read sizes from size. This
            // count only chooses the layout and requires pics to be non-null.
            int count = chatDetail.pics.size();
            // 图片数不少于minPicCount时用两栏布局
            if (count >= minPicCount) {
                photoListContainer.setVisibility(View.GONE);
                photoContainerView.setVisibility(View.VISIBLE);
                layoutTwoColumns(chatDetail);
            } else if (count < minPicCount && count > 0) {
                photoContainerView.setVisibility(View.GONE);
                layoutSingleColumn(chatDetail);
            } else { // 图片数等于0,直接认为图片加载完成
                // No image loads will follow, so nothing else would set the flag. Without this
                // line, sharing a text-only post would stay blocked.
                picsLoaded = true;
            }

        }

        // The QR section appears only when a URL was passed. A 200dp code is generated, a logo is
        // drawn into it, and an encoding failure leaves the QR image unset.
        if (!TextUtils.isEmpty(qrcodeURL)) {
            contentLayout.setVisibility(View.VISIBLE);
            try {
                int dimension = DisplayUtil.dipToPx(this, 200);
                Bitmap qrcode = QrCodeUtil.createQrCode(qrcodeURL, dimension);
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.fingerprint_logo);
                qrcode = QrCodeUtil.addLogo(qrcode, logo);
                qrCodeView.setImageBitmap(qrcode);
            } catch (WriterException e) {
                e.printStackTrace();
            }

        }

    }

    private void applyBrandStyle() {
        // A missing class, or a kindergarten id that does not parse, becomes 0 before the style
        // lookup.
        int kind = checkinBean != null ? StringUtils.parseIntOrDefault(checkinBean.kindergartenid, 0) : 0;
        KindergartenStyleBean style = SkinStyleManager.getKindergartenStyle(getApplicationContext(), kind);
        if (style != null) {
            //更换底部的颜色
            int color = StringUtils.parseColorOrDefault(style.navColor, 0xff7dc044);
            Bitmap icon = BitmapFactory.decodeFile(style.bottomBrandLogoLocalPath);
            // Without a decodable bottom logo, the plain footer is used. With one, the branded
            // footer shows the logo and tinted waves, plus an article block only when both the
            // title and the description are non-empty.
            if (icon == null) {
                footerLayout1.setVisibility(View.VISIBLE);
                footerLayout2.setVisibility(View.GONE);
            } else {
                footerIcon.setImageBitmap(icon);
                footerLayout1.setVisibility(View.GONE);
                footerLayout2.setVisibility(View.VISIBLE);

                footerWave1.setColorFilter(color);
                footerWave2.setColorFilter(color);
                CommonViewHolder.getHolder(footerLayout2)
                        .setVisible(R.id.rel_article, !TextUtils.isEmpty(style.shareBrandTitle)
                                && !TextUtils.isEmpty(style.shareBrandDesc))
                        .setText(R.id.tv_art_title, style.shareBrandTitle)
                        .setText(R.id.tv_art_content, style.shareBrandDesc);
            }

            // Decoded whichever footer was chosen. If the file cannot be decoded the value is
            // null.
            timelineBrandLogo = BitmapFactory.decodeFile(style.timelineBrandLogoLocalPath);
        } else {
            footerLayout1.setVisibility(View.VISIBLE);
            footerLayout2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnShare) {//分享在这里
            // Capturing waits until every image has loaded, so the screenshot does not miss
            // pictures that are still loading.
            if (!picsLoaded) {
                ToastUtils.showBottomToastRes(R.string.share_loading_image);
            } else if (TextUtils.isEmpty(savedPicPath)) {
                // First share: captures and saves the page, then shares from onPostExecute.
                new ShareCaptureTask().execute();
            } else {
                shareSavedPic();
            }
        } else if (id == R.id.navi_bar_leftbtn) {
            finish();
        }
    }

    private void shareSavedPic() {
        if (!TextUtils.isEmpty(savedPicPath)) {

            // Both branches need checkinBean and chatDetail, and without either nothing is shared.
            // The last array carries the timeline id plus either the first pic URL or an empty
            // string when there are no pics.
            if ( checkinBean != null && chatDetail != null && chatDetail.pics != null && chatDetail.pics.size() > 0 ){
                ShareUtil.share(SharePhotoesActivity.this, 1, chatDetail.content, savedPicPath, "", chatDetail.unique_id, 8, position,
                        false, "", checkinBean, true, new String[]{chatDetail.timelineid, chatDetail.pics.get(0)});
            } else if ( checkinBean != null && chatDetail != null ){
                ShareUtil.share(SharePhotoesActivity.this, 1, chatDetail.content, savedPicPath, "", chatDetail.unique_id, 8, position,
                        false, "", checkinBean, true, new String[]{chatDetail.timelineid, ""});
            }
        }
    }

    private void layoutTwoColumns(ClassChatDetailBean chatDetail){
        leftContainer.setVisibility(View.VISIBLE);
        rightContainer.setVisibility(View.VISIBLE);

        // Integer division of the screen width: for example, 1080 px gives 540 per column.
        photoWidth = getResources().getDisplayMetrics().widthPixels / 2;

        int padding = DisplayUtil.dipToPx(SharePhotoesActivity.this, 10);
        if (chatDetail != null ) {
            // Size strings are taken from size by index. Images past its end get null as their
            // size hint.
            int sizes = chatDetail.size.size(), pics = chatDetail.vpics.size();
            int leftHeight = 0;
            int rightHeight = 0;


            for (int i = 0; i < pics; i++) {
                View view = View.inflate(SharePhotoesActivity.this, R.layout.layout_share_photoes_item, null);
                WaterMarkView image = mFindViewById(view, R.id.iv_item);
                final View progressBar = mFindViewById(view, R.id.progress_bar );
                String wh = i < sizes ? chatDetail.size.get(i) : null;
                final int[] size = PublicUtils.applyImageSize(SharePhotoesActivity.this, image
                        , false, wh, photoWidth);
                // Copied into final locals so the anonymous load listener can read them.
                final int count = pics;
                final WaterMarkView waterMark = image;
                ImageCacheManager.getInstance().displayWithOptionsAndListener(chatDetail.vpics.get(i), image, ImageOptions.bigImageOptions(), new ImageLoadListener() {
                    @Override
                    public void onLoadComplete(String url, View view, Bitmap bitmap) {
                        // Two-column images are watermarked with the kindergarten name but no
                        // logo.
                        waterMark.setMarkContent(bitmap, null, kindergartenName);
                        progressBar.setVisibility(View.GONE);
                        // The count only goes up on completed loads, so an image that never
                        // finishes keeps picsLoaded false and sharing blocked.
                        loadedCount ++;
                        if(SharePhotoesActivity.this.loadedCount == count) {
                            picsLoaded = true;
                        }
                    }
                });

                // 分配放在左边还是右边
                if (leftHeight <= rightHeight) {
                    view.setPadding(0, 0, padding, padding);
                    leftContainer.addView(view);
                    // size[1] is the height that applyImageSize returned for this image. Adding it
                    // plus padding keeps the running column heights comparable.
                    leftHeight += size[1];
                    leftHeight += padding;
                } else {
                    view.setPadding(padding, 0, 0, padding);
                    rightContainer.addView(view);
                    rightHeight += size[1];
                    rightHeight += padding;
                }
            }
        }
    }

    /**
     * 对于图片小于minPicCount张的单栏布局
     */
    private void layoutSingleColumn(ClassChatDetailBean chatDetail) {
        // Single-column images are separated by a 20dp gap, not the 10dp gap used in the
        // two-column layout.
        int padding = DisplayUtil.dipToPx(SharePhotoesActivity.this, 20);
        photoListContainer.setVisibility(View.VISIBLE);

        photoWidth = getResources().getDisplayMetrics().widthPixels;
        if (chatDetail != null) {
            int sizes = chatDetail.size.size(), pics = chatDetail.vpics.size();
            final int count = pics;
            for (int i = 0; i < pics; i++) {
                View view = View.inflate(SharePhotoesActivity.this, R.layout.layout_share_photoes_item, null);
                WaterMarkView image = mFindViewById(view, R.id.iv_item);
                final View progressBar = mFindViewById(view, R.id.progress_bar );
                String wh = i < sizes ? chatDetail.size.get(i) : null;
                PublicUtils.applyImageSize(SharePhotoesActivity.this, image
                        , false, wh, photoWidth);
                final WaterMarkView mark = image;
                ImageCacheManager.getInstance().displayWithOptionsAndListener(chatDetail.vpics.get(i), image, ImageOptions.bigImageOptions(), new ImageLoadListener() {
                    @Override
                    public void onLoadComplete(String url, View view, Bitmap bitmap) {
                        // Single-column images also carry the timeline brand logo, which may be
                        // null.
                        mark.setMarkContent(bitmap, timelineBrandLogo, kindergartenName);
                        progressBar.setVisibility(View.GONE);

                        loadedCount ++;

                        if(loadedCount == count) {
                            picsLoaded = true;
                        }
                    }
                });

                //增加中间的空隙
                LinearLayout spacing = new LinearLayout(SharePhotoesActivity.this);
                // The spacer is added before its margins are set, because addView gives it
                // LinearLayout.LayoutParams and the cast below relies on that.
                photoListContainer.addView(spacing);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spacing.getLayoutParams();
                // Because the spacer comes before each image, every image, the first included, has
                // a gap of padding pixels above it.
                layoutParams.setMargins(0, 0, 0, padding);
                spacing.setLayoutParams(layoutParams);

                photoListContainer.addView(view);
            }
        }
    }

    //保存图片,返回保存的文件名(图片路径)
    public String savePic(Bitmap bitmap) {
        // Files are named by the current time to the second, so two saves within the same second
        // get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss", Locale.US);
        // Called from ShareCaptureTask.doInBackground, so the file writing here runs off the main
        // thread.
        String path = com.ralvodor.util.StorageUtils.getAppSubDir("SharePic");
        File fileDir = new File(path);

        if (!fileDir.exists()) {
            try {
                // mkdir creates only the last directory level, so the parent path from
                // getAppSubDir must already exist.
                fileDir.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String filepath = fileDir + "/" + dateFormat.format(new Date()) + ".png";

        FileOutputStream fos;

        try {
            fos = new FileOutputStream(filepath);
            // PNG is lossless, so the quality value 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 文件存入后通知系统刷新媒体库
        com.ralvodor.util.StorageUtils.scanMediaFile(filepath, SharePhotoesActivity.this);
        return filepath;
    }

    @Override
    protected void onDestroy() {
        // Frees the bitmaps held by these image views, decorative layout images included, before
        // the activity is destroyed.
        BitmapRecycler.recycleImageView((ImageView) findViewById(R.id.iv_share_frarme_photo));
        BitmapRecycler.recycleImageView((ImageView) findViewById(R.id.iv_rule_bg));
        BitmapRecycler.recycleImageView((ImageView) findViewById(R.id.two_dimension_code));
        BitmapRecycler.recycleImageView((ImageView) findViewById(R.id.iv_share_head_bg));
        BitmapRecycler.recycleImageView((ImageView) findViewById(R.id.iv_share_foot_bg));
        BitmapRecycler.recycleImageView((ImageView) findViewById(R.id.iv_share_foot_icon));
        BitmapRecycler.recycleImageView((ImageView) findViewById(R.id.iv_share_foot_wave1));
        BitmapRecycler.recycleImageView((ImageView) findViewById(R.id.iv_share_foot_wave2));

        // Not covered by the ImageView calls above, so it is recycled separately and the field is
        // cleared.
        if ( timelineBrandLogo != null ){
            timelineBrandLogo.recycle();
            timelineBrandLogo = null;
        }

        // Closes any progress dialog left open by a capture that is still running.
        DialogUtil.dismissProgress();

        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * {@link ShareCaptureTask} is responsible to do screenshot.
     */
    class ShareCaptureTask extends AsyncTask<Void,Void,String> {

        /**
         * Captured in onPreExecute because views must be read on the main thread. Only the saving
         * moves to the background.
         */
        Bitmap screenshot;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showProgress(SharePhotoesActivity.this, getString(R.string.share_cut_down));
            screenshot = ImageFileSaver.captureView(scrollView);
        }

        @Override
        protected String doInBackground(Void... params) {
            // An empty result means there was no capture, and onPostExecute then shows a failure
            // toast.
            String rst = "";
            if ( screenshot != null ){
                rst = savePic(screenshot);
            }
            return rst;
        }

        @Override
        protected void onPostExecute(String result) {
            DialogUtil.dismissProgress();
            if ( !TextUtils.isEmpty(result)){
                // Stored so that later share taps skip the capture.
                savedPicPath = result;
                shareSavedPic();
            } else {
                ToastUtils.showBottomToast("处理失败，请稍后重试");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so that share flows started from this screen receive
        // it.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
