/*
 * Shows a special topic's header (title, description, cover) above a paged, auto-loading list of
 * its articles, and the header collapses into a title bar on scroll. processBiz takes the topic
 * id, name and cover from the Intent, shows what it has, and asks TopicPresenter for page 1.
 * onGetTopicArticleListFinish receives each page, binds the returned topic, appends the articles
 * and turns load-more on or off. onLoadMore raises pageIndex before each request, and a failed
 * answer lowers it. The scroll listener sizes topicLayout and the head image from the visible part
 * of the placeholder header, and drives the title bar through the shared titleShown and
 * titleHidden flags.
 */
package com.ralvodor.module.discovery.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.SpecialTopicBean;
import com.ralvodor.module.discovery.adapter.SpecialTopicArticleAdapter;
import com.ralvodor.module.discovery.inter.TopicArticleCallback;
import com.ralvodor.module.discovery.presenter.TopicPresenter;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.BlurUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageCacheManager;
import com.lantemex.ImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.lantemex.listener.ImageLoadListener;

import java.util.ArrayList;
import java.util.List;

import prefs.AppUtils;

/**
 * desc   :专题首页
 */

public class SpecialTopicActivity extends FrameBaseActivity implements TopicArticleCallback{
    private TextView textBack;

    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions;
    private CoverImageListener imageLoadListener;
    private TopicPresenter model;
    private RefreshListView listView;
    private SpecialTopicArticleAdapter articleAdapter;
    private List<SpecialTopicBean.Article> articles;
    private ImageView headView;
    ImageView headBgView;
    TextView titleView, nameView;
    private TextView descView;
    RelativeLayout titleLayout;
    private RelativeLayout topicLayout, textLayout;
    /**
     * A single LayoutParams reused on each scroll event; its height is rewritten and it is set on
     * topicLayout.
     */
    RelativeLayout.LayoutParams expandParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
    Animation titleUpAnim, titleDownAnim;
    private int topicId;
    private String coverUrl;
    private String topicName;
    /**
     * Page of the latest request, starting at 1; an answer for page 1 replaces the list instead of
     * adding to it.
     */
    private int pageIndex = 1;
    private int screenWidth;
    private int headerDpHeight;
    /**
     * Full header height in pixels, from 250dp; the placeholder and topicLayout both start at it,
     * and the scroll listener never grows topicLayout past it.
     */
    private int headerHeight;
    /**
     * Collapsed bar height from dp45: it is the smallest header height, and half the height at
     * which the fade reaches 0.
     */
    private int titleBarHeight;
    private float headScale = 1.0f;
    private Matrix headMatrix;
    ViewGroup.LayoutParams headParams;

    private static final int pageSize = 20;

