/*
 * Shows one expert's profile header above a paged, auto-loading list of that expert's articles,
 * and the header shrinks into a title bar as the list scrolls. processBiz reads the expert id,
 * name and cover from the Intent, shows them at once, and asks ExpertHomePresenter for page 1. The
 * presenter answers through onGetExpertArticleListFinish, which binds the returned expert, appends
 * the articles and decides whether more pages may load. Load-more requests raise pageIndex, and a
 * failed answer lowers it again. The scroll listener resizes the header layout and head image,
 * fades them, and toggles the title bar through showTitleBar and hideTitleBar, which share the
 * titleShown and titleHidden flags.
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
import com.ralvodor.bean.ExpertPersonalHomeBean;
import com.ralvodor.module.discovery.adapter.ExpertArticleListAdapter;
import com.ralvodor.module.discovery.inter.ExpertArticleCallback;
import com.ralvodor.module.discovery.presenter.ExpertHomePresenter;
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

public class ExpertPersonalHomeActivity extends FrameBaseActivity implements ExpertArticleCallback {
    private TextFont textLeft;
    private TextView textBack;

    private ImageCacheManager imageLoader;
    private ImageOptions displayOptions;
    private CoverImageListener imageLoadListener;
    private ExpertHomePresenter model;
    private RefreshListView listView;
    private ExpertArticleListAdapter articleAdapter;
    private List<ExpertPersonalHomeBean.Article> articles;
    private ImageView headView;
    ImageView headBgView;
    TextView titleView, nameView;
    private TextView descView;
    RelativeLayout titleLayout;
    private RelativeLayout expertLayout, textLayout;
    /**
     * Reused by every scroll event: only its height changes, and it is set on expertLayout each
     * time.
     */
    RelativeLayout.LayoutParams expandParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
    private int placeholderInt = 0;
    Animation titleUpAnim, titleDownAnim;
    private int expertId;
    private String coverUrl;
    private String expertName;
    /**
     * Page of the latest request, starting at 1; appendArticles clears the list only when it is 1.
     */
    private int pageIndex = 1;
    private int screenWidth;
    private int baseHeaderHeight;
    /**
     * Full header height in pixels, from 250dp; the scroll listener clamps the visible header to
     * this value.
     */
    private int headerHeight;
    /**
     * Height of the collapsed title bar, from the dp45 dimension; the header never shrinks below
     * it, and fading starts at twice this value.
     */
    private int titleBarHeight;
    private float headScale = 1.0f;
    private Matrix headMatrix;
    ViewGroup.LayoutParams headParams;

    private static final int pageSize = 20;

    /**
     * Both flags start false, so the first show or hide only sets the flags and plays no
     * animation; after that, each animation plays only when the state changes.
     */
    private boolean titleShown, titleHidden;
    private View backButton , headerView;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_expert_individual_home);
    }

    @Override
    protected void findViewById() {
        // The presenter is created here, so processBiz, which hands it to the adapter and calls
        // it, depends on this method having run first.
        model = new ExpertHomePresenter(this);
        listView = (RefreshListView) mFindViewById(R.id.lv_expert_articles);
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
        // This is the head image's own LayoutParams object; the scroll listener changes its height
        // and sets it back to resize the image.
        headParams = headView.getLayoutParams();

        initHeaderView();

        listView.setOnScrollListener(scrollListener);

    }

    @Override
    protected void setListener() {
        // onClick finishes the activity for this button.
        backButton.setOnClickListener(this);

        listView.setMyListViewListener(new RefreshListView.ListViewListener() {

            // Pull-to-refresh does nothing here; the list grows only through load-more.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                // pageIndex is raised before the request, and a failed request lowers it again,
                // so the next load-more asks for the same page.
                model.loadExpertArticles(false, expertId, pageIndex, pageSize);
            }
        });

    }
    /**
     * Builds the placeholder header that the list scrolls under, and loads the title bar
     * animations. headerView is inflated without a parent and handed to the list as its
     * placeholder at headerHeight pixels, and expertLayout starts at that same height. The down
     * animation hides the small title text when it ends, and the up animation shows it as it
     * starts.
     */
    public void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.expertdetail_view_header, null);
        expertLayout = (RelativeLayout) findViewById(R.id.expert_rl);
        textLayout = (RelativeLayout) findViewById(R.id.text_rl);
        screenWidth = AppUtils.getScreenSize(this)[0];
        baseHeaderHeight = DisplayUtil.dipToPx(this, 250f);
        titleBarHeight = (int) getResources().getDimension(R.dimen.dp45);
        headerHeight = baseHeaderHeight;
        listView.setPlaceholderView(headerView, headerHeight);
        // Starts the header layout at full height, matching the placeholder, before any scroll
        // event resizes it.
        expertLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight));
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
     * Ties the header to the list's scroll position. It measures how much of the placeholder
     * header is still on screen and uses that height for expertLayout, the head image and their
     * fade. Its Rect and Point are reused for every scroll callback rather than allocated per
     * call.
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
            // getGlobalVisibleRect returns false when no part of the placeholder is on screen;
            // then nothing changes, so the header keeps the sizes from the last callback.
            if (headerView != null && headerView.getGlobalVisibleRect(visibleRect, visibleOffset)) {
                // The offset's y equals the visible top only when the placeholder's top edge is
                // not clipped, that is while the list is scrolled to the very top; pull-to-refresh
                // and header-height updates are allowed only then.
                listView.setPullRefreshEnable(visibleOffset.y == visibleRect.top);
                listView.setEnableUpdateHeaderHeight(visibleOffset.y == visibleRect.top);
                scrollHeight = visibleRect.height();
                // There are three cases for the visible height. A visible top of 0, or less than a
                // title bar left, pins it to the title bar height and shows the title bar. More
                // than the full header, or a pulled-out refresh header, pins it to headerHeight
                // and hides the title bar. Anything between is used as it is, with the title bar
                // hidden.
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

                expertLayout.setLayoutParams(expandParams);

                // The head image is kept at a third of the header height; for example, a 450px
                // header gives a 150px image.
                headParams.height = expandParams.height / 3;
                headView.setLayoutParams(headParams);

                // The fade runs linearly from twice the title bar height up to the full header.
                // With a 90px title bar and a 500px header, a visible height of 340 gives (340 -
                // 180) / (500 - 180) = 0.5, and a height of 500 gives 1.
                alphaValue = (scrollHeight - titleBarHeight * 2) * 1.0f / (headerHeight - titleBarHeight * 2);
                halfAlphaValue = (scrollHeight - titleBarHeight * 2) * 1.0f / (headerHeight - titleBarHeight * 2) / 2;

                // Clamps the fade: alpha is 0 when the visible top is 0 or the height is under two
                // title bars, where the formula would go negative, and 1 above the full header.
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
     * Reads the expert from the Intent, sets up image loading and the article adapter over the
     * shared articles list, and requests the first page. A missing expert id becomes 0. Load-more
     * stays off until the first page arrives and appendArticles decides. The Intent's name and
     * cover show at once, and are replaced later if the response carries an expert.
     */
    @Override
    protected void processBiz() {
        expertId = getIntent().getIntExtra("expertid", 0);
        expertName = getIntent().getStringExtra("expert_name");
        coverUrl = getIntent().getStringExtra("expert_cover");

        imageLoader = ImageCacheManager.getInstance();
        displayOptions = com.lantemex.ImageOptions.headOptions();
        imageLoadListener = new CoverImageListener();

        articles = new ArrayList<ExpertPersonalHomeBean.Article>();
        articleAdapter = new ExpertArticleListAdapter(this, model, articles);

        listView.setPullLoadEnable(false);
        listView.setmEnableAutoLoad(true);
        listView.setAdapter(articleAdapter);
        setTitle(expertName);
        if (!TextUtils.isEmpty(coverUrl)) {
            loadCover(coverUrl);
        }
        model.loadExpertArticles(false, expertId, pageIndex, pageSize);
        AppLog.logDebug("expertId=" + expertId);
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * Handles each page answer from the presenter, for the first page and for load-more alike. The
     * refresh and load-more spinners stop first. After page 1, any failure, null result or
     * non-zero errcode lowers pageIndex so the failed page is asked for again; page 1 is never
     * lowered. Error code 10001 turns load-more off and shows the no-more toast. A failed request
     * shows the connection toast, and other error codes change nothing else.
     */
    @Override
    public void onGetExpertArticleListFinish(boolean succeed, ExpertPersonalHomeBean result) {
        stopRefreshing();
        if ((!succeed || result == null || result.errcode != 0) && pageIndex > 1) {
            pageIndex--;
        }
        if (succeed) {
            if (result != null && result.errcode == 0) {
                bindExpert(result.expert);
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
     * Runs on every successful page, so each answer rewrites the title, description and cover from
     * the returned expert; a null expert leaves the header unchanged.
     */
    private void bindExpert(ExpertPersonalHomeBean.ExpertBean expert) {
        if (expert != null) {
            setTitle(expert.name);
            setDesc(expert.label);
            this.coverUrl = expert.photo;
            loadCover(coverUrl);
        }
    }

    /**
     * The same URL goes into the head image and the background, but only the background load has
     * the listener, which blurs the loaded bitmap into it. Null or empty URLs are skipped.
     */
    private void loadCover(String coverUrl) {
        if (!TextUtils.isEmpty(coverUrl)) {
            imageLoader.displayWithOptions(coverUrl, headView, displayOptions);
            imageLoader.displayWithOptionsAndListener(coverUrl, headBgView, displayOptions, imageLoadListener);
        }
    }

    /**
     * Takes a String, so calls with a String resolve to this method rather than to Activity's
     * setTitle(CharSequence). It writes both the header name and the collapsed title bar text; an
     * empty title keeps whatever was shown before.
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
     * Page 1 replaces the list, and later pages add to it. A page with fewer than 10 items turns
     * load-more off and shows the no-more toast; for example, a page of 7 stops paging, while a
     * page of 20 keeps it on. A null list changes nothing.
     */
    private void appendArticles(List<ExpertPersonalHomeBean.Article> result) {
        if (result != null) {
            int size = result.size();
            if (pageIndex == 1) {
                articles.clear();
            }
            articles.addAll(result);
            articleAdapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            if (size < 10) {
                listView.setPullLoadEnable(false);
                ToastUtils.showBottomToastRes(R.string.listnomore);
            } else {
                listView.setPullLoadEnable(true);
            }
        }
    }

    /**
     * Plays the up animation only when coming from the hidden state, then records the bar as
     * shown; repeated calls while shown do nothing visible.
     */
    private void showTitleBar() {
        titleShown = true;
        if (titleHidden) {
            titleLayout.startAnimation(titleUpAnim);
        }
        titleHidden = false;
    }

    /**
     * Plays the down animation only if the bar was shown; hidden stays true afterwards, so the
     * next showTitleBar animates.
     */
    private void hideTitleBar() {
        if (titleShown) {
            titleLayout.startAnimation(titleDownAnim);
        }
        titleShown = false;
        titleHidden = true;
    }

    /**
     * 取消刷新
     */
    private void stopRefreshing() {
        // Stops both the pull-refresh and the load-more indicators, since the same answer handler
        // ends either kind of request.
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    /**
     * Image-load callbacks for the background cover. Only a completed load with a bitmap acts,
     * blurring it into headBgView; start, failure and clear are ignored.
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
                BlurUtil.blur(bitmap, headBgView, 2);
            }
        }
    }

}
