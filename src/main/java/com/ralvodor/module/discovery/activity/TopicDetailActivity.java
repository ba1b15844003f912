/*
 * Shows one post and its replies in a single list. The list is built from stacked header views: an
 * author title bar, a placeholder the presenter fills, an ad area, hot replies, the reply tab
 * header, and a loading or no-reply hint. PostDetailPresenter is created in processBiz after the
 * views exist. It loads the post and calls back into this activity's view methods, from
 * showTitleBar and showPostLike through to loadComplete. Drafts of quick replies go to
 * QuickReplyActivity with request code 888 and come back, and are also held in that activity's
 * static fields. Whether the page is covered or in the background is reported to the presenter, by
 * home-key and screen-off watchers before API 23 or from onStop on later versions.
 */
package com.ralvodor.module.discovery.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.activity.BigImageActivity;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.activity.QuickReplyActivity;
import com.ralvodor.ad.AdReporter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.bean.HomeListener;
import com.ralvodor.bean.Image;
import com.ralvodor.bean.PostReplyEventBus;
import com.ralvodor.bean.TopicDetailAd;
import com.ralvodor.bean.TopicDetailBean;
import com.ralvodor.community.attention.AttentionContract;
import com.ralvodor.community.attention.AttentionPresenter;
import com.ralvodor.community.attention.LikeState;
import com.ralvodor.event.TopicLimitEvent;
import com.ralvodor.module.coupon.view.CouponCenterViewHolder;
import com.ralvodor.module.discovery.adapter.ForwardingTopicReplyAdapter;
import com.ralvodor.module.discovery.adapter.TopicReplyAdapter;
import com.ralvodor.module.discovery.mvp.TopicContract;
import com.ralvodor.module.discovery.mvp.postdetail.PostDetailPresenter;
import com.ralvodor.module.discovery.view.TopicContentTitleBar;
import com.ralvodor.module.setting.view.FeedbackAty;
import com.ralvodor.parseBean.TopicReplyListParseBean;
import com.ralvodor.performance.monitor.PageLoadMonitor;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.helper.ScreenshotUtil;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.BitmapRecycler;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.PublicUtils;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DialogUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ExpressionUtil;
import com.ralvodor.util.ListUtil;
import com.ralvodor.util.LoadingUtil;
import com.ralvodor.util.StringUtils;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.dialog.BottomMenuDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperBannerPositionAdSpace;
import com.norrinix.loader.listener.BannerPositionAdCallBack;
import com.norrinix.loader.listener.BannerPositionAdListener;
import com.norrinix.loader.listener.BannerPositionAdListenerImpl;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.LocalPrefs;
import prefs.AppUtils;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


/**
 * 帖子详情
 */
public class TopicDetailActivity extends FrameBaseActivity implements AttentionContract.AttentionView, TopicContract.View {

    /**
     * Page state values passed to presenter.setBeCovered. After the presenter accepts a report,
     * updateScreenState resets screenState to STATE_COVER.
     */
    private static final String STATE_BACKSTAGE = "backstage";
    private static final String STATE_COVER = "cover";
    private TopicContentTitleBar titleBar;
    protected View bottomLayout, deleteLayout, noExistLayout, backButton, backText;
    private View titleBarView, loadFailView, topicInfoTitleView;
    // 底栏的图标
    private View shareLayout, commentLayout, likeLayout;

    protected Button rightButton, shareButton;
    protected TextView titleView, quickReplyView;
    // 底栏
    private TextView commentCountView, likeCountView;
    private ImageView loadingImage, likeImage, deleteIcon;
    /**
     * onBackPressed sets skipPauseFlag and a home press sets skipStopFlag. Either flag makes the
     * next onPause or onStop skip its state report, and that method then clears both flags.
     */
    private boolean skipPauseFlag, skipStopFlag;
    private Handler handler;
    private HomeListener homeListener;
    /**
     * Starts as STATE_COVER. It is set to STATE_BACKSTAGE only just before a report and is reset
     * to STATE_COVER once the presenter accepts it.
     */
    private String screenState = STATE_COVER;
    // 举报选项
    private String[] reportItems;
    private RefreshListView listView;
    private TextView loadingView, noDataView, replyCountView, newestView, commentLikeCountView, cornerView;
    private LinearLayout loadingLayout, hotListLayout;
    private FrameLayout adHeaderFrame;
    private FrameLayout adContainer;
    private View placeholderFrame, commentHeaderView, replySlideView, newestSlideView;
    // 快速评论
    private String quickReplyContent;
    /**
     * Images of the unsent draft. When the reply screen returns no Intent, this refers to
     * QuickReplyActivity.selectImgList itself, so clearing one clears the other.
     */
    private ArrayList<Image> quickReplyImages;
    /**
     * The reply whose menu is open. The reply, copy, delete and report actions all act on it and
     * do nothing while it is null.
     */
    private TopicReplyListParseBean.Reply selectedReply;
    private Dialog menuDialog;
    private BottomMenuDialog replyMenuDialog, otherReplyMenuDialog, topicMenuDialog;
    private AlertDialog deleteReplyDialog;
    private Dialog deletePostDialog;
    private TopicDetailBean.GoodsBean recommendGoods;
    private View buyBottomLayout;
    /**
     * Set once a reply screen returns data. onBackPressed then sets result code 999 for the
     * caller.
     */
    private boolean hasReplied = false;
    private boolean replyAdded = false;
    /**
     * Selects how background state is detected: home and screen-off watchers below API 23, onStop
     * checks from API 23 on.
     */
    private boolean isMarshmallowOrLater = false;
    /**
     * memberid of the post's author, taken in showTitleBar. onEvent(LikeState) ignores events
     * whose postIdHash differs from it, so the value stays 0 until the title data arrives.
     */
    private int authorId;
    /**
     * titleAttentionPresenter drives the follow button in the in-list title bar.
     * attentionPresenter drives this activity's setAttention for the pinned topic info title. Both
     * are created once and get the same follow status.
     */
    private AttentionContract.ListActionListener titleAttentionPresenter;
    private AttentionContract.ListActionListener attentionPresenter;
    protected PostDetailPresenter presenter;
    protected CouponCenterViewHolder couponPresenter;
    /**
     * Filled when the big-image ad is clicked and handed to presenter.openStatistics on every
     * onResume. Values written before leaving the page are therefore there when the user comes
     * back.
     */
    private HashMap<String, String> adTrackParams = new HashMap<>();

    /**
     * The banner listener and the chosen banner are released in onDestroy. A new load releases
     * only the old listener first.
     */
    private BannerPositionAdListenerImpl bannerAdListener;
    private BannerPositionAdCallBack bannerAdCallBack;

    /**
     * Registered only below API 23, and only for ACTION_SCREEN_OFF. When the screen turns off
     * while the app is still in the foreground, it reports STATE_BACKSTAGE.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 屏幕操作
                boolean backgroundFlag = AppUtils.isAppInBackground(TopicDetailActivity.this);
                if (!backgroundFlag) {
                    screenState = STATE_BACKSTAGE;
                    updateScreenState();
                    AppLog.logDebug("Intent.ACTION_SCREEN_OFF");
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                AppLog.logDebug("Intent.ACTION_SCREEN_ON");
            }
        }
    };

    @Override
    protected void loadLayout() {
        // Hardware acceleration is a window flag that must be set before the content view is
        // attached, so it is applied before initContentView.
        applyWindowFlags();
        PageLoadMonitor.start();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // API 23 is the split that isMarshmallowOrLater records. The flag is used in processBiz,
        // onStop and onDestroy.
        if (ConfigUtil.getSdkVersion() >= 23) {
            isMarshmallowOrLater = true;
        }

        initContentView();

        // The coupon layout is laid full screen over the content with addContentView.
        // createPresenter passes this holder to PostDetailPresenter, so loadLayout has to run
        // before processBiz.
        couponPresenter = new CouponCenterViewHolder(View.inflate(this, R.layout.activity_topic_detail_coupon, null));
        addContentView(couponPresenter.itemView, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    /**
     * Protected so a subclass can supply another root layout. The ids looked up in findViewById
     * must still exist in that layout.
     */
    protected void initContentView() {
        setContentView((RelativeLayout) View.inflate(this, R.layout.activity_topic_detail, null));
    }

