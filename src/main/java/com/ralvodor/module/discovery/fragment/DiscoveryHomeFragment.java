/*
 * Builds the discovery home screen: a pull-to-refresh list of hot topics whose header holds a
 * rotating banner, a scrolling headline strip, four entrance tiles, three module images and a
 * horizontal special-topic row. Page requests go through DiscoverPresenter, and results come back
 * through the four DiscoveryDataCallback methods. Each success sets one flag in LoadState, and
 * only when all four flags are set is the loading view replaced by the list; any failure shows the
 * retry view instead. A client-side ad can later be added to the banner through onAdLoaded. Ad
 * click parameters collect in adTrackParams and are handed to the presenter on every onResume,
 * while banner rotation and headline flipping pause on stop or hide and restart only on a resume
 * that follows a stop while the fragment is shown.
 */
package com.ralvodor.module.discovery.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvodor.R;
import com.ralvodor.chat2.LoginChecker;
import com.ralvodor.ad.AdAnalyseReporter;
import com.ralvodor.base.CommonViewHolder;
import com.ralvodor.base.FrameBaseFragment;
import com.ralvodor.bean.AdParseBean;
import com.ralvodor.bean.DiscoveryBaikeAndExpertBean;
import com.ralvodor.bean.DiscoveryBannerBean;
import com.ralvodor.bean.DiscoverySpecialTopicsBean;
import com.ralvodor.bean.HeadLineListBean;
import com.ralvodor.bean.itembean.DiscoveryItemBean;
import com.ralvodor.event.DiscoveryReloadEvent;
import com.ralvodor.module.creditmall.CreditMallActivity;
import com.ralvodor.module.discovery.adapter.BannerAdsAdapter;
import com.ralvodor.module.discovery.adapter.DiscoveryHotTopicAdapter;
import com.ralvodor.module.discovery.adapter.SpecialTopicAdapter;
import com.ralvodor.module.discovery.inter.DiscoveryDataCallback;
import com.ralvodor.module.discovery.presenter.DiscoverPresenter;
import com.ralvodor.module.habit.activity.HabitBabySelectActivity;
import com.ralvodor.module.habit.activity.MyLessonActivity;
import com.ralvodor.other.ad.DspDataBean;
import com.ralvodor.sharelibrary.helper.AnalyticsTracker;
import com.ralvodor.sharelibrary.view.CusRelativeLayout;
import com.ralvodor.view.RefreshListView;
import com.ralvodor.sharelibrary.view.RoundedCornerImageView;
import com.ralvodor.tracker.support.CryptoUtil;
import com.ralvodor.util.ActivityNavigator;
import com.ralvodor.util.AdRequestUtil;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.AppRouter;
import com.ralvodor.util.ConfigUtil;
import com.ralvodor.util.DisplayUtil;
import com.ralvodor.util.EventTracker;
import com.ralvodor.util.ToastUtils;
import com.ralvodor.view.BannerView;
import com.ralvodor.view.MarqueeView;
import com.ralvodor.sharelibrary.view.TextFont;
import com.lantemex.ImageLoaders;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import prefs.AppUtils;

/**
 * Acts as its own presenter callback, ad-click sink and banner page listener, so the presenter,
 * adapters and banner all report back into this one object.
 */
public class DiscoveryHomeFragment extends FrameBaseFragment implements AdAnalyseReporter.AdCallback, DiscoveryDataCallback, BannerView.BannerPageSelectListener {
    /**
     * Sent as the page size with every loadPage call, both for the first page and for each
     * load-more.
     */
    private static final int PAGE_SIZE = 20;// 每页请求量
    private static final String TAG = "DiscoveryHomeFragment";

    private Context context;
    private CusRelativeLayout listContainer;
    private DiscoveryHotTopicAdapter listAdapter;
    private List<DiscoveryItemBean.HotTopicItem> hotTopicItems;
    /**
     * One-based page counter. Reset to 1 by reloadData and raised before each load-more request;
     * appendHotTopics treats 1 as "replace the list" and any other value as "append".
     */
    private int pageIndex = 1;
    private DiscoverPresenter presenter;
    private int offset = 0;
    /**
     * Created in initListener, so reloadData and every load callback rely on initListener having
     * run first.
     */
    private LoadState loadState;

    //headerView
    private View headerView;

    private BannerView bannerView;
    private BannerView.BannerAdapter bannerAdapter;

    /**
     * Built on the first showBanner call and reused afterwards, so the width, height and
     * bannerBean it reads are the ones from that first call.
     */
    private View.OnClickListener bannerClickListener;// banner项点击事件监听器
    private MarqueeView marqueeView;

