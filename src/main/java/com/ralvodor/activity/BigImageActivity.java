/*
 * Full-screen pager that shows a list of images, some of which may be video thumbnails, with
 * actions to share, download, delete and add to a baby's records. loadLayout, findViewById,
 * setListener and processBiz run as the base activity's setup steps; processBiz reads the Intent
 * extras into picList, memoryBean or chatPics and attaches an ImagePagerAdapter that builds one
 * page per picList entry. Page changes update currentIndex and post H_UPDATE_PAGE to the
 * WeakHandler, which refreshes the page label and caption. Add and delete requests share one
 * MemoryApiCallback, and a deletion rebuilds the adapter after dropping the entry from picList and
 * its parallel lists. Closing goes through finishWithAnimation, or through an edge swipe caught in
 * dispatchTouchEvent.
 */
package com.ralvodor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prefs.LocalPrefs;
import prefs.AppUtils;

import com.ralvodor.R;
import com.ralvodor.bean.BabyMemoryBean;
import com.ralvodor.bean.CheckinClassBean;
import com.ralvodor.bean.ClassChatDetailBean;
import com.ralvodor.chat2.ImageFileSaver;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.event.EventBusHelper;
import com.ralvodor.event.LifePicAddedEvent;
import com.ralvodor.event.TokenEvent;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.ProgressHttpCallback;
import com.ralvodor.module.discovery.activity.TopicDetailActivity;
import com.ralvodor.parseBean.LifeListParseBean;
import com.ralvodor.parseBean.LifePicAddParseBean;
import com.ralvodor.parseBean.MemoryBabyDeleteParseBean;
import com.ralvodor.sharelibrary.base.BaseBean;
import com.ralvodor.sharelibrary.bean.KindergartenStyleBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.skinchange.SkinStyleManager;
import com.ralvodor.tracker.support.TrafficStatsUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.FileUtil;
import com.ralvodor.util.GsonUtil;
import com.lantemex.ImageOptions;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.StorageUtils;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.TitleBarViews;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.v3.api.LifetimeApi;
import com.ralvodor.videoplayer.BabyVideoPlayActivity;
import com.ralvodor.view.HackyViewPager;
import com.ralvodor.view.SwipeBackLayout;
import com.ralvodor.view.TextViewConsume;
import com.ralvodor.view.WaterMarkView;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.bm.library.photoview.SmoothImageView;
import com.lantemex.ImageOptions;
import com.lantemex.ImageCacheManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lantemex.listener.ImageLoadListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.BitmapCallback;

import easemob.ext.bean.ImageShowBean;
import easemob.ext.cache.ImageCache;
import easemob.ext.task.LocalImageTask;
import easemob.ext.task.RemoteImageTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

/**
 * 图片查看
 */
public class BigImageActivity extends FrameBaseActivity {

    /**
     * Edge-swipe thresholds checked in dispatchTouchEvent, in pixels, with velocity in pixels per
     * second. A drag must start within EDGE_START_ZONE of the left screen edge, travel more than
     * SWIPE_MIN_DISTANCE to the right, drift at most SWIPE_MAX_OFFSET vertically either way, and
     * move vertically slower than MAX_VELOCITY.
     */
    private static final int SWIPE_MIN_DISTANCE = 220;
    private static final int SWIPE_MAX_OFFSET = 100;
    private static final int EDGE_START_ZONE = 30;
    private static final int MAX_VELOCITY = 1000;
    /**
     * Obtained lazily by trackTouch on the first event it sees and recycled on ACTION_UP, so each
     * gesture gets a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    private float touchDownX, touchMoveX;
    private float touchDownY, touchMoveY;

    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions;
    private HackyViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    /**
     * One pager page per entry, holding a local path or a URL; getCount reads its size directly,
     * so it must be non-null before any adapter is attached. Indexes into memoryBean's parallel
     * lists (texts, rtidList, rstyleList, ridList), into memoryIds and into chatPics are taken to
     * match positions in this list.
     */
    private List<String> picList;
    private TextView titleText;
    private TextViewConsume contentText;
    // 当前查看的图片位置
    private int currentIndex;
    private View backButton;
    private View shareButton, addButton, moreButton, topMoreButton;
    /**
     * Set from the "from" extra; when true, processBiz hides both bars and showAddTip stays
     * silent.
     */
    private boolean fromOtherPage = false;
    private BabyMemoryBean memoryBean;
    private String uniqueId;
    /**
     * One callback instance serves both the add-picture and the delete request, and it branches on
     * the action id it receives.
     */
    private HttpCallback memoryApiListener = new MemoryApiCallback();
    /**
     * rid is the id sent with addLifetimePic. It starts from the "rid" extra, is replaced by
     * replyId when that is non-null and not "0", and for memory entries is read from
     * memoryBean.ridList.
     */
    private String picUrl, rid;
    private boolean isHuati = false;
    /**
     * replyId starts as "0" but processBiz reassigns it from the "replyid" extra, so it may become
     * null; onClick then maps null to replyType "1" and any other value to "2".
     */
    private String replyType, replyId = "0", postId, shareId, shareContent, shareUrl;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    private LinearLayout buttonsLayout;
    /**
     * Created in processBiz and set to null in onDestroy after its pending posts are removed.
     */
    private Handler handler;
    private final static int H_UPDATE_PAGE = 1;
    private final static int H_SAVE_VIDEO = 2;
    /**
     * Written by playVideo and read by the H_SAVE_VIDEO branch of WeakHandler, which copies
     * videoLocalPath to videoFileName + ".mp4".
     */
    private String videoLocalPath = "", videoFileName = "";
    private String babyId;
    private boolean communityJsClick;
    private ArrayList<String> memoryIds = new ArrayList<String>();
    private int pageChangeCount = 1;// 从一开始计数
    /**
     * When true, the add tip popup is offered once the top bar finishes sliding in.
     */
    private boolean isClassChatList = false;

    /**
     * Set only in chat mode; each entry supplies the remote URL, local path and thumbnail URL for
     * a page, plus the on-screen rectangle of the tapped thumbnail used by the zoom in and zoom
     * out animations.
     */
    private List<ImageShowBean> chatPics;

    // 是否从聊天页面进来大图查看
    private boolean fromChat;

    /**
     * Filled in chat mode by instantiateItem with the most recent photo view for each position,
     * and read by finishWithAnimation to shrink the current page back to its thumbnail.
     */
    private SparseArray<SmoothImageView> smoothViews;
    private int currentPosition;
    /**
     * Guards the one-time setup in chat mode: the SparseArray is created and the zoom-in animation
     * played only for the first page instantiated.
     */
    private boolean smoothViewsReady;

    /**
     * Both menus are built on first use and reused afterwards.
     */
    private BottomMenuDialog moreDialog;
    private BottomMenuDialog deleteDialog;