    private void applyWindowFlags() {
        // MI 2 机型不开启硬件加速
        if (Build.MODEL == null || !Build.MODEL.toLowerCase().startsWith("mi 2")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    protected void findViewById() {
        loadFailView = this.findViewById(R.id.ly_loading_fail);
        loadingLayout = (LinearLayout) findViewById(R.id.ly_loading);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        titleBarView = findViewById(R.id.view_title);
        backButton = titleBarView.findViewById(R.id.navi_bar_leftbtn);
        backText = titleBarView.findViewById(R.id.text_back);
        // Both title buttons start hidden. loadComplete shows rightButton later, but shareButton
        // stays hidden in the code shown here.
        backText.setVisibility(View.GONE);

        titleView = (TextView) titleBarView.findViewById(R.id.title_bar_center_text);
        titleView.setText(R.string.chatdetail_title);
        rightButton = (Button) titleBarView.findViewById(R.id.right_btn);
        rightButton.setVisibility(View.GONE);
        rightButton.setText(getString(R.string.more));

        shareButton = (Button) titleBarView.findViewById(R.id.btnShare);
        shareButton.setVisibility(View.GONE);
        shareButton.setText(R.string.share);

        likeLayout = findViewById(R.id.layout_like);
        likeLayout.setOnClickListener(this);
        shareLayout = findViewById(R.id.layout_interact_share);
        shareLayout.setOnClickListener(this);
        commentLayout = findViewById(R.id.layout_interact_comment);
        commentLayout.setOnClickListener(this);
        commentCountView = (TextView) findViewById(R.id.tv_interact_comment);

        quickReplyView = (TextView) findViewById(R.id.text_quick_reply);
        bottomLayout = findViewById(R.id.rel_bottom);
        likeCountView = (TextView) findViewById(R.id.tv_like);
        likeImage = (ImageView) findViewById(R.id.iv_like);

        listView = (RefreshListView) findViewById(R.id.listDetail);
        // 取消下拉刷新和上拉加载
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setmEnableAutoLoad(true);
        // Swaps between the in-list author bar and the pinned topic info title as the list
        // scrolls; see ScrollListener.
        listView.setOnScrollListener(new ScrollListener());

        buyBottomLayout = findViewById(R.id.rel_bottom_buy);

        mViewGone(loadFailView);
        mViewGone(bottomLayout);
        mViewVisible(titleView);
        mViewVisible(backButton);

        // Needs listView to exist, and must run before processBiz, which passes placeholderFrame
        // to the presenter.
        addHeaders();

    }

    /**
     * Header order is part of the layout: the comment shortcut jumps to the last header, and
     * ScrollListener treats the first few list positions as the top. The loading header goes last
     * so setHasReply can remove it and put the no-reply hint in the same place.
     */
    protected void addHeaders() {
        addTitleBarHeader();
        addEmptyHeader();
        addAdHeader();
        addHotListHeader();
        addSpacerHeader();
        addCommentHeader();
        addLoadingHeader();
    }

    /**
     * A 12dp grey gap between the hot-reply block and the reply tab header.
     */
    protected void addSpacerHeader() {
        View spacer = new View(this);
        spacer.setLayoutParams(new AbsListView.LayoutParams(MATCH_PARENT, DisplayUtil.dipToPx(this, 12)));
        listView.addHeaderView(spacer);
    }

    /**
     * The author bar at the top of the list. ScrollListener measures its visible height to decide
     * which title to show.
     */
    protected void addTitleBarHeader() {
        titleBar = new TopicContentTitleBar(this);
        listView.addHeaderView(titleBar);
    }

    /**
     * An empty container that processBiz passes to presenter.bindListView for the post content.
     */
    protected void addEmptyHeader() {
        placeholderFrame = new FrameLayout(this);
        listView.addHeaderView(placeholderFrame);
    }

    protected void addAdHeader() {
        adHeaderFrame = createAdHeader();
        listView.addHeaderView(adHeaderFrame);
    }

    protected void addHotListHeader() {
        hotListLayout = createHotList();
        listView.addHeaderView(hotListLayout);
    }

    protected void addCommentHeader() {
        commentHeaderView = createCommentHeader();
        listView.addHeaderView(commentHeaderView);
    }

    protected void addLoadingHeader() {
        loadingView = createLoadingView();
        listView.addHeaderView(loadingView);
    }

    /**
     * Assigns adHeaderFrame and adContainer as a side effect. showAdView adds the big-image ad to
     * the frame, and loadBannerAd fills the inner container.
     */
    private FrameLayout createAdHeader() {
        adHeaderFrame = (FrameLayout) getLayoutInflater().inflate(R.layout.layout_advance_ad_header, null);
        adContainer = (FrameLayout) adHeaderFrame.findViewById(R.id.adContainer);
        return adHeaderFrame;
    }

    private LinearLayout createHotList() {
        hotListLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bm_community_layout_hot_list, null);
        return hotListLayout;
    }

    private View createCommentHeader() {
        commentHeaderView = getLayoutInflater().inflate(R.layout.bm_community_post_detail_layout_comment_header, null);
        replyCountView = (TextView) commentHeaderView.findViewById(R.id.tv_reply);
        newestView = (TextView) commentHeaderView.findViewById(R.id.tv_newest);
        commentLikeCountView = (TextView) commentHeaderView.findViewById(R.id.tv_comment_like_count);
        cornerView = (TextView) commentHeaderView.findViewById(R.id.tv_corner);

        replySlideView = commentHeaderView.findViewById(R.id.view_slide_reply);
        newestSlideView = commentHeaderView.findViewById(R.id.view_slide_newest);

        // The badge on the newest tab shows until the user first taps that tab. The preference
        // flag then keeps it hidden in every later post.
        if (!LocalPrefs.getBoolean("TOPIC_DETAIL_TAB_NEWEAT", false)) {
            cornerView.setVisibility(View.VISIBLE);
        }

        replyCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 is the reply-count tab. The tab highlight and underline switch only when
                // the presenter reports something at index 0; the presenter then reloads.
                if (presenter.hasReplyAt(0)) {
                    replyCountView.setTextColor(getColorById(R.color._333333));
                    newestView.setTextColor(getColorById(R.color.text_item_name2));
                    replySlideView.setVisibility(View.VISIBLE);
                    newestSlideView.setVisibility(View.GONE);
                    presenter.updateLoadState();
                }
            }
        });
        newestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 1 is the newest tab, with the same gate and reload as tab 0.
                if (presenter.hasReplyAt(1)) {
                    replyCountView.setTextColor(getColorById(R.color.text_item_name2));
                    newestView.setTextColor(getColorById(R.color._333333));
                    replySlideView.setVisibility(View.GONE);
                    newestSlideView.setVisibility(View.VISIBLE);
                    presenter.updateLoadState();
                }

                // The badge is cleared on any tap of this tab, even when the tab itself does not
                // switch.
                if (cornerView.getVisibility() == View.VISIBLE) {
                    cornerView.setVisibility(View.GONE);
                    LocalPrefs.putBoolean("TOPIC_DETAIL_TAB_NEWEAT", true);
                }
            }
        });

        return commentHeaderView;
    }

    /**
     * Shown until the first setHasReply call removes it for good. requireLyNoData builds its
     * no-reply hint with the same style.
     */
    private TextView createLoadingView() {
        TextView loadingHeader = new TextView(this);
        loadingHeader.setTextColor(Color.parseColor("#b2b3b5"));
        loadingHeader.setText(R.string.loading);
        loadingHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        loadingHeader.setPadding(0, DisplayUtil.dipToPx(this, 40), 0, DisplayUtil.dipToPx(this, 60));
        loadingHeader.setBackgroundColor(Color.WHITE);
        AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        loadingHeader.setLayoutParams(linearParams);
        return loadingHeader;
    }

    @Override
    protected void setSwipeBackLayout() {

    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);

        listView.setMyListViewListener(new RefreshListView.ListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Only loading more is wired; onRefresh is empty because pull-to-refresh is off.
                presenter.refreshReplies(false);
            }
        });
    }

    @Override
    protected void processBiz() {
        // Created here rather than at field declaration. The delayed home-press step and the
        // cleanup in onDestroy both use this instance.
        handler = new Handler();
        // Order matters here: the presenter must exist before bindListView and loadTopic, and
        // every click handler calls through it.
        createPresenter();
        presenter.bindListView(listView, (ViewGroup) placeholderFrame);
        presenter.loadTopic();
        // Below API 23 a home press or the screen turning off is caught directly. From API 23 on,
        // onStop does the job instead.
        if (!isMarshmallowOrLater) {
            startHomeWatch();
            registerScreenReceiver();
        }

        // Tapping the title bar scrolls the list back to the top.
        PublicUtils.setScrollToTopOnClick(titleBarView, listView);
        backButton.setVisibility(View.VISIBLE);
        // 初始化Toolbar标题
        String backName = getIntent().getStringExtra("backString");
        // The back label comes from the "backString" extra when present and falls back to the
        // standard back text.
        AppUtils.setBackTitle(this, TextUtils.isEmpty(backName) ? getString(R.string.back) : backName);
        // Four report reasons. The index picked in the report dialogs is passed with this array to
        // presenter.reportReply.
        reportItems = new String[]{getString(R.string.huatidetail_jubao_1), getString(R.string.huatidetail_jubao_2), getString(R.string.huatidetail_jubao_3), getString(R.string.huatidetail_jubao_4),};

        // A login state of zero or less counts as logged out throughout this class.
        if (LoginChecker.getLoginState() <= 0) { // 未登录
            rightButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }

    }

    protected void createPresenter() {
        presenter = new PostDetailPresenter(this, this, couponPresenter);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together are dropped before any action runs.
        if (CheckUtil.isRapidClick())
            return;
        switch (v.getId()) {
            case R.id.btnShare:
                AnalyticsTracker.trackEvent(this, getString(R.string.event_find_post_share));
                presenter.share();
                break;
            case R.id.imgBack:
            case R.id.navi_bar_leftbtn:
                onBackPressed();
                break;
            case R.id.right_btn:
            case R.id.topic_title_more:
                showTopicMenu();
                break;
            case R.id.reply_img: // 点击了回复的图片
                openReplyImages(v);
                break;
            case R.id.text_quick_reply: // 快速回复评论
            case R.id.layout_interact_write: // 点击发评论
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }

                // Logged-out users get the login dialog. Logged-in users open the reply screen
                // with reply id "0" and no nick, which addresses the post itself.
                if (LoginChecker.getLoginState() <= 0) { // 未登录
                    LoginChecker.showLoginDialog(this, 1);
                } else {
                    openQuickReply("0", "");
                }
                break;
            case R.id.layout_interact_share:
            case R.id.layout_interact_share_buy:
                presenter.share();
                break;
            case R.id.layout_interact_comment:
            case R.id.layout_interact_comment_buy:
                // Posted so the selection happens after any pending layout. It jumps to the last
                // header, which is the reply area once setHasReply has run.
                if (listView != null) {
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(listView.getHeaderViewsCount() - 1);
                        }
                    });
                }
                break;
            case R.id.layout_like:
            case R.id.layout_like_buy:
                // An enabled likeImage means "not liked yet", because showPostLike passes
                // !isLike(). A tap on an enabled icon likes the post, and a tap on a disabled one
                // cancels the like.
                if (likeImage.isEnabled()) {
                    presenter.likePost();
                } else {
                    presenter.cancelLikePost();
                }
                break;
            case R.id.imgIcon:
            case R.id.rel_chatdetail_item:
            case R.id.textUserNameFrom:
            case R.id.tv_reply:
                // The reply comes from the tapped view's tag. Only the row case below checks it
                // for null; the avatar, name and reply cases use it directly.
                TopicReplyListParseBean.Reply clickedReply = (TopicReplyListParseBean.Reply) v.getTag();
                switch (v.getId()) {
                    case R.id.imgIcon:
                    case R.id.textUserNameFrom:
                        if (LoginChecker.getLoginState() <= 0) {
                            LoginChecker.showLoginDialog(this, 1);
                        } else {
                            openCommunity(clickedReply);
                        }
                        break;
                    case R.id.tv_reply:
                        if (LoginChecker.getLoginState() <= 0) { // 未登录
                            LoginChecker.showLoginDialog(this, 1);
                        } else {
                            openQuickReply(clickedReply.replyid, clickedReply.nick);
                        }
                        break;
                    case R.id.rel_chatdetail_item:
                        if (clickedReply != null) {
                            selectedReply = clickedReply;
                            // Your own replies get the menu with a delete item, and other people's
                            // replies get the menu with a report item instead.
                            if (presenter.isCurrentUser(clickedReply.memberid)) {
                                showOwnReplyMenu();
                            } else {
                                showReplyMenu();
                            }
                        }
                        AppLog.logInfoTagged(currentPageName + " 点击列表的item", "checkinid=," + "reply=" + clickedReply);
                        break;
                }
                break;
            case R.id.topic_info_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The presenter hears about the change before the base class handles it.
        presenter.onConfigurationChanged();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The reading duration is reported first, while the presenter is still live.
        // presenter.release follows the watcher teardown.
        presenter.reportDuration();
        // The home listener and screen receiver exist only below API 23, so they are stopped only
        // there.
        if (!isMarshmallowOrLater) {
            homeListener.stopWatch();
            unregisterScreenReceiver();
        }

        presenter.release();
        // Removing every pending callback stops the delayed STATE_BACKSTAGE report from running
        // after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        addDialog(topicMenuDialog);
        addDialog(otherReplyMenuDialog);
        // The listener is released before the rendered banner is destroyed. The field is then
        // nulled so addExpressAdView sees no banner.
        releaseBannerAd();
        if (bannerAdCallBack != null) {
            bannerAdCallBack.destroy();
            bannerAdCallBack = null;
        }

        BitmapRecycler.recycleImageView(deleteIcon);

        // Clears this page's draft and the static draft in QuickReplyActivity, so the next reply
        // screen opens empty.
        resetQuickReply();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // With no skip flag set, the current state is reported, normally STATE_COVER. If
        // onBackPressed or a home press set a flag, this pause is skipped and both flags are
        // cleared.
        if (!this.skipPauseFlag && !skipStopFlag) {
            AppLog.logDebug("onPause");
            updateScreenState();
        } else {
            this.skipPauseFlag = false;
            this.skipStopFlag = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on every resume with the shared ad tracking map, so values from an ad click made
        // before leaving reach the presenter on return.
        presenter.openStatistics(this, adTrackParams);

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From API 23 on, the state is reported only when the whole app has gone to the
        // background, not when another screen of the app covers this one.
        if (isMarshmallowOrLater && AppUtils.isAppInBackground(TopicDetailActivity.this)) {
            if (!this.skipPauseFlag && !skipStopFlag) {
                AppLog.logDebug("onStop");
                screenState = STATE_BACKSTAGE;
                updateScreenState();
            } else {
                this.skipPauseFlag = false;
                this.skipStopFlag = false;
            }
        }
    }

    private void applyDelete(int reason) {
    }

    /**
     * Handles a newly posted reply. It acts only when the reply belongs to this post: the draft is
     * cleared and the reply is added to the list.
     */
    public void onEvent(PostReplyEventBus event) {
        if (event != null && quickReplyView != null && event.getReply() != null) {
            if (presenter.getPostId().equals(event.getReply().post_id)) {
                resetQuickReply();
                presenter.addReply(event.getReply());
            }
        }
    }

    /**
     * Shows the posting-limit dialog. One button opens FeedbackAty flagged with isChatGag; the
     * other routes to the URL stored under the CHAT_GAG_URL manifest meta key.
     */
    public void onEvent(TopicLimitEvent event) {
        final Activity activity = this;
        DialogUtil.showCustomButtonsDialog(this, this.getString(R.string.topic_limit_msg), "", this.getString(R.string.ban_needappeal), this.getString(R.string.ban_fordetails), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(activity, FeedbackAty.class);
                intent.putExtra("isChatGag", true);
                TopicDetailActivity.this.startActivity(intent);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final String BlogDetailUrl = ConfigUtil.getMetaString(activity, "CHAT_GAG_URL");
                AppRouter.createIntent(activity, BlogDetailUrl);
            }
        });
    }

    public void onEvent(LikeState event) {
        // Follow changes for anyone other than this post's author are ignored. A matching event
        // updates both follow buttons.
        if (event.postIdHash != authorId) {
            return;
        }
        if (titleAttentionPresenter != null) {
            titleAttentionPresenter.setFollowStatus(event.likeStatus);
        }
        if (attentionPresenter != null) {
            attentionPresenter.setFollowStatus(event.likeStatus);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 999) {
            onReplyActivityResult(requestCode, data);
        } else
            onReplyActivityResult(requestCode, data);
        // The share library receives every result so its share callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Result code 999 tells the caller a reply was posted here.
        if (hasReplied) {
            this.setResult(999);
        }
        // Makes the pause caused by finish() skip its state report.
        skipPauseFlag = true;
        this.finish();
    }

    /**
     * Below API 23 only. A home press while the app is in the foreground first reports
     * STATE_COVER, then STATE_BACKSTAGE 200 ms later. skipStopFlag makes the next onPause skip its
     * own report.
     */
    private void startHomeWatch() {
        // 监听home键
        homeListener = new HomeListener(this);
        homeListener.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                boolean backgroundFlag = AppUtils.isAppInBackground(TopicDetailActivity.this);
                if (!backgroundFlag) {
                    skipStopFlag = true;

                    screenState = STATE_COVER;
                    updateScreenState();
                    AppLog.logDebug("onHomePressed");
                    // The delayed step runs on the shared handler, so onDestroy can cancel it.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            screenState = STATE_BACKSTAGE;
                            updateScreenState();
                        }
                    }, 200);
                }
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        homeListener.startWatch();
    }

    private void openCommunity(TopicReplyListParseBean.Reply reply) {
        CommunityInfoActivity.start(this, reply.memberid);
    }

    /**
     * 查看评论的图片
     *
     * @param v
     */
    private void openReplyImages(View v) {
        // The reply's single pics string is wrapped in a one-item list, and the viewer opens at
        // position 0.
        TopicReplyListParseBean.Reply reply = (TopicReplyListParseBean.Reply) v.getTag();
        Intent intent = new Intent(this, BigImageActivity.class);
        Bundle data = new Bundle();
        final String pics = reply.pics;
        // An anonymous ArrayList subclass filled in an instance initializer. It declares
        // serialVersionUID because it is put into the Bundle as a Serializable.
        data.putSerializable("pics", new ArrayList<String>() {

            private static final long serialVersionUID = 1L;

            {
                add(pics);
            }

        });
        data.putString("replyid", reply.replyid);
        data.putInt("position", 0);
        data.putString("content", reply.content);
        data.putBoolean("ishuati", true);
        data.putString("post_id", presenter.getPostId());
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * 快速回复
     */
    private void openQuickReply(String replyID, String name) {
        MobclickAgent.onEvent(this, "CLK_MESSAGE_REPLY");
        Intent intent = new Intent(this, QuickReplyActivity.class);
        intent.putExtra("replyid", replyID);
        intent.putExtra("nick", name);
        intent.putExtra("post_id", presenter.getPostId());
        intent.putExtra("plate_id", presenter.getPlateId());
        intent.putExtra("isReplyHuati", true);
        // The current draft text and images go along so the reply screen can restore them.
        intent.putExtra("quickReplyContent", quickReplyContent);
        intent.putExtra("quickReplyImages", quickReplyImages);
        // Request code 888 is the only code onReplyActivityResult handles.
        startActivityForResult(intent, 888);
    }

    private void handleQuickReplyResult(Intent data) {
        if (quickReplyView == null) {
            return;
        }

        // With no Intent, the draft is read back from QuickReplyActivity's static fields.
        if (data == null) {
            quickReplyContent = QuickReplyActivity.replyContent;
            quickReplyImages = QuickReplyActivity.selectImgList;
        } else {
            quickReplyContent = data.getStringExtra("quickReplyContent");
            quickReplyImages = data.getParcelableArrayListExtra("quickReplyImages");
        }

        // 有文字回复或图片回复
        if (!TextUtils.isEmpty(quickReplyContent) || (quickReplyImages != null && quickReplyImages.size() != 0)) {
            String preString = "[草稿] ";
            if (quickReplyImages != null && quickReplyImages.size() > 0) {
                preString = "[图片] ";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(preString);
            builder.append(quickReplyContent);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4444")), 0, preString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Set through ExpressionUtil, so expression markup in the draft is rendered in the
            // bar.
            ExpressionUtil.getInstance(this).setExpressionText(quickReplyView, builder);
        } else {
            quickReplyView.setText(R.string.reply);
        }
        AppLog.logVerbose("quickReplyImages=" + quickReplyImages);
    }

    private void onReplyActivityResult(int requestCode, Intent data) {
        if (requestCode == 888) {
            // A reply screen closed with no data, or a page with no reply bar, discards the draft.
            if (data == null || quickReplyView == null) {
                resetQuickReply();
                return;
            }
            handleReplyResult(data);
        }
    }

    private void handleReplyResult(Intent data) {
        hasReplied = true;
        replyAdded = true;

        // The reply is added locally unless the result asks not to with DO_NOT_LOAD_THE_LAST; the
        // default is false.
        if (!data.getBooleanExtra("DO_NOT_LOAD_THE_LAST", false)) {
            TopicReplyListParseBean.Reply reply = data != null ? (TopicReplyListParseBean.Reply) data.getParcelableExtra("COMMUNITY_REPLY") : null;
            presenter.addReply(reply);
        }

        // The returned Intent also carries the remaining draft, which updates the reply bar text.
        handleQuickReplyResult(data);
    }

    private void showDeleteDialog() {
        // 网络上删除帖子
        deletePostDialog = DialogUtil.buildDialog(this, getString(R.string.delete_post), getString(R.string.dialogTitle), 0, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.deletePost();
                deletePostDialog.dismiss();
            }
        }, getString(R.string.cancel), getString(R.string.confirm), 4);
    }

    /**
     * 删除评论
     */
    private void deleteSelectedReply() {
        // Does nothing when no reply is selected.
        if (selectedReply == null) {
            return;
        }

        presenter.deleteReply(selectedReply, selectedReply.replyid);
    }

    /**
     * Uses quickReplyView without a null check, so it must run after findViewById. The draft is
     * cleared both here and in QuickReplyActivity's static fields.
     */
    private void resetQuickReply() {
        quickReplyView.setText(R.string.reply);
        quickReplyContent = "";
        QuickReplyActivity.replyContent = "";
        QuickReplyActivity.selectImgList.clear();
        if (quickReplyImages != null && quickReplyImages.size() > 0) {
            quickReplyImages.clear();
        }
    }

    @Override
    public void showApplyDeleteDialog() {
        // Four items. The first three call applyDelete with 1, 2 or 3; the cancel item matches no
        // case and only closes the list.
        String[] deleteReasons = new String[]{getString(R.string.apply_delreason_1_tip), getString(R.string.apply_delreason_2_tip), getString(R.string.apply_delreason_3_tip), getString(R.string.cancel)};
        new AlertDialog.Builder(this).setTitle(getString(R.string.apply_del_tip)).setItems(deleteReasons, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        applyDelete(1);
                        break;
                    case 1:
                        applyDelete(2);
                        break;
                    case 2:
                        applyDelete(3);
                        break;
                }
            }
        }).create().show();
    }

    @Override
    public void showPostLike(TopicDetailBean topic) {
        if (topic != null && topic.post != null) {
            // The flag is inverted because an enabled likeImage means "not liked yet".
            updateLikeView(!topic.post.isLike(), topic.post.likeCount);
        }

        if (topic != null) {
            recommendGoods = topic.recommendGoods;
        }
        // Once the post carries recommended goods, the buy-style bottom bar gets the same click
        // targets as the normal bar, and "buy now" routes to the goods link.
        if (recommendGoods != null) {
            CommonViewHolder.getHolder(buyBottomLayout)
                    .setOnClickListener(R.id.layout_like_buy, this)
                    .setOnClickListener(R.id.layout_interact_comment_buy, this)
                    .setOnClickListener(R.id.layout_interact_write, this)
                    .setOnClickListener(R.id.layout_interact_share_buy, this)
                    .setOnClickListener(R.id.tv_interact_buy_now, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppRouter.createIntent(v.getContext(), recommendGoods.link);
                        }
                    });
        }
    }

    /**
     * The count is hidden but keeps its space when it is zero. The same state is mirrored onto the
     * buy-style bar so the two bars always agree.
     */
    private void updateLikeView(boolean liked, int likeCount) {
        likeImage.setEnabled(liked);
        likeCountView.setVisibility(likeCount > 0 ? View.VISIBLE : View.INVISIBLE);
        likeCountView.setText(String.valueOf(likeCount));
        CommonViewHolder.getHolder(buyBottomLayout).setEnabled(R.id.iv_like_buy, liked).setVisible(R.id.tv_like_buy, likeCount > 0).setText(R.id.tv_like_buy, String.valueOf(likeCount));
    }

    /**
     * Applies only while the post is unliked. The shown count text is parsed, defaulting to 0, and
     * raised by one: "12" becomes 13 and the icon becomes disabled.
     */
    @Override
    public void addLike() {
        if (likeImage.isEnabled()) {
            int count = StringUtils.parseIntOrDefault(likeCountView.getText().toString(), 0) + 1;
            updateLikeView(false, count);
        }
    }

    /**
     * Applies only while liked, and never goes below zero: "1" becomes 0, and "0" stays 0.
     */
    @Override
    public void minusLike() {
        if (!likeImage.isEnabled()) {
            int count = StringUtils.parseIntOrDefault(likeCountView.getText().toString(), 0);
            count = count > 0 ? count - 1 : 0;
            updateLikeView(true, count);
        }
    }

    /**
     * The hot block is rebuilt on every call. A null or empty list leaves it empty, without the
     * hot header or the trailing spacer.
     */
    @Override
    public void showHotList(final ArrayList<TopicReplyListParseBean.Reply> replies) {
        if (hotListLayout == null) {
            return;
        }

        hotListLayout.removeAllViews();

        if (replies == null || replies.isEmpty()) {
            return;
        }

        View header = getLayoutInflater().inflate(R.layout.bm_community_layout_hot_header, null);
        hotListLayout.addView(header);

        // Maps each reply id to its row holder, so like changes can rebind the row.
        final Map<String, TopicReplyAdapter.ReplyHolder> holderMap = new HashMap<>();
        TopicReplyAdapter adapter = presenter.getAdapter();
        // Like and unlike are handled in place. The matching reply is found by id rather than
        // position, its flag and count are changed, and its row is rebound.
        TopicReplyAdapter hotAdapter = new TopicReplyAdapter(this, replies) {
            @Override
            public void likeReply(int position, String replyId) {
                int size = replies.size();
                for (int i = 0; i < size; i++) {
                    TopicReplyListParseBean.Reply reply = replies.get(i);
                    if (TextUtils.equals(replyId, reply.replyid)) {
                        // The count changes only if the reply was not yet liked, so repeated like
                        // calls do not add twice.
                        if (!reply.isLike()) {
                            reply.isLike = 1;
                            reply.likeCount += 1;
                        }
                        try {
                            bindHolder(i, null, holderMap.get(replyId), reply);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void unlikeReply(int position, String replyId) {
                int size = replies.size();
                for (int i = 0; i < size; i++) {
                    TopicReplyListParseBean.Reply reply = replies.get(i);
                    if (TextUtils.equals(replyId, reply.replyid)) {
                        if (reply.isLike()) {
                            reply.isLike = 0;
                            // Unliking never drops the count below zero.
                            reply.likeCount = reply.likeCount > 0 ? reply.likeCount - 1 : 0;
                        }
                        try {
                            bindHolder(i, null, holderMap.get(replyId), reply);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // When the main list's adapter forwards calls, the hot adapter is set as its delegate.
        if (adapter instanceof ForwardingTopicReplyAdapter) {
            ForwardingTopicReplyAdapter forwardingAdapter = (ForwardingTopicReplyAdapter) adapter;
            forwardingAdapter.setDelegate(hotAdapter);
        }
        int size = replies.size();
        for (int i = 0; i < size; i++) {
            TopicReplyListParseBean.Reply reply = replies.get(i);
            // Null entries are skipped. The index i passed to bindHolder is still the index in the
            // original list.
            if (reply != null) {
                View itemView = getLayoutInflater().inflate(R.layout.item_huati_detail_message, null);
                final TopicReplyAdapter.ReplyHolder holder = hotAdapter.createHolder(itemView);
                hotAdapter.bindHolder(i, itemView, holder, reply);
                hotListLayout.addView(itemView);
                holderMap.put(reply.replyid, holder);
            }
        }
        View spacer = new View(this);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, DisplayUtil.dipToPx(this, 12)));
        hotListLayout.addView(spacer);
    }

    /**
     * The list jumps to the top first so the post content is on screen. The capture then runs on
     * an io thread, and the result or failure is delivered on the main thread.
     */
    @Override
    public void captureForShare(final WebView webView, final ResultCallback<Bitmap> shareCallback) {
        listView.setSelection(0);
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                int[] coords = new int[2];
                webView.getLocationOnScreen(coords);

                Bitmap bitmap = ScreenshotUtil.captureActivity(TopicDetailActivity.this);
                int bitmapWidth = bitmap.getWidth();
                // The share image is 0.9 times as tall as it is wide, and no taller than the
                // screenshot. For a 1080px-wide capture the height is 972, starting at the web
                // view's on-screen y.
                int bitmapHeight = (int) (bitmapWidth * 0.9f); // 锁定分享图片的高宽比。
                if (bitmapHeight > bitmap.getHeight()) {
                    bitmapHeight = bitmap.getHeight();
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, coords[1], bitmapWidth, bitmapHeight);
                // Compression runs on the Schedulers.io() worker set below; only the result is
                // delivered on the main thread.
                bitmap = ScreenshotUtil.compressToSize(bitmap, 60);

                if (null != bitmap) {
                    subscriber.onNext(bitmap);
                } else {
                    // A null result from compression becomes an error, which reaches the callback
                    // as a failure.
                    subscriber.onError(new Exception("bitmap capture failed"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (shareCallback != null) {
                    // Failures reach the callback with code 0 and the exception text.
                    shareCallback.onFailure(0, String.valueOf(e));
                }
            }

            @Override
            public void onNext(Bitmap bitmap) {
                showBitmap(bitmap);
            }

            private void showBitmap(Bitmap bitmap) {
                if (shareCallback != null) {
                    shareCallback.onSuccess(bitmap);
                }
            }
        });
    }

    /**
     * Does the same as tapping a reply row in onClick: it stores the reply and opens the own-reply
     * or other-reply menu.
     */
    public void onListClick(TopicReplyListParseBean.Reply reply) {
        if (reply != null) {
            selectedReply = reply;
            if (presenter.isCurrentUser(reply.memberid)) {
                showOwnReplyMenu();
            } else {
                showReplyMenu();
            }
        }
        AppLog.logInfoTagged(currentPageName + " 点击列表的item", "checkinid=," + "reply=" + reply);
    }

    /**
     * Reply likes and unlikes go straight to the presenter together with the row position.
     */
    public void replyLike(int position, TopicReplyListParseBean.Reply reply) {
        presenter.likeReply(position, reply);
    }

    public void replyUnlike(int position, TopicReplyListParseBean.Reply reply) {
        presenter.unlikeReply(position, reply);
    }

    private void updateScreenState() {
        // When the presenter accepts the report, screenState goes back to STATE_COVER, so the next
        // plain pause reports cover again.
        if (presenter.setBeCovered(screenState)) {
            if (!STATE_COVER.equals(screenState)) {
                screenState = STATE_COVER;
            }
        }
    }

    private void registerScreenReceiver() {
        // 注册屏幕不可用监听
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            // unregisterReceiver throws for a receiver that is not registered; the exception is
            // caught and ignored.
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
        }
    }

    public void setReplyVisible(boolean visible) {
        // Exactly one bottom bar is shown: the buy-style bar when there are recommended goods, the
        // normal bar otherwise.
        if (visible) {
            bottomLayout.setVisibility(recommendGoods != null ? View.GONE : View.VISIBLE);
            buyBottomLayout.setVisibility(recommendGoods != null ? View.VISIBLE : View.GONE);
        } else {
            bottomLayout.setVisibility(View.GONE);
            buyBottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the no-reply hint styled like the loading header. setHasReply adds it to the list.
     */
    public void requireLyNoData() {
        noDataView = new TextView(this);
        noDataView.setTextColor(Color.parseColor("#b2b3b5"));
        noDataView.setText(R.string.detail_reply);
        noDataView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        noDataView.setPadding(0, DisplayUtil.dipToPx(this, 40), 0, DisplayUtil.dipToPx(this, 60));
        noDataView.setBackgroundColor(Color.WHITE);
        AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        noDataView.setLayoutParams(linearParams);
    }

    /**
     * 显示删除界面
     *
     * @param setVisible
     */
    private void setDeletedVisible(boolean setVisible) {
        // The ViewStub is inflated on the first call only, and the views it creates are looked up
        // then. deleteIcon is recycled in onDestroy.
        if (deleteLayout == null) {
            findViewById(R.id.vstub_post_deleted).setVisibility(View.VISIBLE);
            deleteLayout = findViewById(R.id.classchatdetail_del_rl);
            deleteIcon = (ImageView) findViewById(R.id.iv_icon);
        }
        deleteLayout.setVisibility(setVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 停止动画
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 显示post不存在的界面
     *
     * @param setVisible
     */
    private void setNoExistVisible(boolean setVisible) {
        // Inflates its stub once, in the same way as setDeletedVisible.
        if (noExistLayout == null) {
            findViewById(R.id.vstub_post_no_exits).setVisibility(View.VISIBLE);
            noExistLayout = findViewById(R.id.classchatdetail_no_exits_rl);
        }
        noExistLayout.setVisibility(setVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Built once and reused. The items are reply, copy and report, and caseKey is their index. The
     * login check runs on every tap, not only when the menu opens.
     */
    private void showReplyMenu() {
        if (otherReplyMenuDialog == null) {
            otherReplyMenuDialog = new BottomMenuDialog(this);
            ArrayList<String> replyDialogItems = new ArrayList<>();
            replyDialogItems.add(getString(R.string.chatdetail_reply));
            replyDialogItems.add(getString(R.string.chatdetail_copy));
            replyDialogItems.add(getString(R.string.pop_jubao));
            otherReplyMenuDialog.setItems(replyDialogItems);

            BottomMenuDialog.ItemClickListener listener = new BottomMenuDialog.ItemClickListener() {

                @Override
                public void onItemClick(View v, int caseKey) {
                    Context context = v.getContext();
                    if (LoginChecker.getLoginState() <= 0) {
                        LoginChecker.showLoginDialog(context, 1);
                    } else {
                        switch (caseKey) {
                            case 0: // 回复
                                replyToSelected();
                                break;
                            case 1:// 复制
                                copyReply(context);
                                break;
                            case 2: // 举报
                                showReportDialog(context);
                                break;
                        }
                    }
                }
            };
            otherReplyMenuDialog.setItemClickListener(listener);
            addDialog(otherReplyMenuDialog);
        }
        otherReplyMenuDialog.show();
    }

    /**
     * Built once and reused. Reply, copy, delete and report are indexes 0 to 3, so delete sits
     * where the other menu has report.
     */
    private void showOwnReplyMenu() {
        if (replyMenuDialog == null) {
            replyMenuDialog = new BottomMenuDialog(this);
            ArrayList<String> replyDialogItems = new ArrayList<>();
            replyDialogItems.add(getString(R.string.chatdetail_reply));
            replyDialogItems.add(getString(R.string.chatdetail_copy));
            replyDialogItems.add(getString(R.string.delete));
            replyDialogItems.add(getString(R.string.pop_jubao));
            replyMenuDialog.setItems(replyDialogItems);

            BottomMenuDialog.ItemClickListener listener = new BottomMenuDialog.ItemClickListener() {

                @Override
                public void onItemClick(View v, int caseKey) {
                    Context context = v.getContext();
                    if (LoginChecker.getLoginState() <= 0) {
                        LoginChecker.showLoginDialog(context, 1);
                    } else {
                        switch (caseKey) {
                            case 0: // 回复
                                replyToSelected();
                                break;
                            case 1:// 复制
                                copyReply(context);
                                break;
                            case 2: // 删除
                                showDeleteReplyDialog(context);
                                break;
                            case 3: // 举报
                                showReportDialog(context);
                                break;
                        }
                    }
                }
            };
            replyMenuDialog.setItemClickListener(listener);
            addDialog(replyMenuDialog);
        }

        replyMenuDialog.show();
    }

    private void showReportDialog(Context context) {
        if (selectedReply != null) {
            // The chosen index and the selected reply's id go to presenter.reportReply, and a
            // confirmation toast shows right away.
            new AlertDialog.Builder(context).setTitle(context.getString(R.string.usershow_jubao_tip)).setItems(reportItems, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ToastUtils.showBottomToast(getString(R.string.huati_chatdetail_jubao_pop));
                    presenter.reportReply(reportItems, selectedReply.replyid, which);
                }
            }).create().show();
        }
    }

    private void showDeleteReplyDialog(Context context) {
        // A new dialog is built on each call. Its confirm button deletes whatever reply is
        // selected at that moment.
        deleteReplyDialog = DialogUtil.buildDialog(
                context,
                getString(R.string.delete_timelinereply),
                getString(R.string.dialogTitle),
                0,
                null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteSelectedReply();
                        deleteReplyDialog.dismiss();
                    }
                }, getString(R.string.cancel),
                getString(R.string.confirm), 4);
        addDialog(deleteReplyDialog);
    }

    private void copyReply(Context context) {
        if (selectedReply != null) {
            PublicUtils.copyText(selectedReply.content, context);
            ToastUtils.showBottomToastRes(R.string.chatdetail_copyed);
        }
    }

    private void replyToSelected() {
        if (selectedReply != null) {
            openQuickReply(selectedReply.replyid, selectedReply.nick);
        }
    }

    /**
     * 帖子的更多菜单：举报，可删除时显示删除
     */
    private void showTopicMenu() {
        // Built once, so whether the delete item appears is fixed by the author and delete checks
        // at the first opening. Index 1 exists only when the delete item was added.
        if (topicMenuDialog == null) {
            ArrayList<String> defaultDialog = new ArrayList<>();
            defaultDialog.add(getString(R.string.pop_jubao)); // 举报
            if (presenter.isAuthorOfPost() && presenter.canDeletePost()) {
                defaultDialog.add(getString(R.string.pop_shanchu)); // 删除
            }

            BottomMenuDialog.ItemClickListener listener = new BottomMenuDialog.ItemClickListener() {

                @Override
                public void onItemClick(View v, int caseKey) {
                    switch (caseKey) {
                        case 0:// 举报

                            jubaoHuatiDetail();
                            break;
                        case 1:// 删除
                            showDeleteDialog();
                            break;
                    }
                }
            };

            topicMenuDialog = new BottomMenuDialog(this);
            topicMenuDialog.setItems(defaultDialog);
            topicMenuDialog.setItemClickListener(listener);
            addDialog(topicMenuDialog);
        }
        topicMenuDialog.show();
    }

    /**
     * 举报话题
     */
    public void jubaoHuatiDetail() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.usershow_jubao_tip)).setItems(reportItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ToastUtils.showBottomToast(getString(R.string.huati_chatdetail_jubao_pop));
                // "0" goes in the reply-id slot, so the report is for the post itself.
                presenter.reportReply(reportItems, "0", which);
            }
        }).create().show();
    }

    /**
     * The missing-post page hides the list, the title buttons and both bottom bars, shows the stub
     * and stops the loading animation.
     */
    @Override
    public void showPostNoExit() {
        mViewGone(listView);
        mViewGone(rightButton);
        mViewGone(shareButton);

        setReplyVisible(false);

        setNoExistVisible(true);
        setLoadingVisible(false);
    }

    /**
     * Same as showPostNoExit, but shows the deleted-post stub instead.
     */
    @Override
    public void showPostDelete() {
        mViewGone(listView);
        mViewGone(rightButton);
        mViewGone(shareButton);

        setReplyVisible(false);

        setDeletedVisible(true);
        setLoadingVisible(false);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        LoadingUtil.setLoadingVisible(loadingImage, visible);
    }

    @Override
    public void showTitleBar(TopicDetailBean topic) {
        if (topic != null && topic.post != null) {
            // Both follow presenters are created only on the first call. Each call refreshes their
            // follow status and the pinned info title's name, avatar and follow click.
            final TopicContentTitleBar.Bean titleBean = new TopicContentTitleBar.Bean(topic.post, topic.publisherInfo);

            titleBar.onDataLoaded(titleBean);
            if (titleAttentionPresenter == null) {
                titleAttentionPresenter = new AttentionPresenter(null, titleBar);
            }

            // Saved so onEvent(LikeState) can match follow changes to this author.
            authorId = topic.post.memberid;
            titleAttentionPresenter.setFollowStatus(titleBean.followStatus);
            titleBar.setPresenter(titleAttentionPresenter);

            if (attentionPresenter == null) {
                attentionPresenter = new AttentionPresenter(null, this);
            }
            attentionPresenter.setFollowStatus(titleBean.followStatus);

            CommonViewHolder
                    .getHolder(getTopicInfoTitleView())
                    .setText(R.id.topic_info_title_name, titleBean.nick)
                    .setImageUrl(R.id.topic_info_avatar, titleBean.photo)
                    .setOnClickListener(R.id.topic_attention, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            attentionPresenter.onAttentionClick(v.getContext(), String.valueOf(titleBean.memberid));
                        }
                    });

        } else {
            hideTitleBar();
        }
    }

    @Override
    public void hideTitleBar() {
    }

    @Override
    public void showAd(final TopicDetailAd ad) {
        // An ad is shown only when it has a non-empty cover list; otherwise a warning is logged.
        if (ad != null && ad.data != null && !ListUtil.isEmpty(ad.data.covers)) {
            showAdView(ad);
        } else {
            AppLog.logWarn("Topic detail ad error!");
        }
    }

    private void showAdView(@NonNull final TopicDetailAd ad) {
        View advanceAdView = getLayoutInflater().inflate(R.layout.item_discovery_home_section_ad_big_img, null);
        RoundedCornerImageView cover = (RoundedCornerImageView) advanceAdView.findViewById(R.id.iv_cover);
        // Only the first cover is used. Glide gets the application context, so the load is not
        // tied to this activity's lifecycle.
        Glide.with(getApplicationContext()).load(ad.data.covers.get(0)).apply(RequestOptions.placeholderOf(R.color.bigimage_savebtn_on).dontAnimate()).into(cover);
        if (!TextUtils.isEmpty(ad.data.link)) {
            advanceAdView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tracking fields are written just before routing away. onResume passes
                    // them to the presenter when the user comes back.
                    adTrackParams.put("start_time", CryptoUtil.currentTimeSeconds() + "");
                    adTrackParams.put("ad_action", "1");
                    adTrackParams.put("ad_id", ad.data.id + "");
                    adTrackParams.put("ad_size", "375*150");
                    adTrackParams.put("ad_position", "3");
                    adTrackParams.put("ad_source", "0");
                    adTrackParams.put("ad_type", "3");
                    adTrackParams.put("ad_url", ad.data.link);
                    adTrackParams.put("ad_sort", "0");

                    AppRouter.createIntent(TopicDetailActivity.this, ad.data.link);
                }
            });
        }
        // The ad view is added to the header frame and the impression is reported right away.
        adHeaderFrame.addView(advanceAdView);
        if (ad.data != null) {
            AdReporter.reportShow(this, ad.data);
        }
    }

    private void showComposeAd(String[] covers) {
        if (covers == null || covers.length != 3) {
            return;
        }

        View adView = getLayoutInflater().inflate(R.layout.item_discovery_home_section_ad_compose, null);
        addComposeImages(adView.findViewById(R.id.ly_cover));
        adHeaderFrame.addView(adView);
    }

    private void addComposeImages(View adView) {

        LinearLayout ly_cover = (LinearLayout) adView.findViewById(R.id.ly_cover);

        int screenWidth = DisplayUtil.getScreenWidth(adView.getContext());
        int screenPadding = DisplayUtil.dipToPx(adView.getContext(), 15);
        int space = DisplayUtil.dipToPx(adView.getContext(), 3);
        int imageWidth = (screenWidth - (screenPadding << 1) - (space << 1)) / 3;
        int imageHeight = imageWidth * 3 / 4;
        Context context = adView.getContext();
        ImageView image1 = createAdImage(context, imageWidth, imageHeight, space);
        ImageView image2 = createAdImage(context, imageWidth, imageHeight, space);
        ImageView image3 = createAdImage(context, imageWidth, imageHeight, 0);
        ly_cover.addView(image1);
        ly_cover.addView(image2);
        ly_cover.addView(image3);
    }

    private ImageView createAdImage(Context context, int width, int height, int rightMargin) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width, height);
        if (rightMargin != 0) {
            params1.setMargins(0, 0, rightMargin, 0);
        }
        image.setLayoutParams(params1);
        return image;
    }

    @Override
    public void showFailView(final BaseAdapter adapter, final boolean adapterNotEmpty, final LoadingUtil.LoadingCallback callback) {
        // List animations and the loading image stop first. If the adapter already has items,
        // LoadingUtil handles the fail view; otherwise a retry is wired up.
        stopListLoading();
        setLoadingVisible(false);
        if (adapter != null && adapterNotEmpty) {
            LoadingUtil.handleAdapterEmpty(adapter, loadFailView, callback);
        } else {
            LoadingUtil.setupRetry(loadFailView, new LoadingUtil.LoadingCallback() {
                @Override
                public void onRetry() {
                    // Retry runs only when the network is connected; it hides the fail view and
                    // then calls the presenter's callback. Without a network, only a toast is
                    // shown.
                    if (AppUtils.isNetworkConnected(TopicDetailActivity.this)) {
                        loadFailView.setVisibility(View.GONE);
                        if (callback != null) {
                            callback.onRetry();
                        }
                    } else {
                        ToastUtils.showBottomToast(getString(R.string.network_unavailable));
                    }
                }
            });
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void setPullLoadEnable(boolean pullLoadEnable) {
        listView.setPullLoadEnable(pullLoadEnable);
    }

    /**
     * The count is written to the tab header, the normal bar and the buy-style bar.
     */
    @Override
    public void updateCommentCount(int commentCount) {
        replyCountView.setText(getString(R.string.reply_count, commentCount));
        commentCountView.setText(String.valueOf(commentCount));
        CommonViewHolder.getHolder(buyBottomLayout).setText(R.id.tv_interact_comment_buy, String.valueOf(commentCount));
    }

    @Override
    public void updateCommentLikeCount(int likeCount) {
        if (commentLikeCountView == null) {
            return;
        }
        commentLikeCountView.setText(getString(R.string.reply_total_like_count, likeCount));
    }

    @Override
    public void addCommentLikeCount() {
        if (commentLikeCountView == null) {
            return;
        }
        // The count is read back from the formatted text by dropping the last two characters and
        // parsing the rest. For four-character text starting with 15, that gives 15 and the new
        // count 16. If parsing fails, the text stays as it is.
        String text = commentLikeCountView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int len = text.length();
        if (len <= 1)
            return;
        text = text.substring(0, len - 2);
        try {
            int likeCount = Integer.valueOf(text) + 1;
            updateCommentLikeCount(likeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void minusCommentLikeCount() {
        if (commentLikeCountView == null) {
            return;
        }
        String text = commentLikeCountView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int len = text.length();
        // Text shorter than two characters is left alone. With exactly two characters the parsed
        // string is empty, and the exception is caught.
        if (len <= 1)
            return;
        text = text.substring(0, len - 2);
        try {
            int likeCount = Integer.valueOf(text);
            // The decrement stops at zero.
            likeCount = likeCount > 0 ? likeCount - 1 : 0;
            updateCommentLikeCount(likeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNoResultView(boolean show) {
        listView.updateNoContent(show);
    }

    @Override
    public void setHasReply(boolean hasReply) {
        // The loading header is removed for good. Any earlier no-reply hint is removed first, so
        // repeated calls never stack two hints.
        if (loadingView != null) {
            listView.removeHeaderView(loadingView);
            loadingView = null;
        }
        if (noDataView != null) {
            listView.removeHeaderView(noDataView);
        }

        if (!hasReply) {
            if (noDataView == null) {
                requireLyNoData();
            }
            listView.addHeaderView(noDataView);
        }
    }

    @Override
    public void requestAttentionSuccess() {

    }

    @Override
    public void requestAttentionFailed() {
        ToastUtils.showBottomToast(getString(R.string.bm_community_follow_fail));
    }

    @Override
    public void setAttention(boolean attention) {
        // The pinned title's follow button shows the followed or follow text, with a matching
        // selected state.
        CommonViewHolder.getHolder(getTopicInfoTitleView())
                .setTextRes(R.id.topic_attention, attention ? R.string.bm_community_attentioned : R.string.bm_community_attention)
                .setSelected(R.id.topic_attention, attention);
    }

    @Override
    public void loadComplete() {
        // Runs on the UI thread whatever thread calls it. The banner ad loads, the more button and
        // the reply bar become usable, and loading ends. Taps on the reply bar do nothing until
        // this runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadSupportAd();

                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(TopicDetailActivity.this);
                setReplyVisible(true);
                quickReplyView.setOnClickListener(TopicDetailActivity.this);
                setLoadingVisible(false);
            }
        });
    }

    private void loadSupportAd() {
        // The ad code id is a fixed string passed to the ad SDK; the banner goes into adContainer.
        loadBannerAd("4930", adContainer, TopicDetailActivity.this);
    }

    /**
     * Switches titles as the list scrolls. The in-list author bar stays in charge only while more
     * than 10dp of it is visible and the first visible item is at position 2 or less; otherwise
     * the pinned topic info title is shown.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        private int threshold = DisplayUtil.dipToPx(getApplicationContext(), 10);
        private Point visiblePoint = new Point();
        private Rect visibleRect = new Rect();

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (titleBar == null) {
                return;
            }
            // Fills visibleRect with the part of the title bar that is on screen; its height is
            // the number compared to the 10dp threshold.
            titleBar.getGlobalVisibleRect(visibleRect, visiblePoint);

            if (visibleRect.height() > threshold && firstVisibleItem <= 2) {
                setTitleVisible(false);
            } else {
                setTitleVisible(true);
            }

            AppLog.logInfoFormat("%s, %s, %s, %s", threshold, firstVisibleItem, visibleRect, visiblePoint);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        private void setTitleVisible(boolean visible) {
            // "visible" refers to the pinned info title: true makes the top title bar INVISIBLE
            // and shows the info title, and false does the reverse.
            titleBarView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            getTopicInfoTitleView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inflates the pinned title stub on first use, wires its back and more buttons to onClick, and
     * caches the view.
     */
    View getTopicInfoTitleView() {
        if (topicInfoTitleView == null) {
            findViewById(R.id.vstub_topic_info_title).setVisibility(View.VISIBLE);
            topicInfoTitleView = findViewById(R.id.topic_info_title);
            CommonViewHolder.getHolder(topicInfoTitleView)
                    .setOnClickListener(R.id.topic_info_back, this)
                    .setOnClickListener(R.id.topic_title_more, this);
        }
        return topicInfoTitleView;
    }

    /**
     * Opens a post by its post_id and plate_id extras. The overload below also passes tagId.
     */
    public static void start(Context context, String post_id, String plate_id) {
        Intent intent = new Intent();
        intent.setClass(context, TopicDetailActivity.class);
        intent.putExtra("post_id", post_id);
        intent.putExtra("plate_id", plate_id);
        context.startActivity(intent);
    }

    public static void start(Context context, String post_id, String plate_id, int tagId) {
        Intent intent = new Intent();
        intent.setClass(context, TopicDetailActivity.class);
        intent.putExtra("post_id", post_id);
        intent.putExtra("plate_id", plate_id);
        intent.putExtra("tagId", tagId);
        context.startActivity(intent);
    }

    private void loadBannerAd(String adCodeId, final ViewGroup container, final Activity activity) {
        // Nothing loads until the ad SDK is initialized.
        if (!ReaperAdSDK.isInited()) {
            Log.e("TAG", "ReaperAdSDK is not init");
            return;
        }

        // Old ad views are cleared before a new request so two banners never stack.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // 上报PV
        ReaperAdSDK.getLoadManager().reportPV(adCodeId);

        ReaperBannerPositionAdSpace adSpace = new ReaperBannerPositionAdSpace(adCodeId);
        // 设置banner广告位的宽，单位dp
        int screenWidthDP = (int) DisplayUtil.getScreenWidthDp(activity);
        Log.i("TAG", "requestSupperAd. screenWidthDP: " + screenWidthDP);
        adSpace.setWidth(screenWidthDP);

        // 释放之前的广告监听
        releaseBannerAd();
        // 广告加载监听
        bannerAdListener = new BannerPositionAdListenerImpl(new BannerPositionAdListener() {
            @Override
            public void onBannerPositionAdLoaded(List<BannerPositionAdCallBack> list) {
                Log.i("TAG", "onBannerPositionAdLoaded size: " + list.size());
                // 取第一条
                if (!list.isEmpty()) {
                    bannerAdCallBack = list.get(0);
                    // banner广告加载成功回调之后调用一次render接口，开始进行渲染
                    bannerAdCallBack.render();
                }
            }

            @Override
            public void onAdClicked(BannerPositionAdCallBack adCallBack) {
                Log.i("TAG", "onAdClicked uuid: " + adCallBack.getUUID());
            }

            @Override
            public void onAdShow(BannerPositionAdCallBack adCallBack) {
                Log.i("TAG", "onAdShow uuid: " + adCallBack.getUUID());
            }

            @Override
            public void onRenderFail(BannerPositionAdCallBack adCallBack, final String msg, final int code) {
                Log.i("TAG", "onRenderFail msg: " + msg + " , code: " + code + ", uuid: " + adCallBack.getUUID());
                // A banner that fails to render is destroyed here; the field is left as it was.
                adCallBack.destroy();
            }

            @Override
            public void onRenderSuccess(BannerPositionAdCallBack adCallBack) {
                Log.i("TAG", "onRenderSuccess uuid: " + adCallBack.getUUID());
                // After a render succeeds, the banner is stored again and its view replaces the
                // container's content.
                bannerAdCallBack = adCallBack;
                addExpressAdView(container);
                adCallBack.setDislikeContext(activity);
            }

            @Override
            public void onDislike(BannerPositionAdCallBack adCallBack, final String msg) {
                Log.i("TAG", "onDislike value: " + msg + ", uuid: " + adCallBack.getUUID());
                // 移除广告
                container.removeAllViews();
            }

            @Override
            public void onFailed(String adCodeId, String msg) {
                Log.e("TAG", "onFailed, requestId: " + adCodeId + ", errMsg: " + msg);
            }
        });
        // banner广告位加载
        ReaperAdSDK.getLoadManager().loadBannerPositionAd(adSpace, activity, bannerAdListener);
    }

    /**
     * Releases the load listener and nulls the field, so a second call does nothing.
     */
    private void releaseBannerAd() {
        if (bannerAdListener != null) {
            bannerAdListener.release();
            bannerAdListener = null;
        }
    }

    private void addExpressAdView(ViewGroup container) {
        // Does nothing without a banner. Otherwise the container is emptied and given the banner's
        // express view when one exists.
        if (bannerAdCallBack == null) {
            return;
        }

        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // 获取模板广告view
        View expressAdView = bannerAdCallBack.getExpressAdView();
        if (expressAdView != null) {
            container.addView(expressAdView);
        }
    }
}