    private ImageView weikeImage;
    private ImageView tryCenterImage;
    private ImageView pointMallImage;
    /**
     * The same object is later changed in place by onAdLoaded, which removes and appends entries
     * in its ads list.
     */
    private DiscoveryBannerBean bannerData;// 轮播数据源
    /**
     * Click parameters kept across clicks and sent to the presenter in onResume. Each click
     * overwrites only the keys it puts, and reportAdClick can merge in extra entries from the list
     * adapter.
     */
    private HashMap<String, String> adTrackParams = new HashMap<>();
    /**
     * Width and height declared by the server's adBars, not the on-screen size. They are reused as
     * the size in onPageSelect exposure reports.
     */
    private int bannerWidth;
    private int bannerHeight;

    private List<DiscoveryBaikeAndExpertBean.BaikeBean> baikeList;
    private List<DiscoveryBaikeAndExpertBean.ExpertBean> expertList;
    private DiscoveryBaikeAndExpertBean.ExpertOnLiveBean expertOnLive;
    private LinearLayout specialTopicsBar;
    private RecyclerView topicsRecycler;
    private SpecialTopicAdapter topicsAdapter;
    /**
     * Shared with topicsAdapter, which is why onSpecialTopicsLoaded refills it in place instead of
     * replacing it.
     */
    private List<DiscoverySpecialTopicsBean.BaikeBean> specialTopics = new ArrayList<>();

    private RelativeLayout baikeEntrance;// 习惯入口
    private RelativeLayout expertEntrance;// 专家入口
    private RelativeLayout communityEntrance;
    private RelativeLayout visitRuyuanEntrance;

    private LinearLayout hotTopicsBar;// "热门话题"标题块

    private RoundedCornerImageView headerImageLeft;
    private RoundedCornerImageView headerImageMiddle;
    private RoundedCornerImageView headerImageRight;
    private TextFont iconFontLeft;
    private TextFont iconFontMiddle;
    private TextFont iconFontRight;
    private TextView sectionTitle;
    private View dividerView;
    private TextView[] itemTitles = new TextView[4];
    private TextView[] itemSubtitles = new TextView[4];
    private View[] itemViews = new View[4];
    private RoundedCornerImageView[] itemImages = new RoundedCornerImageView[4];

    //footer
    private View footerView;
    private TextView noContentText;

    private String headerTitle;
    private String subtitle;
    private String tryCenterUrl;
    private String weikeUrl;
    /**
     * Set in onStop and cleared in onResume; it lets onResume tell a return from the background
     * apart from the first resume.
     */
    private boolean wasStopped = false;
    /**
     * Mirrors onHiddenChanged, so a resume does not restart animations in a fragment that is
     * currently hidden.
     */
    private boolean isVisible = true;

