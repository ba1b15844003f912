/*
 * Shows a full-screen introduction in which each pager page has its own video playing behind it.
 * Subclasses supply the video resources and a top image. onCreate sizes the pages and indicator
 * dots from the video list and starts the first video. A page-change listener then swaps the
 * video, moves the highlighted dot and toggles the OK button. onResume and onStop restart and stop
 * playback, and subclasses handle the OK click after this class stops the video.
 */
package com.ralvodor.module.guide;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvodor.crashreport.CrashReporter;
import com.ralvodor.module.guide.adapter.GuidePagerAdapter;
import com.ralvodor.sharelibrary.R;
import com.ralvodor.sharelibrary.permission.PermissionActivity;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.BLVideoView;

public abstract class AppGuideActivity extends PermissionActivity implements View.OnClickListener {

    private View okButton;
    private BLVideoView videoView;
    private LinearLayout indicatorLayout;
    private ImageView topImage;
    private ViewPager viewPager;
    private GuidePagerAdapter adapter;
    private ImageView[] indicatorImages;
    private int[] videoResIds;
    /**
     * One zero per video; its length gives the pager and the indicator dots their page count.
     */
    private int[] pageStates;
    private int currentPage = 0;
    private int topImageRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bm_activity_app_guide);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        videoView = (BLVideoView) findViewById(R.id.video_view);
        topImage = (ImageView) findViewById(R.id.iv_top);
        okButton = findViewById(R.id.btn_ok);
        videoResIds = getVideoResIds();
        // With no videos the rest of setup is skipped, so no adapter, indicator, page listener or
        // OK click listener is attached.
        if (null == videoResIds || videoResIds.length <= 0) return;
        //1.页码状态
        pageStates = new int[videoResIds.length];
        for (int i = 0; i < videoResIds.length; i++) {
            pageStates[i] = 0;
        }
        //2.背景图片
        topImageRes = getTopImageRes();
        // A resource id of 0 or less means the subclass has no top image, and the view keeps its
        // layout default.
        if (topImageRes > 0) {
            topImage.setImageResource(topImageRes);
            adjustTopImage();
        }
        //3.OK按钮调整位置
        adjustOkButton();
        adapter = new GuidePagerAdapter(this, pageStates);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        // currentPage is still 0 here, so the first video always starts during onCreate.
        if (currentPage == 0) {
            adjustVideoSize();
            videoView.playVideo("android.resource://" + getPackageName() + "/" + videoResIds[0]);
        }
        initIndicator();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    updateIndicator(position);
                    currentPage = position;
                    playVideo(currentPage);
                    videoView.start();
                    // The OK button is visible only on the page at index 3, the fourth page, and
                    // hidden on every other page.
                    if (position == 3) {
                        okButton.setVisibility(View.VISIBLE);
                    } else {
                        okButton.setVisibility(View.INVISIBLE);
                    }
                } catch (Throwable t) {
                    CrashReporter.postException(t);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        okButton.setOnClickListener(this);
    }

    private void playVideo(int currentPage) {
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() +
                "/" + videoResIds[currentPage]));
    }

    private void initIndicator() {
        indicatorImages = new ImageView[pageStates.length];
        for (int i = 0; i < pageStates.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.bm_app_guide_indicator_image, null);
            View imageView = view.findViewById(R.id.indicator_image);
            imageView.setBackgroundResource(R.drawable.bm_shape_app_guide_point_yellow);
            indicatorImages[i] = new ImageView(this);
            if (i == 0) {
                indicatorImages[i].setBackgroundResource(R.drawable.bm_shape_app_guide_point_yellow);
            } else {
                indicatorImages[i].setBackgroundResource(R.drawable.bm_shape_app_guide_point_white);
                LinearLayout.LayoutParams layPrams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every dot after the first gets a 20 px left margin, so the dots are spaced
                // apart.
                layPrams.setMargins(20, 0, 0, 0);
                indicatorImages[i].setLayoutParams(layPrams);
            }
            indicatorLayout.addView(indicatorImages[i]);
        }
        indicatorLayout.setTranslationY(DisplayUtil.dipToPx(this, 263.0F));
    }

    private void updateIndicator(int position) {
        // With the pager's page count equal to the array length, pos equals position; for example,
        // page 2 of 4 gives 2 % 4 = 2. Each dot is first set yellow and then set white unless it
        // is the selected one.
        int pos = position % pageStates.length;
        for (int i = 0; i < pageStates.length; i++) {
            indicatorImages[i].setBackgroundResource(R.drawable.bm_shape_app_guide_point_yellow);
            if (pos != i) {
                indicatorImages[i].setBackgroundResource(R.drawable.bm_shape_app_guide_point_white);
            }
        }
    }

    @Override
    public void onClick(View v) {
        videoView.stopPlayback();
    }

    /**
     * The back key is swallowed and super is not called, so back does not finish the guide.
     */
    @Override
    public void onBackPressed() {
    }

    private void adjustVideoSize() {
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = screenWidth;
        // Height keeps a 9:16 portrait ratio from the screen width; for example, a width of 1080
        // gives 1080 * 16 / 9 = 1920.
        layoutParams.height = screenWidth * 16 / 9;
        videoView.setLayoutParams(layoutParams);
    }

    private void adjustTopImage() {
        topImage.setTranslationY(-DisplayUtil.dipToPx(this, 220.0F));
    }

    private void adjustOkButton() {
        okButton.setTranslationY(DisplayUtil.dipToPx(this, 211.0F));
        okButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }

    /**
     * Reloads the current page's video and starts it again, so returning to the screen resumes on
     * the page being shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        playVideo(currentPage);
        videoView.start();
    }

    /**
     * Raw resource ids for the videos, in page order; null or empty leaves the screen without
     * pages.
     */
    protected abstract int[] getVideoResIds();

    protected abstract int getTopImageRes();

}