    /**
     * fromChat is read here, before the layout is set, because it decides whether the enter
     * animation runs; chat launches open without one.
     */
    @Override
    protected void loadLayout() {
        MobclickAgent.onEvent(this, "ST_PAGE_BIGPHOTO");
        fromChat = getIntent().getBooleanExtra("fromChat", false);
        // 聊天过来的打开不需要动画
        overridePendingTransition(fromChat ? 0 : R.anim.bigimage_in, 0);
        canSetStatusBarFontColor = false;
        setContentView(R.layout.bigimage);

        // Baseline of bytes received; onDestroy subtracts it to report the traffic used while this
        // screen was open.
        trafficStartBytes = TrafficStatsUtil.getRxBytes(this);
    }

    @Override
    protected void findViewById() {
        backButton = findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.txt_title);

        viewPager = (HackyViewPager) findViewById(R.id.hackyViewPager);
        contentText = (TextViewConsume) findViewById(R.id.text_content);
        topBar = (RelativeLayout) findViewById(R.id.rel_top);
        bottomBar = (RelativeLayout) findViewById(R.id.rel_bottom);
        buttonsLayout = (LinearLayout) findViewById(R.id.lin_buttons);
        topMoreButton = findViewById(R.id.btn_top_more);
        shareButton = findViewById(R.id.text_share_btn);
        addButton = findViewById(R.id.text_add_btn);
        moreButton = findViewById(R.id.text_more_btn);

        ((View) viewPager.getParent()).setBackgroundResource(fromChat ? R.color.transparent : R.color.black);
        setStatusBarRescoure(!fromChat ? R.color.translucent : R.color.black);

        // The share, add and more buttons share the light-gray color selector and the back-text
        // size so the bottom row looks uniform.
        ColorStateList csl = ContextCompat.getColorStateList(this, R.drawable.selector_color_lightgray);
        float textSize = getResources().getDimension(R.dimen.back_text_left);

        new TitleBarViews(backButton).setLeftTextAndBackRes("U", R.string.back).setBackground(null);
        new TitleBarViews(shareButton).setLeftTextAndBackRes("|", R.string.share).setTextColors(csl, csl)
                .setTextSizes(textSize, textSize).setBackground(null);
        new TitleBarViews(addButton).setLeftTextAndBackRes("}", R.string.bigimage_add).setTextColors(csl, csl)
                .setTextSizes(textSize, textSize).setBackground(null);
        new TitleBarViews(moreButton).setLeftTextAndBackRes("t", R.string.more).setTextColors(csl, csl)
                .setTextSizes(textSize, textSize).setBackground(null);