    private LinearLayout leftContainer;
    private LinearLayout rightContainer;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_discovery_home, container, false);
    }

    @Override
    protected void initView() {
        context = getContext();
        // The presenter must exist before setupHeader runs, because SpecialTopicAdapter is handed
        // this presenter there.
        presenter = new DiscoverPresenter(getContext(), this);
        MobclickAgent.onEvent(context, "list_social");

        //List 容器
        listContainer = findView(R.id.rel_parent);

        // Both helpers attach views to listContainer.refreshListView, so listContainer has to be
        // found first.
        setupHeader();
        setupFooter();

        // The list stays hidden behind the loading view until the first load completes. Pull-load
        // stays off until appendHotTopics gets a non-empty page; pull-refresh is on from the
        // start.
        listContainer.refreshListView.setVisibility(View.GONE);
        listContainer.refreshListView.setPullLoadEnable(false);
        listContainer.refreshListView.setPullRefreshEnable(true);
        listContainer.refreshListView.setmEnableAutoLoad(true);
    }

    /**
     * 初始化Header区域控件
     */
    private void setupHeader() {
        // Inflated without a parent because it is added to the list as a header view at the end of
        // this method.
        headerView = View.inflate(context, R.layout.activity_discovery_home_new_header, null);
        bannerView = findViewIn(headerView, R.id.bannerView);
        bannerView.setOnPageSelect(this);

        marqueeView = findViewIn(headerView, R.id.marqueeView);
        topicsRecycler = findViewIn(headerView, R.id.rv_topics);
        topicsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        topicsAdapter = new SpecialTopicAdapter(context, specialTopics, presenter);
        topicsRecycler.setAdapter(topicsAdapter);
        topicsRecycler.setVisibility(View.GONE);

        //习惯入口
        baikeEntrance = findViewIn(headerView, R.id.rel_baike_entrance);
        // Each entrance shares one tile layout; CommonViewHolder fills that tile's icon and label,
        // and initData wires the click to onClick.
        CommonViewHolder.getHolder(baikeEntrance).setImageRes(R.id.img_icon, R.drawable.habit_entrance_icon).setTextRes(R.id.tv_name, R.string.habit_list_title);

        //专家入口
        expertEntrance = findViewIn(headerView, R.id.rel_expert_entrance);
        CommonViewHolder.getHolder(expertEntrance).setImageRes(R.id.img_icon, R.drawable.expert_entrance_icon).setTextRes(R.id.tv_name, R.string.title_expert_entrance);

        //社区入口
        communityEntrance = findViewIn(headerView, R.id.rel_community_entrance);
        CommonViewHolder.getHolder(communityEntrance).setImageRes(R.id.img_icon, R.drawable.community_entrance_icon).setTextRes(R.id.tv_name, R.string.title_section_community_entrance);

        //探访入口
        visitRuyuanEntrance = findViewIn(headerView, R.id.rel_visitruyuan_entrance);
        CommonViewHolder.getHolder(visitRuyuanEntrance).setImageRes(R.id.img_icon, R.drawable.icon_visitruyuan).setTextRes(R.id.tv_name, R.string.title_section_visitruyuan_entrance);

        //育儿微课、试用中心、积分商城
        int rawWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dipToPx(context, 34.0F);
        int leftWidth = rawWidth / 2;         //左边的宽度
        int heightRatio = 171;
        // Each half gets a 183:171 height ratio. Example: a 1080 px screen at density 3 loses 34
        // dp = 102 px, so rawWidth = 978, leftWidth = 489 and leftHeight = 489 * 183 / 171 = 523
        // after integer division.
        int leftHeight = leftWidth * 183 / heightRatio;      //左边的高度

        //左边布局
        leftContainer = findViewIn(headerView, R.id.lin_left);
        weikeImage = findViewIn(headerView, R.id.iv_weike);
        ViewGroup.LayoutParams lp = leftContainer.getLayoutParams();
        lp.width = leftWidth;
        lp.height = leftHeight;
        leftContainer.setLayoutParams(lp);

        //右边布局
        rightContainer = findViewIn(headerView, R.id.lin_right);
        tryCenterImage = findViewIn(headerView, R.id.iv_try_center);
        pointMallImage = findViewIn(headerView, R.id.iv_point_mall);
        // The right column reuses the same LayoutParams object and gets the same size, so the two
        // columns line up.
        lp = rightContainer.getLayoutParams();
        lp.width = leftWidth;
        lp.height = leftHeight;
        rightContainer.setLayoutParams(lp);

        //专题
        specialTopicsBar = findViewIn(headerView, R.id.lin_special_topics_bar);
        // The "more" link in the special-topic bar first records the click, then opens the baike
        // page through the presenter.
        CommonViewHolder.getHolder(specialTopicsBar)
                .setTextRes(R.id.tv_section_title, R.string.title_special_topics_bar)
                .setTextRes(R.id.tv_title_more, R.string.title_special_topics_more)
                .setOnClickListener(R.id.lin_more, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.trackParentingMoreClick();
                        presenter.openBaike(context);
                    }
                });

        //hot_topic
        hotTopicsBar = findViewIn(headerView, R.id.lin_hot_topics_bar);
        // The hot-topic bar only titles the list below it, so its "more" link is hidden.
        CommonViewHolder.getHolder(hotTopicsBar)
                .setTextRes(R.id.tv_section_title, R.string.title_section_hot_topics)
                .setVisibility(R.id.lin_more, View.GONE);

        listContainer.refreshListView.addHeaderView(headerView);
    }

    /**
     * footer区域设置
     */
    private void setupFooter() {
        footerView = View.inflate(context, R.layout.text_nocontent, null);
        noContentText = findViewIn(footerView, R.id.text_nocontent);
        noContentText.setText(R.string.discovery_list_nomore);
        // The footer is attached once here. Its visibility is then switched by appendHotTopics and
        // onItemsLoaded to mark the end of the list.
        listContainer.refreshListView.addFooterView(footerView);
    }

    @Override
    protected void initData() {
        // 习惯入口
        baikeEntrance.setOnClickListener(this);
        // 专家入口
        expertEntrance.setOnClickListener(this);

        communityEntrance.setOnClickListener(this);

        visitRuyuanEntrance.setOnClickListener(this);

        pointMallImage.setOnClickListener(this);

        // Pull-refresh starts over from page 1 with all load flags cleared. Load-more asks only
        // for the next page.
        listContainer.refreshListView.setMyListViewListener(new RefreshListView.ListViewListener() {
            @Override
            public void onRefresh() {
                reloadData(false);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so the matching onItemsLoaded sees the new page
                // number and appends instead of replacing.
                pageIndex++;
                presenter.loadPage(false, pageIndex, PAGE_SIZE);
            }
        });
    }

    /**
     * Clears all four LoadState flags, so after a reload the list is shown again only once every
     * callback has reported success once more. The boolean is passed to the presenter unchanged:
     * the first load sends true, while refresh, retry and the reload event send false.
     */
    private void reloadData(boolean internal) {
        pageIndex = 1;
        loadState.reset();
        presenter.loadPage(internal, pageIndex, PAGE_SIZE);
    }

    @Override
    protected void initListener() {
        // The list and adapter are created here, before the first request, so item callbacks
        // always have a list to fill.
        hotTopicItems = new ArrayList<DiscoveryItemBean.HotTopicItem>();
        loadState = new LoadState();

        listAdapter = new DiscoveryHotTopicAdapter(context, hotTopicItems);
        listAdapter.setCallbacks(presenter, this);
        listContainer.refreshListView.setAdapter(listAdapter);

        // The loading view covers the screen until the four callbacks finish, or until a failure
        // switches it to the retry view.
        listContainer.showLoadingView();
        presenter.loadPage(true, pageIndex, PAGE_SIZE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rel_baike_entrance:
                //习惯入口
                presenter.trackHabitClick();
                intent = new Intent();
                // Logged-in users go to baby selection; everyone else is sent to MyLessonActivity.
                if (LoginChecker.isLoggedIn()) {
                    intent.setClass(context, HabitBabySelectActivity.class);
                } else {
                    intent.setClass(context, MyLessonActivity.class);
                }
                ActivityNavigator.startIntent(context, intent);
                break;
            case R.id.rel_expert_entrance:
                //专家入口
                AnalyticsTracker.trackEvent(context, getString(R.string.event_find_questions));
                presenter.openExpertHome(context);
                break;
            case R.id.rel_community_entrance:
                //社区入口
                presenter.trackCommunityClick();
                presenter.openCommunity(context);
                break;
            case R.id.rel_visitruyuan_entrance:
                //探访入口
                presenter.trackVisitRuyuanClick();
                presenter.openVisitRuyuan(context);
                break;
            case R.id.iv_try_center:
                //试用中心
                presenter.trackTryClick();
                if (!TextUtils.isEmpty(tryCenterUrl)) {
                    AppRouter.createIntent(context, tryCenterUrl);
                }
                break;
            case R.id.iv_weike:
                //育儿微课
                if (!TextUtils.isEmpty(weikeUrl)) {
                    AppRouter.createIntent(context, weikeUrl);
                }
                break;
            case R.id.iv_point_mall:
                //积分商城
                String url = ConfigUtil.getMetaString(getContext(), "CREDIT_MALL_ENTRANCE_LOGIN");
                AppLog.logInfo(url);
                if (!TextUtils.isEmpty(url)) {
                    CreditMallActivity.startActivity(getContext(), url);
                }
                AnalyticsTracker.trackEvent(context, getString(R.string.event_entrance_find_integral));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBannerLoaded(boolean succeeds, DiscoveryBannerBean bannerBean, DspDataBean dspDataBean) {
        // Called first in every callback, success or not, so the pull-refresh and load-more
        // indicators always stop.
        finishRefresh();
        if (succeeds) {
            // The banner is replaced only for errcode 0 with at least one ad. The client-side ad
            // request is made only then, because onAdLoaded needs a non-empty banner list to add
            // to.
            if (bannerBean != null && bannerBean.errcode == 0 && bannerBean.adBars != null && bannerBean.adBars.ads != null && bannerBean.adBars.ads.size() > 0) {
                bannerData = bannerBean;
                updateBanner(bannerData);

                // 轮播-万流客广告接口（客户端请求）
                presenter.loadAdBanner(context);
            }
            // Marked done for any successful reply, even when it held no ads, so an empty banner
            // does not block the list from appearing.
            loadState.markBannerDone();
            if (loadState.isAllLoaded()) {
                listContainer.showListView();
                listContainer.refreshListView.setVisibility(View.VISIBLE);
            }

        } else {
            showLoadError();
        }
    }

    /**
     * Expects adBars.ads to be non-null, since it reads its size directly. onBannerLoaded and
     * onAdLoaded both check this before calling.
     */
    private void updateBanner(DiscoveryBannerBean bannerData) {
        if (bannerData != null && bannerData.adBars != null) {
            DiscoveryBannerBean.AdBarsEntity adBars = bannerData.adBars;
            int width = adBars.width;
            int height = adBars.height;
            bannerWidth = width;
            bannerHeight = height;

            int size = adBars.ads.size();
            // A zero width or height hides the banner. This also guards showBanner, which divides
            // by width.
            if (width > 0 && height > 0 && size != 0) {
                // 显示轮播图
                showBanner(bannerData, width, height);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHeadLinesLoaded(boolean succeeds, HeadLineListBean headLineListBean) {
        // The module list is mapped by position: index 0 is the weike image, 1 the try-center
        // image and 2 the point-mall image. Any further modules are ignored.
        finishRefresh();
        if (succeeds) {
            if (headLineListBean != null && headLineListBean.data != null && headLineListBean.data.module != null) {
                int moduleSize = headLineListBean.data.module.size();
                for (int i = 0; i < moduleSize; i++) {
                    final HeadLineListBean.DataBean.ModuleBean moduleBean = headLineListBean.data.module.get(i);
                    if (i == 0) {
                        //育儿微课
                        bindModuleEntry(weikeImage, moduleBean, getString(R.string.event_find_yuerweike));
                    } else if (i == 1) {
                        //试用中心
                        bindModuleEntry(tryCenterImage, moduleBean, getString(R.string.event_entrance_find_try));

                    } else if (i == 2) {
                        //积分商城
                        ImageLoaders.displayWithDefault(context, moduleBean.photo, pointMallImage);
                    }
                }
            }

            // Cleared and hidden first, so a refresh with no headlines does not leave old ones on
            // screen.
            marqueeView.reset();
            marqueeView.setVisibility(View.GONE);

            //头条（跑马灯效果）显示
            if (headLineListBean != null && headLineListBean.data != null && headLineListBean.data.headline != null && headLineListBean.data.headline.size() > 0) {
                for (int i = 0; i < headLineListBean.data.headline.size(); i++) {
                    HeadLineListBean.DataBean.HeadlineBean headlineBean = headLineListBean.data.headline.get(i);
                    // Each headline is reported to the presenter with its zero-based position in
                    // the list.
                    presenter.showTextAd(context, 0 + i, headlineBean.id, headlineBean.link);
                }

                marqueeView.setHeadlines(headLineListBean.data.headline);
                marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, HeadLineListBean.DataBean.HeadlineBean headlineBean) {
                        if (headlineBean != null && !TextUtils.isEmpty(headlineBean.link)) {
                            AppRouter.createIntent(context, headlineBean.link);
                            //点击埋点
                            presenter.trackTextBannerClick(position);
                            AppLog.logDebug("head line click-->positon=" + position + ",link=" + headlineBean.link);

                            //组装头条广告埋点参数
                            adTrackParams.put("start_time", CryptoUtil.currentTimeSeconds() + "");
                            adTrackParams.put("ad_action", "1");
                            adTrackParams.put("ad_id", headlineBean.id + "");
                            adTrackParams.put("ad_size", "0");
                            adTrackParams.put("ad_position", "1");
                            adTrackParams.put("ad_source", "0");
                            adTrackParams.put("ad_type", "7");
                            adTrackParams.put("ad_url", headlineBean.link);
                            adTrackParams.put("ad_sort", String.valueOf(position + 1));
                        }
                    }
                });

                marqueeView.setVisibility(View.VISIBLE);
            }

            // Like the banner, the flag is set for any successful reply, even one with no modules
            // or headlines.
            loadState.markHeadlineDone();
            if (loadState.isAllLoaded()) {
                listContainer.showListView();
                listContainer.refreshListView.setVisibility(View.VISIBLE);
            }

        } else {
            showLoadError();
        }
    }

    /**
     * Used by all four callbacks on failure. Retry shows the loading view and reloads from page 1,
     * which clears every flag.
     */
    private void showLoadError() {
        listContainer.showFailViewWithRule(new CusRelativeLayout.FailViewRule() {
            @Override
            public boolean handlesRetry() {
                // Returns true only when hot topics from an earlier load are already held.
                return hotTopicItems != null && hotTopicItems.size() > 0;
            }

            @Override
            public void onRetryClicked() {
                listContainer.showLoadingView();
                reloadData(false);
            }

            @Override
            public void onFailShown() {
                ToastUtils.showBottomToastRes(R.string.connect_failuer_toast);
            }
        });
    }

    /**
     * Replaces any earlier client-side ad in the banner with the new one, so at most one stays in
     * the list, and it always goes last. Only the first image is used; an ad without images is
     * skipped.
     */
    @Override
    public void onAdLoaded(AdParseBean bean) {
        // The ad is dropped when the banner has no server ads yet. It is not stored for later.
        if (bannerData != null && bannerData.adBars != null && bannerData.adBars.ads != null && bannerData.adBars.ads.size() > 0) {
            // 万流客广告，返回了结果
            if (bean != null && bean.img != null && !bean.img.isEmpty()) {

                Iterator<DiscoveryBannerBean.AdBarsEntity.AdEntity> iterator = bannerData.adBars.ads.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().isWlkAd) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the list is being looped over.
                        iterator.remove();
                    }
                }
                DiscoveryBannerBean.AdBarsEntity.AdEntity adBean = new DiscoveryBannerBean.AdBarsEntity.AdEntity();
                adBean.pic = bean.img.get(0);
                adBean.isWlkAd = true;
                adBean.url = bean.lp;
                adBean.cm = bean.cm;
                // Appended after the server ads, so it takes the last banner position.
                bannerData.adBars.ads.add(adBean);

                //添加广告曝光接口的访问
                if (bean.pm != null && bean.pm.size() > 0) {
                    //增加广告曝光次数
                    for (String pm : bean.pm) {
                        // Every exposure URL in pm is called once each time an ad loads.
                        AdRequestUtil.reportAd(context, pm);
                        AppLog.logDebug("请求万流客广告曝光接口-->pm=" + pm);
                    }
                }

                // The banner adapter is rebuilt so the added ad appears.
                updateBanner(bannerData);
            }
        }
    }

    @Override
    public void onItemsLoaded(boolean succeeds, DiscoveryItemBean body) {
        finishRefresh();
        if (succeeds) {
            // errcode 0 appends the page, and 10001 means there are no more pages. Any other code
            // does neither, yet the load is still marked done below.
            boolean atTail = false;
            if (body != null && body.errcode == 0) {
                appendHotTopics(body.data);
            } else if (body != null && body.errcode == 10001) {
                //到尾
                atTail = true;
            }
            // Stops further load-more and shows the "no more" footer.
            if (atTail) {
                listContainer.refreshListView.setPullLoadEnable(false);
                footerView.setVisibility(View.VISIBLE);
            }
            loadState.markItemsDone();
            if (loadState.isAllLoaded()) {
                listContainer.showListView();
                listContainer.refreshListView.setVisibility(View.VISIBLE);
            }
        } else {
            showLoadError();
        }
    }

    @Override
    public void onSpecialTopicsLoaded(boolean succeeds, DiscoverySpecialTopicsBean body) {
        finishRefresh();
        if (succeeds) {
            // A successful but empty reply hides the row and leaves the previous topics in
            // specialTopics.
            if (body != null && body.baike != null && body.baike.size() > 0) {
                specialTopics.clear();
                specialTopics.addAll(body.baike);
                topicsAdapter.notifyDataSetChanged();
                topicsRecycler.setVisibility(View.VISIBLE);
            } else {
                topicsRecycler.setVisibility(View.GONE);
            }
            loadState.markTopicsDone();
            if (loadState.isAllLoaded()) {
                listContainer.showListView();
                listContainer.refreshListView.setVisibility(View.VISIBLE);
            }
        } else {
            showLoadError();
        }
    }

    @Override
    public void onExtraArgs(Object... objs) {
    }

    /**
     * 绑定模块入口数据
     *
     * @param imageView
     * @param moduleBean
     * @param eventTag
     */
    private void bindModuleEntry(ImageView imageView, final HeadLineListBean.DataBean.ModuleBean moduleBean, final String eventTag) {
        // Loads the module image and binds its click. The click sends the event only when eventTag
        // is non-empty, then routes to the module's link.
        ImageLoaders.displayWithDefault(context, moduleBean.photo, imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(eventTag)){
                    AnalyticsTracker.trackEvent(getActivity(), eventTag);
                }
                 AppRouter.createIntent(context,moduleBean.link);


            }
        });
    }


    /**
     * 追加指定数量的热门话题
     *
     * @param items
     */
    private void appendHotTopics(List<DiscoveryItemBean.HotTopicItem> items) {
        // A null list changes nothing: the list, the pull-load setting and the footer all stay as
        // they were.
        if (items != null) {
            int itemCount = items.size();
            // Ad exposures are reported only for page 1, once per refresh. Types 1 to 3 are passed
            // through as the report's last argument; other types are not reported.
            if (pageIndex == 1) {
                //第一页，先记录广告位曝光次数
                for (DiscoveryItemBean.HotTopicItem item : items) {
                    //记录广告位置索引和内容
                    switch (item.type) {
                        case 1:
                            if (item.ad != null) {
                                AdAnalyseReporter.reportItemExposure(context, item.ad, item.ad.position, 1);
                            }
                            break;
                        case 2:
                            if (item.ad != null) {
                                AdAnalyseReporter.reportItemExposure(context, item.ad, item.ad.position, 2);
                            }
                            break;
                        case 3:
                            if (item.ad != null) {
                                AdAnalyseReporter.reportItemExposure(context, item.ad, item.ad.position, 3);
                            }
                            break;
                        default:
                            break;
                    }
                }

                //每次刷新时，清空上一页的数据
                hotTopicItems.clear();
            }

            // On later pages the new items are appended after the existing ones.
            hotTopicItems.addAll(items);
            listAdapter.notifyDataSetChanged();
            listContainer.refreshListView.setVisibility(View.VISIBLE);

            //最后一页设置
            if (itemCount == 0) {
                // An empty page is treated as the end of the list, just like errcode 10001.
                listContainer.refreshListView.setPullLoadEnable(false);
                footerView.setVisibility(View.VISIBLE);
            } else {
                listContainer.refreshListView.setPullLoadEnable(true);
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示轮播图
     *
     * @param bannerBean 数据源
     * @param width      宽
     * @param height     高
     */
    private void showBanner(DiscoveryBannerBean bannerBean, final int width, final int height) {
        // Uses context cast to Activity to read the screen width, so the fragment must be attached
        // to an Activity.
        if (context != null) {
            /** 计算banner 大小 */
            int resWidth = AppUtils.getScreenWidth((Activity) context);
            // Keeps the server's aspect ratio at full screen width. Example: a 750×300 banner on a
            // 1080 px screen gets a height of 1080 * 300 / 750 = 432.
            int resHeight = resWidth * height / width;
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(resWidth, resHeight));

            if (bannerClickListener == null) {
                bannerClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.trackBannerClick();
                        // BannerAdsAdapter is expected to store each item's AdEntity under the
                        // R.id.img_item tag.
                        final DiscoveryBannerBean.AdBarsEntity.AdEntity adBean = (DiscoveryBannerBean.AdBarsEntity.AdEntity) v.getTag(R.id.img_item);
                        if (adBean.isWlkAd) {
                            //万流客广告的一些埋点参数
                            adTrackParams.put("start_time", CryptoUtil.currentTimeSeconds() + "");
                            adTrackParams.put("ad_action", "1");
                            adTrackParams.put("ad_size", width + "*" + height);
                            adTrackParams.put("ad_position", "1");
                            adTrackParams.put("ad_source", "2");
                            adTrackParams.put("ad_type", "1");
                            adTrackParams.put("ad_url", adBean.url);

                            // 未找到时按第一位记录
                            int sort = 0;
                            // The clicked ad's one-based position is found with equals. Example:
                            // the third ad gives idx 2, so ad_sort is "3"; an ad not in the list
                            // is sent as "1".
                            for (int idx = 0; idx < bannerBean.adBars.ads.size(); idx++) {
                                if (adBean.equals(bannerBean.adBars.ads.get(idx))) {
                                    sort = idx;
                                    break;
                                }
                            }
                            adTrackParams.put("ad_sort", String.valueOf(sort + 1));

                            //进行广告点击接口访问
                            if (adBean.cm != null && adBean.cm.size() > 0) {
                                for (String cm : adBean.cm) {
                                    AdRequestUtil.reportAd(context, cm);
                                    AppLog.logDebug("点击万流客广告，cm=" + cm);
                                }
                            }
                        } else {
                            //添加埋点数据
                            adTrackParams.put("start_time", CryptoUtil.currentTimeSeconds() + "");
                            adTrackParams.put("ad_action", "1");
                            adTrackParams.put("ad_id", adBean.id+"");
                            adTrackParams.put("ad_size", width + "*" + height);
                            adTrackParams.put("ad_position", "1");
                            adTrackParams.put("ad_source", "0");
                            adTrackParams.put("ad_type", "1");
                            adTrackParams.put("ad_url", adBean.url);

                            // 未找到时按第一位记录
                            int sort = 0;
                            for (int idx = 0; idx < bannerBean.adBars.ads.size(); idx++) {
                                if (adBean.equals(bannerBean.adBars.ads.get(idx))) {
                                    sort = idx;
                                    break;
                                }
                            }
                            adTrackParams.put("ad_sort", String.valueOf(sort + 1));
                        }
                        // Both kinds of ad route to their url with the same source tag.
                        AppRouter.createIntent(context,adBean.url, "post_source_3");
                    }
                };
            }

            // A new adapter is built on every call, so the ads list currently in bannerBean is
            // shown as it is now.
            bannerAdapter = new BannerAdsAdapter(getContext(), bannerBean.adBars.ads, bannerClickListener);
            bannerView.setAdapter(bannerAdapter);
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据可见状态启动/停止轮播
     *
     * @param isStart
     */
    private void setBannerStatus(boolean isStart) {
        AppLog.logWarnTagged(TAG, "setBannerStatus->isOpen=" + isStart);
        if (isStart) {
            // Does nothing unless the banner reports that autoplay is enabled.
            if (bannerView.isAutoPlayEnabled()) {
                // 启动轮播
                bannerView.startAutoPlay();
            }
        } else {
            if (bannerView.isAutoPlayEnabled()) {
                // 停止轮播
                bannerView.stopAutoPlay();
            }
        }
    }

    /**
     * 根据可见状态启动/停止跑马灯
     *
     * @param isStart
     */
    private void setMarqueeStatus(boolean isStart) {
        AppLog.logWarnTagged(TAG, "setMarqueeViewStatus->isStart=" + isStart);
        // Checked for null because stop or hide events may arrive before the header is set up.
        if (marqueeView == null) return;
        if (isStart) {
            marqueeView.startFlipping();
        } else {
            marqueeView.stopFlipping();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppLog.logWarnTagged(TAG, "onHiddenChanged->hidden=" + hidden);
        // Saved so onResume can skip restarting animations while the fragment is hidden.
        isVisible = !hidden;
        setBannerStatus(!hidden);
        setMarqueeStatus(!hidden);
    }

    @Override
    public void onDestroy() {
        if (bannerView != null)
            bannerView.release();

        // Detaches the header from the list and drops the reference, so it is not kept once the
        // fragment is destroyed.
        if (headerView != null) {
            listContainer.refreshListView.removeHeaderView(headerView);
            headerView = null;
        }
        if (footerView != null) {
            listContainer.refreshListView.removeHeaderView(footerView);
            footerView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        //同时满足每次回到前台并且fragment可见的情况下才启动轮播
        if (wasStopped && isVisible) {
            // Runs only on a resume that follows onStop while the fragment is visible. The first
            // resume does not start the animations here.
            setBannerStatus(true);
            setMarqueeStatus(true);
        }
        wasStopped = false;
        // The collected click parameters are sent on every resume, including the first.
        presenter.trackEvent(context, adTrackParams);
        super.onResume();
    }

    @Override
    public void onStop() {
        // Flagged so the next onResume knows to restart the banner and the headline strip.
        wasStopped = true;
        //停止banner轮播
        setBannerStatus(false);
        //停止跑马灯播放
        setMarqueeStatus(false);
        super.onStop();
    }

    public void onEvent(DiscoveryReloadEvent event) {
        // A reload event starts over from page 1, just like pull-to-refresh.
        if (event != null) {
            reloadData(false);
        }
    }

    private void finishRefresh() {
        // Checked for null because this runs from asynchronous callbacks.
        if (listContainer.refreshListView != null) {
            listContainer.refreshListView.stopRefresh();
            listContainer.refreshListView.stopLoadMore();
        }
    }

    @Override
    public void reportAdClick(HashMap map) {
        // Adapter-supplied click parameters are merged into the shared map and sent on the next
        // onResume.
        if (map != null) {
            adTrackParams.putAll(map);
        }
    }

    @Override
    public void onPageSelect(int position, Object target) {
        // Each selected banner page that holds an AdEntity is reported as shown, using the
        // server-declared size saved by updateBanner.
        if (target != null && target instanceof DiscoveryBannerBean.AdBarsEntity.AdEntity) {
            DiscoveryBannerBean.AdBarsEntity.AdEntity bean = (DiscoveryBannerBean.AdBarsEntity.AdEntity) target;
            AdAnalyseReporter.reportShow(context, bannerWidth, bannerHeight, bean, false);
        }
    }

    /**
     * 加载数据状态
     */
    private class LoadState {
        /**
         * Holds one flag per callback. The flags are cleared only by reloadData, so a load-more
         * that succeeds leaves the others set and can show the list through isAllLoaded.
         */
        private boolean bannerLoaded = false;
        private boolean headlineLoaded = false;
        private boolean itemsLoaded = false;
        private boolean topicsLoaded = false;

        void reset() {
            bannerLoaded = false;
            headlineLoaded = false;
            itemsLoaded = false;
            topicsLoaded = false;
        }

        /**
         * True only after the banner, headlines, items and topics have each succeeded since the
         * last reset.
         */
        boolean isAllLoaded() {
            return bannerLoaded && headlineLoaded
                    && itemsLoaded && topicsLoaded;
        }

        void markBannerDone() {
            bannerLoaded = true;
        }

        void markHeadlineDone() {
            headlineLoaded = true;
        }

        void markItemsDone() {
            itemsLoaded = true;
        }

        void markTopicsDone() {
            topicsLoaded = true;
        }
    }
}
