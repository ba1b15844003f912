/*
 * Shows one story as a video, with its article and a replies list. start puts the story id and an
 * optional title in the intent; initData reads them and fetches the story. On success it wires the
 * player, slogan image, article header and replies presenter; on failure it shows a retry view
 * that reruns initData. The video view's listener callbacks switch between portrait and
 * full-screen landscape and feed play, pause, progress and completion analytics, with the play
 * count and the play duration each sent at most once per activity. The article loads in an inner
 * web view whose JavaScript bridge is enabled only for hosts that match a domain list.
 */
package com.ralvodor.module.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.webview.WebViewBridge;
import com.ralvodor.community.post.PostRepliesContract;
import com.ralvodor.community.post.PostRepliesView;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.RequestParam;
import com.ralvodor.chat2.SessionState;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.community.PostListBean;
import com.ralvodor.sharelibrary.bean.community.PostReply;
import com.ralvodor.sharelibrary.bean.community.StoryDetailBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.BeiliaoVideoView;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.ralvodor.tracker.manager.ShareTrackManager;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.CheckUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.DomainMatcher;
import com.ralvodor.util.GsonUtil;
import com.ralvodor.util.ShareUtil;
import com.ralvodor.util.UriPathUtils;
import com.ralvodor.view.MyWebView;
import com.easemob.util.NetUtils;
import com.lantemex.ImageLoaders;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VideoPostActivity extends BaseRepliesActivity implements BeiliaoVideoView.VideoListener {

    public static final String INTENT_STORYID = "INTENT_STORYID";
    public static final String INTENT_STORY_TITLE = "INTENT_STORY_TITLE";
    private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";

    BeiliaoVideoView videoView;

    /**
     * Header built by the last showArticle call, kept so the next call can remove it before
     * building a new one.
     */
    View headerView;
    private CusRelativeLayout titleBar;
    PostRepliesView repliesView;

    View contentLayout;
    private ImageView sloganView;

    public View mBtnBack;
    private View orientationHolder;

    /**
     * Reply-count label from createHotHeader. Its tag holds the current count as an Integer so
     * onActivityResult can raise it.
     */
    private TextView hotView;
    /**
     * Set when the story request succeeds. While it is null, reportEvent sends nothing and
     * onDestroy and the play callbacks skip their reports.
     */
    private StoryDetailBean.StoryDetail story;
    /**
     * Lets onPlay report the play count only on the first play.
     */
    private boolean played = false;

    public static void start(Context context, long storyId) {
        start(context, storyId, null);
    }

    /**
     * initData shows a non-empty title in the title bar in place of the default one.
     */
    public static void start(Context context, long storyId, String storyTitle) {
        Intent intent = new Intent(context, VideoPostActivity.class);
        intent.putExtra(INTENT_STORYID, storyId);
        intent.putExtra(INTENT_STORY_TITLE, storyTitle);
        ActivityNavigator.startIntent(context, intent);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_post_video);
    }

    @Override
    protected void initView() {
        videoView = (BeiliaoVideoView) findViewById(R.id.frame_mediao);
        contentLayout = findViewById(R.id.layout_content);

        sloganView = (ImageView) findViewById(R.id.iv_slogan);

        repliesView = (PostRepliesView) findViewById(R.id.repliesView);
        titleBar = (CusRelativeLayout) findViewById(R.id.cus_layout);
        orientationHolder = findViewById(R.id.orientationHolder);

        titleBar.titleText.setText(R.string.baby_time);
        titleBar.backView.setVisibility(View.VISIBLE);
        titleBar.backView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        // initBackButton adds its button to videoView's top controller, so it has to run after
        // videoView is found above.
        initBackButton();
    }

    /**
     * Builds the back button shown over the video in landscape. In portrait it leaves the
     * activity; in landscape it returns to portrait instead. It starts hidden:
     * setRequestedLandScape shows it and setRequestedPortrait hides it again.
     */
    private void initBackButton() {
        mBtnBack = getLayoutInflater().inflate(R.layout.bm_baby_chat_backbtn, null);
        mBtnBack.setPadding(DisplayUtil.dipToPx(this, 10), DisplayUtil.dipToPx(this, 30), 0, 0);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    onBackPressed();
                } else {
                    setRequestedPortrait();
                }
            }
        });

        // Only the left text label is shown, in white at size 16; the back view is hidden.
        TextView textLeft = (TextFont) mBtnBack.findViewById(R.id.text_left);
        View textBack = mBtnBack.findViewById(R.id.text_back);
        textLeft.setTextColor(getResources().getColor(R.color.white));
        textLeft.setTextSize(16);
        textLeft.setVisibility(View.VISIBLE);
        textBack.setVisibility(View.GONE);
        videoView.getTopController().addView(mBtnBack);
        mBtnBack.setVisibility(View.GONE);

    }

    @Override
    protected void initListener() {
        videoView.setVideoListener(this);
    }

    /**
     * Also runs as the retry action from showRetry, so each call resets the loading state and
     * hides the content before it requests again.
     */
    @Override
    protected void initData() {
        titleBar.showLoadingView();
        contentLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        // -1 is the default when no id was passed. It is treated as not found below, and no
        // request is sent.
        long id = intent.getLongExtra(INTENT_STORYID, -1);
        String title = intent.getStringExtra(INTENT_STORY_TITLE);
        if (!CheckUtil.isCharSequenceEmpty(title)) {
            titleBar.titleText.setText(title);
        }

        if (id == -1) {
            titleBar.hideLoadingView();
            titleBar.showEmptyText(getString(R.string.video_post_not_found));
            return;
        }

        RequestParam param = new RequestParam();
        param.setLoadCache(false);
        param.addParam("storyId", id);

        ApiClient.getInstance().getApi3(R.string.parent_story_get, param, new EmptyHttpCallback() {
            @Override public void onSuccess(int resultId, String dataSource) {
                titleBar.hideLoadingView();
                StoryDetailBean result = GsonUtil.fromJson(dataSource, StoryDetailBean.class);
                if (result == null || !result.isSuccess() || result.data == null) {
                    showRetry();
                    return;
                }
                // The content is made visible only after the result is checked; a failed or empty
                // response shows the retry view instead.
                contentLayout.setVisibility(View.VISIBLE);
                VideoPostActivity.this.story = result.data;
                // Order of setup: the slogan, then the player and like state, then the article
                // header, then the replies list, whose presenter starts loading at once.
                loadSloganImage(story.columnImg);
                applyStory(story);
                showArticle(story.title, story.contentHtml);
                setupReplies(story.storyId, story.title, story.thumbnail, story.shareUrl);
            }

            @Override public void onFailure(int resultId, Throwable error) {
                showRetry();
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Reports the reached position as the play duration unless completion already reported one,
     * since durationReported lets only the first of the two through. It reads videoView before
     * release is called below.
     */
    @Override protected void onDestroy() {
        if (story != null && videoView != null) {
            reportPlayDuration(story.storyId, videoView.getResumePostion(), PROGRESS_PLAY);
        }
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * The position saved here goes back to videoView through onRestoreInstanceState as the resume
     * position, or 0 if none was saved.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoView != null) {
            outState.putInt(KEY_CURRENT_POSITION, videoView.getMediaCurrentPostion());
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (videoView != null && savedInstanceState != null) {
            videoView.setResumePosition(savedInstanceState.getInt(KEY_CURRENT_POSITION, 0));
        }
    }

    @Override public void onClick(View v) {
    }

    @Override public void onPlay() {
        if (story != null && !played) {
            played = true;
            reportPlayTimes(story.storyId, PROGRESS_PLAY);
        }
    }

    /**
     * audioDuration is multiplied by 1000 to match the millisecond value that reportPlayDuration
     * divides by 1000 again: 90 becomes 90000.0 and is sent as "90.0". Because this sets
     * durationReported, onDestroy sends no second duration.
     */
    @Override public void onPlayCompleted() {
        if (story != null) {
            reportPlayFinish(story.storyId, PROGRESS_PLAY);
            reportPlayDuration(story.storyId, story.audioDuration * 1000.0, PROGRESS_PLAY);
        }
    }

    /**
     * Play and pause clicks both go through eventPlayPause, and the flag tells which one it was.
     */
    @Override public void onPlayClicked() {
        eventPlayPause(false);
    }

    @Override public void onPauseClicked() {
        eventPlayPause(true);
    }

    /**
     * Hides everything but the video and shows the overlay back button before turning the screen
     * to landscape.
     */
    @Override public void setRequestedLandScape() {
        orientationHolder.setVisibility(View.GONE);
        sloganView.setVisibility(View.GONE);
        repliesView.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        mBtnBack.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    /**
     * The slogan comes back only when its tag is 0, which loadSloganImage sets when a slogan image
     * exists. A story without one keeps it hidden.
     */
    @Override public void setRequestedPortrait() {
        if (sloganView.getTag() != null && sloganView.getTag().equals(0)) {
            sloganView.setVisibility(View.VISIBLE);
        }
        orientationHolder.setVisibility(View.VISIBLE);
        repliesView.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.VISIBLE);
        mBtnBack.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * For request code 888 with RESULT_OK, a returned PostReply raises the count in hotView's tag
     * by one, so a tag of 12 becomes 13 and the label shows 13, and the reply is added to the
     * list. A result without a reply only ends the list's refresh state.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 888) {
            if (data != null) {
                PostReply reply = (PostReply) data.getSerializableExtra("ReplyData");
                if (reply != null) {
                    if (hotView != null) {
                        Integer count = (Integer) hotView.getTag();
                        if (count != null) {
                            count++;
                            hotView.setTag(count);
                            hotView.setText(getString(R.string.reply_hot_format, count));
                        }
                    }
                    repliesView.addReply(reply);
                } else {
                    repliesView.onRefreshDone();
                }
            }
        }
    }

    /**
     * The full-screen flag is set in landscape and cleared again by onScreenPortrait.
     */
    @Override public void onScreenLandScape() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override public void onScreenPortrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override public void onProgressChanged(float mProgress) {
        eventProgressChanged();
    }

    /**
     * The fail view's retry reruns initData from the start, including the intent checks.
     */
    private void showRetry() {
        contentLayout.setVisibility(View.GONE);

        titleBar.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override public void onRetry() {
                initData();
            }
        });
    }

    /**
     * An empty URL hides the slogan. Otherwise the slogan is shown and tagged 0, the mark that
     * setRequestedPortrait checks before showing it again.
     */
    private void loadSloganImage(String imageUrlT) {
        if (TextUtils.isEmpty(imageUrlT)) {
            sloganView.setVisibility(View.GONE);
        } else {
            sloganView.setVisibility(View.VISIBLE);
            sloganView.setTag(0);
            ImageLoaders.displayWithRes(this, 0, 0, imageUrlT, sloganView);
        }
    }

    /**
     * Playback starts on its own only on a Wi-Fi connection. Elsewhere the data source is set and
     * playback waits for the user.
     */
    private void applyStory(StoryDetailBean.StoryDetail story) {
        videoView.setDataSource(story.audioUrl);
        videoView.setMediaSize(story.mediaSize);
        repliesView.setLikeState(story.isLike(), story.likeCount);

        if (NetUtils.isWifiConnection(this)) {
            videoView.play();
        }
    }

    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Rebuilds the list header on each call and removes the previous one first, so a retry does
     * not stack headers. The header holds the bold title and a divider. It is added to the list
     * only when there is content, which a web view then loads with loadUrl after the header is in
     * place.
     */
    private void showArticle(String title, String content) {
        //给listview设置headerView
        repliesView.removeHeaderView(headerView);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        headerView = layout;

        TextView textView = new TextView(this);
        textView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        int padding12 = DisplayUtil.dipToPx(this, 12);
        int padding15 = DisplayUtil.dipToPx(this, 15);
        textView.setPadding(padding15, padding12, padding15, padding12);
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color._4a4a4a, null));
        textView.setTextSize(18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        View divider = new View(this);
        divider.setMinimumHeight(DisplayUtil.dipToPx(this, 12));
        divider.setBackgroundColor(getResources().getColor(R.color._f8f8f8));

        layout.addView(textView);
        addDivider(this, layout);

        textView.setText(title);
        if (!TextUtils.isEmpty(content)) {
            WebView webView = createWebView(this);
            layout.addView(webView);
            addDivider(this, layout);
            repliesView.addHeaderView(layout);
            webView.loadUrl(content);
        }
    }

    /**
     * Each divider is a 12dp strip in R.color._f8f8f8 that separates the header sections.
     */
    private void addDivider(Context context, ViewGroup parent) {
        View divider = new View(context);
        divider.setMinimumHeight(DisplayUtil.dipToPx(context, 12));
        divider.setBackgroundColor(getResources().getColor(R.color._f8f8f8));
        parent.addView(divider);
    }

    /**
     * Builds a presenter subclass that adds analytics to the comment, like, share and reply-like
     * actions and keeps the hot label in step with the loaded total. It also builds a listener
     * that routes avatar and name taps to the reply menus.
     */
    private void setupReplies(long storyId, String title, String cover, String shareUrl) {
        PostRepliesContract.PostView view = repliesView;
        final PostRepliesPresenter presenter = new PostRepliesPresenter(this) {
            @Override protected void onRepliesLoaded(PostListBean listBean) {
                super.onRepliesLoaded(listBean);

                if (hotView != null) {
                    hotView.setTag(listBean.totalCount);
                    hotView.setText(getString(R.string.reply_hot_format, listBean.totalCount));
                }

            }

            @Override public void onCommentClick() {
                super.onCommentClick();
                reportCommentEvent();
            }

            @Override public void onLikeClick() {
                super.onLikeClick();
                reportLikeEvent();
            }

            @Override public void onShareClick() {
                super.onShareClick();

                // shareUrl is the story's, as passed to setupReplies.
                ShareTrackManager.postShareData(shareUrl, 0, 6);
            }

            @Override public void likeReply(PostReply reply, ResultCallback<Void> callback) {
                super.likeReply(reply, callback);
                reportCommentLikeEvent();
            }
        };
        PostRepliesContract.PostApi postApi = new StoryReplyApi();
        PostRepliesContract.ReplyActionListener listener = new PostRepliesContract.ReplyActionListener() {
            @Override public void onAvatarClick(PostReply reply) {
                showPostReplyMenu(presenter, reply);
            }

            @Override public void onNameClick(PostReply reply) {
                showCommentReplyMenu(presenter, reply);
            }
        };


        // The hot header goes into the inner list ahead of the replies, and pull-to-refresh is
        // turned off there. If the list is not a RefreshListView, neither happens.
        View listView = ((View) view).findViewById(R.id.list);
        if (listView instanceof RefreshListView) {
            RefreshListView realView = (RefreshListView) listView;
            realView.addHeaderView(createHotHeader());
            realView.setPullRefreshEnable(false);
        }

        // The presenter is given its view, post id, API and listener before refresh starts loading
        // the replies.
        view.setPresenter(presenter);
        presenter.setPostId(storyId);
        presenter.init(view, postApi, listener);
        presenter.refresh();
    }

    /**
     * The label starts with tag 0 and is stored in hotView, so the counts from onRepliesLoaded and
     * onActivityResult land here. A 2dp bar sits under the text, matched to its width by the align
     * rules.
     */
    private View createHotHeader() {
        RelativeLayout layout = new RelativeLayout(this);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(param);
        layout.setBackgroundColor(getResources().getColor(R.color.white));

        TextView textView = new TextView(this);
        textView.setId(R.id.tv_replies_hot);
        RelativeLayout.LayoutParams textViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParam.setMargins(DisplayUtil.dipToPx(this, 15), 0, DisplayUtil.dipToPx(this, 15), 0);
        textView.setLayoutParams(textViewParam);
        textView.setPadding(0, DisplayUtil.dipToPx(this, 10), 0, DisplayUtil.dipToPx(this, 10));
        textView.setText(R.string.reply_hot);
        textView.setTextColor(getResources().getColor(R.color._454545));
        textView.setTextSize(16);
        layout.addView(textView);
        textView.setTag(0);

        hotView = textView;

        View divider = new View(this);
        RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtil.dipToPx(this, 2));
        dividerParam.addRule(RelativeLayout.ALIGN_BOTTOM, textView.getId());
        dividerParam.addRule(RelativeLayout.ALIGN_LEFT, textView.getId());
        dividerParam.addRule(RelativeLayout.ALIGN_RIGHT, textView.getId());
        divider.setLayoutParams(dividerParam);
        divider.setBackgroundColor(getResources().getColor(R.color._ffe100));
        layout.addView(divider);

        return layout;
    }

    /**
     * play_type value sent with every story analytics event in this class.
     */
    private static final int PROGRESS_PLAY = 3;

    private void reportPlayTimes(long storyId, int type) {
        HashMap<String, String> data = new HashMap<>();
        data.put("storyid", String.valueOf(storyId));
        data.put("play_type", String.valueOf(type));

        AnalyticsTracker.trackEvent(this, R.string.event_story_play_times, data);
    }

    /**
     * Set by the first reportPlayDuration call. Later calls return at once, so completion and
     * onDestroy together send a single duration.
     */
    boolean durationReported = false;

    /**
     * totalDuration is in milliseconds and is sent as seconds in a double string, so 45500.0 is
     * sent as "45.5".
     */
    private void reportPlayDuration(long storyId, double totalDuration, int type) {
        if (durationReported) {
            return;
        }
        durationReported = true;
        HashMap<String, String> data = new HashMap<>();
        data.put("storyid", String.valueOf(storyId));
        data.put("duration", String.valueOf(totalDuration / 1000));
        data.put("play_type", String.valueOf(type));
        AnalyticsTracker.trackEvent(this, R.string.event_story_play_duration, data);
    }

    private void reportPlayFinish(long storyId, int type) {
        HashMap<String, String> data = new HashMap<>();
        data.put("storyid", String.valueOf(storyId));
        data.put("play_type", String.valueOf(type));
        AnalyticsTracker.trackEvent(this, R.string.event_story_play_finish, data);
    }

    public void eventPlayPause(boolean pause) {
        int eventId = pause ? R.string.event_story_play_pause_click : R.string.event_story_play_play_click;
        reportEvent(eventId);
    }

    public void eventProgressChanged() {
        reportEvent(R.string.event_story_play_progress_change);
    }

    private void reportCommentEvent() {
        reportEvent(R.string.event_video_play_comment);
    }

    private void reportLikeEvent() {
        reportEvent(R.string.event_video_play_like);
    }

    private void reportCommentLikeEvent() {
        reportEvent(R.string.event_video_comment_list_like);
    }

    /**
     * Events are dropped until the story has loaded. Only play_type is sent with them, with no
     * story id.
     */
    private void reportEvent(int resId) {
        if (story != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("play_type", String.valueOf(PROGRESS_PLAY));
            AnalyticsTracker.trackEvent(this, resId, data);
        }
    }

    /**
     * Scroll bars and zoom are turned off so the article reads as plain content inside the list
     * header.
     */
    private WebView createWebView(Context context) {
        WebView webView = new ShareWebView(context);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        return webView;
    }

    //<editor-fold desc="文章逻辑">

    class ShareWebView extends MyWebView {

        /**
         * Posts the share work from bridge calls onto the thread that created this view.
         */
        Handler mHandler;
        WebViewBridge mWebViewPresenter;

        public ShareWebView(Context context) {
            super(context);
            init();
        }

        public ShareWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ShareWebView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            mWebViewPresenter = new WebViewBridge(getContext(), this);
            mHandler = new Handler();
            addJavascriptInterface(this, "beiliao");
            setWebViewClient(new ArticleWebViewClient());
        }

        /**
         * Both loadUrl overloads re-check the URL after the load starts, so the bridge's enabled
         * flag follows every URL loaded.
         */
        @Override public void loadUrl(String url) {
            super.loadUrl(url);
            matchIbeiliao(url);
        }

        @Override public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
            super.loadUrl(url, additionalHttpHeaders);
            matchIbeiliao(url);
        }

        @JavascriptInterface public void newWebview(String url, String title) {
            mWebViewPresenter.openWebPage(url, title);
        }

        @Override
        @JavascriptInterface public void stat(String url) {
            if (mWebViewPresenter != null) {
                mWebViewPresenter.reportWebStats(url);
            }
        }

        /**
         * The share is posted through mHandler instead of running on the JavaScript bridge thread.
         * It goes ahead only when the context is an Activity.
         */
        @JavascriptInterface
        public void showShareBar(final String description, final String imageUrl, final String title, final String url) {
            mHandler.post(new Runnable() {
                @Override public void run() {
                    Context context = getContext();
                    if (context != null && context instanceof Activity) {
                        ShareUtil.share((Activity) context, 2, url, title, description, "", 6, -1, true, imageUrl);
                        ShareTrackManager.postShareData(description, 0, 6);
                    }

                }
            });
        }

        /**
         * Five-argument form that shares through ShareUtil.shareWithParams with share type 2,
         * again only from an Activity context.
         */
        @JavascriptInterface
        public void showShareBar(final String description, final String imageUrl, final String title, final String url, final String pcFlag) {
            mHandler.post(new Runnable() {
                @Override public void run() {
                    ShareUtil.ShareParams params = ShareUtil.ShareParams.create();
                    if (!TextUtils.isEmpty(pcFlag)) {
                        params.setPlatforms(Arrays.asList(pcFlag.split(",")));
                    }
                    Context context = getContext();
                    if (context != null && context instanceof Activity) {
                        ShareUtil.shareWithParams((Activity) context, ShareUtil.ShareParams.create()
                                .setImageUrl(imageUrl)
                                .setUrl(url)
                                .setTitle(title)
                                .setDescription(description)
                                .setShareType(2)
                        );
                    }
                }
            });
        }

        /**
         * The bridge is enabled only when the URL has a host that DomainMatcher matches against
         * SessionState.pendingClassIds. An empty URL or host leaves it disabled.
         */
        private void matchIbeiliao(String url) {
            boolean trusted = false;
            if (!TextUtils.isEmpty(url)) {
                String host = UriPathUtils.getHost(url);
                if (!TextUtils.isEmpty(host)) {
                    trusted = DomainMatcher.matchesDomain(SessionState.pendingClassIds, host);
                }
            }
            mWebViewPresenter.enabled = trusted;
            matchIbeiliaoPage(url);
            AppLog.logWarn("url___应用内部链接 " + trusted);
        }


        private class ArticleWebViewClient extends WebViewClient {

            /**
             * Any SSL error cancels the load.
             */
            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            /**
             * tel: links open the dialer, and URLs that AppRouter recognizes go to AppRouter; both
             * are handled here. Any other URL re-runs the host check and loads in this view.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Context context = view.getContext();
                if (context != null && url.startsWith("tel:")) {
                    ActivityNavigator.startIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                }
                if (AppRouter.isIbeiliaoUrl(url)) {
                    AppRouter.createIntent(context, url);
                    return true;
                }
                matchIbeiliao(url);
                return false;
            }
        }
    }
    //</editor-fold>


    @Override
    protected void initTitleBar() {

    }
}
