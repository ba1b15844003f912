/*
 * Expert home screen: a paged list of experts with an ad banner header, loaded through
 * ExpertListPresenter, which reports back through onGetExpertListFinish. page holds the page last
 * requested. Refresh and error retry reset it to 1, and load-more increments it. showExperts
 * replaces the list on page 1 and appends on later pages, and turns load-more on only after a full
 * page. The banner is sized from the ad bar's ratio, has its auto-scroll handled in onPause and
 * onResume, and is released in onDestroy.
 */
package com.ralvodor.module.discovery.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.activity.FrameBaseActivity;
import com.ralvodor.bean.ExpertListBean;
import com.ralvodor.module.discovery.adapter.ExpertListAdapter;
import com.ralvodor.module.discovery.inter.ExpertListCallback;
import com.ralvodor.module.discovery.presenter.ExpertListPresenter;
import com.ralvodor.sharelibrary.helper.ImageUrlHelper;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.view.BannerView;
import com.lantemex.ImageLoaders;

import java.util.ArrayList;
import java.util.List;

import prefs.AppUtils;

/**
 * 专家首页
 *
 */

public class ExpertHomeActivity extends FrameBaseActivity implements ExpertListCallback {

    private CusRelativeLayout contentLayout;

    private ExpertListAdapter expertAdapter;
    private ExpertListPresenter presenter;
    private List<ExpertListBean.ExpertBean> experts = new ArrayList<>();
    /**
     * One-based page number shared by the list listeners, showError and showExperts; showExperts
     * treats each response as belonging to the current value.
     */
    private int page = 1;
    /**
     * A page shorter than this is taken as the last one, and load-more is then turned off.
     */
    private static final int PAGE_SIZE = 20;