        ((TextView) mFindViewById(backButton, R.id.text_back)).setTextColor(getColorById(R.color.white));
    }

    @Override
    protected void setListener() {
        // A swipe-back gesture on the base layout closes with the right-exit animation directly,
        // without the result code or zoom-out that finishWithAnimation adds.
        mSwipeBackLayout.setSwipeCallback(new SwipeBackLayout.SwipeCallback() {
            @Override
            public void onSwipeBack() {
                finish();
                overridePendingTransition(0, R.anim.anim_actvity_right_exit);
            }
        });

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        topMoreButton.setOnClickListener(this);

        // Selecting a page only records currentIndex and posts H_UPDATE_PAGE; the title and
        // caption refresh happens in WeakHandler.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                handler.sendEmptyMessage(H_UPDATE_PAGE);

                pageChangeCount++;
                AppLog.logDebugTagged("familyListParseBean", "currItem" + viewPager.getCurrentItem() + "==" + pageChangeCount);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Source lists are checked in order: the "pics" extra, then memoryBean.pics when a
     * BabyMemoryBean is present, then the chat list when fromChat and picList is still empty; each
     * source that applies builds a new adapter and reselects the "position" index. Both bars start
     * hidden and are slid in 400 ms later through posted runnables, which onDestroy cancels if the
     * screen closes first.
     */
    @Override
    protected void processBiz() {
        handler = new WeakHandler(this);
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        imageLoader = ImageCacheManager.getInstance();
        displayOptions = ImageOptions.createArgbOptions();
        this.picList = (ArrayList<String>) getIntent().getSerializableExtra("pics");
        int index = getIntent().getIntExtra("position", 0);

        memoryIds.clear();
        // This replaces the list cleared above with the extra, which may be null when absent;
        // deleteCurrentImage and playVideo check for null before indexing it.
        memoryIds = getIntent().getStringArrayListExtra("BabyMemoryID");

        if (picList != null && !picList.isEmpty()) {
            // The title always starts as "1/N"; the real page number is written by H_UPDATE_PAGE
            // when onPageSelected fires.
            titleText.setText(1 + "/" + picList.size());

            pagerAdapter = new ImagePagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(index);
            fromOtherPage = getIntent().getBooleanExtra("from", false);
            uniqueId = getIntent().getStringExtra("unique_id");
            isHuati = getIntent().getBooleanExtra("ishuati", false);
            if (isHuati) {
                shareId = getIntent().getStringExtra("COMMUNITY_SHARE_ID");
                shareContent = getIntent().getStringExtra("COMMUNITY_SHARE_CONTENT");
                shareUrl = getIntent().getStringExtra("COMMUNITY_SHARE_URL");
                communityJsClick = getIntent().getBooleanExtra("COMMUNITY_JS_CLICK", false);
            }
            replyId = getIntent().getStringExtra("replyid");
            postId = getIntent().getStringExtra("post_id");
        }
        isClassChatList = getIntent().getBooleanExtra("isClassChatList", false);
        babyId = getIntent().getStringExtra("babyId");

        AppLog.logDebugTagged("familyListParseBean", "bigimageActivity" + babyId);

        rid = getIntent().getStringExtra("rid");
        memoryBean = getIntent().getParcelableExtra("BabyMemoryBean");
        // This extra only affects the add button at the end of this method.
        boolean ifHuaTi = getIntent().getBooleanExtra("ATY_BABYMEMORY", false);
        String text = null;
        // Memory entries take over picList with memoryBean.pics, keep three offscreen pages alive
        // on each side, and show the caption for the starting index.
        if (memoryBean != null) {
            AppLog.logInfo("memoryBean.unique_id");
            addButton.setVisibility(View.GONE);
            this.picList = memoryBean.pics;
            AppLog.logVerbose("memoryBean=" + memoryBean);
            titleText.setText(1 + "/" + picList.size());

            pagerAdapter = new ImagePagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(index);
            uniqueId = memoryBean.unique_id;
            contentText.setVisibility(View.VISIBLE);
            // Caption for the starting page: null when texts is missing or empty, otherwise
            // texts.get(index). Non-memory launches pass null to ExpressionUtil below with the
            // text view hidden.
            text = memoryBean.texts == null || memoryBean.texts.isEmpty()
                    ? null : memoryBean.texts.get(index);

        } else {
            contentText.setVisibility(View.GONE);
        }

        ExpressionUtil.getInstance(this).setExpressionText(contentText, text);
        // Both bars show unless fromOtherPage; chat mode then forces the top bar on and the bottom
        // bar off.
        boolean needShowTopBar = false;
        boolean needShowBottomBar = false;
        if (!fromOtherPage) {
            needShowBottomBar = true;
            needShowTopBar = true;
        }

        if (fromChat) {
            needShowBottomBar = false;
            needShowTopBar = true;

            chatPics = getIntent().getParcelableArrayListExtra("chatpics");
            // The chat list is used only when no other source filled picList; remote URLs are
            // copied in order so that picList positions match chatPics positions.
            if ((picList == null || picList.isEmpty()) && chatPics != null) {
                this.picList = new ArrayList<String>();
                for (ImageShowBean imageShow : chatPics) {
                    AppLog.logInfo(imageShow.remoteUrl + "");
                    this.picList.add(imageShow.remoteUrl);
                }
                pagerAdapter = new ImagePagerAdapter(this);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(index);
            } else {
                AppLog.logError("pics should not be null, pics=" + picList);
            }

            // picList is read unguarded here, so chat launches must provide either "pics" or
            // "chatpics".
            titleText.setText(1 + "/" + picList.size());
            topMoreButton.setVisibility(View.VISIBLE);
        } else {
            topMoreButton.setVisibility(View.VISIBLE);
        }

        // The H5_IMG_VIEWER extra hides the bottom bar even when the flags above would show it.
        boolean videoPreview = getIntent().getBooleanExtra("H5_IMG_VIEWER", false);
        if (!needShowBottomBar || videoPreview) {
            bottomBar.setVisibility(View.GONE);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Slides the bottom bar up from one bar height below its place (fromY 1.0 to
                    // 0) over 300 ms.
                    Animation showAnim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    showAnim.setDuration(300);
                    bottomBar.startAnimation(showAnim);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }, 400);

        }

        if (!needShowTopBar) {
            topBar.setVisibility(View.GONE);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Slides the top bar down from one bar height above (fromY -1.0 to 0); the add
                    // tip starts only when this animation ends, so the bars have settled by the
                    // time it appears.
                    Animation showAnim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, -1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    showAnim.setDuration(300);
                    showAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (isClassChatList) {
                                showAddTip();
                            }
                        }
                    });
                    topBar.startAnimation(showAnim);
                    topBar.setVisibility(View.VISIBLE);

                }
            }, 400);
        }

        // This check runs last and decides the add button's final state, overriding the hide in
        // the memoryBean branch: it shows only when babyId is non-empty and neither topic flag is
        // set.
        if (TextUtils.isEmpty(babyId) || ifHuaTi || isHuati) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * The back button, the two more buttons, the add button and the share button each send their
     * clicks here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finishWithAnimation();
                break;
            case R.id.text_more_btn:
            case R.id.btn_top_more:
                showMoreMenu();
                break;
            case R.id.text_add_btn:
                // 尚未登录
                if (LoginChecker.getLoginState() == LoginChecker.DEFAULT_STATE) {
                    LoginChecker.showLoginDialog(this);
                    return;
                }
                picUrl = picList.get(currentIndex);

                // replyType and rid are recomputed on every tap; rid priority is
                // memoryBean.ridList, then a non-"0" replyId, then the "rid" extra.
                if (replyId == null) {
                    replyType = "1";
                } else {
                    replyType = "2";
                }
                if (replyId != null && !"0".equals(replyId)) {
                    rid = replyId;
                }

                // For memory entries this branch shows the success toast and returns without
                // calling addToMemory.
                if (memoryBean != null) {
                    rid = "" + memoryBean.ridList.get(currentIndex);
                    ToastUtils.showBottomToastRes(R.string.bigimage_add_success);
                    return;
                }

                // The request is sent only once this page's image has finished loading, because
                // addToMemory sends the bitmap size recorded by the adapter. The button is
                // disabled until a success response or the next H_UPDATE_PAGE re-enables it.
                if (rid != null && pagerAdapter != null && pagerAdapter.isLoaded(currentIndex)) {
                    addButton.setEnabled(false);
                    addToMemory();
                }
                AppLog.logDebugTagged(currentPageName, "paramrid=" + rid + ",replyid=" + replyId + ",paramurl=" + picUrl);
                break;
            case R.id.text_share_btn:
                share();
                break;

            default:
                break;
        }
    }

    /**
     * Shares a watermarked copy of the current image. The path is captured in onPreExecute on the
     * UI thread so a page change during the background work does not change which image is used.
     * Any throwable in the background falls back to the original path, and so does an empty
     * result, which saveWatermarkedImage returns when no style is set.
     */
    @SuppressLint("StaticFieldLeak")
    private void share() {
        // 后台生成水印图后分享
        new AsyncTask<String, Integer, String>() {
            String path;

            @Override
            protected void onPreExecute() {
                path = picList.get(currentIndex);
                DialogUtil.showProgress(BigImageActivity.this, "正在处理，请稍候...", false);
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    Bitmap bitmap = com.lantemex.ImageLoaders.fetchBitmap(BigImageActivity.this, path);
                    return saveWatermarkedImage(BigImageActivity.this, bitmap);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return path;
            }

            @Override
            protected void onPostExecute(String result) {
                if (!TextUtils.isEmpty(result)) {
                    shareImage(result);
                } else {
                    shareImage(path);
                }
                DialogUtil.dismissProgress();
            }
        }.execute();
    }

    /**
     * 生成水印图
     */
    private String saveWatermarkedImage(Context context, Bitmap src)
            throws Exception, OutOfMemoryError {

        KindergartenStyleBean kindergartenStyleBean = SkinStyleManager.getCurrentKindergartenStyle(context);
        if (kindergartenStyleBean == null) {
            return "";
        }
        String tag = System.currentTimeMillis() + ".png";
        String targetPath = StorageUtils.getImageCacheDir() + "/" + tag;
        Bitmap markBitmap = BitmapFactory.decodeFile(kindergartenStyleBean.timelineBrandLogoLocalPath);

        // The mark text is the kindergarten name of the class held in the static
        // ClassHomePresenter.currentClass.
        String markText=com.ralvodor.v3.present.ClassHomePresenter.currentClass.kindergartenname;

        int width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 20);
        // Height keeps the source aspect ratio, with multiplication done before the integer
        // division. Example: 1080 px screen at density 3 gives 1080 - 60 = 1020 wide; an 800x1200
        // source then gives 1020 * 1200 / 800 = 1530 high.
        int height = width * src.getHeight() / src.getWidth();

        // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops alpha, which the flattened
        // watermark image does not need.
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dst);
        WaterMarkView.WaterMarkDrawable drawable = new WaterMarkView.WaterMarkDrawable(context, src, markBitmap);
        drawable.markText = markText;
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        File file=ImageFileSaver.savePng(targetPath, dst, true);
        // 释放
        src.recycle();
        dst.recycle();
        return file!=null?file.getAbsolutePath():targetPath;
    }

    /**
     * Memory entries use the long-form ShareUtil.share call carrying uniqueId, the page index and
     * the entry's rtid; every other image is shared as share type 1 with class sharing turned off.
     */
    private void shareImage(String path) {
        if (memoryBean != null) {
            ShareUtil.share(this, getString(R.string.share_img_text), path, "", uniqueId, 8, currentIndex,
                    true, "", memoryBean.rtid);
        } else {
            ShareUtil.share(this, ShareUtil.ShareParams.create().setShareType(1).setImageUrl(path).setAllowClassShare(false));
        }
    }

    /**
     * For memory entries, a non-empty rtid other than "0" gets the detail/download/delete menu;
     * any other memory entry gets download/delete. Non-memory images get download only.
     */
    private void showMoreMenu() {
        if (memoryBean != null) {
            String timnelineId = memoryBean.rtidList.get(currentIndex);
            if (!TextUtils.isEmpty(timnelineId) && !TextUtils.equals("0", timnelineId)) {
                showMoreDialog(1);
            } else {
                showDeleteMenu();
            }
        } else {
            showMoreDialog(0);
        }
    }

    private void showDeleteMenu() {
        if (deleteDialog == null) {
            // The item order must match the switch positions below: 0 downloads, 1 deletes.
            ArrayList<String> items = new ArrayList<String>();
            deleteDialog = new BottomMenuDialog(this);
            items.add(getString(R.string.bigimage_download));
            items.add(getString(R.string.delete));
            BottomMenuDialog.ItemClickListener itemClickListener = new BottomMenuDialog.ItemClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                    switch (position) {
                        case 0:
                            downloadImage();
                            break;
                        case 1:
                            deleteCurrentImage();
                            break;
                        default:
                            break;
                    }
                }
            };
            deleteDialog.setItems(items);
            deleteDialog.setItemClickListener(itemClickListener);
            addDialog(deleteDialog);
        }
        if (deleteDialog != null) {
            deleteDialog.show();
        }
    }

    // 弹出菜单 type 为 1 时显示查看详情、下载、删除，否则只显示下载
    private void showMoreDialog(int type) {
        // moreDialog is built only while it is null, so whichever type the first call passes fixes
        // the items and listener reused by later calls.
        if (type == 1) {
            if (moreDialog == null) {
                ArrayList<String> items = new ArrayList<String>();
                moreDialog = new BottomMenuDialog(this);
                items.add(getString(R.string.bigimage_todetail));

                // The positions follow the order in which items are added: 0 opens the detail, 1
                // downloads, 2 deletes.
                BottomMenuDialog.ItemClickListener itemClickListener = new BottomMenuDialog.ItemClickListener() {

                    @Override
                    public void onItemClick(View v, int position) {
                        switch (position) {
                            case 0:
                                openDetail();
                                break;
                            case 1:
                                downloadImage();
                                break;
                            case 2:
                                deleteCurrentImage();
                                break;
                            default:
                                break;
                        }
                    }
                };
                items.add(getString(R.string.bigimage_download));
                items.add(getString(R.string.delete));

                moreDialog.setItems(items);
                moreDialog.setItemClickListener(itemClickListener);
            }
        } else {
            if (moreDialog == null) {
                moreDialog = new BottomMenuDialog(this);
                ArrayList<String> items = new ArrayList<String>();
                items.add(getString(R.string.bigimage_download));
                moreDialog.setItems(items);
                BottomMenuDialog.ItemClickListener itemClickListener = new BottomMenuDialog.ItemClickListener() {

                    @Override
                    public void onItemClick(View v, int position) {
                        switch (position) {
                            case 0:
                                downloadImage();
                                break;
                            default:
                                break;
                        }
                    }
                };
                moreDialog.setItemClickListener(itemClickListener);
            }
        }
        if (moreDialog != null) {
            addDialog(moreDialog);
            moreDialog.show();
        }
    }

    /**
     * Deletion sends the server the memoryId at the same index as the current page. Nothing
     * happens when memoryIds is null or empty, or when it is shorter than currentIndex + 1.
     */
    private void deleteCurrentImage() {
        if (memoryIds != null && !memoryIds.isEmpty()
                && currentIndex < memoryIds.size() /* 当前图片的位置小于图片数 */) {
            String memoryId = memoryIds.get(currentIndex);
            deleteMemory(memoryId);
        }

    }

    /**
     * rstyle "5" opens TopicDetailActivity with rtid as "id"; any other style opens
     * ClassChatDetailActivity with a CheckinClassBean carrying rtid as timelineid.
     */
    private void openDetail() {
        if (memoryBean != null) {
            Intent it = new Intent();
            String rstyle = memoryBean.rstyleList.get(currentIndex);
            String rtid = memoryBean.rtidList.get(currentIndex);
            if ("5".equals(rstyle)) {
                it.setClass(BigImageActivity.this, TopicDetailActivity.class);
                it.putExtra("id", rtid);
            } else {
                it.setClass(BigImageActivity.this, ClassChatDetailActivity.class);
                CheckinClassBean classBean = new CheckinClassBean();
                classBean.timelineid = rtid;
                it.putExtra("classInfo", classBean);
            }
            startActivity(it);
        }
    }

    private void downloadImage() {

        // 视频下载
        if (memoryBean != null && memoryBean.videoMap != null
                && memoryBean.videoMap.get(picList.get(currentIndex)) != null) {
            playVideo(true);
        } else {
            MobclickAgent.onEvent(this, "CLK_PICDOWNLOAD");
            final String imgKey = getImgKey(picList.get(currentIndex));
            AppLog.logErrorTagged("IMGMD5", "imgKey----" + imgKey);
            // The file is named by the MD5 of the URL, so saving the same image again finds the
            // existing file; a timestamp name is used only when getImgKey returns an empty string.
            String outputFileName = String.format("%s.jpg",
                    TextUtils.isEmpty(imgKey) ? new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                            : imgKey);
            final File outFile = new File(StorageUtils.getCameraDir(), outputFileName);
            // An existing non-empty file counts as already saved, and only the success toast is
            // shown.
            if (outFile.exists() && outFile.length() > 0) {
                ToastUtils.showBottomToast(getString(R.string.bigimage_save_success, "/sdcard/DCIM/Camera/"));
                AppLog.logErrorTagged("IMGMD5", "outFile----" + outFile.getAbsolutePath());
            } else {
                // The "downloading" toast depends on connectivity, but the download is started
                // either way and reports failure through onFailure.
                if (AppUtils.isNetworkConnected(this))
                    ToastUtils.showBottomToastRes(R.string.bigimage_downloading);

                com.ralvodor.http.download.FileDownloader.getInstance().download(this, picList.get(currentIndex), outFile, new ProgressHttpCallback() {

                    @Override
                    public void onProgress(int action, float process, long filesize) {
                        AppLog.logDebug(String.format("action=%s,process=%s,filesize=%s", action, process, filesize));
                    }

                    @Override
                    public void onSuccess(int action, String response) {
                        // 保存成功，通知媒体库刷新
                        StorageUtils.scanMediaFile(outFile.getAbsolutePath(), BigImageActivity.this);
                        ToastUtils.showBottomToast(getString(R.string.bigimage_save_success, "/sdcard/DCIM/Camera/"));
                    }

                    @Override
                    public void onFailure(int action, Throwable ex) {
                        ToastUtils.showBottomToastRes(R.string.bigimage_save_fail);
                    }
                });
            }
        }
    }

    /**
     * An empty id sends nothing; the server response arrives at MemoryApiCallback under the delete
     * action.
     */
    private void deleteMemory(String memoryId) {
        if (!TextUtils.isEmpty(memoryId)) {
            new LifetimeApi().deleteLifetime(babyId, memoryId, memoryApiListener);
        }
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the URL's UTF-8 bytes. Each byte is masked to
     * 0..255 and padded to two digits, so byte 0x0A becomes "0a" rather than "a".
     */
    public static String getImgKey(String img_url) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(img_url.getBytes("UTF-8"));

            byte[] bArr = mDigest.digest();
            StringBuffer sb = new StringBuffer();
            String sTemp;
            for (int i = 0; i < bArr.length; i++) {
                sTemp = Integer.toHexString(0xFF & bArr[i]);
                if (sTemp.length() == 1) {
                    sb.append("0");
                    sb.append(sTemp);
                } else {
                    sb.append(sTemp);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            try {
                String[] urlSplit = img_url.split("/");
                String imgNameFull = urlSplit[urlSplit.length - 1];
                String imgKey = imgNameFull.split("\\.")[0];

                return imgKey;
            } catch (Throwable e1) {
                return String.format("%s.jpg",
                        new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
            }
        }

    }

    /**
     * Stops a second showing within one activity instance; the preference counter below limits the
     * tip across launches.
     */
    private boolean addTipShown;

    /**
     * Shows a bouncing hint bitmap anchored to the add button, only when the preference counter is
     * still 0 and the viewer was not opened from another page or from chat. The counter is
     * incremented only after the popup's content view exists and its animation starts, so a popup
     * that failed to open does not use up the hint.
     */
    private void showAddTip() {
        int tipHasBeanShown = LocalPrefs.getInt("addto_babymemory_first", 0);
        boolean isShowTip = !addTipShown && tipHasBeanShown < 1 && !fromOtherPage && !fromChat;
        if (isShowTip) {
            addTipShown = true;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addtomemory_tiptext);
            PopupWindow popupWindow = PublicUtils.showBitmapPopupAt(this, bitmap, bitmap.getWidth(),
                    bitmap.getHeight() * 2, addButton, -0.1f, -0.8f);
            // The hint moves between -10% and +10% of its own height every 550 ms, reversing
            // direction, and repeats until the popup goes away.
            Animation amin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
            amin.setRepeatMode(Animation.REVERSE);
            amin.setRepeatCount(Animation.INFINITE);
            amin.setDuration(550);
            if (null != popupWindow) {
                View contentView = popupWindow.getContentView();
                if (null != contentView) {
                    contentView.startAnimation(amin);
                    LocalPrefs.putInt("addto_babymemory_first", tipHasBeanShown + 1);
                }
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 5001 with a non-empty memoryId removes that page locally, the same way a
        // successful delete does.
        if (resultCode == 5001 && data != null && !TextUtils.isEmpty(data.getStringExtra("memoryId"))) {
            String memoryId = data.getStringExtra("memoryId");
            removeMemory(memoryId);
        }
        // Any result that carries data is also passed to the share SDK so it can complete share
        // flows that returned here.
        if (data != null)
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    long trafficStartBytes;

    @Override
    protected void onDestroy() {
        // 大图下载的流量统计
        long rxValue = TrafficStatsUtil.getRxBytes(this) - trafficStartBytes;
        if (rxValue > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("trafficvalue", "" + rxValue);
            AnalyticsTracker.trackEvent(BigImageActivity.this,
                    getString(R.string.event_bigimage_download_traffic), map);
        }

        // Removing all callbacks drops pending bar animations and update messages so none run
        // after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    /**
     * When a chat viewer finishes with a known thumbnail size, the system exit animation is
     * cancelled because the zoom-out animation has already played.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (isFinishing()) {
            if (fromChat && chatPics != null && !chatPics.isEmpty()
                    && chatPics.get(currentIndex).width > 0) {
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Always sets result code 999 before closing. In chat mode, when the current page's view is
     * stored and its thumbnail width is known, the view shrinks back to the thumbnail rectangle
     * and the activity finishes once the listener reports mode 2. Every other case finishes at
     * once with the bigimage_out animation.
     */
    private void finishWithAnimation() {
        setResult(999);
        if (fromChat) {
            SmoothImageView currentView = smoothViews.get(currentIndex);
            ImageShowBean imageShowBean = null;
            if (chatPics != null && !chatPics.isEmpty()) {
                imageShowBean = chatPics.get(currentIndex);// 可能会越界
            }
            if (currentView != null && imageShowBean != null && imageShowBean.width > 0) {
                currentView.setOriginalInfo(imageShowBean.width,
                        imageShowBean.height, imageShowBean.x, imageShowBean.y);
                currentView.transformOut();
                currentView.setOnTransformListener(new SmoothImageView.TransformListener() {
                    @Override
                    public void onTransformComplete(int mode) {
                        if (mode == 2) {
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                });
            } else {
                finish();
                overridePendingTransition(0, R.anim.bigimage_out);
            }
        } else {
            finish();
            overridePendingTransition(0, R.anim.bigimage_out);
        }
    }

    private String saveStreamToFile(InputStream istream) {
        String imgPath = null;
        InputStream in = istream;
        FileOutputStream fos = null;
        try {
            String outputFileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
            File outFile = new File(StorageUtils.getCameraDir(), outputFileName);
            if (!outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(outFile);
            byte[] data = new byte[1024];
            int end = -1;
            while ((end = in.read(data)) > 0) {
                fos.write(data, 0, end);
            }
            // 广播更新通知系统相册
            Uri uri = ConfigUtil.getFileUube(this, outFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);

            imgPath = outFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return imgPath;
    }

    /**
     * The response is parsed once as LifePicAddParseBean to read errcode and errmsg; a response
     * that fails to parse gives error code -1 and a null message. The add branch shows a toast,
     * posts LifePicAddedEvent and re-enables the button on code 0, and otherwise passes the code
     * to the shared error handler. The delete branch, on code 0, posts a TokenEvent with the
     * returned id and removes that page locally.
     */
    private class MemoryApiCallback extends EmptyHttpCallback {

        @Override
        public void onSuccess(int action, String response) {

            BaseBean apiResult = GsonUtil.fromJson(response, LifePicAddParseBean.class);
            int errorCode = apiResult == null ? -1 : apiResult.errcode;
            String errMsg = apiResult == null ? null : apiResult.errmsg;

            switch (action) {
                case R.string.parent_lifetime_pic_add:
                    final LifePicAddParseBean result = GsonUtil.fromJson(response, LifePicAddParseBean.class);
                    if (errorCode == 0) {
                        ToastUtils.showBottomToastRes(R.string.bigimage_addpic_success);
                        EventBusHelper.post(new LifePicAddedEvent());
                        // 成功后重新设置按钮可用
                        addButton.setEnabled(true);
                    } else {
                        com.ralvodor.http.HttpErrorHandler.showErrorMessage(getApplication(), errorCode, errMsg);
                    }
                    break;
                case R.string.parent_lifetime_delete:
                    if (errorCode == 0) {
                        MemoryBabyDeleteParseBean checkedId = GsonUtil.fromJson(response, MemoryBabyDeleteParseBean.class);
                        if (checkedId != null) {

                            // 发送事件
                            EventBusHelper.post(new TokenEvent(checkedId.id));

                            removeMemory(checkedId.id);
                            ToastUtils.showBottomToastRes(R.string.delete_success);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the context only weakly and drops messages once it has been collected; field access
     * still goes through the outer activity instance.
     */
    private class WeakHandler extends Handler {

        private WeakReference<Context> contextWeakReference;

        public WeakHandler(Context context) {
            contextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (contextWeakReference.get() == null)
                return;

            switch (msg.what) {
                case H_UPDATE_PAGE:
                    // Page label: an empty list shows "0/0", a single image shows "1/1" with
                    // currentIndex forced to 0, and otherwise currentIndex + 1 of the total, for
                    // example index 2 of 5 shows "3/5".
                    addButton.setEnabled(true);
                    if (picList.size() == 1) {
                        currentIndex = 0;
                    }
                    int currentPage = picList.size() <= 1 ? picList.size() : currentIndex + 1;
                    int totalPage = picList.size();
                    currentIndex = picList.size() <= 1 ? 0 : currentIndex;
                    titleText.setText(currentPage + "/" + totalPage);
                    // The caption changes only when the new page's text is non-empty, so a page
                    // without text keeps the previous caption.
                    if (memoryBean != null && memoryBean.texts != null) {
                        String text = memoryBean.texts.get(currentIndex);
                        if (!TextUtils.isEmpty(text)) {
                            ExpressionUtil.getInstance(BigImageActivity.this).setExpressionText(contentText, text);
                        }
                    }
                    break;
                case H_SAVE_VIDEO:
                    // The cached video is copied into the camera directory as videoFileName +
                    // ".mp4"; a copy failure is only logged.
                    String fileTxt = StorageUtils.getCameraDir()
                            + "/" + videoFileName + ".mp4";
                    try {
                        FileUtil.copyFile(BigImageActivity.this.videoLocalPath, fileTxt);
                        ToastUtils.showBottomToastRes(R.string.VideoDownloadAct_downloadvideo_success);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppLog.logWarnThrowableTagged(BigImageActivity.class.getSimpleName(), "mHandler, SAVE_FILE error", e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Watches every touch before normal dispatch to detect the edge swipe, then always passes the
     * event on so the pager and photo views still get it. The swipe closes the screen only on the
     * first page: the drag must start within 30 px of the left edge, move more than 220 px right,
     * stay within 100 px vertically, and move vertically slower than 1000 px/s.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        trackTouch(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMoveX = ev.getRawX();
                touchMoveY = ev.getRawY();

                int touchMoveXOffset = (int) (touchMoveX - touchDownX);
                int touchYOffset = (int) (touchMoveY - touchDownY);

                int velocity = getVelocity();
                if (currentIndex == 0 && touchMoveXOffset > SWIPE_MIN_DISTANCE
                        && touchDownX < EDGE_START_ZONE  // only trigger in zone
                        && touchYOffset < SWIPE_MAX_OFFSET
                        && touchYOffset > -SWIPE_MAX_OFFSET
                        && velocity < MAX_VELOCITY  // not too fast
                        ) {
                    finish();

                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private void trackTouch(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * computeCurrentVelocity(1000) gives pixels per second, and only the absolute vertical
     * component is compared against MAX_VELOCITY.
     */
    private int getVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return Math.abs((int) velocityTracker.getYVelocity());
    }

    /**
     * Reads the outer picList on every call, so rebuilding picList and resetting the adapter is
     * how pages change. The three maps are keyed by position and filled by the load listener; they
     * feed isLoaded and the width and height sent with an add request. Returning POSITION_NONE
     * makes the pager recreate every page on notifyDataSetChanged.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        private Map<Integer, Boolean> loadedMap = new HashMap<Integer, Boolean>();
        private Map<Integer, Integer> widthMap = new HashMap<Integer, Integer>();
        private Map<Integer, Integer> heightMap = new HashMap<Integer, Integer>();

        public ImagePagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Inflates one page and picks how to fill it: a video thumbnail when the URL is a key in
         * videoMap; chat images through loadMemoryImage; an existing local file through a file
         * URI; anything else through a low-resolution preview followed by the full image. Tapping
         * a photo or thumbnail closes the viewer.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageItemViews views = new ImageItemViews();

            View imageLayout = inflater.inflate(R.layout.big_image_item, null);
            views.photoView = (SmoothImageView) imageLayout.findViewById(R.id.imgPicture);
            if (fromChat) {
                // Only the first page built in chat mode starts from the thumbnail rectangle and
                // zooms in; later pages appear without the transition.
                if (!smoothViewsReady) {
                    smoothViews = new SparseArray<SmoothImageView>();
                    smoothViewsReady = true;
                    currentPosition = position;
                    ImageShowBean imgBean0 = chatPics.get(position);

                    views.photoView.setOriginalInfo(imgBean0.width, imgBean0.height, imgBean0.x, imgBean0.y);
                    views.photoView.transformIn();
                }

                // The latest view created for each position is kept, and finishWithAnimation
                // shrinks that view.
                smoothViews.put(position, views.photoView);
            }

            views.photoView.enable();
            views.progressBar = (ProgressBar) imageLayout.findViewById(R.id.proLoading);
            views.thumbView = (ImageView) imageLayout.findViewById(R.id.imgVideoThum);
            views.videoIcon = imageLayout.findViewById(R.id.ly_video_icon);
            views.videoRoot = (RelativeLayout) imageLayout.findViewById(R.id.rel_video);
            views.playView = (RelativeLayout) imageLayout.findViewById(R.id.rel_play_view);
            views.videoLengthText = (TextView) imageLayout.findViewById(R.id.text_video_length);
            views.videoSizeText = (TextView) imageLayout.findViewById(R.id.text_video_size);
            views.smallImageView = (ImageView) imageLayout.findViewById(R.id.imageSmall);
            views.seeOriginalButton = (TextView) imageLayout.findViewById(R.id.btn_see_original);

            final ProgressBar progress = views.progressBar;
            final ImageView small = views.smallImageView;
            // Only the loads that receive this listener, namely video thumbnails and the remote
            // load in loadOriginalImage, update loadedMap and the recorded size, so only those
            // pages pass isLoaded.
            ImageLoadListener listener = new ImageLoadListener() {

                @Override
                public void onLoadStarted(String arg0, View arg1) {
                    loadedMap.put(position, false);
                    progress.setVisibility(View.VISIBLE);
                    AppLog.logDebugTagged(currentPageName, "onLoadingStarted()");
                }

                @Override
                public void onLoadFailed(String arg0, View arg1,
                                            FailReason arg2) {
                    progress.setVisibility(View.GONE);
                    AppLog.logWarnThrowableTagged(currentPageName, "onLoadingFailed(),arg0=" + arg0, arg2.getCause());
                }

                @Override
                public void onLoadComplete(String arg0, View arg1, Bitmap arg2) {
                    int width = 0, height = 0;
                    if (arg2 != null) {
                        width = arg2.getWidth();
                        height = arg2.getHeight();
                        AppLog.logDebugTagged(currentPageName, "onLoadingComplete()-bitmapWidth="
                                + width + " bitmapHeigth=" + height);
                        loadedMap.put(position, true);
                        widthMap.put(position, arg2.getWidth());
                        heightMap.put(position, arg2.getHeight());
                    }

                    progress.setVisibility(View.GONE);
                    // hide small view after image loaded
                    small.setVisibility(View.GONE);

                    // Images more than twice as tall as wide, such as 600x1500, are pinned to the
                    // top with FIT_START; a null bitmap leaves both sizes 0 and skips this.
                    if (height > width * 2) {
                        AppLog.logDebugTagged(currentPageName, "长图浏览模式");
                        if (views != null && views.photoView != null) {
                            views.photoView.setScaleType(ImageView.ScaleType.FIT_START);
                        }
                    }
                }

                @Override
                public void onLoadCleared(String arg0, View arg1) {
                    AppLog.logDebugTagged(currentPageName, "onLoadingCancelled()");
                    progress.setVisibility(View.GONE);
                }
            };

            // The video info panel is hidden by default and shown only when an entry in videoMap
            // is found for this page.
            views.videoRoot.setVisibility(View.GONE);
            if (memoryBean != null && memoryBean.videoMap != null
                    && memoryBean.videoMap.get(picList.get(position)) != null) {
                views.photoView.setVisibility(View.GONE);
                views.thumbView.setVisibility(View.VISIBLE);
                views.videoIcon.setVisibility(View.VISIBLE);
                imageLoader.displayWithOptionsAndListener(picList.get(position),
                        views.thumbView, displayOptions, listener);
                LifeListParseBean.VideoInfo videoInfo = memoryBean.videoMap.get(picList.get(position));
                if (videoInfo != null) {
                    views.videoRoot.setVisibility(View.VISIBLE);
                    String size = videoInfo.size;
                    String length = videoInfo.length;
                    String definition = videoInfo.original_definition;
                    applyVideoAspect(views.playView, definition);
                    // The size string is parsed to a long before formatting; a missing value gives
                    // empty text.
                    views.videoSizeText.setText(size == null ? "" : AppUtils.formatFileSize(StringUtils.parseLongOrZero(size)));
                    views.videoLengthText.setText(length == null ? "" : AppUtils.formatDuration(length));
                }
                views.thumbView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onItemClick();
                    }
                });
                views.videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(false);
                    }
                });

            } else {
                views.photoView.setVisibility(View.VISIBLE);
                views.thumbView.setVisibility(View.GONE);
                views.videoIcon.setVisibility(View.GONE);
                views.photoView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onItemClick();
                    }
                });
                // 加载大图
                String pic = picList.get(position);
                if (fromChat) {
                    loadMemoryImage(views.photoView, views.progressBar, position);
                } else {
                    // A path that exists on disk is loaded as a file URI without a listener, and
                    // the spinner is hidden at once.
                    if (!TextUtils.isEmpty(pic) && new File(pic).exists()) {
                        String uri = UriPathUtils.toFileUriString(pic);
                        imageLoader.displayWithOptions(uri, views.photoView, displayOptions);
                        progress.setVisibility(View.GONE);
                    } else {
                        String lowUrl = null;
                        if (memoryBean != null && memoryBean.pics != null) {
                            lowUrl = memoryBean.pics.get(position);
                        } else if (pic != null && pic.startsWith("http://")) {
                            lowUrl = ImageUrlHelper.addThumbnailSuffix(pic);
                        }

                        // preload small image
                        if (!TextUtils.isEmpty(lowUrl)) {
                            imageLoader.displayPlain(lowUrl, small);
                        }
                        // load origin image
                        loadOriginalImage(pic, views, listener);
                    }
                }

            }
            AppLog.logDebug("instantiateItem(),position=" + position + ","
                    + "pic=" + picList.get(position));
            container.addView(imageLayout);
            return imageLayout;
        }

        /**
         * If the plain URL is already in the disk cache it is loaded directly and the preview,
         * spinner and button are hidden. Otherwise the URL with the original suffix is displayed
         * with the page listener, and the "see original" button downloads the plain URL. During
         * that download the button shows the percentage, for example progress 0.375 shows "37%".
         * An error restores the button label and shows the small preview again.
         */
        private void loadOriginalImage(String pic, final ImageItemViews views, ImageLoadListener listener) {
            final String imageUrl = pic;
            boolean hasCache = com.lantemex.ImageLoaders.getCacheFile(imageUrl).exists();
            if (hasCache) {
                com.lantemex.ImageLoaders.loadCachedOrDownload(pic, views.photoView, null);
                views.smallImageView.setVisibility(View.GONE);
                views.progressBar.setVisibility(View.GONE);
                views.seeOriginalButton.setVisibility(View.GONE);
                return;
            }
            // handle see origin button
            String originUrl = ImageUrlHelper.addOriginalSuffix(imageUrl);

            imageLoader.displayWithOptionsAndListener(
                    originUrl,
                    (SmoothImageView) views.photoView,
                    displayOptions, listener
            );
            views.seeOriginalButton.setVisibility(View.VISIBLE);
            views.seeOriginalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    views.seeOriginalButton.setEnabled(false);
                    views.progressBar.setVisibility(View.VISIBLE);
                    com.lantemex.ImageLoaders.loadCachedOrDownload(imageUrl, views.photoView, new BitmapCallback() {

                        @Override
                        public void onError(Call call, Exception exception, int id) {
                            views.seeOriginalButton.setEnabled(true);
                            views.seeOriginalButton.setText(R.string.bm_bigimage_see_original);
                            views.progressBar.setVisibility(View.GONE);
                            views.smallImageView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(Bitmap bitmap, int id) {
                            views.seeOriginalButton.setVisibility(View.GONE);
                            views.progressBar.setVisibility(View.GONE);
                            views.photoView.setImageBitmap(bitmap);
                            views.smallImageView.setVisibility(View.GONE);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            views.seeOriginalButton.setText(String.format("%d%%", (int) (progress * 100)));
                        }
                    });

                }
            });
        }

        private void onItemClick() {
            finishWithAnimation();
        }

        /**
         * A local file that exists is shown from the bitmap cache, or decoded by LocalImageTask
         * with bounds 640x960 when not cached. Otherwise RemoteImageTask fetches the remote URL
         * along with the local path and thumbnail URL. With no remote URL the no-image drawable is
         * shown.
         */
        private void loadMemoryImage(SmoothImageView photoView,
                                     final ProgressBar progressBar, int pos) {

            ImageShowBean imgBean = chatPics.get(pos);
            String localPath = imgBean.localUrl, imageId = imgBean.remoteUrl, thumbPath = imgBean.thumbnailUrl;
            AppLog.logWarn("item=" + imgBean);

            // 本地存在
            if (localPath != null && new File(localPath).exists()) {
                progressBar.setVisibility(View.GONE);
                Bitmap bitmap = ImageCache.getInstance().get(localPath);
                if (bitmap == null) {
                    new LocalImageTask(BigImageActivity.this, localPath, photoView,
                            progressBar,
                            640, 960).execute();
                } else {
                    photoView.setImageBitmap(bitmap);
                }
            } else {
                if (imageId != null) {
                    new RemoteImageTask(BigImageActivity.this, imageId, localPath, thumbPath, photoView, progressBar).execute();
                } else {
                    photoView.setImageResource(R.drawable.all_noimg);
                }
            }
        }

        /**
         * Positions whose load never started, or started but did not complete, both report false;
         * the size getters likewise return 0 for positions not recorded.
         */
        public boolean isLoaded(int position) {
            Boolean loaded = loadedMap.get(position);
            return loaded != null ? loaded : false;
        }

        public int getSavedWidth(int position) {
            Integer width = widthMap.get(position);
            return width != null ? width : 0;
        }

        public int getSavedHeight(int position) {
            Integer height = heightMap.get(position);
            return height != null ? height : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Holds one page's views so the load listener and click handlers created in instantiateItem
     * can reach them.
     */
    private class ImageItemViews {
        RelativeLayout playView, videoRoot;
        ImageView thumbView;
        View videoIcon;
        SmoothImageView photoView;
        ProgressBar progressBar;
        TextView videoSizeText;
        TextView videoLengthText;

        ImageView smallImageView;
        TextView seeOriginalButton;
    }

    /**
     * Sends the picUrl, rid and replyType set by onClick together with the bitmap size recorded
     * for the current page; the result comes back to MemoryApiCallback under the add action.
     */
    private void addToMemory() {
        new LifetimeApi().addLifetimePic(this, false, picUrl, rid, replyType,
                pagerAdapter.getSavedWidth(currentIndex),
                pagerAdapter.getSavedHeight(currentIndex), babyId,
                memoryApiListener);
    }

    /**
     * The cache file name is the last 20 characters of the video URL, or the whole URL when it has
     * 20 or fewer; a 45-character URL gives substring(25). If the file is cached, the video either
     * plays in BabyVideoPlayActivity or is copied through H_SAVE_VIDEO. Otherwise VideoDownloadAct
     * opens with request code 888 and a detail bean built from memoryBean. Without video info,
     * videoLocalPath keeps whatever an earlier call left, initially "".
     */
    private void playVideo(boolean isDownload) {
        // 视频播放
        if (memoryBean != null && memoryBean.videoMap != null) {
            LifeListParseBean.VideoInfo videoinfo = memoryBean.videoMap
                    .get(picList.get(currentIndex));
            String originalDefinition = "";
            if (videoinfo != null) {
                String videoUrl = videoinfo.data;
                originalDefinition = videoinfo.original_definition;

                int l = videoUrl.length();
                String nameOld = videoUrl.substring(l <= 20 ? 0 : (l - 20));
                videoFileName = nameOld;

                videoLocalPath = StorageUtils.getVideoCacheDir()
                        + "/" + videoFileName;
            }

            if (FileUtil.exists(videoLocalPath)) {
                if (!isDownload) { // 播放，跳转到播放界面
                    Intent it = new Intent(BigImageActivity.this, BabyVideoPlayActivity.class);
                    it.putExtra("pathVideo", this.videoLocalPath);
                    it.putExtra("isOnLine", false);
                    it.putExtra("path", this.videoLocalPath);
                    it.putExtra("isRecordEnter", false);
                    it.putExtra("canshare", false);
                    it.putExtra("autostart", true); // 自动播放
                    it.putExtra("video_definition", originalDefinition);
                    startActivity(it);
                } else {// 保存视频到本地
                    handler.sendEmptyMessage(H_SAVE_VIDEO);
                }
            } else {
                // 跳转到视频下载界面
                Intent it = new Intent(BigImageActivity.this, VideoDownloadAct.class);
                it.putExtra("from", 3);
                it.putExtra("ishuati", true);
                it.putExtra("canshare", true);
                it.putExtra("download", isDownload); // 是否下载视频
                it.putExtra("babyId", babyId);
                it.putExtra("memoryId", memoryIds != null ? memoryIds.get(currentIndex) : null);

                ClassChatDetailBean detailBean = new ClassChatDetailBean();
                detailBean.timelineid = memoryBean.rtid;
                detailBean.unique_id = memoryBean.unique_id;
                detailBean.style = memoryBean.rstyle;
                detailBean.content = memoryBean.rtext;
                detailBean.video_thum = picList.get(currentIndex);
                if (videoinfo != null) {
                    detailBean.video_url = videoinfo.data;
                    detailBean.video_size = videoinfo.size;
                    detailBean.video_length = videoinfo.length;
                    detailBean.video_status = videoinfo.status;
                }
                it.putExtra("video_definition", originalDefinition);
                it.putExtra("bean", detailBean);
                startActivityForResult(it, 888);
            }
        }
    }

    /**
     * An empty definition string leaves the play view's layout unchanged.
     */
    private void applyVideoAspect(RelativeLayout playview, String whScale) {
        if (TextUtils.isEmpty(whScale)) {
            return;
        }
        PublicUtils.setVideoAspectLayout(this, playview, whScale);
    }

    /**
     * Removes the element only when the list exists and index is below its size; anything else is
     * ignored.
     */
    private static void removeAt(List<?> list, int index) {
        if (list != null && index < list.size()) {
            list.remove(index);
        }
    }

    /**
     * Removing the only remaining image, or having no list, closes the screen. Otherwise the
     * current entry is dropped from picList and from the parallel memoryBean lists, and a new
     * adapter is attached. The page chosen next depends on the shortened list: with 5 images,
     * deleting index 3 leaves 4, and 3 == 4 - 1 selects page 0; deleting index 1 selects page 2;
     * deleting index 4 asks for page 5, which the pager clamps to the last page.
     */
    private void removeMemory(String deletedId) {
        if (TextUtils.isEmpty(deletedId))
            return;
        if (picList == null || picList.size() <= 1) {
            finish();
        } else {
            if (currentIndex < picList.size()) {
                picList.remove(currentIndex);
                if (memoryBean != null) {
                    removeAt(memoryBean.texts, currentIndex);
                    removeAt(memoryBean.rtidList, currentIndex);
                    removeAt(memoryBean.rstyleList, currentIndex);
                    removeAt(memoryBean.ridList, currentIndex);
                }
            }
            pagerAdapter = new ImagePagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();
            /*
             * 当前删除图片是最后一张 指向第一张 否则指向下一张
             */
            if (currentIndex == picList.size() - 1) {
                viewPager.setCurrentItem(0);

            } else {
                viewPager.setCurrentItem(currentIndex + 1);
            }
            // Only the first memoryIds entry equal to deletedId is removed.
            for (int i = 0; i < memoryIds.size(); i++) {
                if (memoryIds.get(i).equals(deletedId)) {
                    memoryIds.remove(i);
                    AppLog.logDebugTagged("BabyMemoryBeanID", "delete success id:" + deletedId);
                    break;
                }
            }
            // 更新页标
            handler.sendEmptyMessage(H_UPDATE_PAGE);
        }
    }
}