    /**
     * Both start false, so neither the first show nor the first hide animates; after that, each
     * animation plays only when the state flips.
     */
    private boolean titleShown, titleHidden;
    private View backButton, headerView;
    private TextFont textLeft;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_special_topic_home);
    }

    @Override
    protected void findViewById() {
        // model must exist before processBiz runs, because processBiz passes it to the adapter and
        // requests page 1 through it.
        model = new TopicPresenter(this);
        listView = (RefreshListView) mFindViewById(R.id.lv_articles);
        listView.setPullRefreshEnable_Gone(false);
        headView = (ImageView) findViewById(R.id.iv_head);
        headBgView = (ImageView) findViewById(R.id.iv_head_bg);
        titleView = (TextView) findViewById(R.id.tv_titlename);
        descView = (TextView) findViewById(R.id.tv_desc);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_name);
        nameView = (TextView) findViewById(R.id.tv_name);
        backButton = mFindViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        textLeft = (TextFont) mFindViewById(backButton, R.id.text_left);
        textBack = (TextView) mFindViewById(backButton, R.id.text_back);
        textLeft.setTextColor(getResources().getColor(R.color.white));
        textBack.setTextColor(getResources().getColor(R.color.white));
        headMatrix = headView.getMatrix();
        // Kept so the scroll listener can change the head image's height in place and reapply it.
        headParams = headView.getLayoutParams();

        initHeaderView();

        listView.setOnScrollListener(scrollListener);

    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);

        listView.setMyListViewListener(new RefreshListView.ListViewListener() {

            // Pull-to-refresh is empty here; new rows come only from load-more.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // pageIndex is raised before the request and is lowered again if the request
                // fails.
                pageIndex++;
                model.loadTopicArticles(false, topicId, pageIndex, pageSize);
            }
        });

    }
    /**
     * Inflates the placeholder header without a parent, registers it with the list at headerHeight
     * pixels, and sizes topicLayout to the same height. It also wires the title bar animations:
     * the down one hides the small title text when it ends, and the up one makes it visible as it
     * starts.
     */
    public void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.expertdetail_view_header, null);
        topicLayout = (RelativeLayout) findViewById(R.id.topic_rl);
        textLayout = (RelativeLayout) findViewById(R.id.text_rl);
        screenWidth = AppUtils.getScreenSize(this)[0];
        headerDpHeight = DisplayUtil.dipToPx(this, 250f);
        titleBarHeight = (int) getResources().getDimension(R.dimen.dp45);
        headerHeight = headerDpHeight;
        listView.setPlaceholderView(headerView, headerHeight);
        topicLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerDpHeight));
        titleDownAnim = AnimationUtils.loadAnimation(this, R.anim.amin_exertdetail_titledown);
        titleUpAnim = AnimationUtils.loadAnimation(this, R.anim.amin_exertdetail_titleup);
        titleDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleView.setVisibility(View.GONE);
            }
        });
        titleUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Recomputes the header on every scroll event from how much of the placeholder header remains
     * on screen, reusing one Rect and one Point for all calls.
     */
    private RefreshListView.AttachListener scrollListener = new RefreshListView.AttachListener() {
        Rect visibleRect = new Rect();
        Point visibleOffset = new Point();
        float alphaValue = 1.0f,halfAlphaValue = 1.0f;
        int scrollHeight;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing is updated while the placeholder is wholly off screen, since
            // getGlobalVisibleRect then returns false; the last sizes stay.
            if (headerView != null && headerView.getGlobalVisibleRect(visibleRect, visibleOffset)) {
                // Equal values mean the placeholder's top is unclipped, that is, the list sits at
                // its top; only then may the user pull to refresh or the list update its header
                // height.
                listView.setPullRefreshEnable(visibleOffset.y == visibleRect.top);
                listView.setEnableUpdateHeaderHeight(visibleOffset.y == visibleRect.top);
                scrollHeight = visibleRect.height();
                // When the visible top is 0, or less than a title bar's height is showing, the
                // header collapses to the title bar and the bar is shown. Above headerHeight, or
                // while the refresh header is pulled out, the header is held at headerHeight. In
                // between, the measured height is kept. The bar hides in both of those last two
                // cases.
                if (visibleRect.top == 0 || scrollHeight < titleBarHeight) {
                    scrollHeight = titleBarHeight;
                    showTitleBar();
                } else if (scrollHeight > headerHeight || listView.getRefreshHeaderHeight() > 0) {
                    scrollHeight = headerHeight;
                    hideTitleBar();
                } else {
                    hideTitleBar();
                }
                expandParams.height = scrollHeight;

                topicLayout.setLayoutParams(expandParams);

                // The head image height follows the header at one third: a 270px header gives a
                // 90px image.
                headParams.height = expandParams.height / 3;
                headView.setLayoutParams(headParams);

                // Linear fade between two title bar heights and the full header. With a 100px
                // title bar and a 600px header, 400px visible gives (400 - 200) / (600 - 200) =
                // 0.5.
                alphaValue = (scrollHeight - titleBarHeight * 2) * 1.0f / (headerHeight - titleBarHeight * 2);
                halfAlphaValue = (scrollHeight - titleBarHeight * 2) * 1.0f / (headerHeight - titleBarHeight * 2) / 2;

                // Overrides the formula at the ends: 0 at a visible top of 0 or below two title
                // bars, where it would be negative, and 1 past the full header.
                if (visibleRect.top == 0) {
                    alphaValue = 0.0f;
                } else if (scrollHeight > headerHeight) {
                    alphaValue = 1.0f;
                } else if (scrollHeight < titleBarHeight * 2) {
                    alphaValue = 0.0f;
                }
                headView.setAlpha(alphaValue);
                textLayout.setAlpha(alphaValue);
                AppLog.logErrorTagged("expert", "h--->" + scrollHeight + "ch--->" + titleBarHeight);
            }
        }

        @Override
        public void attachView(View view) {

        }
    };

    /**
     * Reads the topic from the Intent extras, where a missing id becomes 0. Builds the image
     * loader, the adapter and the shared article list, then requests page 1. Load-more stays off
     * until appendArticles sees the first page. The Intent's name and cover show at once and are
     * replaced if the answer carries a topic.
     */
    @Override
    protected void processBiz() {
        topicId = getIntent().getIntExtra("topicid", 0);
        topicName = getIntent().getStringExtra("topic_name");
        coverUrl = getIntent().getStringExtra("topic_cover");

        imageLoader = ImageCacheManager.getInstance();
        displayOptions = com.lantemex.ImageOptions.headOptions();
        imageLoadListener = new CoverImageListener();

        articles = new ArrayList<SpecialTopicBean.Article>();
        articleAdapter = new SpecialTopicArticleAdapter(this, model, articles);

        listView.setPullLoadEnable(false);
        listView.setmEnableAutoLoad(true);
        listView.setAdapter(articleAdapter);
        setTitle(topicName);
        if (!TextUtils.isEmpty(coverUrl)) {
            loadCover(coverUrl);
        }
        model.loadTopicArticles(false, topicId, pageIndex, pageSize);
        AppLog.logDebug("expertId=" + topicId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Called for every successful page, so each answer resets the title, description and cover
     * from result.topic; a null topic leaves the header as it was.
     */
    private void bindTopic(SpecialTopicBean.TopicBean expert) {
        if (expert != null) {
            setTitle(expert.title);
            setDesc(expert.des);
            this.coverUrl = expert.cover;
            loadCover(coverUrl);
        }
    }

    /**
     * Shows the cover twice: sharp in the head image, and blurred in the background through the
     * listener. A null or empty URL loads nothing.
     */
    private void loadCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            imageLoader.displayWithOptions(coverUrl, headView, displayOptions);
            imageLoader.displayWithOptionsAndListener(coverUrl, headBgView, displayOptions, imageLoadListener);
        }
    }

    /**
     * Updates the header name and the title bar text together; null or empty input is ignored,
     * keeping the earlier title.
     */
    private void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            nameView.setText(title);
            titleView.setText(title);
        }
    }

    private void setDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }
    }

    /**
     * Page 1 clears the old rows before adding. Load-more stays on after any non-empty page and
     * goes off, with the no-more toast, only when a page comes back empty; so a last page of 3
     * rows still allows one more request. A null list leaves everything unchanged.
     */
    private void appendArticles(List<SpecialTopicBean.Article> result) {
        if (result != null) {
            int size = result.size();
            if (pageIndex == 1) {
                articles.clear();
            }
            articles.addAll(result);
            articleAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            if (size == 0) {
                listView.setPullLoadEnable(false);
                ToastUtils.showBottomToastRes(R.string.listnomore);
            } else {
                listView.setPullLoadEnable(true);
            }
        }
    }

    /**
     * Starts the up animation only after a hide, then marks the bar as shown.
     */
    private void showTitleBar() {
        titleShown = true;
        if (titleHidden) {
            titleLayout.startAnimation(titleUpAnim);
        }
        titleHidden = false;
    }

    /**
     * Starts the down animation only after a show; repeated hides only reset the flags.
     */
    private void hideTitleBar() {
        if (titleShown) {
            titleLayout.startAnimation(titleDownAnim);
        }
        titleShown = false;
        titleHidden = true;
    }

    /**
     * Receives each page from the presenter, and the spinners stop first. A failure, a null result
     * or a non-zero errcode undoes the pageIndex raise from onLoadMore, never going below 1, so
     * the same page is retried. errcode 10001 turns load-more off with the no-more toast. A failed
     * request shows the connection toast; other codes only undo the page.
     */
    @Override
    public void onGetTopicArticleListFinish(boolean succeed, SpecialTopicBean result) {
        stopRefreshing();
        if ((!succeed || result == null || result.errcode != 0) && pageIndex > 1) {
            pageIndex--;
        }
        if (succeed) {
            if (result != null && result.errcode == 0) {
                bindTopic(result.topic);
                appendArticles(result.main);
            } else if (result != null && result.errcode == 10001) {
                listView.setPullLoadEnable(false);
                ToastUtils.showBottomToastRes(R.string.listnomore);
            }
        } else {
            ToastUtils.showBottomToastRes(R.string.connect_failuer_toast);
        }
    }

    /**
     * 取消刷新
     */
    private void stopRefreshing() {
        // Both indicators stop because this handler ends refreshes and load-mores alike.
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * Background cover callbacks. Only a completed load with a non-null bitmap matters, and it is
     * drawn blurred into headBgView through BlurUtil.blurDefault; start, failure and clear do
     * nothing.
     */
    private class CoverImageListener implements ImageLoadListener {
        @Override
        public void onLoadStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadCleared(String imageUri, View view) {
        }

        /**
         * 高斯模糊
         */
        @Override
        public void onLoadComplete(String imageUri, View view, Bitmap bitmap) {
            if (bitmap != null) {
                AppLog.logDebug("高斯模糊中...");
                BlurUtil.blurDefault(bitmap, headBgView);
            }
        }
    }

}