    private View bannerHeader;
    private BannerView bannerView;
    private BannerView.BannerAdapter bannerAdapter;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_expert_home);
    }

    @Override
    protected void findViewById() {
        presenter = new ExpertListPresenter(this);
        contentLayout = (CusRelativeLayout) mFindViewById(R.id.rel_parent);
        contentLayout.backView.setVisibility(View.VISIBLE);
    }

    private void addBannerHeader() {
        bannerHeader = View.inflate(this, R.layout.activity_expert_home_header, null);
        bannerView = (BannerView) mFindViewById(bannerHeader, R.id.bannerView);

        // The banner is a list header, so it scrolls with the experts.
        contentLayout.refreshListView.addHeaderView(bannerHeader);
    }

    private void setupList() {
        addBannerHeader();
        expertAdapter = new ExpertListAdapter(this, experts, presenter);
        contentLayout.refreshListView.setPullRefreshEnable(true);
        // Load-more starts off; showExperts turns it on only after a full page arrives.
        contentLayout.refreshListView.setPullLoadEnable(false);
        contentLayout.refreshListView.setmEnableAutoLoad(true);
        contentLayout.refreshListView.setAdapter(expertAdapter);
    }

    @Override
    protected void setListener() {
        contentLayout.backView.setOnClickListener(this);
        contentLayout.refreshListView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Load-more is turned off while page 1 reloads, so it cannot advance page during
                // the refresh.
                contentLayout.refreshListView.setPullLoadEnable(false);
                presenter.loadExpertList(false, page, PAGE_SIZE);
            }

            @Override
            public void onLoadMore() {
                page++;
                presenter.loadExpertList(false, page, PAGE_SIZE);
            }
        });
    }

    @Override
    protected void processBiz() {
        String backString = getIntent().getStringExtra("backString");
        if (!TextUtils.isEmpty(backString)) {
            contentLayout.backText.setText(backString);
        }

        contentLayout.titleText.setText(R.string.title_expert_home);
        setupList();
        // The first request uses page 1, and the loading view is shown right after it is sent.
        presenter.loadExpertList(false, page, PAGE_SIZE);
        contentLayout.showLoadingView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    private void stopLoading() {
        contentLayout.hideLoadingView();
        if (contentLayout.refreshListView != null) {
            contentLayout.refreshListView.stopRefresh();
            contentLayout.refreshListView.stopLoadMore();
        }
    }

    private void showExperts(List<ExpertListBean.ExpertBean> experts) {
        // A null experts list leaves both the list and the load-more state unchanged.
        if (experts != null) {
            int listSize = experts.size();
            // For example, page 1 with 20 experts clears the list, shows 20 and enables load-more.
            // Page 2 with 7 then appends to make 27, and because 7 is less than 20, load-more is
            // turned off.
            if (page == 1) {
                this.experts.clear();
            }
            this.experts.addAll(experts);
            expertAdapter.notifyDataSetChanged();
            contentLayout.refreshListView.setVisibility(View.VISIBLE);

            if (listSize < PAGE_SIZE) {
                contentLayout.refreshListView.setPullLoadEnable(false);
            } else {
                contentLayout.refreshListView.setPullLoadEnable(true);
            }
        }
    }

    @Override
    public void onGetExpertListFinish(boolean isSuccess, ExpertListBean bean) {
        stopLoading();
        if (isSuccess && bean != null && bean.errcode == 0) {
            // The ads are applied before the experts, from the same response.
            showAds(bean.adBars);
            showExperts(bean.experts);
        } else {
            showError();
        }
    }

    private void showError() {
        // The retry starts again from page 1, whichever page failed.
        contentLayout.showFailViewWithCallback(new CusRelativeLayout.FailViewCallback() {
            @Override
            public void onRetry() {
                contentLayout.showLoadingView();
                page = 1;
                presenter.loadExpertList(false, page, PAGE_SIZE);
            }
        });
    }

    private void showAds(ExpertListBean.AdBarsBean adBars) {
        if (adBars != null) {
            int width = adBars.width;
            int height = adBars.height;
            int adSize = adBars.ads.size();
            // The banner is shown only with both dimensions positive and at least one ad;
            // otherwise it is hidden. A null adBars leaves the banner as it is.
            if (width > 0 && height > 0 && adSize != 0) {
                showBanner(adBars, width, height);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Built once; while it is null it also marks that the banner's size has not yet been set, so
     * later responses keep the first computed height.
     */
    private View.OnClickListener adClickListener;
    private void showBanner(ExpertListBean.AdBarsBean adBars, int width, int height) {
        if (adClickListener == null) {
            int screenWidth = AppUtils.getScreenWidth(this);
            // Scales the ad bar's ratio to the screen width. For example, 750x300 on a
            // 1080-pixel-wide screen gives 1080 * 300 / 750 = 432. Multiplying before dividing
            // keeps integer precision, and width is known to be positive here.
            int destHeight = height * screenWidth / width;
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, destHeight));
            adClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked ad is read from the view tag set in createView, which lets one
                    // listener serve every banner page.
                    ExpertListBean.AdBarsBean.AdBean bean = (ExpertListBean.AdBarsBean.AdBean) view.getTag(R.id.img_item);
                    AppRouter.createIntent(ExpertHomeActivity.this, bean.url);
                }
            };
        }

        // A new banner adapter is built for every response, so the banner always reflects the
        // latest ad list.
        bannerAdapter = new BannerView.BannerAdapter<>(this, adBars.ads, new BannerView.BannerItemFactory() {
            @Override
            public View createView(Object item) {
                final ExpertListBean.AdBarsBean.AdBean bean = (ExpertListBean.AdBarsBean.AdBean) item;
                View view = LayoutInflater.from(ExpertHomeActivity.this).inflate(R.layout.layout_banner_view, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_ads);
                TextView adsText = (TextView) view.findViewById(R.id.tv_ads);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adsText.getLayoutParams();
                // Gives the ad label a 15dp right margin, converted to pixels.
                params.rightMargin = DisplayUtil.dipToPx(ExpertHomeActivity.this, 15.0F);
                adsText.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setOnClickListener(adClickListener);
                // The tag key must match the one read in adClickListener.
                view.setTag(R.id.img_item, item);
                if (bean != null) {
                    ImageLoaders.displayFadeIn(ExpertHomeActivity.this, ImageUrlHelper.addOriginalSuffix(bean.pic), imageView);
                }
                // The ad label is shown only for ads flagged isGdtAd or isWlkAd.
                if (bean != null && ( bean.isGdtAd || bean.isWlkAd)) {
                    adsText.setVisibility(View.VISIBLE);
                } else {
                    adsText.setVisibility(View.GONE);
                }
                return view;
            }
        });
        bannerView.setAdapter(bannerAdapter);
        bannerView.setVisibility(View.VISIBLE);
    }

    private void toggleBanner(boolean isOpen) {
        // Called with false from onPause and true from onResume; it starts or stops scrolling only
        // when isAutoScrolling returns true.
        AppLog.logDebug("isOpen=" + isOpen);
        if (isOpen) {
            if (bannerView.isAutoScrolling()) {
                bannerView.startAutoScroll();
            }
        } else {
            if (bannerView.isAutoScrolling()) {
                bannerView.stopAutoScroll();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner and detaches the header before the base onDestroy runs; clearing
        // bannerHeader keeps a second call from removing it again.
        if (bannerView != null) {
            bannerView.release();
        }
        if (bannerHeader != null) {
            contentLayout.refreshListView.removeHeaderView(bannerHeader);
            bannerHeader = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        toggleBanner(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toggleBanner(true);
    }
}
